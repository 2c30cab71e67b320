/*
 * Runs when a scheduled notification's broadcast arrives. It reads the uid, texts, icon, layout
 * ids and user info from the intent and builds a tap intent to the app's launch activity that
 * carries the user info. It then posts the notification through AndroidNotification.create under
 * its uid, so a later post with the same uid replaces the one shown. Nothing is posted when the
 * package has no launch intent.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a scheduled local notification when its alarm fires. A tap opens the launch activity with
 * the notification's user info under AndroidNotificationsConsts.NOTIFICATION_INFO.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, so all such notifications share one slot and one tap
        // intent.
        int uid = intent.getIntExtra(AndroidNotificationsConsts.NOTIFICATION_ID, 0);
        String title = intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_TITLE);
        String message = intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_MESSAGE);
        String icon = intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_ICON);
        String userInfo = intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_INFO);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (userInfo != null) {
            launch.putExtra(AndroidNotificationsConsts.NOTIFICATION_INFO, userInfo);
        }
        // The uid as request code gives each notification its own PendingIntent; extras are
        // ignored when the system matches PendingIntents, so with equal codes FLAG_UPDATE_CURRENT
        // would overwrite one tap's user info with another's. FLAG_IMMUTABLE satisfies the
        // mutability flag Android requires from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context, uid, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An app that declares no icon reports 0 here, so the platform's default app icon stands
        // in.
        int appIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        Notification notification = AndroidNotification.create(context, uid, iconId(context, icon), appIcon,
                intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_SMALL_LAYOUT_ID),
                intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_BIG_LAYOUT_ID),
                intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_BUTTON_TEXT),
                title, message, contentIntent, System.currentTimeMillis());
        notificationManager.notify(uid, notification);
    }

    /**
     * The icon is a drawable or mipmap name; 0 when the app has neither.
     */
    private static int iconId(Context context, String icon) {
        if (icon == null) {
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, so the name is tried as a drawable first
        // and then as a mipmap.
        int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(icon, "mipmap", context.getPackageName());
    }
}
