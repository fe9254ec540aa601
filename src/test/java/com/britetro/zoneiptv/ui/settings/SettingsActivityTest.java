/*
 * Checks the settings screen, which opens on the user-info page showing the panel's account
 * status. Its navigation menu swaps pages in one fragment container, and each page's controls
 * write straight to the shared DataManager. One test then opens a series screen to show that a
 * player choice stored here is the one an episode click uses. Each test saves its account before
 * starting the activity, since the status text depends on it.
 */
package com.britetro.zoneiptv.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivity;
import com.britetro.zoneiptv.ui.vod_vlc.VodVlcActivity;

import data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.PlayerSettingsFragment;

import testing.Panel;
import testing.Wait;

import userinfo.UserInfoFragment;

import usersettings.UserSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    private static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Acts as if the menu item were chosen, then drains the main looper so the fragment
     * transaction has run before the container is inspected.
     */
    private static void open(SettingsActivity activity, int item) {
        activity.binding.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userInfoFirstThenEachPageStoresItsChoice() {
        dataManager.saveAccount(Panel.url(), "demo", "demo123");
        SettingsActivity activity = start();
        // With no menu choice made yet, the container holds the user-info page; its status text
        // fills only after the panel answers, hence the wait.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserInfoFragment);
        Wait.until(() -> "Active".equals(text(activity, R.id.status)));
        assertEquals("demo", text(activity, R.id.username));
        assertEquals("2099-12-31", text(activity, R.id.expiry));

        open(activity, R.id.menu_player);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PlayerSettingsFragment);
        // The VLC choice stores player type 0.
        activity.findViewById(R.id.player_vlc).performClick();
        assertEquals(0, dataManager.getPlayerType());

        open(activity, R.id.menu_user_settings);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserSettingsFragment);
        // Run-on-startup must read as on after a single click.
        activity.findViewById(R.id.run_on_startup).performClick();
        assertTrue(dataManager.isRunOnStartUp());
    }

    @Test
    public void thePlayerTypeChosenReachesTheSeriesEpisodes() {
        dataManager.saveAccount(Panel.url(), "demo", "demo123");
        SettingsActivity settings = start();
        open(settings, R.id.menu_player);
        // This is the same DataManager the series screen reads, so type 0 makes row 0 start
        // VodVlcActivity.
        settings.findViewById(R.id.player_vlc).performClick();

        SeriesInfoActivity series = Robolectric.buildActivity(SeriesInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeriesInfoActivity.class).putExtra("id", "11")).setup().get();
        ListView episodes = series.findViewById(R.id.episodes_list);
        Wait.until(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 3);
        episodes.performItemClick(null, 0, 0);
        assertEquals(VodVlcActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountThePanelRefusesShowsAsSuch() {
        // The "old" account is refused with the panel's reason appended, while a wrong password is
        // refused with no reason shown.
        dataManager.saveAccount(Panel.url(), "old", "old123");
        SettingsActivity expired = start();
        Wait.until(() -> "Refused by the panel: Expired".equals(text(expired, R.id.status)));

        dataManager.saveAccount(Panel.url(), "demo", "wrong");
        SettingsActivity refused = start();
        Wait.until(() -> "Refused by the panel".equals(text(refused, R.id.status)));
    }
}
