/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
