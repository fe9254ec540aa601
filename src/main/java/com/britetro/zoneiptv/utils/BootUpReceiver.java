/*
 * Reacts to a broadcast by waiting 3.5 seconds on a Handler. It then starts IntroActivity in a new
 * task, but only for a boot-completed action and when the "runOnStartUp" flag in the "user_info"
 * preferences is true.
 */
package com.britetro.zoneiptv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.britetro.zoneiptv.ui.intro.IntroActivity;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The delay is secondsDelayed * 3500, so the value 1 gives 3500 ms.
        int secondsDelayed = 1;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SharedPreferences sharedPref = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // Read when the delayed task runs, not when the broadcast arrives; a flag that was
                // never stored counts as false.
                boolean is_run = sharedPref.getBoolean("runOnStartUp", false);

                if (is_run) {
                    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                        Intent mainActivity = new Intent(context, IntroActivity.class);
                        // NEW_TASK is needed because the start comes from a receiver context, not
                        // an activity.
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainActivity);
                    }
                }

            }
        }, secondsDelayed * 3500);
    }
}
