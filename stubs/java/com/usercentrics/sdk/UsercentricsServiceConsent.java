/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a: template id, b: consent status.
 */
package com.usercentrics.sdk;

public final class UsercentricsServiceConsent {
    public final String a;
    public final boolean b;

    public UsercentricsServiceConsent(String templateId, boolean status) {
        this.a = templateId;
        this.b = status;
    }
}
