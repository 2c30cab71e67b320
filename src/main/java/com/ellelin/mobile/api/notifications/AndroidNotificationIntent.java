/*
 * Builds a dismissable Android notification whose alert defaults depend on the hour of the given
 * timestamp in the device's default time zone, then adds a channel id on newer platforms and an
 * optional large icon.
 */
package com.ellelin.mobile.api.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AndroidNotificationIntent {

    public static Notification create(Context context, int id, int smallIconId, int largeIconId, String title, String text, PendingIntent pendingIntent, long timestamp) {
        // Sound and vibration only during daytime hours; lights only at night.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timestamp);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // The daytime window includes hour 8 and excludes hour 22, so 07:59 and 22:00 give
        // DEFAULT_LIGHTS, while 08:00 and 21:59 give DEFAULT_ALL.
        boolean isHigh = hours >= 8 && hours < 22;
        int vibrate = isHigh ? Notification.DEFAULT_ALL : Notification.DEFAULT_LIGHTS;
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(smallIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(vibrate)
                .setContentIntent(pendingIntent);
        // From Android 8.0 a notification must name a channel registered with the
        // NotificationManager or the system does not show it, so this fixed id has to match a
        // registered channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("NOTIFICATION_CHANNEL_ID");
        }
        // Zero means no large icon; the caller passes the result of getIdentifier, which is 0 when
        // the resource does not exist.
        if (largeIconId != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
        }
        return builder.build();
    }

    private AndroidNotificationIntent() {}
}
