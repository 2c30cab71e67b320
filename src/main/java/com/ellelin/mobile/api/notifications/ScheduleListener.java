/*
 * Receives the uid a notification was scheduled under, or why scheduling failed.
 */
package com.ellelin.mobile.api.notifications;

public interface ScheduleListener {
    void onSuccess(int uid);
    void onFail(NotificationsError error, String errorMessage);
}
