/*
 * Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not served by Maven
 * Central): the data class under the obfuscated field names the project reads. d: consent.
 */
package com.usercentrics.sdk;

public final class AdTechProvider {
    public boolean d;
}
