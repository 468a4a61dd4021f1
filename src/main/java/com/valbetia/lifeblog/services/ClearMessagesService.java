/*
 * Runs background upkeep on the IntentService worker thread, with the caller's "className" extra
 * choosing the branch. For "MainActivity" it empties NOTIFICATION_STATUS once "databaseCreated" is
 * set and, on the first open after registration, starts the category post fetch. For
 * "AlarmService" it starts the same fetch at most once per local calendar day. It also pings the
 * server with the device id, the app version and the OS version. It then sends a read report for
 * the stored message ids and marks them reported only when the send succeeds. The preferences
 * "databaseCreated", "registrationComplete", "appOpenCounter" and "dateCheckForAlarm" carry this
 * state between runs.
 */
package com.valbetia.lifeblog.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.DBUtility;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.utils.ServerUtilities;
import com.valbetia.lifeblog.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */


public class ClearMessagesService extends IntentService {

    private static final String TAG = "ClearMessagesService";

    public ClearMessagesService() {
        super("ClearMessagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra must be present, because equals is called on it below.
        String className = intent.getStringExtra("className");
        Log.d(TAG, "className = " + className);
        SQLiteDatabase db = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String versionName = null;
        boolean databaseCreated = settings.getBoolean("databaseCreated", false);
        boolean registrationComplete = settings.getBoolean("registrationComplete", false);
        Calendar now = Calendar.getInstance();
        // Dates are compared as yyyy/MM/dd strings, so two runs on the same local day produce
        // equal strings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        if (className.equals("MainActivity")) {
            if (databaseCreated) {
                db.execSQL("delete from NOTIFICATION_STATUS");
            }
            if (registrationComplete) {
                try {
                    int i = settings.getInt("appOpenCounter", 0);
                    Log.d(TAG, "appOpenCounter " + i);
                    if (i == 0) {
                        // The counter is set to 1 before the fetch, so the first-open fetch runs
                        // once and does not repeat while the counter stays at 1.
                        settings.edit().putInt("appOpenCounter", 1).apply();
                        // Both fetch blocks lock the same String constant, so they never run their
                        // fetches at the same time within the process.
                        synchronized (TAG) {
                            int countCat = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
                            if (countCat > 0) {
                                CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(getApplicationContext());
                                Log.d(TAG, "inside if count");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
            }

        }
        if (className.equals("AlarmService") && registrationComplete) {
            String currentDate = formatter.format(now.getTime());
            String oldDateString = settings.getString("dateCheckForAlarm", null);
            Log.d(TAG, "oldDateTime = " + oldDateString + " currentDateTime = " + currentDate);
            // A fetch needs a stored date that differs from today. On the very first alarm no date
            // is stored yet, so the else branch only records today's date and no fetch happens.
            if (oldDateString != null && !oldDateString.equals(currentDate)) {
                settings.edit().putString("dateCheckForAlarm", currentDate).apply();
                Log.d(TAG, "inside if alarm");
                synchronized (TAG) {
                    int countCat = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
                    if (countCat > 0) {
                        CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(getApplicationContext());
                        Log.d(TAG, "inside if count");
                    }
                }
            } else {
                Log.d(TAG, "inside else alarm");
                settings.edit().putString("dateCheckForAlarm", currentDate).apply();
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
            int api_level = Build.VERSION.SDK_INT;
            // For example, release 8.1 on API 27 gives "Android : 8.1 [API - 27]". If the package
            // lookup fails, versionName is sent as null.
            String OSversion = "Android : " + Build.VERSION.RELEASE + " [API - " + api_level + "]";
            Log.d(TAG, "OSVersion = " + OSversion + " appVersion = " + versionName);
            ServerUtilities.appPingToServer(getApplicationContext(), Utility.getMacId(getApplicationContext()), versionName, OSversion);
            Cursor cursor = DBUtility.QueryDBGetMsgSysId(getApplicationContext());
            JSONArray pushArraFinal = new JSONArray();
            JSONObject pushDataFinal = new JSONObject();
            cursor.moveToFirst();
            try {
                String notificationId = "";
                // The loop runs getCount() times, moving the cursor forward by one row at the end
                // of each pass.
                for (int m = 0; m < cursor.getCount(); m++) {
                    int MsgSystemId = cursor.getInt(cursor.getColumnIndex("MSG_SYSTEM_ID"));
                    // notificationId collects every id, including 0, while the report skips 0. For
                    // example, rows 12, 0, 15 give "12, 0, 15", but the report holds only 12 and
                    // 15.
                    if (notificationId != "")
                        notificationId += ", ";
                    notificationId += MsgSystemId;
                    if (MsgSystemId != 0) {
                        JSONObject pushReportObject = new JSONObject();
                        pushReportObject.put("Msg_system_Id", MsgSystemId);
                        // Every read report entry carries the fixed category id 9999 and the
                        // device's MAC id.
                        pushReportObject.put("Category_Id", 9999);
                        pushReportObject.put("MAC_ID", Utility.getMacId(getApplicationContext()));
                        pushArraFinal.put(pushReportObject);
                    }
                    cursor.moveToNext();
                }
                // If every id is 0, or there are no rows, the JSON object stays empty, nothing is
                // sent, transmission stays false and no flags are updated.
                if (pushArraFinal.length() > 0)
                    pushDataFinal.put("read_report", pushArraFinal);
                Log.d(TAG, "read_report = " + pushDataFinal.toString());
                boolean transmission = false;
                if (pushDataFinal.length() > 0)
                    transmission = ServerUtilities.sendJSONReadReport(getApplicationContext(), pushDataFinal);
                if (transmission) {
                    // Rows are marked as reported only after the server accepts the report, so a
                    // failed send leaves them to be sent again on the next alarm.
                    DBUtility.UpdateServerReadFlag(getApplicationContext(), notificationId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cursor.close();
        }
    }
}
