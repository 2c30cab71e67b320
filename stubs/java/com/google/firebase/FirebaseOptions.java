/*
 * Stand-in for Firebase's FirebaseOptions (com.google.firebase:firebase-common), which Maven Central
 * does not serve. Reads the app id from the string resource google_app_id, as the real one does.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Returns null when the app ships no google_app_id resource. */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return new FirebaseOptions(context.getString(id));
    }
}
