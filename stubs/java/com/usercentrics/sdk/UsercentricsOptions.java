/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a settings id, f ruleset id, g debug mode, i
 * consent-mediation debounce in milliseconds; the other options are taken and not used.
 */
package com.usercentrics.sdk;

import unnamed.Regulation;

public final class UsercentricsOptions {
    public String a;
    public String f;
    public boolean g;
    public long i;

    public UsercentricsOptions(String settingsId, String defaultLanguage, String version, long timeoutMillis, Regulation regulation,
                               String ruleSetId, boolean debugMode, Object networkMode, long debounceMillis) {
        this.a = settingsId;
        this.f = ruleSetId;
        this.g = debugMode;
        this.i = debounceMillis;
    }
}
