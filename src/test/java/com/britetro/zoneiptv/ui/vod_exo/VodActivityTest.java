/*
 * Plays a movie link from the test panel in VodActivity and checks the player state, the track and
 * aspect controls, and how the watched position is saved and restored through DataManager. start
 * builds the intent with the link, title and entity id, and returns the controller so tests can
 * drive pause, stop, restart and resume themselves. The entity id is the key positions are stored
 * under, so storing a position for 21.mp3 changes how the next start of that stream behaves.
 */
package com.britetro.zoneiptv.ui.vod_exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.utils.TrackSelectionDialog;
import com.google.android.exoplayer2.Player;

import data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Panel;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    private static ActivityController<VodActivity> start(String stream, String entityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodActivity.class)
                .putExtra("stream_link", Panel.url() + "/movie/demo/demo123/" + stream)
                .putExtra("stream_name", "Big Film")
                .putExtra("entity_id", entityId);
        return Robolectric.buildActivity(VodActivity.class, intent).setup();
    }

    @Test
    public void playsTheMovieOffersTracksCyclesTheAspectAndSavesThePosition() {
        ActivityController<VodActivity> controller = start("21.mp3", "21.mp3");
        VodActivity activity = controller.get();
        Wait.until(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals("Big Film", ((TextView) activity.findViewById(R.id.md_movie_name)).getText().toString());

        Button tracks = activity.findViewById(R.id.track_selector);
        // Waits until the track button is enabled before clicking; the click shows
        // TrackSelectionDialog as a fragment, which the next wait looks for.
        Wait.until(tracks::isEnabled);
        tracks.performClick();
        Wait.until(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof TrackSelectionDialog));

        // One click sets resize mode 4 and the next sets 0; the idle between them runs queued
        // main-thread work.
        activity.findViewById(R.id.aspect_ratio).performClick();
        assertEquals(4, activity.playerView.getResizeMode());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.aspect_ratio).performClick();
        assertEquals(0, activity.playerView.getResizeMode());

        activity.player.seekTo(42_000);
        Wait.until(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        // Pausing stores the position; >= allows for playback moving past the seek point before
        // the pause.
        controller.pause();
        assertTrue(dataManager.getWatchedPosition("21.mp3", 5) >= 42_000);
    }

    @Test
    public void playsOnWhereItWasAfterTheAppWasLeft() {
        ActivityController<VodActivity> controller = start("21.mp3", "21.mp3");
        Wait.until(() -> controller.get().player.getPlaybackState() == Player.STATE_READY);
        controller.get().player.seekTo(42_000);
        Wait.until(() -> controller.get().player.getPlaybackState() == Player.STATE_READY);
        // Leaves and returns through stop and restart; the wait checks the player for null before
        // reading its state.
        controller.pause().stop();
        controller.restart().resume();
        Wait.until(() -> controller.get().player != null
                && controller.get().player.getPlaybackState() == Player.STATE_READY);
        assertTrue(controller.get().player.getCurrentPosition() >= 42_000);
    }

    @Test
    public void aSavedPositionAsksToResume() {
        // A stored 42-second position makes the start show the resume dialog: yes seeks there, and
        // cancel starts before it.
        dataManager.saveWatchedPosition("21.mp3", 5, 42_000);
        VodActivity resumed = start("21.mp3", "21.mp3").get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.yes_button).performClick();
        Wait.until(() -> resumed.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(resumed.player.getCurrentPosition() >= 42_000);

        VodActivity again = start("21.mp3", "21.mp3").get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_button).performClick();
        Wait.until(() -> again.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(again.player.getCurrentPosition() < 42_000);
    }

    @Test
    public void anUnknownStreamShowsTheErrorMessage() {
        // 99.mp3 is not on the panel, so the player reports an error and the player view's error
        // text shows the failure message.
        VodActivity activity = start("99.mp3", "99.mp3").get();
        Wait.until(() -> activity.player.getPlayerError() != null);
        Wait.until(() -> "Playback failed".equals(
                ((TextView) activity.playerView.findViewById(R.id.exo_error_message)).getText().toString()));
    }
}
