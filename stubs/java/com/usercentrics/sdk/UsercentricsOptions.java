/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a settings id, b default language, c version, d timeout, e regulation, f ruleset id, g debug
 * mode, h network mode, i consent-mediation debounce in milliseconds.
 */
package com.usercentrics.sdk;

import unnamed.Regulation;

public final class UsercentricsOptions {
    public String a;
    public String b;
    public String c;
    public long d;
    public Regulation e;
    public String f;
    public boolean g;
    public Object h;
    public long i;

    public UsercentricsOptions(String settingsId, String defaultLanguage, String version, long timeoutMillis, Regulation regulation,
                               String ruleSetId, boolean debugMode, Object networkMode, long debounceMillis) {
        this.a = settingsId;
        this.b = defaultLanguage;
        this.c = version;
        this.d = timeoutMillis;
        this.e = regulation;
        this.f = ruleSetId;
        this.g = debugMode;
        this.h = networkMode;
        this.i = debounceMillis;
    }
}
