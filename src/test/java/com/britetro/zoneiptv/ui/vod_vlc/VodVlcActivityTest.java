/*
 * Drives the VLC movie player activity under Robolectric against the panel server from Panel. Each
 * test builds the activity from an intent that names a movie and reads its mediaPlayer field by
 * reflection. It then steps the main looper so that clicks, key events and timers take effect.
 * Playback, seeking, scaling, the hiding of the control bar, the error toast and the resume dialog
 * are checked. The watch position is read back from the application's DataManager under type 5,
 * which is where the activity stores it on pause or close.
 */
package com.britetro.zoneiptv.ui.vod_vlc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;

import data.DataManager;

import java.time.Duration;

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
public class VodVlcActivityTest {

    /**
     * Comes from the same application the activity uses, so positions the activity saves are
     * visible here.
     */
    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    private static ActivityController<VodVlcActivity> start() {
        // 21.mp3 is the movie whose length shows as 00.01.40, that is 100 s. The ten-second seek
        // checks depend on that length.
        return start("21.mp3");
    }

    private static ActivityController<VodVlcActivity> start(String movie) {
        // The movie name doubles as the entity id, which is the key getWatchedPosition reads back
        // with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodVlcActivity.class)
                .putExtra("stream_link", Panel.url() + "/movie/demo/demo123/" + movie)
                .putExtra("stream_name", "Big Film")
                .putExtra("entity_id", movie);
        // setup() runs the activity through create, start, resume and visible, so its views and
        // player exist when this returns.
        return Robolectric.buildActivity(VodVlcActivity.class, intent).setup();
    }

    private static MediaPlayer player(VodVlcActivity activity) {
        // The private field is read by reflection; a renamed field makes getField throw.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static void click(VodVlcActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsWithItsControlBarAndSavesThePosition() {
        ActivityController<VodVlcActivity> controller = start();
        VodVlcActivity activity = controller.get();
        MediaPlayer player = player(activity);
        assertEquals("Big Film", ((TextView) activity.findViewById(R.id.md_movie_name)).getText().toString());
        // The length is unknown until the stream has been opened, so the looper is pumped until it
        // appears.
        Wait.until(() -> player.getLength() > 0);
        // 100 s shown in the control bar's hours, minutes and seconds, separated by dots.
        assertEquals("00.01.40", ((TextView) activity.findViewById(R.id.exo_duration)).getText().toString());

        click(activity, R.id.exo_pause);
        assertEquals(false, player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_play).getVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(true, player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_pause).getVisibility());

        // Fast-forward by button and by key, then one rewind, each a 10 s step from the start,
        // leave the player at exactly 10 000 ms.
        click(activity, R.id.exo_ffwd);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
        click(activity, R.id.exo_rew);
        assertEquals(10_000, player.getTime());

        MediaPlayer.ScaleType scale = player.getVideoScale();
        click(activity, R.id.aspect_ratio);
        // The aspect-ratio button steps to the next VLC scale type and wraps after the last one,
        // so ordinal SURFACE_SCALES_COUNT - 1 goes to 0.
        assertEquals((scale.ordinal() + 1) % MediaPlayer.SURFACE_SCALES_COUNT, player.getVideoScale().ordinal());

        // Eight seconds without input hide the control bar; the looper clock is advanced instead
        // of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, activity.findViewById(R.id.control_bar).getVisibility());

        // Pausing the activity stores the position, and 10 000 ms matches the seeks above.
        controller.pause();
        assertEquals(10_000, dataManager.getWatchedPosition("21.mp3", 5));
    }

    @Test
    public void playsOnWhereItWasAfterTheAppWasLeft() {
        ActivityController<VodVlcActivity> controller = start();
        MediaPlayer player = player(controller.get());
        Wait.until(() -> player.getLength() > 0);
        // This position must survive stop and restart: the player plays again, has its video views
        // attached again and resumes at 30 s.
        player.setTime(30_000);
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(true, player.isPlaying());
        assertEquals(true, player.getVLCVout().areViewsAttached());
        assertEquals(30_000, player.getTime());
    }

    @Test
    public void closingWithBackKeepsThePositionAndDropsAPendingSeek() {
        ActivityController<VodVlcActivity> controller = start();
        VodVlcActivity activity = controller.get();
        Wait.until(() -> player(activity).getLength() > 0);
        player(activity).setTime(30_000);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Calls the listener directly, as a user drag would, which leaves a seek to 50 s pending.
        // The back key must close without applying it, so 30 s is what gets saved.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50_000, true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        // Runs anything still posted after destroy, so a late seek or save would show up in the
        // stored position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30_000, dataManager.getWatchedPosition("21.mp3", 5));
    }

    @Test
    public void aStreamThatFailsShowsPlayErrorAndStops() {
        // 59.mp3 is a movie this test expects to fail, so the activity reports the error by toast
        // instead of playing.
        VodVlcActivity activity = start("59.mp3").get();
        Wait.until(() -> "Play error\uff01".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, player(activity).isPlaying());
    }

    @Test
    public void fastForwardNeedsTenSecondsLeft() {
        VodVlcActivity activity = start().get();
        MediaPlayer player = player(activity);
        Wait.until(() -> player.getLength() > 0);
        // With 5 s left of the 100 s movie, fast-forward leaves the time unchanged, while rewind
        // still moves back 10 s to 85 000.
        player.setTime(95_000);
        click(activity, R.id.exo_ffwd);
        assertEquals(95_000, player.getTime());
        click(activity, R.id.exo_rew);
        assertEquals(85_000, player.getTime());
    }

    @Test
    public void aSavedPositionResumesOrStartsAgain() {
        // A stored position makes the activity ask whether to resume: yes seeks to it, and cancel
        // starts from 0.
        dataManager.saveWatchedPosition("21.mp3", 5, 30_000);
        VodVlcActivity resumed = start().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_button).performClick();
        assertEquals(30_000, player(resumed).getTime());

        VodVlcActivity again = start().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals(0, player(again).getTime());
    }
}
