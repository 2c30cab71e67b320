/*
 * Contract for notification handling. It covers scheduling local notifications from explicit
 * fields or a user-info map, then querying or cancelling them by the int uid that scheduling
 * returns. It also registers for local and remote notifications and reports permission and
 * per-setting status asynchronously through completion handlers rather than return values.
 */
package com.ellelin.mobile.api;

import java.util.Map;

public interface NotificationsProtocolApi {
    int scheduleLocalNotification(int id, long triggerTime, String title, String message, String icon);
    int scheduleLocalNotification(Map<String, String> userInfo);

    boolean cancelLocalNotification(int uid);
    void cancelAllLocalNotifications();
    /**
     * Returns the uids of scheduled local notifications; each one can be passed to the per-uid
     * getters below or to cancelLocalNotification.
     */
    int[] getLocalNotifications();
    long getLocalNotificationTime(int uid);
    String getLocalNotificationTitle(int uid);
    String getLocalNotificationMessage(int uid);
    String getLocalNotificationIcon(int uid);

    void setNotificationAppStartListener(NotificationAppStartListener listener);
    void removeNotificationAppStartListener(NotificationAppStartListener listener);
    void getNotificationAuthorizationStatus(AuthorizationStatusCompletionHandler handler);
    void getNotificationSoundSetting(SettingCompletionHandler handler);
    void getNotificationAlertSetting(SettingCompletionHandler handler);
    void getNotificationBadgeSetting(SettingCompletionHandler handler);
    void getNotificationPreviewsSetting(PreviewStatusCompletionHandler handler);
    void getNotificationCriticalAlertSetting(SettingCompletionHandler handler);
    void registerRemoteNotification(RemoteRegistrationListener listener);
    void registerLocalNotifications(LocalRegistrationListener listener);

    void muteReceiver(boolean mute);
    void commitNotificationsChanges();
}
