/*
 * Abstract in-app update API: it lists the listener registration, info request and update-start
 * operations that an implementation such as DummyInAppUpdatesApi must provide.
 */
package com.ellelin.mobile.api.inappupdates;

import com.ellelin.mobile.api.Api;

public abstract class InAppUpdatesApi implements Api {

    /**
     * Exact class comparison: true only for InAppUpdatesApi itself, not for its subclasses or any
     * other Api type.
     */
    public <T extends com.ellelin.mobile.api.Api> boolean haveSupport(Class<T> api) {
        return InAppUpdatesApi.class == api;
    }

    public abstract void installFlexibleUpdate();

    public abstract void registerInstallStateListener(InstallStateListener listener);

    public abstract void registerUserActionsListener(UserActionsListener listener);

    public abstract void requestAppUpdateInfo (RequestAppUpdateInfoListener listener);

    /**
     * Run IMMEDIATE or FLEXIBLE update in app
     */
    public abstract void startUpdate (PlayUpdateType playUpdateType, StartUpdateListener listener);

    public abstract void unregisterInstallStateListener(InstallStateListener listener);

    public abstract void unregisterUserActionsListener(UserActionsListener listener);
}
