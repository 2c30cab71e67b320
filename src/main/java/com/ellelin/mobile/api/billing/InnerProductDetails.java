package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;

/**
 * Play's details of a product, kept with the offer a purchase flow will use: the one-time offer
 * of an in-app product, or the chosen offer of a subscription.
 */
public abstract class InnerProductDetails {
    public abstract boolean isSubscription();

    public static final class InApp extends InnerProductDetails {
        private final ProductDetails productDetails;
        private final ProductDetails.OneTimePurchaseOfferDetails offerDetails;

        public InApp(@NonNull ProductDetails productDetails,
                     @NonNull ProductDetails.OneTimePurchaseOfferDetails offerDetails) {
            this.productDetails = productDetails;
            this.offerDetails = offerDetails;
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

        public ProductDetails.SubscriptionOfferDetails getSubscriptionOfferDetails() {
            return subscriptionOfferDetails;
        }
    }
}
