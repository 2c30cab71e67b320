/*
 * Stand-in for com.android.billingclient.api.BillingProgramReportingDetails (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public final class BillingProgramReportingDetails {
    private final String externalTransactionToken;

    BillingProgramReportingDetails(String externalTransactionToken) {
        this.externalTransactionToken = externalTransactionToken;
    }

    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }
}
