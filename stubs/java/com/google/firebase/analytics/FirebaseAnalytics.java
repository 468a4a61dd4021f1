/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics), used by MainActivity.
 * Only versions of Firebase built on androidx are served, and androidx cannot sit beside the android.support
 * libraries this app is written against (duplicate classes), so this class takes its place. It writes each
 * event to the log (tag "FirebaseAnalytics": the event name and its bundle) and does nothing more.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
