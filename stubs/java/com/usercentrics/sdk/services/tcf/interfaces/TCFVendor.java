/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. a: consent (null: not asked).
 */
package com.usercentrics.sdk.services.tcf.interfaces;

public final class TCFVendor {
    public Boolean a;
}
