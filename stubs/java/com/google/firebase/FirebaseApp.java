/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which Maven Central
 * does not serve. Keeps named app instances in this process; called members only.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();

    private FirebaseApp() {
    }

    /** Throws IllegalStateException while no app of this name was initialized. */
    public static FirebaseApp getInstance(String name) {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(name);
            if (app == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
            }
            return app;
        }
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (options == null) {
            throw new NullPointerException("FirebaseOptions must not be null");
        }
        synchronized (APPS) {
            if (APPS.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            FirebaseApp app = new FirebaseApp();
            APPS.put(name, app);
            return app;
        }
    }
}
