/*
 * Sends feedback, usage pings and read reports to the app server as blocking HTTP POSTs. Each
 * public method builds a body, either UTF-8 form fields or a JSON string, and passes it to post.
 * post appends the endpoint name to the base URL, writes the body with a fixed length, and returns
 * true for a 2xx status. Any IOException is logged and gives false.
 */
package com.valbetia.lifeblog.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//Calls to the app's own server. They block, so they are made from the IntentService threads only.
public class ServerUtilities {

    private static final String TAG = "ServerUtilities";
    private static final String SERVER_URL = "http://app-server.example/lifeblog/";

    //Sends the feedback message, true when the server accepts it
    public static boolean SendFeedbackMessage(Context context, String macId, String message, String name)
            throws UnsupportedEncodingException {
        // Each value is URL-encoded, so commas, spaces or & in a message cannot split the field
        // list. For example, "a, b" is sent as a%2C+b.
        String body = "macId=" + URLEncoder.encode(macId, "UTF-8")
                + "&message=" + URLEncoder.encode(message, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8");
        return post("feedback", body, "application/x-www-form-urlencoded; charset=UTF-8");
    }

    //Tells the server that the app is in use, with the app and OS versions
    public static void appPingToServer(Context context, String macId, String versionName, String osVersion) {
        try {
            String body = "macId=" + URLEncoder.encode(macId, "UTF-8")
                    + "&versionName=" + URLEncoder.encode(versionName, "UTF-8")
                    + "&osVersion=" + URLEncoder.encode(osVersion, "UTF-8");
            // The result of post is dropped, so a failed ping is only logged.
            post("ping", body, "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "appPingToServer " + e);
        }
    }

    //Sends the read report, true when the server accepts it
    public static boolean sendJSONReadReport(Context context, JSONObject readReport) {
        // The JSON object is sent as its compact string form.
        return post("read_report", readReport.toString(), "application/json; charset=UTF-8");
    }

    private static boolean post(String endpoint, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SERVER_URL + endpoint).openConnection();
            // Connecting and reading may each wait up to 30 seconds, so one call can block for
            // about a minute.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            byte[] bytes = body.getBytes("UTF-8");
            // The declared length is the byte count, not the character count. They differ for
            // non-ASCII text; for example, "é" takes two UTF-8 bytes.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Reading the status completes the exchange; the response body is never read.
            int status = conn.getResponseCode();
            Log.d(TAG, endpoint + " status = " + status);
            // Only statuses from 200 to 299 count as accepted; redirects and errors give false.
            return status >= 200 && status < 300;
        } catch (IOException e) {
            Log.e(TAG, endpoint + " " + e);
            return false;
        } finally {
            // The connection is closed on success and on failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
