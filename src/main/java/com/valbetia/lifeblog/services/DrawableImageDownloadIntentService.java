/*
 * Runs on its own worker thread and does nothing with each intent beyond writing a debug log line;
 * the intent's contents are never read.
 */
package com.valbetia.lifeblog.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class DrawableImageDownloadIntentService extends IntentService {
    private static final String TAG = "DrwableImageIntentService";

    public DrawableImageDownloadIntentService() {
        // The name given to super names the worker thread.
        super("DrwableImageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.d("inside_Drawableservice", "saving_File");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("inside_fresco", "saving_File" + e);
        }
    }

}
