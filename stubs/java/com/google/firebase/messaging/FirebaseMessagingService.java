/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase:firebase-messaging, an AAR
 * Maven Central does not serve as a jar). A plain Service; Android (Robolectric) creates it and the
 * messaging side calls onMessageReceived and onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
