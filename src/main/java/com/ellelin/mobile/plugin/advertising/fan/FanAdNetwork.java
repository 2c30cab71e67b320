package com.ellelin.mobile.plugin.advertising.fan;

/**
 * The Meta Audience Network plugin's entry class. The plugin's network code is not part of this build, so it has no
 * setCcpaCompliance: AppLovinMaxSdk looks that method up by reflection and goes on without it, as it is written to.
 */
public final class FanAdNetwork {
    private FanAdNetwork() {
    }
}
