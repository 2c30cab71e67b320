/*
 * Most calls pass straight to sdk. makePayment, updateSubscription, requestNotValidatedPurchases
 * and the pending-purchase listener wrap their callbacks so that each purchase's token and product
 * id are recorded before native code sees the result. acknowledgePayment and completePayment then
 * turn a token back into its product id through that map. The map is a ConcurrentHashMap, so
 * callbacks and calls on different threads can share it, and nothing removes entries from it.
 * Operations with no Play path answer at once, on the caller's thread, with BILLING_UNAVAILABLE.
 */
package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.billing.common.BillingCommonHandler;
import com.ellelin.mobile.api.billing.common.BillingPaymentsRestoreResult;
import com.ellelin.mobile.api.billing.common.BillingResult;
import com.ellelin.mobile.api.billing.common.BillingStringResult;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalBillingProgram;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;
import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BillingProtocol on Google Play, through AndroidBillingSdk. Play's external content links
 * program serves every ExternalBillingProgram, and the StoreKit version is an App Store matter.
 * Native code finishes a purchase by its token, while the SDK finds purchases by product id: the
 * product ids of the purchases handed to native code are kept by token for that. Restore, refund,
 * web checkout and the Microsoft Store key have no Android code and answer "not supported".
 */
public final class AndroidBillingApi implements BillingProtocol {
    /**
     * Suffix for the error messages of unsupported operations, as in "Refund is not supported on
     * Android".
     */
    private static final String NOT_SUPPORTED = " is not supported on Android";

    /**
     * Package-visible; all Play calls made here pass through this one instance.
     */
    final AndroidBillingSdk sdk;
    /**
     * Maps each purchase token to its product id; filled by remember and never emptied.
     */
    private final Map<String, String> productIdsByToken = new ConcurrentHashMap<>();
    /**
     * Kept only so removePendingPurchaseStatusListener can tell whether the caller's listener is
     * the current one.
     */
    private PendingPurchasesStatusListener pendingPurchasesStatusListener;

    public AndroidBillingApi(@NonNull BaseActivity activity) {
        this.sdk = new AndroidBillingSdk(activity);
    }

    @Override
    public void acknowledgePayment(String purchaseToken, BillingCommonHandler handler) {
        // The sdk takes a product id: if token t1 was recorded for gems_100, gems_100 is sent.
        sdk.acknowledgePayment(productIdOf(purchaseToken), handler);
    }

    @Override
    public void beginRefundProcess(String productId, RefundRequestListener listener) {
        listener.onFinished(BillingResult.errorResult("Refund" + NOT_SUPPORTED, BillingErrorCode.BILLING_UNAVAILABLE));
    }

    @Override
    public void checkIfExternalLinkCanBeOpenedManually(ExternalBillingProgram billingProgram, String externalLink,
                                                       LaunchExternalLinkCallback callback) {
        sdk.checkIfExternalContentLinkCanBeOpenedManually(externalLink, callback);
    }

    @Override
    public void checkIfUserIsEligibleForExternalBillingProgram(ExternalBillingProgram billingProgram,
                                                               EligibilityForExternalBillingProgramCallback callback) {
        sdk.checkIfUserIsEligibleForExternalContentLinks(callback);
    }

    @Override
    public void completePayment(String purchaseToken, BillingCommonHandler handler) {
        // Same token lookup as acknowledgePayment.
        sdk.completePayment(productIdOf(purchaseToken), handler);
    }

    @Override
    public void createTransactionTokenForExternalBillingProgram(ExternalBillingProgram billingProgram,
                                                                ExternalTransactionTokenCallback callback) {
        sdk.createExternalTransactionTokenForExternalContentLinks(callback);
    }

    /**
     * 1990000 micros of USD for locale en-US (or en_US) give "$1.99". A currency code Java does not
     * know is written after the plain amount.
     */
    @Override
    public String formatPrice(long amountMicros, String currencyCode, String locale) {
        // A null or empty locale falls back to the device default; underscores become hyphens so
        // forLanguageTag accepts en_US.
        Locale priceLocale = locale == null || locale.isEmpty() ? Locale.getDefault()
                : Locale.forLanguageTag(locale.replace('_', '-'));
        // Scales by six decimal places: 1990000 becomes 1.990000.
        BigDecimal amount = BigDecimal.valueOf(amountMicros, 6);
        // Currency.getInstance throws IllegalArgumentException for an unknown code and
        // NullPointerException for null; both land in the plain fallback.
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(priceLocale);
            Currency currency = Currency.getInstance(currencyCode);
            format.setCurrency(currency);
            // Fraction digits follow the currency, not the locale: 1990000 micros of JPY print
            // with none and round to 2 under the format's default HALF_EVEN.
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            return format.format(amount);
        } catch (IllegalArgumentException | NullPointerException e) {
            // For example, 1990000 micros with unknown code ZZZ in en-US give "1.99 ZZZ".
            return NumberFormat.getNumberInstance(priceLocale).format(amount) + " " + currencyCode;
        }
    }

    @Override
    public void getActiveSubscriptions(long fromTimestamp, String[] productIds, ActiveSubscriptionsListener listener) {
        // Neither fromTimestamp nor productIds is passed on to the sdk.
        sdk.getActiveSubscriptions(listener);
    }

    @Override
    public void getProductsDetails(String[] productIds, ProductsDetailsListener listener) {
        // A null productIds array throws here, before the sdk is called.
        sdk.getProductsDetails(Arrays.asList(productIds), listener);
    }

    @Override
    public void initialize(StoreKitVersion version, InnerInitializationListener listener) {
        // The StoreKit version is not passed on.
        sdk.initialize(listener);
    }

    @Override
    public boolean isRestorePaymentsAvailable() {
        // Agrees with restorePayments, which always answers with an error.
        return false;
    }

    @Override
    public void launchExternalLinkAutomatically(ExternalBillingProgram billingProgram, String externalLink,
                                                LaunchExternalLinkCallback callback) {
        sdk.launchExternalContentLinkAutomatically(externalLink, callback);
    }

    /** The item id travels as the purchase's payload. */
    @Override
    public void makePayment(String productId, String itemId, final PaymentListener listener) {
        // The token is recorded before the listener runs, so a completePayment made from inside
        // the listener already finds the product id.
        sdk.makePayment(productId, itemId, result -> {
            remember(Arrays.asList(result.getPurchaseInfo()));
            listener.onPaymentUpdated(result);
        });
    }

    /** Only the listener that was set is removed. */
    @Override
    public void removePendingPurchaseStatusListener(PendingPurchasesStatusListener listener) {
        // A null or different listener leaves the current one, and the sdk's, in place.
        if (listener != null && listener.equals(pendingPurchasesStatusListener)) {
            pendingPurchasesStatusListener = null;
            sdk.removePendingPurchaseStatusListener();
        }
    }

    @Override
    public void requestBillingLocation(BillingLocationCallback callback) {
        sdk.requestBillingLocation(callback);
    }

    @Override
    public void requestMicrosoftStoreIdKey(String hwnd, String key, MicrosoftStoreIdKeyRequestHandler handler) {
        handler.onFinished(BillingStringResult.errorStringResult("Microsoft Store id key" + NOT_SUPPORTED,
                BillingErrorCode.BILLING_UNAVAILABLE));
    }

    @Override
    public void requestNotValidatedPurchases(final NotValidatedPurchasesListener listener) {
        // Every returned purchase's token is recorded before native code gets the list.
        sdk.requestNotValidatedPurchases(result -> {
            remember(result.getPurchasesInfo());
            listener.onFinished(result);
        });
    }

    /** Play keeps no purchases apart for a payment in progress: the same as requestNotValidatedPurchases. */
    @Override
    public void requestNotValidatedPurchasesForPayment(NotValidatedPurchasesListener listener) {
        requestNotValidatedPurchases(listener);
    }

    @Override
    public void restorePayments(PaymentsRestoreListener listener) {
        listener.onFinished(BillingPaymentsRestoreResult.errorPaymentsRestoreResult("Restore" + NOT_SUPPORTED,
                BillingErrorCode.BILLING_UNAVAILABLE));
    }

    @Override
    public void setPendingPurchaseStatusListener(final PendingPurchasesStatusListener listener) {
        // Replaces any earlier listener; each status update is recorded before it is forwarded.
        pendingPurchasesStatusListener = listener;
        sdk.setPendingPurchaseStatusListener(purchases -> {
            remember(purchases);
            listener.onStatusUpdated(purchases);
        });
    }

    @Override
    public void startWebCheckout(String itemId, OpenUrlListener listener) {
        listener.onFinished(BillingResult.errorResult("Web checkout" + NOT_SUPPORTED, BillingErrorCode.BILLING_UNAVAILABLE));
    }

    /**
     * Switches the active subscription productId to newProductId; the old item id travels as the
     * payload. Without a mode, Play's own default (0) applies.
     */
    @Override
    public void updateSubscription(String productId, String oldItemId, SubscriptionProrationMode mode,
                                   String newProductId, final PaymentListener listener) {
        // The sdk takes the new product first, then the old one, the proration code and the old
        // item id; a null mode sends 0.
        sdk.updateSubscription(newProductId, productId, mode == null ? 0 : mode.playProrationMode, oldItemId, result -> {
            remember(Arrays.asList(result.getPurchaseInfo()));
            listener.onPaymentUpdated(result);
        });
    }

    /**
     * Skips a null list and any entry that lacks a token or a product id; a token seen again takes
     * the latest product id.
     */
    private void remember(List<PurchaseInfo> purchases) {
        if (purchases == null) {
            return;
        }
        for (PurchaseInfo purchase : purchases) {
            if (purchase != null && purchase.getPurchaseToken() != null && purchase.getProductId() != null) {
                productIdsByToken.put(purchase.getPurchaseToken(), purchase.getProductId());
            }
        }
    }

    /** A token native code did not get from here is passed on as it is. */
    private String productIdOf(String purchaseToken) {
        // Given token t1 recorded for gems_100, t1 gives gems_100; an unseen t2 gives t2; null
        // gives null.
        String productId = purchaseToken == null ? null : productIdsByToken.get(purchaseToken);
        return productId != null ? productId : purchaseToken;
    }
}
