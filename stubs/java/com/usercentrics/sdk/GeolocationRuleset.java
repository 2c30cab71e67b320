/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a: the ruleset's settings id, b: whether a banner is required at the user's location.
 */
package com.usercentrics.sdk;

public final class GeolocationRuleset {
    public final String a;
    public final boolean b;

    public GeolocationRuleset(String activeSettingsId, boolean bannerRequiredAtLocation) {
        this.a = activeSettingsId;
        this.b = bannerRequiredAtLocation;
    }
}
