/*
 * No-op InAppUpdatesApi: every call returns immediately, and no listener passed in is ever stored
 * or called back.
 */
package com.ellelin.mobile.api.inappupdates;

public class DummyInAppUpdatesApi extends InAppUpdatesApi {

    public void installFlexibleUpdate() {}

    public void registerInstallStateListener(InstallStateListener listener) {}

    public void registerUserActionsListener(UserActionsListener listener) {}

    /**
     * The listener never gets onSuccess or onFailure, so callers waiting on it wait forever.
     */
    public void requestAppUpdateInfo(RequestAppUpdateInfoListener listener) {}

    public void startUpdate(PlayUpdateType type, StartUpdateListener listener) {}

    public void unregisterInstallStateListener(InstallStateListener listener) {}

    public void unregisterUserActionsListener(UserActionsListener listener) {}
}
