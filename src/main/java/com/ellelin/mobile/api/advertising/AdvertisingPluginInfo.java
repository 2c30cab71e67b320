package com.ellelin.mobile.api.advertising;

/**
 * Versions of the ad SDKs in this build.
 */
public class AdvertisingPluginInfo {
    private final String[] sdkVersions;

    public AdvertisingPluginInfo(String[] sdkVersions) {
        this.sdkVersions = sdkVersions;
    }

    public String[] getSdkVersions() {
        return sdkVersions;
    }
}
