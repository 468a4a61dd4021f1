/*
 * Registers the device's push token with the app server through the app's Volley queue. The POST
 * sends the token, the given otp and the device's MAC id as form fields. A response sets the
 * sentTokenToServer preference to true. An error is only logged, so the flag keeps whatever value
 * it already had.
 */
package com.valbetia.lifeblog.fcm;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valbetia.lifeblog.AppController;
import com.valbetia.lifeblog.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class SendTokenOnAppOpen {

    private static final String TAG = "SendTokenOnAppOpen";
    private static final String REGISTER_TOKEN_URL = "http://app-server.example/lifeblog/register_token";

    //Registers the push token with the app server, and remembers when the server has taken it
    public static void sendTokenOnAppOpen(final Context context, final String otp) {
        // The token and the MAC id are read once, before the request is queued, and getParams
        // captures them.
        final String token = FirebaseInstanceId.getInstance().getToken();
        final String macId = Utility.getMacId(context);
        Log.d(TAG, "token = " + token);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_TOKEN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse " + response);
                        // Any response that Volley treats as a success sets the flag, whatever its
                        // body. apply writes the flag in the background.
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("sentTokenToServer", true).apply();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("otp", otp);
                params.put("macId", macId);
                return params;
            }
        };

        // The request goes into the shared queue, so this method returns at once and the listeners
        // run later on the main thread.
        AppController.getInstance().addToReqQueue(stringRequest);
    }
}
