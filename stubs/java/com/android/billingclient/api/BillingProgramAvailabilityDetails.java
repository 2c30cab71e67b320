/*
 * Stand-in for com.android.billingclient.api.BillingProgramAvailabilityDetails (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public final class BillingProgramAvailabilityDetails {
    BillingProgramAvailabilityDetails() {
    }
}
