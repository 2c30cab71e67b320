/*
 * A Runnable that does one of two Firebase Messaging jobs, chosen by kind. Kind 0 checks e.e() and
 * whether g accepts d(), then calls f(0L) under the instance lock unless i is set. Any other kind
 * first syncs proxy notification retention with the Rpc client on Android Q and later. It then
 * requests proxied notification data when e() is true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable {
    public final int kind;
    public final FirebaseMessaging messaging;

    public FirebaseMessagingTask(FirebaseMessaging messaging, int kind) {
        this.kind = kind;
        this.messaging = messaging;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        FirebaseMessaging firebaseMessaging = this.messaging;
        switch (kind) {
            case 0:
                if (firebaseMessaging.e.e() && firebaseMessaging.g(firebaseMessaging.d())) {
                    // The check of i and the call to f both run while holding the messaging
                    // object's monitor, so they do not interleave with other code that locks that
                    // object.
                    synchronized (firebaseMessaging) {
                        if (firebaseMessaging.i) {
                            return;
                        }
                        firebaseMessaging.f(0L);
                        return;
                    }
                }
                return;
            default:
                Context context = firebaseMessaging.b;
                ProxyNotifications.initialize(context);
                RpcClient rpcClient = firebaseMessaging.c;
                boolean retain = firebaseMessaging.e();
                if (PlatformVersion.isAtLeastQ()) {
                    SharedPreferences preferences = ByteUtils.getPreferences(context);
                    // The Rpc call is made only when no proxy_retention value is stored or the
                    // stored value differs from retain. On success, a ContextCallback receives the
                    // context and the new value.
                    if (!preferences.contains("proxy_retention") || preferences.getBoolean("proxy_retention", false) != retain) {
                        ((Rpc) rpcClient.rpc).setRetainProxiedNotifications(retain).addOnSuccessListener(new InlineExecutor(2), new ContextCallback(4, context, retain));
                    }
                }
                // Proxied notification data is requested only when e() returns true. Its success
                // listener runs on the instance's f executor.
                if (firebaseMessaging.e()) {
                    ((Rpc) rpcClient.rpc).getProxiedNotificationData().addOnSuccessListener(firebaseMessaging.f, new MessagingCallback(firebaseMessaging, 1));
                    return;
                }
                return;
        }
    }
}
