/*
 * Turns incoming push-message broadcasts into system notifications. It reads the title, text, id
 * and optional target user from the intent extras, and reads the activity class name and small
 * icon id from this receiver's manifest meta-data. It checks the target user against the user id
 * stored in the app's preferences, then posts a notification that opens that activity. A static
 * flag switches all handling off, and while it is set the broadcast is ignored and no result code
 * is set.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GoogleCloudMessagingReceiver extends BroadcastReceiver {

    public static final String ACTIVITY_CLASS = "activity-class";

    private static final String MESSAGE_KEY = "gcm.notification.text";
    private static final String MESSAGE_KEY_FALLBACK = "gcm.notification.body";
    private static final String TITLE_KEY = "gcm.notification.title";
    private static final String NOTIFICATION_ID_KEY = "notificationId";
    private static final String MAIN_ACTIVITY_KEY = "com.ellelin.mobile.android.MAIN_ACTIVITY";
    private static final String ICON_RESOURCE_ID_KEY = "com.ellelin.mobile.android.ICON_RESOURCE_ID";
    private static final String UID_KEY = "userId";

    /**
     * Static so it reaches every receiver instance, since manifest-declared receivers are created
     * anew for each broadcast.
     */
    private static boolean muted = false;

    public static void muteReceiver(boolean mute) {
        muted = mute;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!muted) {
            Bundle b = intent.getExtras();
            Bundle metaData = null;
            try {
                // If the package manager cannot find this receiver, the method returns before
                // setResultCode, so nothing is posted and no result is set.
                ComponentName cn = new ComponentName(context, GoogleCloudMessagingReceiver.class);
                ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
                metaData = receiverInfo.metaData;
            }
            catch (PackageManager.NameNotFoundException e) {
                return;
            }


            String userId = b.getString(UID_KEY);
            String notificationTitle = b.getString(TITLE_KEY);
            String notificationText = b.getString(MESSAGE_KEY);
            // The text is taken from the "text" key first and from the "body" key only when the
            // first is absent.
            if (notificationText == null) {
                notificationText = b.getString(MESSAGE_KEY_FALLBACK);
            }
            String notificationId = b.getString(NOTIFICATION_ID_KEY);
            // The preferences file is named after the package, and the current user is stored
            // under "USER"; it is null when no value is stored.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            String currentUserId = prefs.getString("USER", null);

            // A message addressed to a specific user is shown only if that user is the current one.
            if (metaData != null && notNull(notificationTitle) && notNull(notificationText) && notNull(notificationId)
                    && (!notNull(userId) || (notNull(currentUserId) && notNull(userId) && currentUserId.equals(userId)))) {

                // Any failure here, such as an activity class name in the meta-data that cannot be
                // loaded, is swallowed so that the result code below is still set.
                try {
                    scheduleNotification(context, metaData, notificationTitle, notificationText, notificationId);
                }
                catch (Exception ignored) {
                }
            }

            // This is reached whether or not a notification was posted, as long as the receiver is
            // not muted and its meta-data lookup succeeded.
            setResultCode(Activity.RESULT_OK);
        }
    }

    private void scheduleNotification(Context context, Bundle metadata, String notificationTitle, String notificationText, String notificationId) throws ClassNotFoundException {

        // The same hash serves as the notification id and the PendingIntent request code. A later
        // message with the same string id therefore replaces the shown notification and updates
        // its intent through FLAG_UPDATE_CURRENT.
        int notificationIdInt = notificationId.hashCode();

        // Class.forName throws ClassNotFoundException for an unknown name, and the caller in
        // onReceive catches it.
        Intent notificationIntent = new Intent(context, Class.forName(metadata.getString(MAIN_ACTIVITY_KEY)));
        PendingIntent intent = PendingIntent.getActivity(context, notificationIdInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The launcher mipmap becomes the large icon, and the meta-data icon id becomes the small
        // icon.
        int icon = context.getResources().getIdentifier("ic_launcher", "mipmap",
                context.getPackageName()
        );
        Notification notification =
                AndroidNotificationIntent.create(context, notificationIdInt, metadata.getInt(ICON_RESOURCE_ID_KEY), icon, notificationTitle, notificationText, intent, System.currentTimeMillis());
        // With this flag, a message posted again under the same id updates the notification
        // without sounding or vibrating a second time.
        notification.flags = notification.flags | Notification.FLAG_ONLY_ALERT_ONCE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationIdInt, notification);
    }

    /**
     * Empty strings count as missing, so a message with userId "" is shown to any user, and an
     * empty title skips the notification.
     */
    private boolean notNull(String str) {
        return str != null && !str.isEmpty();
    }
}
