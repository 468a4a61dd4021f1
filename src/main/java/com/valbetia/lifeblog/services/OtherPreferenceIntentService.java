/*
 * Handles three actions on the IntentService worker thread, each checked on its own against the
 * intent's action. "Send_Feedback_Message" sends a feedback message with the device id and a name,
 * and stores the server's answer in the "feedbackSent" preference. "update_db_onBackPress" resets
 * messages with READ_FLAG 1 to 0 and updates the launcher badge to the unread count.
 * "delete_blog_posts" clears blog posts, passing the "noOfMessages" extra. The intent must carry a
 * non-null action, because equals is called on it.
 */
package com.valbetia.lifeblog.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.DBUtility;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.ServerUtilities;
import com.valbetia.lifeblog.utils.Utility;

import java.io.UnsupportedEncodingException;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class OtherPreferenceIntentService extends IntentService {
    private static final String TAG = "OtherPreferenceIntentService";

    public OtherPreferenceIntentService() {
        super("OtherPreferenceIntentService");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SQLiteDatabase db = DBHelper.getInstance(getApplicationContext()).getWritableDatabase();
        if (intent.getAction().equals("Send_Feedback_Message")) {
            String macId = Utility.getMacId(getApplicationContext());
            String message = (String) intent.getExtras().get("messageBody");
            String name = (String) intent.getExtras().get("name");
            try {
                boolean resposeValue = ServerUtilities.SendFeedbackMessage(getApplicationContext(), macId, message, name);
                // "feedbackSent" holds the server's result; if encoding fails, the preference is
                // left unchanged.
                settings.edit().putBoolean("feedbackSent", resposeValue).apply();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (intent.getAction().equals("update_db_onBackPress")) {
            Log.d(TAG, "inside update_db_onBackPress");
            try {
                db.execSQL("UPDATE MESSAGES SET READ_FLAG = 0 WHERE READ_FLAG=1");
                // The badge shows the unread count when it is above zero; otherwise the badge is
                // removed rather than shown as zero.
                int readCount = DBUtility.QueryDBGetNoOfUnreadMsg(getApplicationContext());
                if (readCount > 0)
                    ShortcutBadger.applyCount(getApplicationContext(), readCount);
                else
                    ShortcutBadger.removeCount(getApplicationContext());
            } catch (SQLException e) {
                Log.e(TAG, "exception update_db_onBackPress " + e);
            }
        }
        if (intent.getAction().equals("delete_blog_posts")) {
            Log.d(TAG, "inside delete_blog_posts");
            try {
                // The extras must hold an Integer under "noOfMessages", because it is cast and
                // unboxed directly.
                int i = (Integer) intent.getExtras().get("noOfMessages");
                WordPressTableUtility.QueryDBClearBlogPosts(getApplicationContext(), i);
            } catch (SQLException e) {
                Log.e(TAG, "exception update_db_onBackPress " + e);

            }
        }
    }
}
