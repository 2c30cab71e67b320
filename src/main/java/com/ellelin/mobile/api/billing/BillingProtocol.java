/*
 * Purchases are named by product id when made, but by purchase token when acknowledged or
 * completed, so an implementation must be able to relate the two. Every external billing call
 * takes the program as its first argument.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingCommonHandler;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalBillingProgram;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;
import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;

/**
 * The store billing operations native code calls through AndroidBillingProtocol. Each answers
 * through its listener; formatPrice and isRestorePaymentsAvailable answer directly.
 */
public interface BillingProtocol {
    /**
     * Takes the token from a purchase result, not the product id.
     */
    void acknowledgePayment(String purchaseToken, BillingCommonHandler handler);

    void beginRefundProcess(String productId, RefundRequestListener listener);

    void checkIfExternalLinkCanBeOpenedManually(ExternalBillingProgram billingProgram, String externalLink,
                                                LaunchExternalLinkCallback callback);

    void checkIfUserIsEligibleForExternalBillingProgram(ExternalBillingProgram billingProgram,
                                                        EligibilityForExternalBillingProgramCallback callback);

    void completePayment(String purchaseToken, BillingCommonHandler handler);

    void createTransactionTokenForExternalBillingProgram(ExternalBillingProgram billingProgram,
                                                         ExternalTransactionTokenCallback callback);

    /**
     * amountMicros counts millionths of a unit, so 1990000 is 1.99; AndroidBillingApi reads locale
     * as a tag such as en-US or en_US.
     */
    String formatPrice(long amountMicros, String currencyCode, String locale);

    /**
     * AndroidBillingApi passes neither fromTimestamp nor productIds on.
     */
    void getActiveSubscriptions(long fromTimestamp, String[] productIds, ActiveSubscriptionsListener listener);

    void getProductsDetails(String[] productIds, ProductsDetailsListener listener);

    void initialize(StoreKitVersion version, InnerInitializationListener listener);

    boolean isRestorePaymentsAvailable();

    void launchExternalLinkAutomatically(ExternalBillingProgram billingProgram, String externalLink,
                                         LaunchExternalLinkCallback callback);

    /**
     * AndroidBillingApi sends itemId as the purchase's payload.
     */
    void makePayment(String productId, String itemId, PaymentListener listener);

    /**
     * AndroidBillingApi removes only the listener currently set and ignores any other.
     */
    void removePendingPurchaseStatusListener(PendingPurchasesStatusListener listener);

    void requestBillingLocation(BillingLocationCallback callback);

    /**
     * AndroidBillingApi answers with an error and reads neither hwnd nor key.
     */
    void requestMicrosoftStoreIdKey(String hwnd, String key, MicrosoftStoreIdKeyRequestHandler handler);

    void requestNotValidatedPurchases(NotValidatedPurchasesListener listener);

    /**
     * AndroidBillingApi answers this the same way as requestNotValidatedPurchases.
     */
    void requestNotValidatedPurchasesForPayment(NotValidatedPurchasesListener listener);

    void restorePayments(PaymentsRestoreListener listener);

    void setPendingPurchaseStatusListener(PendingPurchasesStatusListener listener);

    void startWebCheckout(String itemId, OpenUrlListener listener);

    /**
     * productId is the subscription being replaced and newProductId its replacement;
     * AndroidBillingApi accepts a null mode.
     */
    void updateSubscription(String productId, String oldItemId, SubscriptionProrationMode mode,
                            String newProductId, PaymentListener listener);
}
