/*
 * Robolectric tests of the login screen against the panel at Panel.url(). They log in through the
 * form, wait for the screen's reply, then check what DataManager stored and which activity each
 * entry button starts. The stored account is read back from the application's DataManager, the
 * same instance the activity uses.
 */
package com.britetro.zoneiptv.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.live.LiveActivity;
import com.britetro.zoneiptv.ui.settings.SettingsActivity;
import com.britetro.zoneiptv.ui.trends.TrendsActivity;

import data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Panel;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    /** Launched as Android launches the launcher's activity. */
    private static IntroActivity launch() {
        // Launched with the launcher intent, as Android would launch it, so the start-up path that
        // reads a stored account runs.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntroActivity.class);
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    private static void logIn(IntroActivity activity, String server, String user, String password) {
        ((EditText) activity.findViewById(R.id.server)).setText(server);
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The click starts the login; a panel check answers later, so callers wait on the view
        // state rather than asserting at once.
        activity.findViewById(R.id.login_button).performClick();
    }

    private static String message(IntroActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static String opened(IntroActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        // Reads the intent the click started from Robolectric's record; the target activity is not
        // actually run.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anAcceptedAccountIsStoredAndTheEntriesOpenTheirScreens() {
        IntroActivity activity = launch();
        logIn(activity, Panel.url(), "demo", "demo123");
        // The entries appear only after the panel accepts the account, and by then the account
        // must already be stored.
        Wait.until(() -> activity.findViewById(R.id.entries).getVisibility() == View.VISIBLE);
        assertEquals(Panel.url(), dataManager.getServer());
        assertEquals("demo", dataManager.getUsername());
        assertEquals("demo123", dataManager.getPassword());

        // A second launch with the stored account shows the entries straight away, without logging
        // in again.
        IntroActivity later = launch();
        assertEquals(View.VISIBLE, later.findViewById(R.id.entries).getVisibility());
        later.findViewById(R.id.live_button).performClick();
        Intent live = shadowOf(later).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The extra names the player path; setting the player type to 0 makes the next launch ask
        // for VLC.
        assertEquals("EXOPlayer", live.getStringExtra("id"));
        dataManager.setPlayerType(0);
        later.findViewById(R.id.live_button).performClick();
        assertEquals("VLC", shadowOf(later).getNextStartedActivity().getStringExtra("id"));
        assertEquals(TrendsActivity.class.getName(), opened(later, R.id.trends_button));
        assertEquals(SettingsActivity.class.getName(), opened(later, R.id.settings_button));
    }

    @Test
    public void aRefusedAccountOrAnEmptyFieldStoresNothing() {
        IntroActivity activity = launch();
        logIn(activity, Panel.url(), "demo", "");
        // An empty field is refused before any request is made, so no wait is needed.
        assertEquals("Fill in the server, the user and the password", message(activity));
        logIn(activity, Panel.url(), "demo", "wrong");
        Wait.until(() -> "Refused by the panel".equals(message(activity)));
        logIn(activity, Panel.url(), "old", "old123");
        // Waiting also for not finishing checks that a refused login keeps the screen open;
        // neither refused pair may store anything.
        Wait.until(() -> "Refused by the panel".equals(message(activity)) && !activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.entries).getVisibility());
        assertFalse(dataManager.hasAccount());
    }
}
