package com.valbetia.lifeblog;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    private static final String TAG = "AppController";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        //DataFetchFromJson and HomePage read the instance in static initialisers, so it is set first
        mInstance = this;
        super.onCreate();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    //All the Volley requests of the app go through this one queue
    public <T> void addToReqQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        Log.d(TAG, "addToReqQueue " + req.getUrl());
        mRequestQueue.add(req);
    }
}
