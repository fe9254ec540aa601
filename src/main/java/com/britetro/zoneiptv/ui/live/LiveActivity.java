/*
 * Runs a full-screen live TV screen that plays channels from a category list with either ExoPlayer
 * or LibVLC, chosen once in onCreate from the "id" intent extra and remembered in storageType.
 * Category and channel lists arrive from the LiveViewModel as LiveData. onChannelsLoaded fills the
 * adapter and autoplays the first time, and every later switch goes through playChannel, which
 * checks the parental lock, starts the chosen player and shows an info banner that fetches EPG
 * after a delay. Remote keys, taps and a long-press popup drive navigation, numeric channel entry,
 * favorites, locks and the archive link. One main-thread Handler times the banner, the EPG fetch
 * and the typed-number countdown through the shared hideRunnable and loadInfoRunnable fields,
 * while the lifecycle callbacks release and rebuild the player so that onResume can bring back the
 * last channel.
 */
package com.britetro.zoneiptv.ui.live;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import base.BaseActivity;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.adapter.LiveAdapter;
import com.britetro.zoneiptv.adapter.LiveCatAdapter;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.utils.TrackSelectionDialog;

import databinding.LiveBinding;

import epg.EpgResponse;

import helper.ChannelFlag;
import helper.DeviceSupport;
import helper.MediaItemFactory;
import helper.MetadataProvider;
import helper.PlayerHelper;

import com.bumptech.glide.Glide;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import model.CategoryItem;
import model.ChannelItem;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.DisplayManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import com.google.android.exoplayer2.offline.DownloadRequest;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import factory.ViewModelFactory;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.util.Util;

public class LiveActivity extends BaseActivity<LiveBinding, LiveViewModel> implements LiveView {

    private static final String TAG = LiveActivity.class.getName();

    /**
     * Declared native, so its body lives in a loaded native library rather than in Java; onCreate
     * calls it once with this activity before choosing a player.
     */
    public static native void setTimeZone(Context context);

    /**
     * One cookie store for the whole process, shared by every instance of this activity;
     * ACCEPT_ORIGINAL_SERVER keeps only cookies set by the server a response came from. onCreate
     * installs it as the default CookieHandler, which HttpURLConnection consults.
     */
    private static final CookieManager cookieManager;


    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    ViewModelFactory viewModelFactory;
    DataSource.Factory dataSourceFactory;
    protected com.google.android.exoplayer2.ExoPlayer player;
    private LiveBinding binding;
    /**
     * Saved from the outgoing player by refreshTrackSelectionParameters inside releasePlayer, and
     * replaced with a fresh default set when playWithExoPlayer builds the next player.
     */
    private TrackSelectionParameters trackSelectionParameters;
    /**
     * The last Tracks object that PlayerListener.onTracksChanged acted on; it is compared by
     * reference, so the unsupported-track toasts appear once per new track set.
     */
    private Tracks lastSeenTracks;
    /**
     * Holds the single item built for the current stream; releasePlayer empties it when the player
     * goes away.
     */
    private List<MediaItem> mediaItems;
    /** The channel ExoPlayer plays, which onResume plays again after a release. */
    private ChannelItem playingChannel;

    /**
     * Created once in createSettingsPopup and reused for every channel; showChannelMenu rebinds
     * its three buttons to whichever channel was long-pressed.
     */
    private PopupWindow settingsPopup;
    private LiveAdapter channelAdapter;
    private LiveCatAdapter categoryAdapter;
    /**
     * Counts one-second ticks since the last digit key, not key presses: scheduleChannelSwitch
     * zeroes it, scheduleDigitTimeout adds one per re-post, and switchToTypedChannel acts once it
     * passes 3.
     */
    private int digitPresses = 0;
    /**
     * Position of the current channel in channelAdapter; the up and down keys wrap it around the
     * list, and a category change resets it to 0.
     */
    private int selectedIndex = 0;
    /**
     * Position in categoryAdapter of the category whose channels are listed; the info banner, an
     * emptied search box and reloadCurrentCategory all read the category at this position.
     */
    private int selectedCategoryIndex = 1;
    /**
     * Which player this screen uses, set in onCreate to "EXOPlayer" or "VLC Player". Every player
     * branch in the class tests only for "EXOPlayer", so any other value takes the VLC path.
     */
    private String storageType = "EXOPlayer";
    private LibVLC libVlc = null;
    /**
     * Besides holding the last VLC media, a non-null value tells playVlcMedia and onResume that
     * playWithVlcListener has already set up the listener and views; the native object itself is
     * released right after setMedia.
     */
    private Media media;
    private MediaPlayer vlcPlayer = null;
    private IVLCVout vlcVout;
    /**
     * Created with the activity on the main thread, so every runnable posted here runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Pending EPG fetch for the channel shown in the banner; showChannelInfo removes the previous
     * one before posting, so quick zapping fetches only for the last channel.
     */
    private Runnable loadInfoRunnable;
    /**
     * Shared slot for three timers: the banner hide from showChannelInfo, the info-panel hide from
     * the right key, and the typed-number countdown. removeCallbacks can cancel only the runnable
     * currently stored here, so any change must cancel the old post before assigning a new
     * runnable.
     */
    private Runnable hideRunnable;
    /**
     * Digits typed so far, for example "1" and then "12"; cleared when a channel plays through
     * playChannel or when the typed number has no channel.
     */
    private String digit = "";
    /**
     * True until the first channel list arrives; onChannelsLoaded uses it to autoplay once and
     * then clears it.
     */
    private boolean firstLoad = true;
    private GestureDetector gestureDetector;
    /**
     * Set while the track selection dialog is open so that showTrackSelectionDialog opens at most
     * one; onDialogDismissed clears it.
     */
    private boolean isShowDialog;
    Button favoriteButton;
    Button lockButton;
    Button archiveButton;
    EditText searchEditText;
    /**
     * Created in initVlcPlayer and passed to attachViews; it stays null in ExoPlayer mode.
     */
    public DisplayManager vlcDisplayManager;

    /**
     * Assigned in createViewModel; onCreate calls setNavigator on it right after super.onCreate,
     * so that call relies on createViewModel having run by then.
     */
    private LiveViewModel viewModel;



    /**
     * Both flag lookups go to the data manager, keyed by id and type; in this class channels are
     * checked with type 1 and categories with type 2.
     */
    private boolean isFavorite(String data, int type) {
        return viewModel.getDataManager().isFavorite(data, type);
    }

    private boolean isLocked(String data, int type) {
        return viewModel.getDataManager().isLocked(data, type);
    }

    /**
     * The track button is enabled only while a player exists and TrackSelectionDialog reports it
     * would have something to show; PlayerListener calls this on track, state and error changes,
     * so the button follows the stream.
     */
    private void updateControlsEnabled() {
        binding.selectTracksButton.setEnabled(player != null && TrackSelectionDialog.willHaveContent(player));
    }

    /**
     * Keeps the outgoing player's track choices; releasePlayer calls this before release, while
     * the player can still be queried.
     */
    private void refreshTrackSelectionParameters() {
        if (player != null) {
            trackSelectionParameters = player.getTrackSelectionParameters();
        }
    }

    private void hideSystemUi() {
        // Hides both the navigation bar and the status bar for full-screen video; without
        // immersive flags these clear again on user interaction, so hideInfoBanner applies them
        // each time the banner hides.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );

    }

    private void hideChannelOverlay() {
        // The list and its backdrop overlay are hidden together; isChannelListVisible looks only
        // at channelListLayout, so the two must always change as a pair.
        binding.channelListLayout.setVisibility(View.GONE);
        binding.channelListOverlay.setVisibility(View.GONE);
    }

    private void hideSearchBar() {
        // Clearing the text reaches onQueryTextChange with an empty query, which reloads the
        // channels of the selected category; the category list then takes the search box's place
        // again.
        binding.searchView.setVisibility(View.GONE);
        searchEditText.setText("");
        binding.searchView.clearFocus();
        binding.categoriesList.setVisibility(View.VISIBLE);
    }

    private void createSettingsPopup() {
        // The true constructor argument makes the popup focusable, so remote keys reach its
        // buttons; the transparent background drawable is what lets a touch outside dismiss it.
        View popupView = getLayoutInflater().inflate(R.layout.channel_settings, null, false);
        settingsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingsPopup.setOutsideTouchable(true);
        settingsPopup.setTouchable(true);
        settingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        favoriteButton = popupView.findViewById(R.id.btn_favorite);
        lockButton = popupView.findViewById(R.id.btn_lock);
        archiveButton = popupView.findViewById(R.id.btn_archive);
    }

    private void setupSearchView() {
        // search_src_text, search_close_btn and search_button are ids of the SearchView's own
        // inner views, looked up here to restyle them for the dark screen.
        searchEditText = binding.searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_light));
        // A click turns on keyboard-on-focus for the field and opens the keyboard right away
        // through showKeyboard.
        searchEditText.setOnClickListener(view -> {
            searchEditText.setShowSoftInputOnFocus(true);
            showKeyboard(view);

        });
        ImageView searchCloseIcon = binding.searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView searchIcon = binding.searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_white);
        // Expanded rather than iconified, then unfocused, so the field is ready while the keyboard
        // stays down until the field is clicked.
        binding.searchView.setIconified(false);
        binding.searchView.clearFocus();
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Queries of four or more characters search all channels, one to three characters
                // change nothing, and an empty query returns to the current category. Example:
                // "new" leaves the list as it is, while "news" runs a search.
                if (!s.isEmpty() && s.length() > 3) {
                    viewModel.searchChannels(s);
                } else if (s.length() == 0) {
                    viewModel.loadChannelsByCategory(categoryAdapter.getCategory(selectedCategoryIndex).getId());
                }
                // Returning false leaves the SearchView's own handling in place; submitting does
                // nothing beyond that.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }
        });
    }

    /**
     * Builds a fresh ExoPlayer for every channel instead of swapping the media item.
     * playingChannel is stored first, so onResume can rebuild the same channel after the player
     * has been released.
     */
    private void playWithExoPlayer(ChannelItem selectedItem) {
        playingChannel = selectedItem;
        // releasePlayer sets player to null, so the block below runs on every call.
        releasePlayer();
        if (player == null) {
            // Reset for each new player so that the first track report of the new stream is never
            // treated as already seen in PlayerListener.onTracksChanged.
            lastSeenTracks = Tracks.EMPTY;
            // The stream URL template has {user} and {pass} replaced with the stored credentials,
            // and every ".ts" becomes ".m3u8". Pattern.quote is needed because replaceAll takes a
            // regex, where "." and "{" are special. Example: "live/{user}/{pass}/42.ts" with
            // username u1 and password p1 becomes "live/u1/p1/42.m3u8". The same rewrite is
            // repeated in both VLC methods; keep all three identical.
            // Matcher.quoteReplacement keeps a "$" or "\" in the credentials as it is.
            mediaItems = buildMediaItems(
                    Uri.parse(
                            selectedItem.getStreamUrl()
                                    .replaceAll(Pattern.quote("{user}"), Matcher.quoteReplacement(viewModel.getDataManager().getUsername()))
                                    .replaceAll(Pattern.quote("{pass}"), Matcher.quoteReplacement(viewModel.getDataManager().getPassword()))
                                    .replaceAll(Pattern.quote(".ts"), ".m3u8")));

            // Must be assigned before createMediaSourceFactory() is called on the next statement,
            // because that method reads this field.
            dataSourceFactory = PlayerHelper.getDataSourceFactory(this);

            // Media sources come from DefaultMediaSourceFactory, which picks the source type for
            // each item and reads through the data source factory from PlayerHelper.
            com.google.android.exoplayer2.ExoPlayer.Builder playerBuilder = new com.google.android.exoplayer2.ExoPlayer.Builder(this)
                    .setMediaSourceFactory(createMediaSourceFactory());

            applyRenderers(playerBuilder, true);

            // A fresh default parameter set for each player, applied to it right after build.
            trackSelectionParameters = new TrackSelectionParameters.Builder(this).build();

            player = playerBuilder
                    .build();

            // Set player options
            player.setTrackSelectionParameters(trackSelectionParameters);
            // PlayerListener reacts to track, state and error changes; EventLogger only writes
            // playback events to the log.
            player.addListener(new PlayerListener());
            player.addAnalyticsListener(new com.google.android.exoplayer2.util.EventLogger());
            // The true argument lets ExoPlayer handle audio focus itself, pausing or ducking when
            // another app takes focus.
            player.setAudioAttributes(com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);

            // The player is attached to the view only when DeviceSupport.isSupported allows it;
            // otherwise it still plays, but playerView is not given it.
            if (DeviceSupport.isSupported(this)) {
                binding.playerView.setPlayer(player);
            }

            // No built-in controls: remote keys and touches are handled by dispatchKeyEvent and
            // GestureListener instead.
            binding.playerView.setUseController(false);
            // Errors that the view displays are worded by PlaybackErrorProvider.
            binding.playerView.setErrorMessageProvider(new PlaybackErrorProvider());
            binding.playerView.setKeepScreenOn(true);
            // Resize mode 3 is AspectRatioFrameLayout's fill mode, which stretches the video to
            // the view; toggleAspectRatio later steps through modes 0 to 4.
            binding.playerView.setResizeMode(3);

            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            player.setMediaItems(mediaItems);
            // prepare must follow setMediaItems, or the player stays idle; with playWhenReady set
            // above, playback starts by itself once enough is buffered.
            player.prepare();
            // Sets the track button for the new player; PlayerListener updates it again once
            // tracks are reported.
            updateControlsEnabled();
        }

    }

    /**
     * Sets up VLC for its first channel: installs the single event listener the player keeps for
     * all later media, sets the media, sizes the surface, starts playback and attaches the views.
     * Later channels go through playVlcMedia, which only swaps the media.
     */
    private void playWithVlcListener(ChannelItem selectedItem) {
        Uri uri = Uri.parse(
                selectedItem.getStreamUrl()
                        .replaceAll(Pattern.quote("{user}"), Matcher.quoteReplacement(viewModel.getDataManager().getUsername()))
                        .replaceAll(Pattern.quote("{pass}"), Matcher.quoteReplacement(viewModel.getDataManager().getPassword()))
                        .replaceAll(Pattern.quote(".ts"), ".m3u8"));
        vlcPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                // Each buffering event pauses a playing player, and only an event reporting 100
                // percent resumes it. Example: events at 40 and 80 keep it paused, and the one at
                // 100 calls play.
                if (event.type == MediaPlayer.Event.Buffering) {
                    // Hold playback until the buffer is full
                    if (vlcPlayer.isPlaying()) {
                        vlcPlayer.pause();
                    }
                    if (event.getBuffering() >= 100.0F) {
                        vlcPlayer.play();
                    }
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    // On an error the player is stopped and a long toast shown; nothing retries,
                    // so the user has to pick a channel again.
                    vlcPlayer.stop();
                    Toast.makeText(LiveActivity.this, "Play error\uff01", Toast.LENGTH_LONG).show();
                }
            }
        });
        media = new Media(libVlc, uri);
        vlcPlayer.setMedia(media);
        media.release();
        // The surface size and aspect ratio are set on the next draw, from the measured size of
        // vlcVideoLayout.
        setupVideoSurfaceSize();
        vlcPlayer.play();
        // This attaches the VLC views, and onResume again after onPause or onStop. It runs for the
        // first VLC channel that plays, from onChannelsLoaded or from playVlcMedia.
        attachVlcViews();

    }

    // Returns true if the channel list view is visible
    private boolean isChannelListVisible() {
        return binding.channelListLayout.getVisibility() == View.VISIBLE;
    }


    private boolean isPasswordNotSet() {
        // An empty stored parental password counts as not set; locking a channel and opening a
        // locked category then lead to showCreatePasswordDialog first.
        return viewModel.getDataManager().getParentalPassword().isEmpty();
    }

    // Returns true if search view is visible
    private boolean isSearchVisible() {
        return binding.searchView.getVisibility() == View.VISIBLE;
    }

    // Hides the channel info panel
    private void hideInfoPanel() {
        binding.channelInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the current and the next programme of an EPG response.
     * <p>
     * For each of the first two entries the start and end times are formatted as "HH:mm"
     * and the Base64-encoded title is decoded. Entries that fail to parse are skipped.
     *
     * @param response the EPG data from the ViewModel
     */
    private void showEpg(EpgResponse response) {
        // Each of the two entries has its own try, so a bad first entry does not stop the second;
        // an entry that fails leaves its line at the empty text that requestEpg set.
        if (response.getEntries() != null) {
            try {
                if (response.getEntries().size() > 0) {
                    // Both entries are read through getStartTimestamp/getStopTimestamp, the epoch
                    // seconds that formatTimestamp takes; getStart/getEnd are date strings.
                    String startTime = formatTimestamp(response.getEntries().get(0).getStartTimestamp(), "HH:mm");
                    String endTime = formatTimestamp(response.getEntries().get(0).getStopTimestamp(), "HH:mm");
                    byte[] data = Base64.decode(response.getEntries().get(0).getTitle(), Base64.DEFAULT);
                    // new String(data) decodes the title bytes with the platform charset, which is
                    // UTF-8 on Android.
                    String text = new String(data);
                    // Example: start "3600" and stop "7200" with zone UTC give "01:00 : 02:00 - "
                    // followed by the decoded title.
                    binding.currentProgramText.setText(String.format("%s : %s - %s", startTime, endTime, text));
                }
            } catch (Exception ignored) {
            }
            try {

                if (response.getEntries().size() > 1) {
                    String startTime = formatTimestamp(response.getEntries().get(1).getStartTimestamp(), "HH:mm");
                    String endTime = formatTimestamp(response.getEntries().get(1).getStopTimestamp(), "HH:mm");
                    byte[] data = Base64.decode(response.getEntries().get(1).getTitle(), Base64.DEFAULT);
                    String text = new String(data);
                    binding.nextProgramText.setText(String.format("%s : %s - %s", startTime, endTime, text));
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Switches to the channel whose number was typed on the remote.
     * <p>
     * Once this has been re-posted more than three times and digits were typed, the number
     * is turned into a 0-based index; a valid index plays that channel, otherwise the typed
     * number is cleared. Until then the check is scheduled again.
     *
     * @see #scheduleChannelSwitch()
     * @see #playChannel(int)
     */
    private void switchToTypedChannel() {
        // Timing: a digit key calls scheduleChannelSwitch, which runs this at once with
        // digitPresses 0. Ticks at 1, 2 and 3 seconds raise it to 4, and the run about 4 seconds
        // after the last digit makes the switch.
        if (digitPresses > 3 && !digit.isEmpty()) {
            // Example: typed "12" gives index 11, the twelfth row of the list.
            int index = Integer.parseInt(digit) - 1;

            // If the number is past the end of the list, the typed digits are dropped, the overlay
            // is hidden and nothing plays.
            // A lone 0 gives index -1 and goes the same way.
            if (index >= 0 && index < channelAdapter.getCount()) {
                binding.typedNumberText.setVisibility(View.GONE);
                // selectedIndex moves too, so the up and down keys continue from the typed
                // channel; playChannel then clears the digits.
                selectedIndex = index;
                playChannel(index);
            } else {
                digit = "";
                binding.typedNumberText.setVisibility(View.GONE);
            }

        } else {
            // Not yet — keep waiting
            scheduleDigitTimeout();
        }
    }

    /**
     * Passed to TrackSelectionDialog.createForPlayer as its dismiss callback, so the next
     * showTrackSelectionDialog call may open the dialog again.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        isShowDialog = false;
    }

    /**
     * Called when the channel list of the selected category has been loaded.
     * <p>
     * Fills the channel adapter, focuses the list and scrolls it to the top. On the first
     * load it also starts playback of the selected channel with the chosen player.
     *
     * @param data the loaded channels
     * @see #loadChannels(String)
     */
    private void onChannelsLoaded(List<ChannelItem> data) {

        // Rows are replaced and the first row selected and focused, so a new category or search
        // result starts at the top.
        channelAdapter.setChannels(data);
        binding.channelsList.requestFocus();
        binding.channelsList.setSelection(0);
        binding.channelsList.setSelectionAfterHeaderView();
        binding.channelsList.setNextFocusLeftId(selectedCategoryIndex);
        // Autoplay happens only on the first list delivery. Later deliveries, such as a category
        // change or a search, refill the list without changing the channel. The VLC path calls
        // playWithVlcListener so the event listener and views are set up once.
        // A locked first channel goes through playChannel's password prompt on both paths.
        if (firstLoad) {
            if (storageType.equals("EXOPlayer")
                    || isLocked(channelAdapter.getChannel(selectedIndex).getStreamId().toString(), 1)) {
                playChannel(selectedIndex);
            } else {
                playWithVlcListener(channelAdapter.getChannel(selectedIndex));
            }
            firstLoad = false;
        }
    }

    /**
     * Hides the channel information banner and restores the fullscreen system UI.
     *
     * @see #hideSystemUi()
     * @see #showChannelInfo(int)
     */
    private void hideInfoBanner() {
        binding.channelInfoLayout.setVisibility(View.GONE);
        hideSystemUi();
    }

    /**
     * Loads EPG data for the given channel.
     *
     * @param channel the channel for which to load EPG
     * @see #requestEpg(String)
     */
    private void loadEpgForChannel(ChannelItem channel) {
        // EPG is requested by the channel's stream id as text.
        requestEpg(channel.getStreamId().toString());
    }

    /**
     * Opens the {@link VodActivity} to play the archived stream of the given channel.
     *
     * @param channel the channel with archive support
     * @param v       the archive button
     */
    private void openVodActivity(ChannelItem channel, View v) {
        // The archive link is built by the ViewModel from the stream id with an m3u8 extension;
        // VodActivity receives the name and link as the extras stream_name and stream_link.
        String link = viewModel.buildStreamLink(channel.getStreamId().toString(), "m3u8");
        Intent intent = new Intent(this, VodActivity.class);
        intent.putExtra("stream_name", channel.getName());
        intent.putExtra("stream_link", link);
        startActivity(intent);

    }

    /**
     * Toggles the favorite status of the channel and dismisses the popup.
     *
     * @param channel the channel to favorite/unfavorite
     * @param v       the favorite button view
     */
    private void onFavoriteClicked(ChannelItem channel, View v) {
        // Toggles with type 1, the channel type used throughout this class, and closes the menu
        // whichever way the flag went.
        toggleFavorite(channel, 1);
        settingsPopup.dismiss();
    }

    /**
     * Handles click on the "Lock" button in the channel context menu.
     * <p>
     * If no password is set → shows password creation dialog.
     * Otherwise → toggles lock status and dismisses the popup.
     *
     * @param channel the channel to lock/unlock
     * @param v       the lock button view
     */
    private void onLockClicked(ChannelItem channel, View v) {
        // Without a password the popup stays open behind the create-password dialog and nothing is
        // locked; with one, locking is immediate, while unlocking asks for the password through
        // toggleChannelLock.
        if (isPasswordNotSet()) {
            showCreatePasswordDialog();
        } else {
            toggleChannelLock(channel, 1);
            settingsPopup.dismiss();
        }
    }


    /**
     * Fills the category list with the loaded categories.
     *
     * @param data the loaded categories
     * @see #observeCategories()
     */
    private void onCategoriesLoaded(List<CategoryItem> data) {
        // Only refills the adapter; the selected category and the channel list are left as they
        // are.
        categoryAdapter.setCategories(data);
    }



    /**
     * Asks for confirmation before locking a category.
     * <p>
     * On "Yes" the category is locked and the category adapter is updated.
     *
     * @param category the category to lock
     * @param type     the type passed on to the lock update
     * @see #showUnlockCategoryPrompt(CategoryItem, int)
     */
    private void showLockCategoryDialog(CategoryItem category, int type) {
        // Locking a category needs only this confirmation, not the password; unlocking goes
        // through showUnlockCategoryPrompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
        Button yesButton = dialogView.findViewById(R.id.yes_button);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextView text = dialogView.findViewById(R.id.dialog_text);
        yesButton.setText(getResources().getString(R.string.add_lock));
        text.setText(getResources().getString(R.string.lock_message));
        title.setText(getResources().getString(R.string.lock_group_title));
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        yesButton.setOnClickListener(view -> {
            dialog.dismiss();
            // Lock the category and update adapter
            viewModel.updateFlag(ChannelFlag.LOCK, true, category.getId(), type);
            categoryAdapter.setLocked(category, true);
        });

        cancelButton.setOnClickListener(view -> dialog.dismiss());
    }





    /**
     * Applies the values of a stored request to a media item.
     * <p>
     * Returns the media item unchanged when there is no request; the DRM configuration
     * is only updated when the item has one.
     *
     * @param mediaItem the media item built from the stream URI
     * @param metadata  the stored request for that URI, or {@code null}
     * @return the updated media item
     */
    private static MediaItem withMetadata(MediaItem mediaItem, DownloadRequest metadata) {
        if (metadata == null) {
            return mediaItem;
        }
        MediaItem.Builder mediaItemBuilder = mediaItem.buildUpon();
        mediaItemBuilder
                .setMediaId(metadata.id)
                .setUri(metadata.uri)
                .setCustomCacheKey(metadata.customCacheKey)
                .setMimeType(metadata.mimeType)
                .setStreamKeys(metadata.streamKeys);

        MediaItem.DrmConfiguration drm = mediaItem.localConfiguration.drmConfiguration;
        if (drm != null) {
            mediaItemBuilder.setDrmConfiguration(
                    drm.buildUpon().setKeySetId(metadata.keySetId).build());
        }
        return mediaItemBuilder.build();
    }


    /**
     * Starts checking the typed channel number after a digit was pressed.
     * <p>
     * Resets {@link #digitPresses} and runs {@link #switchToTypedChannel()} right away;
     * it re-posts itself until the switch is done.
     *
     * @see #switchToTypedChannel()
     * @see #scheduleDigitTimeout()
     */
    private void scheduleChannelSwitch() {
        // Zeroing restarts the countdown, so every digit key gives the viewer a fresh wait of
        // about four seconds before the switch.
        digitPresses = 0;
        // With digits typed before, their countdown is still queued: it is cancelled, so that only
        // the new one runs.
        if (digit.length() > 1) {
            // With the first digit the length is 1 and nothing is removed, so a banner-hide post
            // from showChannelInfo still runs on its own timer.
            handler.removeCallbacks(hideRunnable);
        }
        // Each assignment creates a new method-reference object; removeCallbacks matches by
        // identity, which is why the earlier post has to be removed before this line.
        hideRunnable = this::switchToTypedChannel;
        // Runs now rather than being posted: with digitPresses at 0 it only schedules the first
        // one-second tick.
        hideRunnable.run();
    }


    /**
     * Plays the channel at the given index in the current channel list.
     * <p>
     * This method handles:
     * <ul>
     *   <li>Lock check (prompts for password if locked)</li>
     *   <li>Player start (ExoPlayer or VLC)</li>
     *   <li>UI feedback (info overlay, hide list)</li>
     *   <li>Search exit if active</li>
     * </ul>
     *
     * @param i position in {@code channelAdapter} list to play
     * @see #showChannelPasswordPrompt(int)
     * @see #playWithExoPlayer(ChannelItem)
     * @see #playVlcMedia(ChannelItem)
     * @see #showChannelInfo(int)
     */
    private void playChannel(int i) {
        ChannelItem selectedItem = channelAdapter.getChannel(i);
        if (selectedItem != null) {
            // Locked channels never play directly here; showChannelPasswordPrompt repeats the
            // steps below after a correct password and leaves the channel locked.
            if (isLocked(selectedItem.getStreamId().toString(), 1)) {
                // Prompt for password to play locked channel
                showChannelPasswordPrompt(i);
            } else {
                // Play channel using appropriate player
                if (storageType.equals("EXOPlayer")) {
                    playWithExoPlayer(selectedItem);
                } else {
                    playVlcMedia(selectedItem);
                }
                // The banner reads row i of the current list, so it must get the same index that
                // was played.
                showChannelInfo(i);
                hideChannelOverlay();
                digit = "";
                // Playing from a search result closes the search and reloads the channel's own
                // category; selectedCategoryIndex is not changed here.
                if (isSearchVisible()) {
                    hideSearchBar();
                    loadChannels(selectedItem.getCategoryId().toString());
                }

            }
        }
        
    }

    /**
     * For later VLC channels only the media is swapped, on the existing player with its listener
     * and views.
     */
    private void playVlcMedia(ChannelItem selectedItem) {
        // Until a VLC channel has played (the first one was locked and the password let it
        // through), it plays through playWithVlcListener, which also sets up the listener and views.
        if (media == null) {
            playWithVlcListener(selectedItem);
            return;
        }
        Uri uri = Uri.parse(
                selectedItem.getStreamUrl()
                        .replaceAll(Pattern.quote("{user}"), Matcher.quoteReplacement(viewModel.getDataManager().getUsername()))
                        .replaceAll(Pattern.quote("{pass}"), Matcher.quoteReplacement(viewModel.getDataManager().getPassword()))
                        .replaceAll(Pattern.quote(".ts"), ".m3u8"));

        this.media = new Media(libVlc, uri);
        vlcPlayer.setMedia(media);
        // The player holds the media from here, so this reference's native object is released.
        media.release();
        // The surface size and aspect ratio are applied again for each new media on the next draw.
        setupVideoSurfaceSize();
        vlcPlayer.play();
    }


    /**
     * Does nothing when no player exists; otherwise it saves the track parameters, releases the
     * player and nulls the field, which onResume and playWithExoPlayer rely on to build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            refreshTrackSelectionParameters();
            player.release();
            player = null;
            mediaItems = Collections.emptyList();

        }

    }

    /**
     * Schedules the next check of the typed channel number one second from now.
     * <p>
     * Increments {@link #digitPresses} and posts {@link #hideRunnable}.
     *
     * @see #scheduleChannelSwitch()
     * @see #switchToTypedChannel()
     */
    private void scheduleDigitTimeout() {
        // postAtTime with uptimeMillis plus 1000 gives one tick per second; uptime does not
        // advance in deep sleep, which can only stretch the wait.
        digitPresses += 1;
        long updateTimeMillis = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideRunnable, updateTimeMillis);
    }

    private void loadChannels(String id) {
        // The id "-1" selects all channels rather than one category.
        if (id.equals("-1")) {
            viewModel.loadAllChannels();
        } else {
            viewModel.loadChannelsByCategory(id);
        }
        // Results arrive through the channels LiveData and are delivered to onChannelsLoaded while
        // the activity is at least started.
        viewModel.getChannels().observe(this, this::onChannelsLoaded);
    }

    private void setupVideoSurfaceSize() {
        // Waits for the next pre-draw pass, when vlcVideoLayout has been measured, so the width
        // and height are real sizes rather than 0 before the first layout.
        binding.vlcVideoLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first makes this a one-shot listener; otherwise the size
                        // would be set again on every frame.
                        binding.vlcVideoLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                        // The Runnable is run inline at once; it is not posted.
                        new Runnable() {

                            @Override
                            public void run() {
                                setVlcWindowSize(binding.vlcVideoLayout.getWidth(), binding.vlcVideoLayout.getHeight());
                            }

                        }.run();

                        // Returning true lets the pending draw go ahead.
                        return true;

                    }

                });

    }

    /**
     * Gives VLC the view size, sets scale 0 so VLC fits the video itself, and forces the aspect
     * ratio to the view's. Example: a 1920 by 1080 layout gives "1920:1080".
     */
    private void setVlcWindowSize(int width, int height) {
        this.vlcPlayer.getVLCVout().setWindowSize(width, height);
        this.vlcPlayer.setScale(0);
        this.vlcPlayer.setAspectRatio(width + ":" + height);
    }


    // Internal methods

    private void applyRenderers(com.google.android.exoplayer2.ExoPlayer.Builder playerBuilder, boolean preferExtensionDecoders) {
        playerBuilder.setRenderersFactory(
                PlayerHelper.buildRenderersFactory(this, preferExtensionDecoders));
    }

    /**
     * Picks one of VLC's surface scale types; attachVlcViews starts with SURFACE_FILL and
     * toggleAspectRatio steps through the others.
     */
    private void setVlcScale(MediaPlayer.ScaleType scaleType) {
        vlcPlayer.setVideoScale(scaleType);
    }

    /**
     * ExoPlayer mode shows the track selection button, which initVlcPlayer hides for VLC.
     */
    private void showExoUi() {
        setupAdaptersAndListeners();
        binding.selectTracksButton.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both player modes call this once from onCreate. It must run before any list, search or popup
     * code, since those use the adapters, searchEditText and settingsPopup created here, and it
     * ends by observing the categories.
     */
    private void setupAdaptersAndListeners() {
        channelAdapter = new LiveAdapter(this);
        categoryAdapter = new LiveCatAdapter(this);
        binding.channelsList.setAdapter(channelAdapter);
        binding.categoriesList.setAdapter(categoryAdapter);
        gestureDetector = new GestureDetector(this, new GestureListener());
        createSettingsPopup();

        setupSearchView();
        binding.channelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap, or OK on a focused row, plays that row and makes it the current index for
                // the up and down keys.
                selectedIndex = i;
                playChannel(i);
            }
        });
        binding.channelsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the channel menu instead of playing; returning true keeps the
                // click listener from firing as well.
                ChannelItem selectedItem = channelAdapter.getChannel(position);
                showChannelMenu(selectedItem);
                return true;
            }
        });
        binding.categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CategoryItem selectedItem = categoryAdapter.getCategory(position);
                // Unlocked categories load at once and reset the channel index; locked ones need
                // the parental password, or the creation of a password first when none exists.
                if (!selectedItem.isLocked()) {
                    loadChannels(selectedItem.getId());
                    selectedCategoryIndex = position;
                    selectedIndex = 0;
                } else {
                    if (!isPasswordNotSet()) {
                        showCategoryPasswordPrompt(selectedItem, position);
                    } else {
                        showCreatePasswordDialog();
                    }
                }

            }
        });

        binding.categoriesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on a category toggles its lock with type 2.
                CategoryItem selectedItem = categoryAdapter.getCategory(position);
                toggleCategoryLock(selectedItem, 2);
                return true;
            }
        });
        observeCategories();
    }



    /**
     * -vvv turns on verbose LibVLC logging, and --fullscreen is passed as a LibVLC option; the
     * same user agent string is given for both arguments of setUserAgent.
     */
    private void initVlcPlayer() {
        final ArrayList<String> vlcOptions = new ArrayList<>();
        vlcOptions.add("-vvv");
        vlcOptions.add("--fullscreen");
        this.vlcDisplayManager = new DisplayManager(this, null, false, false, false);
        libVlc = new LibVLC(this, vlcOptions);
        libVlc.setUserAgent(viewModel.getDataManager().getUserAgent(), viewModel.getDataManager().getUserAgent());
        vlcPlayer = new MediaPlayer(libVlc);
        // vlcVout is kept for attaching, checking and detaching views in the lifecycle callbacks.
        vlcVout = vlcPlayer.getVLCVout();
        setupAdaptersAndListeners();
        binding.selectTracksButton.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Cancels the earlier banner timers first, so rapid switching leaves one hide and at most one
     * EPG fetch queued.
     */
    private void showChannelInfo(int index) {
        ChannelItem channel = channelAdapter.getChannel(index);
        binding.channelInfoLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(loadInfoRunnable);
        // Channel numbers are 1-based and zero-padded to three digits: index 4 shows "005 |", and
        // index 123 shows "124 |".
        binding.channelNumberText.setText(String.format(Locale.ENGLISH, "%03d |", index + 1));
        binding.channelNameText.setText(channel.getName());
        binding.categoryNameText.setText(categoryAdapter.getCategory(selectedCategoryIndex).getName());
        String logoPath = channel.getLogo();
        // Glide loads with the application context, so the request is tied to the application's
        // lifecycle rather than this activity's; the app logo is shown while loading and on error.
        Glide.with(getApplicationContext())
                .load(logoPath)
                .fitCenter()
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .into(binding.channelLogo);
        binding.channelInfoLayout.setVisibility(View.VISIBLE);
        hideRunnable = this::hideInfoBanner;
        // The old programme lines are cleared now, before the delayed fetch, so the previous
        // channel's EPG never shows under the new name.
        binding.currentProgramText.setText("");
        binding.nextProgramText.setText("");
        // Only channels with hasEpg 1 fetch EPG, 1.5 seconds after the banner opens; the banner
        // hides after 8 seconds through hideInfoBanner.
        if (channel.hasEpg == 1) {
            loadInfoRunnable = () -> loadEpgForChannel(channel);
            handler.postDelayed(loadInfoRunnable, 1500);
        }
        handler.postDelayed(hideRunnable, 8000);

    }

    private void showChannelMenu(ChannelItem channel) {
        // The popup is shared, so every visible state and listener is set again for this channel
        // each time it opens.
        settingsPopup.showAtLocation(binding.playerView, Gravity.CENTER, 0, 0);
        // The archive button appears only for channels with tvArchive 1.
        if (channel.getTvArchive() == 1) {
            archiveButton.setVisibility(View.VISIBLE);
        } else {
            archiveButton.setVisibility(View.GONE);
        }
        if (isFavorite(channel.getStreamId().toString(), 1)) {
            favoriteButton.setText(getResources().getString(R.string.remove_fav));
        } else {
            favoriteButton.setText(getResources().getString(R.string.add_fav));
        }
        if (isLocked(channel.getStreamId().toString(), 1)) {
            lockButton.setText(getResources().getString(R.string.remove_lock));
        } else {
            lockButton.setText(getResources().getString(R.string.add_lock));
        }
        archiveButton.setOnClickListener(v -> openVodActivity(channel, v));
        favoriteButton.setOnClickListener(v -> onFavoriteClicked(channel, v));
        lockButton.setOnClickListener(v -> onLockClicked(channel, v));

    }


    /**
     * The keyboard stays hidden when the dialog opens and on focus, and appears only when the
     * field is clicked.
     */
    private void showChannelPasswordPrompt(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordField = dialogView.findViewById(R.id.password);
        passwordField.setShowSoftInputOnFocus(false);
        passwordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        Button enterPassButton = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        // A correct password plays the channel once without unlocking it, so the next visit asks
        // again; the dialog closes after any attempt, right or wrong.
        enterPassButton.setOnClickListener(view -> {

            String textPassword = passwordField.getText().toString();
            String realPass = viewModel.getDataManager().getParentalPassword();

            if (!textPassword.isEmpty() && textPassword.equals(realPass)) {
                // Password is correct, play the channel
                ChannelItem selectedItem = channelAdapter.getChannel(position);
                // The steps below repeat playChannel's unlocked branch; the two must be kept in
                // step.
                if (selectedItem != null) {
                    if (storageType.equals("EXOPlayer")) {
                        playWithExoPlayer(selectedItem);
                    } else {
                        playVlcMedia(selectedItem);
                    }
                    showChannelInfo(position);
                    hideChannelOverlay();
                    digit = "";
                    if (isSearchVisible()) {
                        hideSearchBar();
                        loadChannels(selectedItem.getCategoryId().toString());
                    }

                }
            } else {
                showToast(getString(R.string.wrong_password));
            }
            dialog.dismiss();
        });

    }

    /**
     * Opens the soft keyboard for the given view on request; every text field in this class calls
     * it from a click listener.
     */
    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }

    }

    /**
     * A correct password opens the category's channels without unlocking it, so the lock stays in
     * place for the next visit.
     */
    private void showCategoryPasswordPrompt(CategoryItem selectedItem, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordField = dialogView.findViewById(R.id.password);
        passwordField.setShowSoftInputOnFocus(false);
        passwordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        Button enterPassButton = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        enterPassButton.setOnClickListener(view -> {

            String textPassword = passwordField.getText().toString();
            String realPass = viewModel.getDataManager().getParentalPassword();
            if (!textPassword.isEmpty() && textPassword.equals(realPass)) {
                // Password is correct, open the category

                selectedCategoryIndex = position;
                selectedIndex = 0;
                loadChannels(selectedItem.getId());
                binding.channelsList.requestFocus();
                binding.channelsList.setSelection(0);
            } else {
                showToast(getString(R.string.wrong_password));
            }
            dialog.dismiss();
        });


    }


    /**
     * Selects and scrolls to the playing channel, so OK on the remote lands on it.
     */
    private void showChannelList() {
        binding.channelListLayout.setVisibility(View.VISIBLE);
        binding.channelListOverlay.setVisibility(View.VISIBLE);
        binding.channelsList.requestFocus();
        binding.channelsList.setSelection(selectedIndex);
        binding.channelsList.smoothScrollToPosition(selectedIndex);
    }

    /**
     * Unlocking needs the password; a correct one clears both the stored flag and the row's lock
     * mark, and the dialog closes either way.
     */
    private void unlockChannelPrompt(ChannelItem channel, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordField = dialogView.findViewById(R.id.password);
        passwordField.setShowSoftInputOnFocus(false);
        passwordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        Button enterPassButton = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        enterPassButton.setOnClickListener(view -> {

            String textPassword = passwordField.getText().toString();
            String realPass = viewModel.getDataManager().getParentalPassword();

            // Correct password unlocks the channel
            if (!textPassword.isEmpty() && textPassword.equals(realPass)) {
                viewModel.updateFlag(ChannelFlag.LOCK, false, channel.getStreamId().toString(), type);
                channelAdapter.setLocked(channel, 0);
            } else {
                showToast(getString(R.string.wrong_password));
            }
            dialog.dismiss();
        });


    }

    /**
     * While open, the search box replaces the category list; hideSearchBar swaps them back.
     */
    private void showSearchView() {
        binding.searchView.setVisibility(View.VISIBLE);
        binding.searchView.requestFocus();
        binding.categoriesList.setVisibility(View.GONE);
    }

    /**
     * Category counterpart of unlockChannelPrompt: it clears the lock with the given type and
     * updates categoryAdapter, and the dialog closes either way.
     */
    private void showUnlockCategoryPrompt(CategoryItem category, int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordField = dialogView.findViewById(R.id.password);
        passwordField.setShowSoftInputOnFocus(false);
        passwordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        Button enterPassButton = dialogView.findViewById(R.id.enter_password);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        enterPassButton.setOnClickListener(view -> {

            String textPassword = passwordField.getText().toString();
            String realPass = viewModel.getDataManager().getParentalPassword();

            // Correct password unlocks the category
            if (!textPassword.isEmpty() && textPassword.equals(realPass)) {
                viewModel.updateFlag(ChannelFlag.LOCK, false, category.getId(), type);
                categoryAdapter.setLocked(category, false);
            } else {
                showToast(getString(R.string.wrong_password));
            }
            dialog.dismiss();
        });

    }


    /**
     * Looks up any stored request for the URI through PlayerHelper's metadata provider before the
     * item list is built.
     */
    private List<MediaItem> buildMediaItems(Uri videoUri) {
        return buildMediaItemList(
                PlayerHelper.getMetadataProvider(this), videoUri);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void attachVlcViews() {
        // Attaches the output to vlcVideoLayout with subtitles on and no TextureView, then fills
        // the surface.
        vlcPlayer.attachViews(
                binding.vlcVideoLayout, vlcDisplayManager, true, false
        );

        setVlcScale(MediaPlayer.ScaleType.SURFACE_FILL);
    }



    /**
     * Always returns a one-item list; the provider is asked by the item's own URI.
     */
    private static List<MediaItem> buildMediaItemList(MetadataProvider provider, Uri videoUri) {

        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem mediaItem = MediaItemFactory.create(videoUri);
        mediaItems.add(withMetadata(mediaItem, provider.getRequest(mediaItem.localConfiguration.uri)));
        return mediaItems;
    }

    private void observeCategories() {
        viewModel.getCategories().observe(this, this::onCategoriesLoaded);
    }



    private MediaSource.Factory createMediaSourceFactory() {
        return new DefaultMediaSourceFactory(this)
                .setDataSourceFactory(dataSourceFactory);
    }

    /**
     * Reads the stored flag, writes its opposite, and mirrors it in the adapter as 0 or 1, so the
     * row updates without a reload.
     */
    private void toggleFavorite(ChannelItem channel, int type) {
        if (isFavorite(channel.getStreamId().toString(), type)) {
            viewModel.updateFlag(ChannelFlag.FAVORITE, false, channel.getStreamId().toString(), type);
            channelAdapter.setFavorite(channel, 0);
        } else {
            viewModel.updateFlag(ChannelFlag.FAVORITE, true, channel.getStreamId().toString(), type);
            channelAdapter.setFavorite(channel, 1);
        }
    }

    /**
     * Both lines are cleared before the request so stale text never stays; showEpg fills them when
     * the EPG LiveData changes.
     */
    private void requestEpg(String id) {
        binding.currentProgramText.setText("");
        binding.nextProgramText.setText("");
        viewModel.loadEpg(id);
        viewModel.getEpg().observe(this, this::showEpg);
    }


    /**
     * Unlocking asks for the password, while locking asks only for confirmation.
     */
    private void toggleCategoryLock(CategoryItem category, int type) {
        if (isLocked(category.getId(), type)) {
            showUnlockCategoryPrompt(category, type);
        } else {
            showLockCategoryDialog(category, type);
        }
    }

    /**
     * Unlocking asks for the password, while locking is immediate and needs no confirmation.
     */
    private void toggleChannelLock(ChannelItem channel, int type) {
        if (isLocked(channel.getStreamId().toString(), type)) {
            unlockChannelPrompt(channel, type);
        } else {
            viewModel.updateFlag(ChannelFlag.LOCK, true, channel.getStreamId().toString(), type);

            channelAdapter.setLocked(channel, 1);
        }

    }

    /**
     * Shows the resolution of the playing video.
     */
    protected final void updateResolutionText() {
        // PlayerListener calls this on every playback state change.
        binding.resolutionText.setText(getVideoResolution());
    }

    /**
     * Return width and height of the playing video in form of 1920X1080
     * returns blank string if data is not available
     *
     * @return String
     */
    protected String getVideoResolution() {
        // Both the format and the decoder counters must be present, so the text stays blank until
        // video decoding has begun. Example: a 1920 by 1080 stream gives "1920X1080".
        Format videoFormat = player.getVideoFormat();
        com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters = player.getVideoDecoderCounters();
        if (videoFormat != null && decoderCounters != null) {
            return videoFormat.width + "X" + videoFormat.height;
        }
        return "";
    }


    @Override
    public LiveViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(LiveViewModel.class);
        return viewModel;
    }



    @Override
    public void reloadCurrentCategory() {

        // Goes through loadChannels, so the "-1" id of the all-channels category still loads every
        // channel.
        loadChannels(categoryAdapter.getCategory(selectedCategoryIndex).getId());

    }

    /**
     * Handles remote and keyboard keys for channel navigation and input.
     * <p>
     * Supports:
     * <ul>
     *   <li><b>Back</b>: Close search or channel list, otherwise release the player and finish</li>
     *   <li><b>OK/Enter</b>: Show channel list</li>
     *   <li><b>DPad Right</b>: Show the info panel for 8 seconds</li>
     *   <li><b>DPad Up</b>: Next channel (wraps around)</li>
     *   <li><b>DPad Down</b>: Previous channel (wraps around)</li>
     *   <li><b>Numbers 0–9</b>: Build channel number → switch after a delay</li>
     *   <li><b>DPad Left (when list focused)</b>: Focus category panel</li>
     * </ul>
     *
     * @param event the key event from D-pad, keyboard, or remote
     * @return true if handled, otherwise the result of the default handling
     * @see #scheduleChannelSwitch()
     * @see #playChannel(int)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here; key-up events always go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

                if (isSearchVisible()) {
                    hideSearchBar();
                    return true;
                } else if (isChannelListVisible()) {
                    hideChannelOverlay();
                    return true;
                } else {
                    // With neither search nor list open, the player is released and the activity
                    // finishes; no true is returned, so the event goes on through the checks below
                    // to super.dispatchKeyEvent.
                    if (binding.playerView != null) {
                        releasePlayer();
                    }
                    finish();

                }

            }

            // OK opens the list only while it is hidden; while the list is open the key is not
            // consumed, so the focused row's click listener plays it.
            if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (!isChannelListVisible()) {
                    showChannelList();
                    return true;
                }
            }
            // Moves focus from channels to categories; the key is not consumed, so the default
            // handling sees it too.
            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                if (binding.channelsList.isFocused()) {
                    binding.categoriesList.requestFocus();
                }
            }

            // Right shows the info panel with its last contents for 8 seconds, only when the list
            // is hidden and the panel is not already shown.
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                if (!isChannelListVisible()) {
                    if (binding.channelInfoLayout.getVisibility() == View.GONE) {
                        binding.channelInfoLayout.setVisibility(View.VISIBLE);

                        handler.removeCallbacks(hideRunnable);

                        hideRunnable = this::hideInfoPanel;
                        handler.postDelayed(hideRunnable, 8000);
                    }
                }

            }

            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && !isChannelListVisible()) {
                // Down wraps from the first channel to the last: with 120 channels, index 0
                // becomes 120 and then 119.
                if (selectedIndex == 0) {
                    selectedIndex = channelAdapter.getCount();
                }
                selectedIndex--;
                playChannel(selectedIndex);
                return true;
            }
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && !isChannelListVisible()) {
                // Up wraps from the last channel to the first: with 120 channels, index 119
                // becomes 0.
                if (selectedIndex == channelAdapter.getCount() - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                playChannel(selectedIndex);
                return true;
            }

            if (KeyEvent.KEYCODE_0 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "0";
                binding.typedNumberText.setText(digit);

                // Equivalent to typedNumber > channel count. With 120 channels, "1","2","5" gives
                // 125 and shows the message; the scheduled switch then drops the digits and hides it.
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;


            }

            // Keys 1 to 9 repeat the 0-key block with their own digit, so a change to one block
            // must be made in all ten.
            if (KeyEvent.KEYCODE_1 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "1";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;


            }

            if (KeyEvent.KEYCODE_2 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "2";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_3 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "3";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_4 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }
                digit = digit + "4";

                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_5 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "5";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_6 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "6";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_7 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "7";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_8 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }
                digit = digit + "8";

                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

            if (KeyEvent.KEYCODE_9 == event.getKeyCode() && !isChannelListVisible()) {
                if (binding.typedNumberText.getVisibility() == View.GONE) {
                    binding.typedNumberText.setVisibility(View.VISIBLE);
                }

                digit = digit + "9";
                binding.typedNumberText.setText(digit);
                if (Integer.parseInt(digit) - 1 > channelAdapter.getCount() - 1) {
                    binding.typedNumberText.setText("No exist data");
                    scheduleChannelSwitch();
                } else {
                    scheduleChannelSwitch();
                }
                return true;

            }

        }


        // Anything not consumed above, including key-up events and keys pressed while the list is
        // open, gets the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The new password must be non-empty, at least five characters and typed the same twice; the
     * dialog stays open after each refused attempt and closes only once the password is saved.
     * Example: "1234" gets the five-character toast, while "12345" and "12346" get the must-match
     * toast.
     */
    public void showCreatePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.create_pass));
        EditText passwordField = dialogView.findViewById(R.id.password);
        EditText confirmPasswordField = dialogView.findViewById(R.id.confirm_password);
        passwordField.setShowSoftInputOnFocus(false);
        confirmPasswordField.setShowSoftInputOnFocus(false);
        passwordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        confirmPasswordField.setOnClickListener(view -> {
            showKeyboard(view);
        });
        Button savePassButton = dialogView.findViewById(R.id.save_password);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
        passwordField.requestFocus();
        savePassButton.setOnClickListener(view -> {

            String textPassword = passwordField.getText().toString();
            String textConfirmPassword = confirmPasswordField.getText().toString();
            if (!textPassword.isEmpty() && !textConfirmPassword.isEmpty()) {
                if (textPassword.length() >= 5 && textConfirmPassword.length() >= 5) {
                    if (textPassword.equals(textConfirmPassword)) {
                        showToast(getString(R.string.password_saved));
                        // Stored as typed through the data manager; every password prompt later
                        // compares against it with equals.
                        viewModel.getDataManager().setParentalPassword(textPassword);
                        dialog.dismiss();

                    } else {
                        showToast(getString(R.string.pass_must_be_same));
                    }
                } else {
                    showToast(getString(R.string.pass_only_5_digits));
                }
            } else {
                showToast(getString(R.string.pass_not_empty));
            }

        });


    }

    @Override
    public void toggleAspectRatio() {
        // ExoPlayer cycles resize modes 0 to 4 and back to 0; from the starting fill mode 3, the
        // steps are 4, 0, 1, 2, 3.
        if (storageType.equals("EXOPlayer")) {
            int mode = binding.playerView.getResizeMode();

            if (mode == 4) {
                binding.playerView.setResizeMode(0);
            } else {
                binding.playerView.setResizeMode(mode + 1);
            }
        } else {
            // VLC steps through the ScaleType ordinals modulo SURFACE_SCALES_COUNT, wrapping from
            // the last scale to the first.
            int currentScaleOrdinal = vlcPlayer.getVideoScale().ordinal();
            int nextScaleOrdinal = (currentScaleOrdinal + 1) % MediaPlayer.SURFACE_SCALES_COUNT;
            setVlcScale(MediaPlayer.ScaleType.values()[nextScaleOrdinal]);
        }

    }

    @Override
    public void openSearch() {
        showSearchView();
    }


    /**
     * Handles the back button.
     * <p>
     * <strong>Behavior (in order of priority):</strong>
     * <ol>
     *   <li>If the search bar is visible → hide it and show the category list</li>
     *   <li>Else if the channel list is visible → hide it</li>
     *   <li>Else → release the ExoPlayer or stop VLC playback, then finish the activity</li>
     * </ol>
     *
     * @see #hideSearchBar()
     * @see #hideChannelOverlay()
     * @see #releasePlayer()
     */
    @Override
    public void onBackPressed() {
        if (isSearchVisible()) {
            hideSearchBar();
        } else if (isChannelListVisible()) {
            hideChannelOverlay();
        } else {
            if (storageType.equals("EXOPlayer")) {
                if (binding.playerView != null) {
                    releasePlayer();
                }
            } else {
                if (vlcPlayer != null) {
                    vlcPlayer.stop();
                }
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding comes from BaseActivity and is read only after super.onCreate has run.
        binding = getViewDataBinding();
        viewModel.setNavigator(this);

        // The static cookie manager is installed only if another handler is the default, so a
        // re-created activity keeps the same store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        setTimeZone(LiveActivity.this);


        // The "id" extra fixes the player for the activity's life: "EXOPlayer" picks ExoPlayer and
        // any other value picks VLC; both paths then build the lists and listeners.
        if (getIntent().getStringExtra("id").equals("EXOPlayer")) {
            binding.playerView.setVisibility(View.VISIBLE);
            storageType = "EXOPlayer";
            showExoUi();

        } else {
            binding.vlcVideoLayout.setVisibility(View.VISIBLE);
            storageType = "VLC Player";
            initVlcPlayer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only VLC needs work here, because the ExoPlayer instance was released in onPause or
        // onStop.
        if (!storageType.equals("EXOPlayer")) {
            if (vlcPlayer != null) {
                vlcPlayer.release();
                vlcVout.detachViews();
                libVlc.release();
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        if (storageType.equals("EXOPlayer")) {
            // The two branches compare Util.SDK_INT against 23, and onStop uses the opposite comparison.
            // This way the player is released in exactly one of onPause and onStop, never both.
            // Keep the two conditions mirrored.
            if (Util.SDK_INT <= 23) {
                if (binding.playerView != null) {
                    binding.playerView.onPause();
                }
                releasePlayer();
            }
        } else {
            // Views are detached only when VLC was playing; onResume reattaches them and calls
            // play once media has been set.
            if (vlcPlayer.isPlaying()) {
                vlcPlayer.pause();
                vlcVout.detachViews();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back what onPause or onStop released: ExoPlayer on the channel it played, or
        // the VLC views and playback.
        if (storageType.equals("EXOPlayer")) {
            if (player == null && playingChannel != null) {
                playWithExoPlayer(playingChannel);
            }
        } else if (media != null && !vlcVout.areViewsAttached()) {
            attachVlcViews();
            vlcPlayer.play();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (storageType.equals("EXOPlayer")) {
            // On SDK versions above 23 the view is resumed here, matching its pause and release in
            // onStop.
            if (Util.SDK_INT > 23) {
                if (binding.playerView != null) {
                    binding.playerView.onResume();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (storageType.equals("EXOPlayer")) {
            // This is the counterpart of the onPause branch. It runs only when Util.SDK_INT > 23.
            if (Util.SDK_INT > 23) {
                if (binding.playerView != null) {
                    binding.playerView.onPause();
                }
                releasePlayer();
            }
        } else {
            // VLC is stopped, not paused, on stop; onResume reattaches the views and calls play on
            // the same media.
            vlcPlayer.stop();
            vlcPlayer.getVLCVout().detachViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed reach the gesture detector, which opens or closes the
        // channel list on a tap.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        viewModel.refreshData();
    }

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    //////////////////////////////////////////////////////////////////////
    //Dialogs
    //////////////////////////////////////////////////////////////////////

    /**
     * Shows a short toast message.
     *
     * @param msg the message to display
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTrackSelectionDialog() {
        // isShowDialog blocks a second dialog while one is open, and nothing opens when the player
        // has no tracks to offer.
        if (!isShowDialog) {
            if (TrackSelectionDialog.willHaveContent(player)) {
                isShowDialog = true;
                TrackSelectionDialog.createForPlayer(player, this::onDialogDismissed).show(getSupportFragmentManager(), null);
            }
        }


    }



    /**
     * Only onTracksChanged, onPlaybackStateChanged and onPlayerError do their own work. Every other
     * callback is forwarded unchanged to Player.Listener's default.
     */
    private class PlayerListener implements Player.Listener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.Listener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            updateControlsEnabled();
            // Reference comparison, so the same Tracks object reported again is skipped after the
            // button update, and the toasts fire once per new track set.
            if (tracks == lastSeenTracks) {
                return;
            }
            // Toasts when the stream has video or audio tracks but none of that type can be
            // played; the true argument lets tracks that exceed device capabilities count as
            // supported.
            if (tracks.containsType(C.TRACK_TYPE_VIDEO)
                    && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO, true)) {
                showToast(getString(R.string.error_unsupported_video));
            }
            if (tracks.containsType(C.TRACK_TYPE_AUDIO)
                    && !tracks.isTypeSupported(C.TRACK_TYPE_AUDIO, true)) {
                showToast(getString(R.string.error_unsupported_audio));
            }
            lastSeenTracks = tracks;
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            Player.Listener.super.onDeviceInfoChanged(deviceInfo);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateControlsEnabled();
            updateResolutionText();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onEvents(Player currentPlayer, Player.Events events) {
            Player.Listener.super.onEvents(currentPlayer, events);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onAudioAttributesChanged(com.google.android.exoplayer2.audio.AudioAttributes audioAttributes) {
            Player.Listener.super.onAudioAttributesChanged(audioAttributes);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            Player.Listener.super.onDeviceVolumeChanged(volume, muted);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
            Player.Listener.super.onTrackSelectionParametersChanged(parameters);
        }

        @Override
        public void onRenderedFirstFrame() {
            Player.Listener.super.onRenderedFirstFrame();
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Playback fell behind the live window: restart from the live edge
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // seekToDefaultPosition jumps to the live edge, and prepare leaves the idle state
                // that the error put the player in.
                player.seekToDefaultPosition();
                player.prepare();
            } else {
                // Other errors stop playback; the view shows the message from
                // PlaybackErrorProvider, and the track button is updated.
                updateControlsEnabled();
            }
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
            Player.Listener.super.onAvailableCommandsChanged(commands);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            Player.Listener.super.onPlaybackParametersChanged(parameters);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        }

        @Override
        public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
            Player.Listener.super.onPlayerErrorChanged(error);
        }

        @Override
        public void onCues(com.google.android.exoplayer2.text.CueGroup cueGroup) {
            Player.Listener.super.onCues(cueGroup);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Player.Listener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
            Player.Listener.super.onCues(cues);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
            Player.Listener.super.onVideoSizeChanged(videoSize);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
        }
    }

    private class PlaybackErrorProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<PlaybackException> {


        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            // Uses the generic text unless the cause is a decoder setup failure. Without codec
            // info, the message says whether querying decoders failed, a secure decoder was
            // needed, or no decoder exists for the MIME type; with codec info it names the codec.
            String errorString = getString(R.string.error_generic);
            Throwable cause = e.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitError = (MediaCodecRenderer.DecoderInitializationException) cause;
                com.google.android.exoplayer2.mediacodec.MediaCodecInfo codecInfo = decoderInitError.codecInfo;
                if (codecInfo == null) {
                    if (decoderInitError.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitError.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitError.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitError.mimeType);
                    }

                } else {
                    errorString = getString(R.string.error_instantiating_decoder, codecInfo.name);
                }

            }

            return Pair.create(0, errorString);
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are raw pixel and pixels-per-second values, not scaled by screen
         * density.
         */
        private static final float MIN_VELOCITY = 100f;
        private static final float SWIPE_DISTANCE_THRESHOLD = 100f;


        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is needed for the detector to go on reporting taps and
            // flings.
            return true;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap toggles the channel list.
            if (!isChannelListVisible()) {
                showChannelList();
            } else {
                hideChannelOverlay();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are only classified, not acted on: result turns true when the larger axis
            // moved more than 100 px faster than 100 px/s, which tells onTouchEvent the event was
            // used. Example: diffX 150, diffY 40 and velocityX 300 give true.
            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > MIN_VELOCITY) {
                        result = true;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > MIN_VELOCITY) {
                        result = true;
                    }
                }

            } catch (Exception exception) {
                // A null first event, which some Android versions pass, throws above and ends
                // here, leaving result false.
                exception.getMessage();
                exception.printStackTrace();
            }
            return result;

        }
    }

    /**
     * Takes epoch seconds as text, multiplies them by 1000 for Date, and formats in the stored
     * time zone when one is set, else in the device default. Example: "3600" with "HH:mm" and zone
     * UTC gives "01:00"; a non-numeric string throws NumberFormatException, which showEpg catches.
     */
    public String formatTimestamp(String rawDate, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (viewModel.getDataManager().getTimeZone() != null) {
            // A zone id that TimeZone does not recognise falls back to GMT.
            format.setTimeZone(TimeZone.getTimeZone(viewModel.getDataManager().getTimeZone()));
        }


        return format.format(new Date(Long.parseLong(rawDate) * 1000L));
    }

}
