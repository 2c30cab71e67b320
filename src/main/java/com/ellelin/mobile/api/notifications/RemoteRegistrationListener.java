/*
 * Receives the device token from remote registration, or the failure and its message.
 */
package com.ellelin.mobile.api.notifications;

public interface RemoteRegistrationListener {
    void onSuccess(String deviceToken);
    void onFail(NotificationsError error, String errorMessage);
}
