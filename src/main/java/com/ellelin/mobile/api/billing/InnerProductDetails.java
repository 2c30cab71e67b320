/*
 * Holds Play's product details in two final variants. Callers branch on isSubscription() and then
 * cast to reach the variant's getters. Only the Subscription variant stores an offer beside the
 * product.
 */
package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

/**
 * Play's details of a product for a purchase flow; a subscription's are kept with the offer
 * chosen for it (an in-app product's flow needs its details alone).
 */
public abstract class InnerProductDetails {
    /**
     * Fixed per variant: false for InApp and true for Subscription. Test it before casting,
     * because the two variants share no getters through this base type.
     */
    public abstract boolean isSubscription();

    public static final class InApp extends InnerProductDetails {
        private final ProductDetails productDetails;

        public InApp(@NonNull ProductDetails productDetails,
                     @NonNull ProductDetails.OneTimePurchaseOfferDetails offerDetails) {
            this.productDetails = productDetails;
        }

        @Override
        public boolean isSubscription() {
            return false;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }
    }

    public static final class Subscription extends InnerProductDetails {
        private final ProductDetails productDetails;
        /**
         * Because the field is final, the same product with a different chosen offer needs a
         * separate Subscription instance.
         */
        private final ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails;

        public Subscription(@NonNull ProductDetails productDetails,
                            @NonNull ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails) {
            this.productDetails = productDetails;
            this.subscriptionOfferDetails = subscriptionOfferDetails;
        }

        @Override
        public boolean isSubscription() {
            return true;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        /**
         * Returns the offer exactly as it was given to the constructor; the annotation there means
         * it is expected to be non-null.
         */
        public ProductDetails.SubscriptionOfferDetails getSubscriptionOfferDetails() {
            return subscriptionOfferDetails;
        }
    }
}
