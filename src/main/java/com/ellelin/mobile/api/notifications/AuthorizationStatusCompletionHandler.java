/*
 * Receives whether the app may post notifications, as an AuthorizationStatus.
 */
package com.ellelin.mobile.api.notifications;

public interface AuthorizationStatusCompletionHandler {
    void handleAuthorizationStatus(AuthorizationStatus authorizationStatus);
}
