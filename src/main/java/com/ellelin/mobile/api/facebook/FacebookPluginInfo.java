/*
 * What getPluginInfo reports: the SDK version text.
 */
package com.ellelin.mobile.api.facebook;

public class FacebookPluginInfo {

    private final String sdkVersion;

    public FacebookPluginInfo(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

}
