/*
 * Tests the boot receiver. After a boot broadcast it starts IntroActivity only when the
 * run-on-startup setting is on, and only after a delay. boot() sends the broadcast, idles once to
 * prove that nothing has started yet, then advances the looper clock 3.5 s so the delayed start
 * can run. The setting is switched on the way a user would do it, through the settings activity's
 * navigation menu and the run_on_startup view.
 */
package com.britetro.zoneiptv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.intro.IntroActivity;
import com.britetro.zoneiptv.ui.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private void boot(String action) {
        // Delivered as Android delivers it, on the main thread; the receiver waits 3.5 s from then.
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may start before the delay has passed.
        assertNull(shadowOf(context).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
    }

    @Test
    public void withRunOnStartUpSwitchedOnTheStartOpensAfterTheDelay() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        ((NavigationView) settings.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.menu_user_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.run_on_startup).performClick();
        // Drops activities the settings screen started, so the next one seen must come from the
        // receiver.
        shadowOf(context).clearNextStartedActivities();

        boot(Intent.ACTION_BOOT_COMPLETED);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        // The intent is started from outside an activity, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The locked-boot broadcast starts nothing, even with the setting on.
        boot(Intent.ACTION_LOCKED_BOOT_COMPLETED);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void offByDefaultNothingStarts() {
        // The setting is never touched here, so its default must keep the receiver from starting
        // anything.
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
