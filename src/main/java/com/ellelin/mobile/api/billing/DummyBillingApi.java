/*
 * Provides a BillingApi built on a protocol whose every method does nothing: none of the listeners
 * passed in is ever invoked, initialization never reports success or failure, and formatPrice
 * returns null. Listener registration and removal for pending purchases are also ignored, so no
 * state is kept between calls.
 */
package com.ellelin.mobile.api.billing;

public class DummyBillingApi extends BillingApi {

    private static final class DummyBillingProtocol implements BillingProtocol {

        @Override
        public void initialize(String key, InitializationListener initListener) {

        }

        @Override
        public void makePayment(String id, String orderId, InAppPaymentListener paymentListener) {

        }

        @Override
        public void removePendingPurchaseStatusListener(
                PendingPurchasesStatusListener statusListener) {

        }

        @Override
        public void restorePayment(String subscription, InAppRestoreListener restoreListener) {

        }

        @Override
        public void setPendingPurchaseStatusListener(PendingPurchasesStatusListener statusListener) {

        }

        @Override
        public void inAppDetails(String[] inAppIds, InAppDetailsListener detailsListener) {

        }

        @Override
        public void getSubscriptions(long packageTimestamp, String[] subscriptions,
                                     SubscriptionsListener subscriptionsListener) {

        }

        @Override
        public String formatPrice(long pure, String currencyCode, String iso2) {
            // Callers formatting a price receive null rather than a string, whatever the amount,
            // currency code or country code.
            return null;
        }
    }

    public DummyBillingApi() {
        super(new DummyBillingProtocol());
    }
}
