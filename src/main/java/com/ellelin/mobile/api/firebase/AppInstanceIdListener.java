package com.ellelin.mobile.api.firebase;

/**
 * Receives the Firebase app instance id, or null when there is none.
 */
public interface AppInstanceIdListener {

    void onAppInstanceIdReceived(String appInstanceId);
}
