/*
 * Stand-in for Firebase's FirebaseOptions (com.google.firebase:firebase-common), which Maven Central
 * does not serve. Made from the app's string resource google_app_id, as the real one is.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private FirebaseOptions() {
    }

    /** Returns null when the app ships no google_app_id resource. */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return new FirebaseOptions();
    }
}
