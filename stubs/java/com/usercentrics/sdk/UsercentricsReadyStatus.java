/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a: should collect consent, b: the service consents, c: the geolocation ruleset (null when set up
 * by settings id).
 */
package com.usercentrics.sdk;

import java.util.List;

public final class UsercentricsReadyStatus {
    public final boolean a;
    public final List<UsercentricsServiceConsent> b;
    public final GeolocationRuleset c;

    public UsercentricsReadyStatus(boolean shouldCollectConsent, List<UsercentricsServiceConsent> consents, GeolocationRuleset ruleset) {
        this.a = shouldCollectConsent;
        this.b = consents;
        this.c = ruleset;
    }
}
