/*
 * Told when registration for local notifications succeeds, or why it failed.
 */
package com.ellelin.mobile.api.notifications;

public interface LocalRegistrationListener {
    void onSuccess();
    void onFail(NotificationsError error, String errorMessage);
}
