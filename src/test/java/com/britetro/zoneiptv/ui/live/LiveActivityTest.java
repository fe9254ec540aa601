/*
 * Robolectric tests of the live TV screen on both player paths, chosen by the id extra,
 * "EXOPlayer" or "VLC". They cover playback of the first channel, the banner and its programmes,
 * remote keys for zapping and typed numbers, search, favourites, parental locks, the archive link,
 * the track and aspect controls, and programme times. Each test logs in to the panel at
 * Panel.url() first. Favourites and locks go through the shared DataManager, so a second activity
 * sees what the first wrote.
 */
package com.britetro.zoneiptv.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.vod_exo.VodActivity;
import com.britetro.zoneiptv.utils.TrackSelectionDialog;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import androidx.appcompat.widget.SearchView;
import com.google.android.exoplayer2.Player;

import data.DataManager;

import helper.ChannelFlag;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import model.ChannelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import testing.Panel;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    /**
     * Runs before each test, so every activity starts with the demo account; a test can overwrite
     * it before starting its activity.
     */
    @Before
    public void account() {
        dataManager.saveAccount(Panel.url(), "demo", "demo123");
    }

    static LiveActivity start(String id) {
        // setup() drives the activity through create, start and resume, so the first channel
        // starts loading right away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    static String text(LiveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void key(LiveActivity activity, int keyCode) {
        // Only the key-down event is sent; the main looper then runs its pending tasks, so the
        // screen has handled the key before the next assert.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstChannelOfTheFirstCategoryPlaysWithItsBanner() {
        LiveActivity activity = start("EXOPlayer");
        Wait.until(() -> activity.player != null && activity.player.getPlaybackState() == Player.STATE_READY);
        // The first channel's url carries the account's user and password and its stream id, 101.
        assertTrue(activity.player.getCurrentMediaItem().localConfiguration.uri.toString()
                .endsWith("/live/demo/demo123/101.m3u8"));
        // The channel number is padded to three digits.
        assertEquals("001 |", text(activity, R.id.channel_number_text));
        assertEquals("News 24", text(activity, R.id.channel_name_text));
        assertEquals("News", text(activity, R.id.category_name_text));
        // Programmes arrive after playback starts, so the test waits for the next-programme line
        // before reading the current one.
        Wait.until(() -> !text(activity, R.id.next_program_text).isEmpty());
        assertFalse(text(activity, R.id.current_program_text).isEmpty());
        // Eight seconds of simulated time are enough for the banner to hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, activity.findViewById(R.id.channel_info_layout).getVisibility());
    }

    private static int count(LiveActivity activity) {
        return ((ListView) activity.findViewById(R.id.channels_list)).getAdapter().getCount();
    }

    private static LiveActivity playing(String id) {
        LiveActivity activity = start(id);
        // Zapping and long presses need the channel list filled, hence the wait.
        Wait.until(() -> count(activity) > 0);
        return activity;
    }

    @Test
    public void theRemoteZapsWrapsTypesNumbersAndOpensTheListSearchAndBack() {
        LiveActivity activity = playing("EXOPlayer");
        // In the first category, News 24 is 001, World News is 002 and City News is 003. From 001,
        // DOWN wraps to 003 and UP goes on to 002.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("City News", text(activity, R.id.channel_name_text));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News 24", text(activity, R.id.channel_name_text));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", text(activity, R.id.channel_name_text));

        key(activity, KeyEvent.KEYCODE_3);
        // A typed number is applied only after a pause, and five seconds of simulated time get
        // past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("City News", text(activity, R.id.channel_name_text));
        assertEquals("003 |", text(activity, R.id.channel_number_text));
        key(activity, KeyEvent.KEYCODE_9);
        // A number with no channel shows this text instead of zapping, and the text hides again
        // after the same pause.
        assertEquals("No exist data", text(activity, R.id.typed_number_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.typed_number_text).getVisibility());
        key(activity, KeyEvent.KEYCODE_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("News 24", text(activity, R.id.channel_name_text));

        key(activity, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_list_layout).getVisibility());
        activity.findViewById(R.id.open_search_button).performClick();
        SearchView search = activity.findViewById(R.id.search_view);
        // Three letters have not changed the list after a second, while four letters filter it to
        // three channels with Sport One first.
        search.setQuery("spo", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("News 24", ((ChannelItem) channels(activity).getItem(0)).getName());
        search.setQuery("spor", false);
        Wait.until(() -> "Sport One".equals(((ChannelItem) channels(activity).getItem(0)).getName()));
        assertEquals(3, count(activity));

        // BACK undoes one layer at a time: first the search, then the channel list, and only then
        // does the activity finish.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, search.getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.findViewById(R.id.channel_list_layout).getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoneZeroIsDroppedAndTwoDigitsCountFromTheLast() {
        LiveActivity activity = playing("EXOPlayer");
        // A zero as the first digit is dropped: no typed number appears and the arrow keys still
        // zap.
        key(activity, KeyEvent.KEYCODE_0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.typed_number_text).getVisibility());
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("City News", text(activity, R.id.channel_name_text));

        // Typing 0 then 2 selects 002. The pause is timed from the last digit, so three seconds
        // after the 2 nothing has changed, and by five seconds the screen is on World News.
        key(activity, KeyEvent.KEYCODE_0);
        key(activity, KeyEvent.KEYCODE_2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("City News", text(activity, R.id.channel_name_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("World News", text(activity, R.id.channel_name_text));
    }

    @Test
    public void credentialsWithADollarSignPlay() {
        // A $ is special in regex replacement strings, so this checks that the password reaches
        // the stream path exactly as stored.
        dataManager.saveAccount(Panel.url(), "cash", "pa$$1");
        LiveActivity activity = start("EXOPlayer");
        Wait.until(() -> activity.player != null && activity.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(activity.player.getCurrentMediaItem().localConfiguration.uri.toString()
                .endsWith("/live/cash/pa$$1/101.m3u8"));
    }

    @Test
    public void bothPlayersPlayAgainAfterTheAppWasLeft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        ActivityController<LiveActivity> exo = Robolectric.buildActivity(LiveActivity.class,
                new Intent(intent).putExtra("id", "EXOPlayer")).setup();
        Wait.until(() -> exo.get().player != null && exo.get().player.getPlaybackState() == Player.STATE_READY);
        // Leaving and coming back: pause and stop, then restart and resume, after which ExoPlayer
        // must reach READY again on the same channel.
        exo.pause().stop();
        exo.restart().resume();
        Wait.until(() -> exo.get().player != null && exo.get().player.getPlaybackState() == Player.STATE_READY);
        assertEquals("News 24", text(exo.get(), R.id.channel_name_text));

        ActivityController<LiveActivity> vlc = Robolectric.buildActivity(LiveActivity.class,
                new Intent(intent).putExtra("id", "VLC")).setup();
        // The VLC player is fetched before leaving, and the later checks use this same instance,
        // so it has to survive the stop and play again with its views attached.
        MediaPlayer player = ReflectionHelpers.getField(vlc.get(), "vlcPlayer");
        Wait.until(player::isPlaying);
        vlc.pause().stop();
        vlc.restart().resume();
        Wait.until(player::isPlaying);
        assertTrue(player.getVLCVout().areViewsAttached());
    }

    @Test
    public void clearingASearchInAllListsAllChannelsAgain() {
        LiveActivity activity = playing("EXOPlayer");
        key(activity, KeyEvent.KEYCODE_ENTER);
        ((ListView) activity.findViewById(R.id.categories_list)).performItemClick(null, 0, 0);
        Wait.until(() -> count(activity) == 7);
        activity.findViewById(R.id.open_search_button).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("spor", false);
        Wait.until(() -> count(activity) == 3);
        key(activity, KeyEvent.KEYCODE_BACK);
        Wait.until(() -> count(activity) == 7);
    }

    @Test
    public void aBannerShowsOnlyItsOwnChannelsProgrammes() {
        LiveActivity activity = playing("EXOPlayer");
        Wait.until(() -> !text(activity, R.id.current_program_text).isEmpty());
        String first = text(activity, R.id.current_program_text);
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.current_program_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("City News", text(activity, R.id.channel_name_text));
        Wait.until(() -> !text(activity, R.id.current_program_text).isEmpty());
        // The line ends with a dash and one of City News's programme titles.
        assertTrue(text(activity, R.id.current_program_text).matches(".* - (City Live|Traffic and Weather)"));
        // None of the recorded texts may equal News 24's programme, even briefly.
        assertFalse(shown.contains(first));
    }

    private static android.widget.ListAdapter channels(LiveActivity activity) {
        return ((ListView) activity.findViewById(R.id.channels_list)).getAdapter();
    }

    private static void longPressChannel(LiveActivity activity, int position) {
        ListView list = activity.findViewById(R.id.channels_list);
        // Calls the long-press listener directly with no view, passing the position as the id as
        // well.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void favouritesFlipAndAreKeptAcrossRestarts() {
        LiveActivity activity = playing("EXOPlayer");
        // The long press opens the channel's options, and the favourite button's text shows the
        // channel's current state.
        longPressChannel(activity, 0);
        assertEquals("Add to favourites", activity.favoriteButton.getText().toString());
        activity.favoriteButton.performClick();
        assertTrue(((ChannelItem) channels(activity).getItem(0)).getFavorite() == 1);

        // A second activity reads the flag back from DataManager's storage, so the favourite
        // survives a restart, and the button flips it back.
        LiveActivity restarted = playing("EXOPlayer");
        longPressChannel(restarted, 0);
        assertEquals("Remove from favourites", restarted.favoriteButton.getText().toString());
        restarted.favoriteButton.performClick();
        longPressChannel(restarted, 0);
        assertEquals("Add to favourites", restarted.favoriteButton.getText().toString());
    }

    private static void password(String password, String confirm) {
        // Fills the latest dialog's password and confirmation fields and presses save.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
        dialog.findViewById(R.id.save_password).performClick();
    }

    private static void enterPassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // Fills the latest password prompt and presses enter.
        dialog.findViewById(R.id.enter_password).performClick();
    }

    @Test
    public void theFirstLockCreatesTheParentalPasswordByItsRules() {
        LiveActivity activity = playing("EXOPlayer");
        longPressChannel(activity, 1);
        // With no parental password yet, the first lock opens the dialog that creates one.
        activity.lockButton.performClick();
        // The checks run in this order: empty, shorter than five characters, then a mismatch. Each
        // shows its own toast and stores nothing.
        password("", "");
        assertEquals("The password must not be empty", ShadowToast.getTextOfLatestToast());
        password("1234", "1234");
        assertEquals("The password needs at least 5 characters", ShadowToast.getTextOfLatestToast());
        password("12345", "54321");
        assertEquals("The passwords must be the same", ShadowToast.getTextOfLatestToast());
        assertEquals("", dataManager.getParentalPassword());
        // Only a matching pair of at least five characters is saved.
        password("12345", "12345");
        assertEquals("Password saved", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", dataManager.getParentalPassword());
    }

    @Test
    public void lockedChannelsAndCategoriesOpenOnlyWithThePassword() {
        dataManager.setParentalPassword("12345");
        LiveActivity activity = playing("EXOPlayer");
        longPressChannel(activity, 1);
        assertEquals("Lock", activity.lockButton.getText().toString());
        activity.lockButton.performClick();
        // Once a parental password exists, locking takes effect at once with no prompt, and
        // channel 102 is stored as locked.
        assertTrue(dataManager.isLocked("102", 1));

        // UP leads to the locked World News, so a prompt appears; a wrong password leaves News 24
        // playing.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("News 24", text(activity, R.id.channel_name_text));
        enterPassword("54321");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("News 24", text(activity, R.id.channel_name_text));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // After more keys, the right password opens World News.
        enterPassword("12345");
        assertEquals("World News", text(activity, R.id.channel_name_text));

        longPressChannel(activity, 1);
        // Unlocking also asks for the password, and then clears the stored lock.
        activity.lockButton.performClick();
        enterPassword("12345");
        assertFalse(dataManager.isLocked("102", 1));

        ListView categories = activity.findViewById(R.id.categories_list);
        // Locking a category asks for a yes/no confirmation rather than the password, and stores
        // category 2 as locked.
        categories.getOnItemLongClickListener().onItemLongClick(categories, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(dataManager.isLocked("2", 2));
        // Opening the locked category prompts for the password. A wrong one leaves the current
        // list in place, and the right one loads the category with Sport One first.
        categories.performItemClick(null, 2, 2);
        enterPassword("00000");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("News 24", ((ChannelItem) channels(activity).getItem(0)).getName());
        categories.performItemClick(null, 2, 2);
        enterPassword("12345");
        Wait.until(() -> "Sport One".equals(((ChannelItem) channels(activity).getItem(0)).getName()));
    }

    @Test
    public void aLockedFirstChannelAsksForThePasswordOnTheVlcPath() {
        dataManager.setParentalPassword("12345");
        // Channel 101, the first to play, is locked before the activity starts, so the VLC path
        // must prompt before it plays.
        dataManager.updateFlag(ChannelFlag.LOCK, true, "101", 1);
        LiveActivity activity = playing("VLC");
        MediaPlayer vlc = ReflectionHelpers.getField(activity, "vlcPlayer");
        enterPassword("12345");
        Wait.until(vlc::isPlaying);
        // After the right password, VLC plays with its views attached.
        assertTrue(vlc.getVLCVout().areViewsAttached());
    }

    @Test
    public void theArchiveButtonOpensTheVodScreenOnTheArchiveLink() {
        LiveActivity activity = playing("EXOPlayer");
        longPressChannel(activity, 1);
        // The archive button is hidden for the second channel and shown for the first.
        assertEquals(View.GONE, activity.archiveButton.getVisibility());
        longPressChannel(activity, 0);
        assertEquals(View.VISIBLE, activity.archiveButton.getVisibility());
        activity.archiveButton.performClick();
        Intent vod = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), vod.getComponent().getClassName());
        // The archive link carries the same user, password and stream-id path as the live one,
        // under /archive/.
        assertEquals(Panel.url() + "/archive/demo/demo123/101.m3u8", vod.getStringExtra("stream_link"));

        // The VOD screen built from that intent must reach READY on the archive link.
        VodActivity archive = Robolectric.buildActivity(VodActivity.class, vod).setup().get();
        Wait.until(() -> ReflectionHelpers.getField(archive, "player") != null
                && ((Player) ReflectionHelpers.getField(archive, "player")).getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void tracksAndAspectRatioFromTheControls() {
        LiveActivity activity = playing("EXOPlayer");
        // The test waits until the tracks button is enabled; clicking it must add a
        // TrackSelectionDialog fragment.
        Wait.until(() -> activity.findViewById(R.id.select_tracks_button).isEnabled());
        activity.findViewById(R.id.select_tracks_button).performClick();
        Wait.until(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof TrackSelectionDialog));
        StyledPlayerView playerView = activity.findViewById(R.id.player_view);
        activity.findViewById(R.id.aspect_ratio_button).performClick();
        // These are ExoPlayer resize modes: 4 is AspectRatioFrameLayout.RESIZE_MODE_ZOOM and 0 is
        // RESIZE_MODE_FIT, so the first click sets zoom and the second returns to fit.
        assertEquals(4, playerView.getResizeMode());
        activity.findViewById(R.id.aspect_ratio_button).performClick();
        assertEquals(0, playerView.getResizeMode());
    }

    @Test
    public void theVlcPathPlaysZapsCyclesTheAspectAndReportsAMissingStream() {
        LiveActivity activity = playing("VLC");
        MediaPlayer vlc = ReflectionHelpers.getField(activity, "vlcPlayer");
        Wait.until(vlc::isPlaying);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        // UP moves to World News on the VLC path too, and playback resumes there.
        assertEquals("World News", text(activity, R.id.channel_name_text));
        Wait.until(vlc::isPlaying);
        MediaPlayer.ScaleType scale = vlc.getVideoScale();
        activity.findViewById(R.id.aspect_ratio_button).performClick();
        // The aspect button steps to the next VLC scale type, wrapping after the last one: with
        // SURFACE_SCALES_COUNT scales, ordinal count-1 goes back to 0.
        assertEquals((scale.ordinal() + 1) % MediaPlayer.SURFACE_SCALES_COUNT, vlc.getVideoScale().ordinal());

        ListView categories = activity.findViewById(R.id.categories_list);
        categories.performItemClick(null, 2, 2);
        Wait.until(() -> "Sport One".equals(((ChannelItem) channels(activity).getItem(0)).getName()));
        ListView list = activity.findViewById(R.id.channels_list);
        // The third channel of category 2 has no stream, so the play-error toast appears and VLC
        // is not playing.
        list.performItemClick(null, 2, 2);
        Wait.until(() -> "Play error\uff01".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vlc.isPlaying());
    }

    @Test
    public void programmeTimesShowInTheStoredZone() {
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            LiveActivity activity = start("EXOPlayer");
            // On start, the activity stores the device's time zone id in DataManager.
            assertEquals("Asia/Kolkata", dataManager.getTimeZone());
            // Epoch second 0 is 00:00 UTC, and Kolkata is UTC+5:30, so it formats as 05:30.
            assertEquals("05:30", activity.formatTimestamp("0", "HH:mm"));
        } finally {
            // TimeZone.setDefault changes the zone for the whole JVM, so the device zone is put
            // back here for the tests that follow.
            TimeZone.setDefault(device);
        }
    }
}
