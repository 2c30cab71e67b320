package com.ellelin.mobile.api.notifications;

public interface NotificationAppStartListener {
    /**
     * notificationData is the user info of the notification that started the app, as JSON bytes.
     */
    void onStartFromNotification(byte[] notificationData);
}
