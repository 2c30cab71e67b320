/*
 * Stand-in for com.android.billingclient.api.BillingProgramAvailabilityListener (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public interface BillingProgramAvailabilityListener {
    void onBillingProgramAvailabilityResponse(BillingResult billingResult, BillingProgramAvailabilityDetails details);
}
