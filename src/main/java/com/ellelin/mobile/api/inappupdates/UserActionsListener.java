/*
 * Reports the user's answer to an update prompt, split by flexible and immediate update: accepted,
 * declined or failed.
 */
package com.ellelin.mobile.api.inappupdates;

public interface UserActionsListener {
    void onFailureFlexibleUpdate();
    void onFailureImmediateUpdate();
    void onUserAcceptedToInstallFlexibleUpdate();
    void onUserAcceptedToInstallImmediateUpdate();
    void onUserDeclinedToInstallFlexibleUpdate();
    void onUserDeclinedToInstallImmediateUpdate();
}
