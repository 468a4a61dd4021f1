/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase's push-token service), used by
 * fcm.SendTokenOnAppOpen. The real service gets its token from Google's servers, and Firebase is only served
 * built on androidx, which cannot sit beside the android.support libraries. This class makes a token once
 * (from a random UUID) and keeps it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
