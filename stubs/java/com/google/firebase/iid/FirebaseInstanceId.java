/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase:firebase-iid), which Maven Central
 * does not serve. One instance per FirebaseApp holding the registration token; there is no
 * messaging server, so no token exists until one is set (setToken: a run or a test plays the server).
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId {
    private static final Map<FirebaseApp, FirebaseInstanceId> INSTANCES = new HashMap<>();

    private volatile String token;

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId instance = INSTANCES.get(app);
        if (instance == null) {
            instance = new FirebaseInstanceId();
            INSTANCES.put(app, instance);
        }
        return instance;
    }

    /** The current token, or null while none has been issued. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
