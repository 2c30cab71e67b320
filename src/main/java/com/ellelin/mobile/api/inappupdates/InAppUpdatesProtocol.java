/*
 * Operations an in-app updates backend gives the bridge: querying update info, starting or
 * resuming an update, installing a flexible update, and adding or removing install-state and
 * user-action listeners.
 */
package com.ellelin.mobile.api.inappupdates;

public interface InAppUpdatesProtocol {
    void requestAppUpdateInfo(RequestAppUpdateInfoListener requestAppUpdateInfoListener);
    void startUpdate(PlayUpdateType playUpdateType, StartUpdateListener startUpdateCallback);
    void resumeImmediateUpdateOnAppStart(ResumeImmediateUpdateOnAppStartCallback resumeCallback);
    void registerInstallStateListener(InstallStateListener listener);
    void unregisterInstallStateListener(InstallStateListener listener);
    void registerUserActionsListener(UserActionsListener listener);
    void unregisterUserActionsListener(UserActionsListener listener);
	void installFlexibleUpdate();
}
