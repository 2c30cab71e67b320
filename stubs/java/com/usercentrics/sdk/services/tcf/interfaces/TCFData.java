/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. f: the TCF vendors, g: the TC string.
 */
package com.usercentrics.sdk.services.tcf.interfaces;

import java.util.List;

public final class TCFData {
    public final List<TCFVendor> f;
    public final String g;

    public TCFData(List<TCFVendor> vendors, String tcString) {
        this.f = vendors;
        this.g = tcString;
    }
}
