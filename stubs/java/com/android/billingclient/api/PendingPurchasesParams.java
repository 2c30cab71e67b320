/*
 * Stand-in for com.android.billingclient.api.PendingPurchasesParams (Google Play Billing Library, not served on Maven Central).
 * Called members only.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
