/*
 * Drives the series and movie detail screens under Robolectric with the demo account. The tests
 * check what the screens load, which rows they mark, how the favourite toggle persists and which
 * activity an episode or movie click starts. Each test starts the activity with an "id" extra,
 * waits for the episode adapter or a title to fill, then clicks views and reads the next started
 * intent from the activity's shadow. The player test changes the stored player type between clicks
 * on one open activity, so the choice is read from DataManager when the click happens, not when
 * the screen opens.
 */
package com.britetro.zoneiptv.ui.series_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivity;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;
import com.britetro.zoneiptv.ui.youtube.YouTubePlayerActivity;

import data.DataManager;

import model.Episode;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Panel;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SeriesInfoActivityTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    /**
     * Runs before every test so each screen finds the demo credentials; the stream URLs asserted
     * below are built from this same username and password.
     */
    @Before
    public void account() {
        dataManager.saveAccount(Panel.url(), "demo", "demo123");
    }

    /**
     * Takes the activity through create, start and resume with the series id as the "id" extra;
     * setup() returns once the activity is resumed, so loading may still be under way, which is
     * why callers wait.
     */
    private static SeriesInfoActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesInfoActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(SeriesInfoActivity.class, intent).setup().get();
    }

    private static ListView episodes(SeriesInfoActivity activity) {
        return activity.findViewById(R.id.episodes_list);
    }

    /**
     * Clicks the row the way the list's item-click listener receives it, with the position also
     * passed as the id, and returns the intent that click started. getNextStartedActivity removes
     * the intent it returns, so each call sees only the newest launch.
     */
    private static Intent playEpisode(SeriesInfoActivity activity, int position) {
        episodes(activity).performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheSeriesItsSeasonsAndTheStartedEpisodesAndFlipsTheFavourite() {
        // Saves positions for two episodes before the screen opens, so they count as started; the
        // assertions below expect row 1 marked and row 2 not marked.
        dataManager.saveWatchedPosition("1101.mp3", 5, 1000);
        dataManager.saveWatchedPosition("1102.mp3", 5, 2000);
        SeriesInfoActivity activity = start("11");
        // Waits for three episode rows; the adapter is null until loading ends, hence the null
        // check before getCount.
        Wait.until(() -> episodes(activity).getAdapter() != null && episodes(activity).getAdapter().getCount() == 3);
        assertEquals("Ocean Tales", ((TextView) activity.findViewById(R.id.series_name)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.seasons_list)).getAdapter().getCount());
        assertTrue(((Episode) episodes(activity).getAdapter().getItem(1)).isSelected());
        assertFalse(((Episode) episodes(activity).getAdapter().getItem(2)).isSelected());

        // A remote's user (the screen out of touch mode) chooses the first season: the last
        // started episode is the selected row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ListView seasons = activity.findViewById(R.id.seasons_list);
        seasons.performItemClick(null, 0, 0);
        // Lets main-looper work run for 100 ms before the selected list position is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(1, episodes(activity).getSelectedItemPosition());

        // Choosing the second season swaps the list contents, so row 0 now holds that season's
        // first episode.
        seasons.performItemClick(null, 1, 1);
        assertEquals("New Shores", ((Episode) episodes(activity).getAdapter().getItem(0)).getTitle());

        TextView favorite = activity.findViewById(R.id.favorite_text);
        assertEquals("Add to favourites", favorite.getText().toString());
        favorite.performClick();
        assertEquals("Remove from favourites", favorite.getText().toString());
        assertTrue(dataManager.isFavorite("11"));
        // A fresh activity for the same id must read the favourite back from DataManager, which
        // shows the toggle outlives the view that set it.
        assertEquals("Remove from favourites",
                ((TextView) start("11").findViewById(R.id.favorite_text)).getText().toString());

        activity.findViewById(R.id.trailer_button).performClick();
        // The trailer button hands the series' trailer link to the YouTube player activity under
        // the "trailer_link" extra.
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", trailer.getStringExtra("trailer_link"));
    }

    @Test
    public void anEpisodePlaysInThePlayerChosenInSettings() {
        SeriesInfoActivity activity = start("11");
        Wait.until(() -> episodes(activity).getAdapter() != null && episodes(activity).getAdapter().getCount() == 3);
        // Expected link: the base address, then /series/, the username, the password and the
        // episode file; row 1 is episode 1102.mp3.
        String url = Panel.url() + "/series/demo/demo123/1102.mp3";

        // Type 0 opens the in-app VLC activity, and type 1 opens VodActivity with the link, entity
        // id and episode title as extras.
        dataManager.setPlayerType(0);
        assertEquals(VodVlcActivity.class.getName(), playEpisode(activity, 1).getComponent().getClassName());
        dataManager.setPlayerType(1);
        Intent exo = playEpisode(activity, 1);
        assertEquals(VodActivity.class.getName(), exo.getComponent().getClassName());
        assertEquals(url, exo.getStringExtra("stream_link"));
        assertEquals("1102.mp3", exo.getStringExtra("entity_id"));
        assertEquals("Open Water", exo.getStringExtra("stream_name"));

        // Types 2 and 3 hand off to external apps: while the package is missing, the click opens
        // its store page, and once it is installed, the intent targets that package with the
        // stream URL as its data.
        dataManager.setPlayerType(2);
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", playEpisode(activity, 1).getDataString());
        install("com.mxtech.videoplayer.ad");
        Intent mx = playEpisode(activity, 1);
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
        assertEquals(url, mx.getDataString());

        dataManager.setPlayerType(3);
        assertEquals("market://details?id=org.videolan.vlc", playEpisode(activity, 1).getDataString());
        install("org.videolan.vlc");
        Intent vlc = playEpisode(activity, 1);
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals(url, vlc.getDataString());
    }

    /**
     * Registers a bare PackageInfo with Robolectric's package manager, so lookups by this name
     * find the app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aSeriesWithoutSeasonsOrTrailerShowsNeither() {
        // Id 12 has no seasons and no trailer link.
        SeriesInfoActivity activity = start("12");
        // Waits on the title, because an empty episode count cannot show that loading has
        // finished; the idle then runs queued main-thread work before the adapter is read.
        Wait.until(() -> "Quiet Town".equals(((TextView) activity.findViewById(R.id.series_name)).getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, episodes(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.trailer_button).getVisibility());
    }

    @Test
    public void aMovieShowsAndPlaysLikeAnEpisode() {
        // MovieInfoActivity follows the same flow: with type 1, its play button starts VodActivity
        // with a /movie/ link and the file name as the entity id.
        dataManager.setPlayerType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieInfoActivity.class).putExtra("id", "21");
        MovieInfoActivity movie = Robolectric.buildActivity(MovieInfoActivity.class, intent).setup().get();
        Wait.until(() -> "Big Film".equals(((TextView) movie.findViewById(R.id.movie_name)).getText().toString()));
        assertEquals("A long story told well.", ((TextView) movie.findViewById(R.id.plot)).getText().toString());
        movie.findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Panel.url() + "/movie/demo/demo123/21.mp3", play.getStringExtra("stream_link"));
        assertEquals("21.mp3", play.getStringExtra("entity_id"));
    }
}
