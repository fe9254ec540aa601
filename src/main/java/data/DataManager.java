/*
 * Keeps the account and settings in the "user_info" preferences, and the favourite flags, lock
 * flags and watched positions in a separate "flags" file, under keys built from kind, type and id.
 * It also turns the stored account into panel urls and runs them through PanelApi as RxJava
 * Singles. Every url starts from accountUrl, so the server, username and password must be saved
 * before any request or link is built. Every write uses apply, so a later read sees the value at
 * once.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.britetro.zoneiptv.utils.StringAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import epg.EpgResponse;

import helper.ChannelFlag;

import io.reactivex.Single;

import java.util.List;

import model.CategoryItem;
import model.ChannelItem;
import model.Trend;

import response.AccountResponse;
import response.LiveView;
import response.MovieInfo;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's data: the account and settings in the "user_info" preferences, the flags and watched
 * positions kept per id and type, and the panel's requests.
 */
public class DataManager {

    /**
     * The name of the preferences file that holds the account and the settings.
     */
    public static final String PREFERENCES = "user_info";
    /** Flag type of a series (channels use 1, categories 2). */
    private static final int SERIES_TYPE = 3;
    /**
     * Returned by getUserAgent until a "user_agent" value is stored.
     */
    private static final String DEFAULT_USER_AGENT = "ZoneIPTV";

    private final SharedPreferences preferences;
    /**
     * Held apart from the account preferences, so clearing one file leaves the other intact.
     */
    private final SharedPreferences flags;
    private final PanelApi api;

    public DataManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        flags = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder()
                // The panel's JSON nulls are read as "".
                .registerTypeAdapter(String.class, new StringAdapter())
                .create();
        // Retrofit needs a base url to build. Every PanelApi call passes a whole absolute @Url,
        // which Retrofit uses in its place.
        api = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PanelApi.class);
    }

    // The account

    public String getServer() {
        return preferences.getString("server", "");
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    /**
     * Only the username decides whether an account exists: an empty or unstored username means no
     * account, whatever the server and password hold.
     */
    public boolean hasAccount() {
        return !getUsername().isEmpty();
    }

    /**
     * All three values go in one edit, so they are stored together.
     */
    public void saveAccount(String server, String username, String password) {
        preferences.edit().putString("server", server).putString("username", username)
                .putString("password", password).apply();
    }

    /** The panel's check of an account; an account the panel refuses fails with an HTTP error or has auth 0. */
    public Single<AccountResponse> checkAccount(String server, String username, String password) {
        return api.getAccount(accountUrl(server, username, password));
    }

    public Single<AccountResponse> getAccount() {
        // Re-checks the stored account, which must have been saved first; with nothing saved, the
        // url starts from an empty server.
        return checkAccount(getServer(), getUsername(), getPassword());
    }

    /** The panel url of an action on an id, for the stored account. */
    public String buildUrl(String action, String id) {
        // For example, buildUrl("movie_info", "42") adds "&action=movie_info&id=42" to the account
        // url. The id is encoded, so characters such as "&" can't start a new parameter.
        return actionUrl(action) + "&id=" + Uri.encode(id);
    }

    private String actionUrl(String action) {
        return accountUrl(getServer(), getUsername(), getPassword()) + "&action=" + Uri.encode(action);
    }

    public Single<List<CategoryItem>> getLiveCategories() {
        return api.getCategories(actionUrl("get_live_categories"));
    }

    /** The channels of a category, or of all when categoryId is null. */
    public Single<List<ChannelItem>> getLiveStreams(String categoryId) {
        String url = actionUrl("get_live_streams");
        // A null category leaves out the category_id parameter, so the panel is asked for every
        // channel.
        return api.getChannels(categoryId == null ? url : url + "&category_id=" + Uri.encode(categoryId));
    }

    public Single<EpgResponse> getShortEpg(String streamId) {
        return api.getEpg(buildUrl("get_short_epg", streamId));
    }

    /** A series, from its buildUrl("series_info", id). */
    public Single<LiveView> getSeriesInfo(String url) {
        // The caller passes a url it has already built, so no action or id is added here.
        return api.getSeriesInfo(url);
    }

    public Single<MovieInfo> getMovieInfo(String movieId) {
        return api.getMovieInfo(buildUrl("movie_info", movieId));
    }

    public Single<List<Trend>> getTrends() {
        return api.getTrends(actionUrl("get_trends"));
    }

    /** A channel's archive on the panel, as an HLS playlist ("m3u8") or another extension. */
    public String buildArchiveLink(String streamId, String extension) {
        // Username and password are encoded, but streamId and extension are added exactly as
        // given. For example, stream "7" with extension "m3u8" ends in "/7.m3u8".
        return serverBase(getServer()) + "/archive/" + Uri.encode(getUsername()) + "/"
                + Uri.encode(getPassword()) + "/" + streamId + "." + extension;
    }

    /** The server address as typed, without a trailing "/". */
    private static String serverBase(String server) {
        // Strips any run of trailing slashes, so "srv//" becomes "srv" and the next "/" isn't
        // doubled. An empty server stays empty.
        return server.replaceAll("/+$", "");
    }

    private static String accountUrl(String server, String username, String password) {
        // For server "srv/", user "a b" and password "p&1", this gives
        // "srv/player_api.php?username=a%20b&password=p%261".
        return serverBase(server) + "/player_api.php?username=" + Uri.encode(username)
                + "&password=" + Uri.encode(password);
    }

    // Settings

    public String getParentalPassword() {
        return preferences.getString("parental_password", "");
    }

    public void setParentalPassword(String password) {
        preferences.edit().putString("parental_password", password).apply();
    }

    /** 0 VLC in the app, 1 ExoPlayer in the app, 2 MX Player, 3 the VLC app. */
    public int getPlayerType() {
        // Defaults to 1 when nothing is stored.
        return preferences.getInt("player_type", 1);
    }

    public void setPlayerType(int playerType) {
        preferences.edit().putInt("player_type", playerType).apply();
    }

    public String getUserAgent() {
        return preferences.getString("user_agent", DEFAULT_USER_AGENT);
    }

    /** The device's time zone id as stored by LiveActivity.setTimeZone, or null. */
    public String getTimeZone() {
        // Unlike the other getters, this one returns null rather than "" when nothing is stored,
        // so callers must handle null.
        return preferences.getString("time_zone", null);
    }

    public boolean isRunOnStartUp() {
        return preferences.getBoolean("runOnStartUp", false);
    }

    public void setRunOnStartUp(boolean runOnStartUp) {
        preferences.edit().putBoolean("runOnStartUp", runOnStartUp).apply();
    }

    // Flags and positions per id and type

    private static String key(String kind, String id, int type) {
        // For example, key("FAVORITE", "42", 1) gives "FAVORITE_1_42", so the same id under
        // another type gets a separate key.
        return kind + "_" + type + "_" + id;
    }

    public boolean isFavorite(String id, int type) {
        // Reads false when the flag was never set.
        return flags.getBoolean(key(ChannelFlag.FAVORITE.name(), id, type), false);
    }

    public boolean isLocked(String id, int type) {
        return flags.getBoolean(key(ChannelFlag.LOCK.name(), id, type), false);
    }

    /**
     * The key uses the enum constant's name, so renaming a ChannelFlag constant orphans the flags
     * already stored under it.
     */
    public void updateFlag(ChannelFlag flag, boolean value, String id, int type) {
        flags.edit().putBoolean(key(flag.name(), id, type), value).apply();
    }

    /** A series' favourite. */
    public boolean isFavorite(String seriesId) {
        return isFavorite(seriesId, SERIES_TYPE);
    }

    /** 1 marks the series as a favourite, 0 clears it. */
    public void updateFavorite(int isFavorite, String seriesId) {
        // Any value other than 1 clears the favourite, not just 0.
        updateFlag(ChannelFlag.FAVORITE, isFavorite == 1, seriesId, SERIES_TYPE);
    }

    public long getWatchedPosition(String id, int type) {
        // Reads 0 when nothing was saved, which is the same as a start from the beginning.
        return flags.getLong(key("position", id, type), 0);
    }

    public void saveWatchedPosition(String id, int type, long position) {
        // Positions share the "flags" file with the flags, under their own "position" kind.
        flags.edit().putLong(key("position", id, type), position).apply();
    }
}
