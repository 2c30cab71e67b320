/*
 * Keeps one notification's data and turns it into a wake-up alarm. schedule packs the fields and
 * three layout extras into an Intent and registers it through a PendingIntent; both cancel forms
 * rebuild that PendingIntent from the id alone. The static create needs no instance: it ensures
 * the channel exists, builds the base notification through AndroidNotificationIntent, then swaps
 * in custom layouts found by resource name.
 */
package com.ellelin.mobile.api.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One scheduled local notification. schedule sets an alarm that makes LocalNotificationReceiver
 * post it at its time; the broadcast id is the alarm's request code.
 */
public final class AndroidNotification {

    /**
     * Doubles as the request code, so scheduling a second notification with the same uid replaces
     * the first one's extras and alarm instead of adding another.
     */
    private final int uid;
    private final long time;
    private final String title;
    private final String message;
    private final String icon;
    /**
     * Never null after construction; a non-null map is kept by reference, not copied.
     */
    private final Map<String, String> extras;

    public AndroidNotification(int uid, long time, String title, String message, String icon, Map<String, String> extras) {
        this.uid = uid;
        this.time = time;
        this.title = title;
        this.message = message;
        this.icon = icon;
        this.extras = extras != null ? extras : new HashMap<String, String>();
    }

    public int getUid() {
        return uid;
    }

    /**
     * Wall-clock time in milliseconds.
     */
    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * schedule and the instance cancel both use this, so a notification is cancelled under the
     * same id it was scheduled with.
     */
    public int getBroadcastId() {
        return uid;
    }

    public void schedule(Context context) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_ID, uid);
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_TIME, time);
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_TITLE, title);
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_MESSAGE, message);
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_ICON, icon);
        // A key absent from extras yields null, which is stored as a null string extra.
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_SMALL_LAYOUT_ID, extras.get(AndroidNotificationsConsts.SMALL_LAYOUT_ID_KEY));
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_BIG_LAYOUT_ID, extras.get(AndroidNotificationsConsts.BIG_LAYOUT_ID_KEY));
        intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_BUTTON_TEXT, extras.get(AndroidNotificationsConsts.BUTTON_TEXT_KEY));
        // All extras, the three keys above included, go as one JSON object, e.g. {"k":"v"}; an
        // empty map leaves the extra out rather than sending {}.
        if (!extras.isEmpty()) {
            intent.putExtra(AndroidNotificationsConsts.NOTIFICATION_INFO, new JSONObject(extras).toString());
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP compares time with the wall clock and wakes the device; set is inexact from
        // API 19, and a time already past fires promptly.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, getBroadcastId(), intent));
    }

    public void cancel(Context context) {
        cancel(context, getBroadcastId());
    }

    /**
     * Needs only the id: PendingIntent matching ignores extras, so a bare intent for
     * LocalNotificationReceiver with the same request code finds the one schedule registered.
     */
    public static void cancel(Context context, int broadcastId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, broadcastId, new Intent(context, LocalNotificationReceiver.class)));
    }

    /**
     * Shared by schedule and cancel so request code and flags match; FLAG_UPDATE_CURRENT replaces
     * stored extras on reuse, and FLAG_IMMUTABLE supplies the mutability flag Android 12 requires.
     */
    private static PendingIntent alarmIntent(Context context, int broadcastId, Intent intent) {
        return PendingIntent.getBroadcast(context, broadcastId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the notification as AndroidNotificationIntent does. The small icon falls back to the
     * large one when 0; layouts are layout resource names, used when the app has them, with the
     * title, text and button text put into the views named title, text and button.
     */
    public static Notification create(Context context, int uid, int smallIconId, int largeIconId, String smallLayoutId, String bigLayoutId,
                                      String buttonText, String title, String text, PendingIntent pendingIntent, long timestamp) {
        // The activity deletes the channel when it is destroyed; a notification posted later needs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(AndroidNotificationsConsts.NOTIFICATION_CHANNEL_ID,
                            AndroidNotificationsConsts.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // E.g. smallIconId 0 with largeIconId 42 passes 42 for both icons; if both are 0, the
        // small icon stays 0.
        Notification notification = AndroidNotificationIntent.create(context, uid, smallIconId != 0 ? smallIconId : largeIconId,
                largeIconId, title, text, pendingIntent, timestamp);
        // Each custom view replaces the default only when its layout resolves; otherwise the views
        // built by AndroidNotificationIntent stay.
        RemoteViews small = layout(context, smallLayoutId, title, text, buttonText);
        if (small != null) {
            notification.contentView = small;
        }
        RemoteViews big = layout(context, bigLayoutId, title, text, buttonText);
        if (big != null) {
            notification.bigContentView = big;
        }
        return notification;
    }

    private static RemoteViews layout(Context context, String name, String title, String text, String buttonText) {
        // getIdentifier returns 0 when no layout of that name exists, so a null or unknown name
        // makes this method return null.
        int layoutId = name != null ? context.getResources().getIdentifier(name, "layout", context.getPackageName()) : 0;
        if (layoutId == 0) {
            return null;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        setText(context, views, "title", title);
        setText(context, views, "text", text);
        setText(context, views, "button", buttonText);
        return views;
    }

    private static void setText(Context context, RemoteViews views, String idName, String value) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        // If the layout has no view with this id, or the value is null, the view keeps the text
        // the layout defines.
        if (id != 0 && value != null) {
            views.setTextViewText(id, value);
        }
    }
}
