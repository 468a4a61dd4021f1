/*
 * Schedules a repeating inexact wake-up alarm that starts ClearMessagesService about every three
 * hours, tagging the intent with className "AlarmService". It schedules only while the shared
 * "alarmManager" preference is true, then sets it false so later starts leave the existing
 * schedule alone. AlarmBroadcastReceiver sets the flag back to true after boot, before it starts
 * this service. Each start does its work at once on the main thread and then asks the service to
 * stop.
 */
package com.valbetia.lifeblog.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Calendar;

public class AlarmService extends Service {
    private static final String TAG = "AlarmService";
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String className = "AlarmService";
        Log.d(TAG, "className = " + className);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Calendar now = Calendar.getInstance();
        AlarmManager alarms = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The "className" extra decides which branch ClearMessagesService runs, so it must match
        // the string that service checks.
        Intent i = new Intent(getApplicationContext(), ClearMessagesService.class);
        i.putExtra("className", className);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
        // registering it again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The default is true, so the first run after install schedules the alarm even if the flag
        // was never written.
        boolean alarmManagerResult = settings.getBoolean("alarmManager",true);
        Log.d(TAG,"alarmManagerResult = "+alarmManagerResult);
        if (alarms != null) {
            if(alarmManagerResult){
                // The first trigger is now, so a sweep runs almost immediately; after that the
                // interval is 3 × 3,600,000 = 10,800,000 ms, which the system may batch.
                alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        now.getTimeInMillis(),
                        AlarmManager.INTERVAL_HOUR*3,
                        pendingIntent);
                settings.edit().putBoolean("alarmManager",false).apply();
                Log.d(TAG, "alarm service called");
            }
            Log.d(TAG, "alarmservice already called");
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived since
        // this one.
        stopSelf(startId);
        return START_STICKY;
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
