package com.ellelin.mobile.api.notifications;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade over one AndroidNotificationsSdk. init must be called first, because sdk stays
 * null until then.
 */
public final class AndroidNotificationsApi {

    private static AndroidNotificationsSdk sdk;
    private static AndroidNotificationsApi instance;

    private AndroidNotificationsApi() {

    }

    //
    // Common API
    //

    public static void init(String defaultIcon) {
        // Only the first init builds the sdk, so a later defaultIcon is ignored. onCreate still
        // runs on every call.
        if (instance == null) {
            instance = new AndroidNotificationsApi();
            sdk = new AndroidNotificationsSdk(defaultIcon);
        }

        sdk.onCreate();
    }

    /**
     * Cancels all local notifications and clears the notification area.
     */
    public static void cancelAllLocalNotifications() {
        sdk.cancelAllLocalNotifications();
    }

    /**
     * Cancel a pending local notification.
     * @param internalNotificationId The id of the notification, returned by ::scheduleLocalNotification
     */
    public static boolean cancelLocalNotification(int internalNotificationId) {
        return sdk.cancelLocalNotification(internalNotificationId);
    }

    /**
     * Returns an icon attached to the notification.
     */
    public static String getLocalNotificationIcon(int internalNotificationId) {
        return sdk.getLocalNotificationIcon(internalNotificationId);
    }

    /**
     * Returns the message of a notification previously scheduled.
     * @param internalNotificationId The id of the notification, returned by ::scheduleLocalNotification
     */
    public static String getLocalNotificationMessage(int internalNotificationId) {
        return sdk.getLocalNotificationMessage(internalNotificationId);
    }

    /**
     * Returns the time of a notification previously scheduled.
     * @param internalNotificationId The id of the notification, returned by ::scheduleLocalNotification
     */
    public static long getLocalNotificationTime(int internalNotificationId) {
        return sdk.getLocalNotificationTime(internalNotificationId);
    }

    /**
     * Returns the title of a notification previously scheduled.
     * @param internalNotificationId The id of the notification, returned by ::scheduleLocalNotification
     */
    public static String getLocalNotificationTitle(int internalNotificationId) {
        return sdk.getLocalNotificationTitle(internalNotificationId);
    }

    /**
     * Returns a list of current local notification.
     */
    public static int[] getLocalNotifications() {
        return sdk.getLocalNotifications();
    }

    public static void registerLocalNotifications(LocalRegistrationListener listener) {
        sdk.registerLocalNotifications(listener);
    }

    public static void registerRemoteNotification(RemoteRegistrationListener listener) {
        sdk.getRegistrationId(listener);
    }

    /**
     * timeInSec is in seconds; the sdk converts it to milliseconds. The returned value is the uid
     * passed in.
     */
    public static int scheduleLocalNotification(int uid, long timeInSec, String title, String msg, String icon, String[] extras) {
        Map<String, String> extrasMap = new HashMap<>();
        if (extras != null) {
            // extras is a flat key/value array: {"a","1","b","2"} gives {a=1, b=2}. Its length
            // must be even, since an odd length throws on the last key. A repeated key keeps its
            // later value.
            for (int i = 0; i < extras.length; i+=2) {
                extrasMap.put(extras[i], extras[i + 1]);
            }
        }

        return sdk.scheduleLocalNotification(uid, timeInSec, title, msg, icon, extrasMap);
    }

    /**
     * Stored handle changes only persist between beginTransaction and endTransaction.
     */
    public static void beginTransaction() {
        sdk.beginTransaction();
    }

    public static void endTransaction() {
        sdk.endTransaction();
    }

}
