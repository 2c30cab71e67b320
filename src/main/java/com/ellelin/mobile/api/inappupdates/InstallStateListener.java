/*
 * Receives install state updates, each as a PlayInstallState with progress, status and error code.
 */
package com.ellelin.mobile.api.inappupdates;

public interface InstallStateListener {
    void onStateUpdated(PlayInstallState installState);
}
