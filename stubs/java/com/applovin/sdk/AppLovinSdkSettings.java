/*
 * Stand-in for com.applovin.sdk.AppLovinSdkSettings (AppLovin MAX SDK). Called members only: holds the values set.
 */
package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdkSettings {
    private boolean verboseLogging;
    private boolean muted;
    private String userIdentifier;
    private final Map<String, String> extraParameters = new HashMap<>();

    /**
     * Here the flag is only stored; in the SDK, setting it turns on verbose log output.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
