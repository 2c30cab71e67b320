/*
 * Receives the requested PlayAppUpdateInfo on success, or an error description on failure.
 */
package com.ellelin.mobile.api.inappupdates;

public interface RequestAppUpdateInfoListener {
    void onSuccess(PlayAppUpdateInfo inAppUpdateInfo);
    void onFailure(String error);
}
