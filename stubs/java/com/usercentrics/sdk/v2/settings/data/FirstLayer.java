/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a: hide the deny button, c: how the first layer links to the second.
 */
package com.usercentrics.sdk.v2.settings.data;

import unnamed.FirstLayerStyle;

public final class FirstLayer {
    public final Boolean a;
    public final FirstLayerStyle c;

    public FirstLayer(Boolean hideButtonDeny, FirstLayerStyle secondLayerTrigger) {
        this.a = hideButtonDeny;
        this.c = secondLayerTrigger;
    }
}
