/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk.AppLovinSdk), which no registry serves. Called members only.
 * One instance per process. initialize() answers at once; the ad units it is given become the units it serves
 * (with an empty SDK key it serves none, so every load fails as for an unknown ad unit).
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration;
    private final Set<String> adUnitIds = new HashSet<>();
    private boolean mediationDebuggerShown;

    private AppLovinSdk(Context context) {
        configuration = new AppLovinSdkConfiguration(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    /** Null until getInstance ran: the ads ask it whether their unit is served. */
    public static synchronized AppLovinSdk getInstance() {
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        synchronized (adUnitIds) {
            String sdkKey = initConfig.getSdkKey();
            if (sdkKey != null && !sdkKey.isEmpty()) {
                List<String> ids = initConfig.getAdUnitIds();
                adUnitIds.addAll(ids);
            }
        }
        listener.onSdkInitialized(configuration);
    }

    public boolean servesAdUnit(String adUnitId) {
        synchronized (adUnitIds) {
            return adUnitIds.contains(adUnitId);
        }
    }

    public void showMediationDebugger() {
        mediationDebuggerShown = true;
    }

    public boolean isMediationDebuggerShown() {
        return mediationDebuggerShown;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
