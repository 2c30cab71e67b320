/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. b: second layer, t: TCF 2 settings (null without TCF), y: first layer.
 */
package com.usercentrics.sdk.v2.settings.data;

public final class UsercentricsSettings {
    public final SecondLayer b;
    public final TCF2Settings t;
    public final FirstLayer y;

    public UsercentricsSettings(SecondLayer secondLayer, TCF2Settings tcf2, FirstLayer firstLayer) {
        this.b = secondLayer;
        this.t = tcf2;
        this.y = firstLayer;
    }
}
