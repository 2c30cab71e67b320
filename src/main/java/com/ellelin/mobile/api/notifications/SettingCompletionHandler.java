/*
 * Receives one notification setting's status as a NotificationStatus.
 */
package com.ellelin.mobile.api.notifications;

public interface SettingCompletionHandler {
    void handleSettingStatus(NotificationStatus notificationStatus);
}
