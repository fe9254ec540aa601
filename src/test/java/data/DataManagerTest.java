/*
 * Tests DataManager as the application holds it: channel flags, saved watch positions, and account
 * checks against the panel server. Flags and positions are keyed by both an id and an integer
 * type, so the same id under another type reads as unset. checkAccount returns a single that, when
 * blocked on, either yields a result with isAccepted or throws retrofit's HttpException.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.britetro.zoneiptv.IptvApplication;

import helper.ChannelFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import testing.Panel;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private final DataManager dataManager =
            ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager();

    @Test
    public void flagsAreKeptPerIdAndType() {
        // "101" and "1" under different types are independent entries; only the exact id and type
        // pair set here reads true.
        dataManager.updateFlag(ChannelFlag.FAVORITE, true, "101", 1);
        dataManager.updateFlag(ChannelFlag.LOCK, true, "1", 2);

        assertTrue(dataManager.isFavorite("101", 1));
        assertFalse(dataManager.isFavorite("101", 2));
        assertFalse(dataManager.isLocked("101", 1));
        assertTrue(dataManager.isLocked("1", 2));
        assertFalse(dataManager.isLocked("1", 1));
        // A series' favourite is a type of its own.
        assertFalse(dataManager.isFavorite("101"));
        // updateFavorite sets with 1 and clears with 0, and affects only the series entry, so the
        // type-1 favourite of "101" stays set.
        dataManager.updateFavorite(1, "101");
        assertTrue(dataManager.isFavorite("101"));
        dataManager.updateFavorite(0, "101");
        assertFalse(dataManager.isFavorite("101"));
        assertTrue(dataManager.isFavorite("101", 1));
    }

    @Test
    public void watchedPositionsAreSavedAndReadBack() {
        // An unsaved position reads as 0, and type 1 for the same id is a separate key.
        assertEquals(0, dataManager.getWatchedPosition("21.aac", 5));
        dataManager.saveWatchedPosition("21.aac", 5, 42000);
        assertEquals(42000, dataManager.getWatchedPosition("21.aac", 5));
        assertEquals(0, dataManager.getWatchedPosition("21.aac", 1));
    }

    @Test
    public void thePanelAcceptsAGoodAccountAndRefusesABadPassword() {
        assertTrue(dataManager.checkAccount(Panel.url(), "demo", "demo123").blockingGet().isAccepted());
        // For this account the single succeeds but isAccepted is false, so refusal by the panel
        // arrives as a result rather than as an error.
        assertFalse(dataManager.checkAccount(Panel.url(), "old", "old123").blockingGet().isAccepted());
        try {
            // A wrong password makes the panel answer with HTTP 401. blockingGet throws this as
            // HttpException instead of returning a refused result.
            dataManager.checkAccount(Panel.url(), "demo", "wrong").blockingGet();
            fail("a bad password was accepted");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
