/*
 * Wraps one billing request (a purchase, a restore, an in-app details query or a subscription info
 * query) behind a single perform call. Each constructor picks one private Operation implementation
 * and stores it, and perform hands control to that implementation's execute. Every implementation
 * calls the matching BillingApi method with its own wrapping listener. That listener first passes
 * the result to the caller's listener and then calls OperationListener.onFinished, so the
 * operation listener hears of completion on both success and failure, and only after the caller
 * has seen the result.
 */
package com.ellelin.mobile.api.billing;

import java.util.List;
import java.util.Map;

class BillingOperation {

    /**
     * Common contract of the four request kinds: execute starts the request, and each
     * implementation calls onFinished from inside its result callback.
     */
    private interface Operation {

        void execute(OperationListener runnable);

    }

    /**
     * Set by exactly one constructor and never reassigned, so the kind of request is fixed for the
     * object's lifetime.
     */
    private final Operation innerOperation;

    /**
     * Purchase: id becomes the item passed to makePayment, and orderId is passed as its second
     * argument.
     */
    BillingOperation(BillingApi billingApi, InAppPaymentListener paymentListener, String id,
                     String orderId) {
        innerOperation = new PurchaseOperation(billingApi, paymentListener, id, orderId);
    }

    /**
     * onFinished is called from inside the callback given to BillingApi, so it fires whenever, and
     * on whatever thread, that callback runs.
     */
    void perform(OperationListener listener) {
        innerOperation.execute(listener);
    }

    @Override
    public String toString() {
        // The Operation classes do not override toString, so this appends the inner class name and
        // hash from Object.toString.
        return super.toString() + ". inner operation: " + innerOperation.toString();
    }

    BillingOperation(final BillingApi billingApi, final String id,
                     InAppRestoreListener restoreListener) {
        innerOperation = new InAppRestoreOperation(billingApi, id, restoreListener);
    }

    BillingOperation(BillingApi billingApi, InAppDetailsListener detailsListener,
                     List<String> inAppIds) {
        innerOperation = new InAppDetailsOperation(billingApi, inAppIds, detailsListener);
    }

    /**
     * packageId is stored in the field named timestamp and later passed as the first argument of
     * getSubscriptions.
     */
    BillingOperation(BillingApi billingApi, SubscriptionsListener subscriptionsListener,
                     List<String> subscriptionIds, long packageId) {
        innerOperation = new SubscriptionsInfoOperation(billingApi, subscriptionIds,
                subscriptionsListener, packageId);
    }

    private static class SubscriptionsInfoOperation implements Operation {

        private final BillingApi api;
        private final SubscriptionsListener subsListener;
        private final List<String> subscriptions;
        private final long timestamp;

        SubscriptionsInfoOperation(BillingApi api,
                                   List<String> subscriptionIds,
                                   SubscriptionsListener subsListener,
                                   long timestamp) {
            this.api = api;
            this.subsListener = subsListener;
            this.subscriptions = subscriptionIds;
            this.timestamp = timestamp;
        }

        @Override
        public void execute(final OperationListener listener) {
            // The list is copied into an array only when execute runs, so changes made to it after
            // construction but before perform are included.
            api.getSubscriptions(timestamp,
                                 subscriptions.toArray(new String[subscriptions.size()]),
                                 new SubscriptionsListener() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    // The caller's listener gets the result before onFinished; if it throws,
                    // onFinished is not reached.
                    subsListener.onSuccess(response);
                    listener.onFinished();
                }

                @Override
                public void onFailure(String response, int responseCode) {
                    subsListener.onFailure(response, responseCode);
                    listener.onFinished();
                }
            });
        }
    }

    private static class InAppDetailsOperation implements Operation {

        private final BillingApi api;
        private final InAppDetailsListener detailsListener;
        private final List<String> inApps;

        InAppDetailsOperation(BillingApi api, List<String> inApps,
                              InAppDetailsListener listener) {
            this.api = api;
            this.detailsListener = listener;
            this.inApps = inApps;
        }

        @Override
        public void execute(final OperationListener listener) {
            api.inAppsDetails(inApps.toArray(new String[inApps.size()]),
                    new InAppDetailsListener() {
                        // Replaces, in place, every element equal to the text "null" in any letter
                        // case with a real null, e.g. {"sku1", "NULL"} becomes {"sku1", null}; a
                        // null array is returned unchanged.
                        private String[] arrayElementsValidation(String[] inArr) {
                            if (inArr != null) {
                                for (int i = 0; i < inArr.length; ++i) {
                                    if ("null".equalsIgnoreCase(inArr[i])) {
                                        inArr[i] = null;
                                    }
                                }
                            }
                            return inArr;
                        }

                        @Override
                        public void onSuccess(String[] ids, String[] prices) {
                            // Both arrays are cleaned before the caller's listener sees them,
                            // while failures pass through untouched.
                            detailsListener.onSuccess(
                                    arrayElementsValidation(ids),
                                    arrayElementsValidation(prices)
                            );
                            listener.onFinished();
                        }

                        @Override
                        public void onFailure(String reason, int errorCode) {
                            detailsListener.onFailure(reason, errorCode);
                            listener.onFinished();
                        }
                    });
        }
    }

    private static class InAppRestoreOperation implements Operation {

        private final BillingApi api;
        private final InAppRestoreListener restoreListener;
        private final String inApp;

        InAppRestoreOperation(BillingApi api, String inApp, InAppRestoreListener listener) {
            this.api = api;
            this.restoreListener = listener;
            this.inApp = inApp;
        }

        @Override
        public void execute(final OperationListener listener) {
            // inApp is the single id given to the restore constructor.
            api.restorePayment(inApp, new InAppRestoreListener() {
                @Override
                public void onSuccess() {
                    restoreListener.onSuccess();
                    listener.onFinished();
                }

                @Override
                public void onFailure(String reason, int errorCode) {
                    restoreListener.onFailure(reason, errorCode);
                    listener.onFinished();
                }
            });
        }
    }

    private static class PurchaseOperation implements Operation {

        private final BillingApi api;
        private final InAppPaymentListener paymentListener;
        private final String inApp;
        private final String extra;

        PurchaseOperation(BillingApi api, InAppPaymentListener paymentListener, String inApp,
                          String extra) {
            this.api = api;
            this.paymentListener = paymentListener;
            this.inApp = inApp;
            this.extra = extra;
        }

        @Override
        public void execute(final OperationListener listener) {
            // extra carries the orderId given to the purchase constructor.
            api.makePayment(inApp, extra, new InAppPaymentListener() {
                @Override
                public void onSuccess(String purchaseId, String dataSignature, String jsonData,
                        boolean subscription) {
                    paymentListener.onSuccess(purchaseId, dataSignature, jsonData, subscription);
                    listener.onFinished();
                }

                @Override
                public void onFailure(String reason, int errorCode) {
                    paymentListener.onFailure(reason, errorCode);
                    listener.onFinished();
                }
            });
        }
    }

    /**
     * Told once per result callback, on both success and failure, after the request's own listener
     * has run.
     */
    interface OperationListener {

        void onFinished();

    }
}
