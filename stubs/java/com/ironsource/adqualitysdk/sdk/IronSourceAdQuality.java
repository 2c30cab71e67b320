/*
 * Stand-in for com.ironsource.adqualitysdk.sdk.IronSourceAdQuality (ironSource Ad Quality SDK), which no registry
 * serves. Called members only. initialize() answers its listener at once: an empty app key fails, a second
 * initialization fails as already done, otherwise it succeeds; shutdown() ends it.
 */
package com.ironsource.adqualitysdk.sdk;

import android.app.Activity;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private boolean initialized;

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Activity activity, String appKey, ISAdQualityConfig config) {
        ISAdQualityInitListener listener = config.getInitListener();
        if (appKey == null || appKey.isEmpty()) {
            listener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "App key is empty");
        } else if (initialized) {
            listener.adQualitySdkInitFailed(ISAdQualityInitError.AD_QUALITY_ALREADY_INITIALIZED, "Already initialized");
        } else {
            initialized = true;
            listener.adQualitySdkInitSuccess();
        }
    }

    public synchronized void shutdown() {
        initialized = false;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
