/*
 * Declares the notification operations. They cover cancelling, scheduling and reading local
 * notifications by uid, reporting setting and authorization status, registering for local and
 * remote notifications, muting push receivers and managing app-start listeners. Setting and status
 * queries answer through completion handlers rather than return values.
 */
package com.ellelin.mobile.api.notifications;

import java.util.Map;

/**
 * What AndroidNotificationsProtocol forwards to, one method per bridge entry. Results travel back
 * through the listeners and handlers.
 */
public interface NotificationsProtocol {
    void cancelAllLocalNotifications();
    boolean cancelLocalNotification(int notificationUid);
    String getLocalNotificationIcon(int notificationUid);
    String getLocalNotificationMessage(int notificationUid);
    long getLocalNotificationTime(int notificationUid);
    String getLocalNotificationTitle(int notificationUid);
    /**
     * Answers through the listener so an implementation may reply later;
     * AndroidNotificationsProtocolImpl replies at once.
     */
    void getLocalNotificationUserInfo(int notificationUid, NotificationUserInfoListener listener);
    int[] getLocalNotifications();
    void getNotificationAlertSetting(SettingCompletionHandler completionHandler);
    void getNotificationAuthorizationStatus(AuthorizationStatusCompletionHandler completionHandler);
    void getNotificationBadgeSetting(SettingCompletionHandler completionHandler);
    void getNotificationCriticalAlertSetting(SettingCompletionHandler completionHandler);
    void getNotificationPreviewsSetting(PreviewStatusCompletionHandler completionHandler);
    void getNotificationSoundSetting(SettingCompletionHandler completionHandler);
    void muteReceiver(boolean mute);
    void registerLocalNotifications(LocalRegistrationListener completionHandler);
    void registerRemoteNotification(RemoteRegistrationListener completionHandler);
    void removeNotificationAppStartListener(NotificationAppStartListener listener);
    /**
     * The map form reads uid and time from the map and keeps the whole map as user info; the other
     * form takes them as arguments and attaches none.
     */
    void scheduleLocalNotification(Map<String, String> userInfo, ScheduleListener listener);
    void scheduleLocalNotification(int notificationUid, long triggerTime, String title, String message, String icon, ScheduleListener listener);
    void setNotificationAppStartListener(NotificationAppStartListener listener);
}
