/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. e: hide the deny button.
 */
package com.usercentrics.sdk.v2.settings.data;

public final class SecondLayer {
    public final Boolean e;

    public SecondLayer(Boolean hideButtonDeny) {
        this.e = hideButtonDeny;
    }
}
