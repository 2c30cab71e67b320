/*
 * Stand-in for com.android.billingclient.api.BillingConfig (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
