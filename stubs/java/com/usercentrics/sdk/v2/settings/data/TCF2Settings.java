/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. L vendors in the first layer, y categories in the first layer, M hide "more", N hide deny in
 * the second layer, z hide save in the second layer.
 */
package com.usercentrics.sdk.v2.settings.data;

public final class TCF2Settings {
    public Boolean L;
    public boolean y;
    public Boolean M;
    public boolean N;
    public boolean z;
}
