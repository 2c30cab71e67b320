/*
 * Turns incoming Firebase data messages into system notifications that open the app's launch
 * activity, and rebroadcasts refreshed registration tokens. onMessageReceived reads this service's
 * manifest meta-data and takes title, text, layout ids and button text from the message data. It
 * passes everything except title and text as user info to scheduleNotification, which builds the
 * PendingIntent and posts the result of AndroidNotification.create. A static muted flag, set
 * through muteReceiver, makes every instance drop incoming messages. A message whose data names
 * origin "helpshift", and every new token, go to the Helpshift SDK through HelpShiftSDK.
 */
package com.ellelin.mobile.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.Utils;
import com.ellelin.mobile.api.helpshift.HelpShiftSDK;
import com.ellelin.mobile.api.notifications.AndroidNotification;
import com.ellelin.mobile.api.notifications.AndroidNotificationsSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseRemoteMessagingService extends FirebaseMessagingService {

    private static final Log LOG = AndroidLog.forClass(FirebaseRemoteMessagingService.class);

    /**
     * This flag is static, so one call to muteReceiver affects every instance in the process. It
     * is not persisted, so it returns to false when the process restarts.
     */
    private static boolean muted = false;

    public static void muteReceiver(boolean mute) {
        muted = mute;
    }

    /**
     * True only for non-null, non-empty strings; used to reject messages that lack a title, text
     * or id.
     */
    private boolean notNull(String value) {
        return (value != null && !value.isEmpty());
    }

    private void scheduleNotification(final Context context, final Bundle meta, String title, String text, String id, String smallLayouttId, String bigLayouttId, String buttonText, final Map<String, String> userInfo) throws ClassNotFoundException {

        // The message id's hash is both the notification id and the PendingIntent request code. A
        // later message with the same id therefore replaces the earlier notification, and so does
        // a different id whose hash collides.
        int uid = id.hashCode();
        LOG.debug("Notification: Creating pending intent.");
        // An unresolvable launch class throws ClassNotFoundException; onMessageReceived catches it
        // and logs it.
        Intent intent = new Intent(context, Class.forName(Utils.getLaunchActivityClassName(context)));

        if (userInfo != null && !userInfo.isEmpty()) {
            // The activity receives user info as a JSON object string under this extra; an empty
            // map adds no extra.
            intent.putExtra("notification-user-info", new JSONObject(userInfo).toString());
        }
        // FLAG_IMMUTABLE is added only on API 23 and above, where it exists. FLAG_UPDATE_CURRENT
        // makes a reused request code refresh the extras of the pending intent.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, uid, intent, pendingFlags);

        // There are two icon candidates: the launcher mipmap found by name, which is 0 if absent,
        // and a meta-data resource id, which is 0 when the key is missing. Both go to
        // AndroidNotification.create.
        int smallIconId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        int smallIconResId = meta.getInt("com.ellelin.mobile.android.ICON_RESOURCE_ID");

        LOG.debug("Notification: Creating notification.");
        Notification notification = AndroidNotification.create(context, uid, smallIconResId, smallIconId, smallLayouttId,
                bigLayouttId, buttonText, title, text, pendingIntent, System.currentTimeMillis());
        // Keeps a notification that replaces one with the same uid from alerting again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uid, notification);

        LOG.debug("Notification: NotificationService invoked.");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String id = message.getMessageId();
        LOG.debug("Notification: FirebaseRemoteMessagingService onMessageReceived message: " + id);

        // A muted message is dropped right after its id is logged, before meta-data or preferences
        // are read.
        if (muted) {
            return;
        }

        Bundle meta = null;
        Context context = getApplicationContext();

        try {
            // Meta-data comes from this service's own manifest entry. If the component isn't
            // found, the message is dropped without a log.
            ComponentName receiver = new ComponentName(context, FirebaseRemoteMessagingService.class);
            PackageManager pm = context.getPackageManager();
            ServiceInfo info = pm.getServiceInfo(receiver, PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        Map<String, String> data = message.getData();
        if ("helpshift".equals(data.get("origin"))) {
            HelpShiftSDK.handlePush(context, data);
            return;
        }

        // The stored user is read only to be logged.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String currentUser = sharedPreferences.getString("USER", null);

        LOG.debug("Notification: Firebase messageId: " + message.getMessageId());
        LOG.debug("Notification: Firebase current user id: " + currentUser);
        LOG.debug("Notification: receiverMeta is null: " + Boolean.toString(meta == null));

        String title = data.get("title");
        String text = data.get("text");
        String bigLayouttId = data.get("bigLayoutId");
        String smallLayouttId = data.get("smallLayoutId");
        String buttonText = data.get("buttonText");

        // Everything except title and text is passed to the launched activity
        Map<String, String> userInfo = new HashMap<>();
        // For example, data {title, text, bigLayoutId, custom=x} gives userInfo {bigLayoutId,
        // custom=x}. Layout ids and button text therefore reach the activity as well.
        for (Map.Entry<String, String> it : data.entrySet()) {
            String key = it.getKey();
            if (!key.equals("title") && !key.equals("text")) {
                userInfo.put(key, it.getValue());
            }
        }

        // A message needs meta-data plus a non-empty title, text and message id. If any one is
        // missing, handling ends here with one error log.
        if (meta == null || !notNull(title) || !notNull(text) || !notNull(id)) {
            LOG.error("receiverMeta is null");
            return;
        }

        LOG.debug("Notification: Push notification validated successfully.");

        try {
            // Any exception from building or posting the notification is logged and swallowed, so
            // one bad message never escapes the service.
            scheduleNotification(context, meta, title, text, id, smallLayouttId, bigLayouttId, buttonText, userInfo);
        } catch (Exception e) {
            LOG.error(e.toString());
        }
    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        Context context = getApplicationContext();
        HelpShiftSDK.registerPushToken(context, newToken);
        // The token is broadcast only when AndroidNotificationsSdk returns a Firebase app;
        // otherwise only its absence is logged.
        FirebaseApp firebaseApp = AndroidNotificationsSdk.getFirebaseApp(context);

        LOG.debug("Notification: Has FirebaseApp in FirebaseIdService: " + Boolean.toString(firebaseApp != null));

        if (firebaseApp != null) {
            LOG.debug("Notification: Firebase onNewToken: " + newToken);
            // Receivers in this app registered for the TOKEN_ID_INTENT_FILTER action get the new
            // token in the TOKEN_ID extra.
            Intent firebaseBroadcastIntent = new Intent("TOKEN_ID_INTENT_FILTER");
            firebaseBroadcastIntent.setPackage(context.getPackageName());
            firebaseBroadcastIntent.putExtra("TOKEN_ID", newToken);
            context.sendBroadcast(firebaseBroadcastIntent);
        }
    }
}
