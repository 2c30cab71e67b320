/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. The user's country.
 */
package com.usercentrics.sdk.v2.location.data;

public final class UsercentricsLocation {
    public final String a;

    public UsercentricsLocation(String countryCode) {
        this.a = countryCode;
    }
}
