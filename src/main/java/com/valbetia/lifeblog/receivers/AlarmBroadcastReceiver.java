package com.valbetia.lifeblog.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.lifeblog.services.AlarmService;

/**
 * A BroadcastReceiver listening for BOOT_COMPLETED events, send
 * from Android OS after device boot completes.
 * <p/>
 * Here, we periodically schedule a service, to clear the notifications.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Check that this intent is BOOT_COMPLETE
        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Let AlarmService schedule the alarm again after boot.
            settings.edit()
                    .putBoolean("alarmManager", true)
                    .apply();
            Intent i = new Intent(context.getApplicationContext(), AlarmService.class);
            context.startService(i);
            Log.d(TAG, "alarmService intent called");
        }
        Log.d(TAG, "alarm running boot time");
    }
}
