/*
 * A thin pass-through: each method forwards its arguments unchanged to one ModernBillingStrategy
 * made with the helper. How Play is queried and how purchase flows start is decided in that
 * strategy, not here.
 */
package com.ellelin.mobile.api.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ellelin.mobile.api.billing.workstrategy.BillingStrategy;
import com.ellelin.mobile.api.billing.workstrategy.ModernBillingStrategy;

import java.util.List;

/**
 * Queries product details and launches purchase flows through the product-details strategy.
 */
final class BillingHelper {
    /**
     * Fixed at construction and never replaced; the client and activity come in on each call
     * rather than being held here.
     */
    private final BillingStrategy strategy = new ModernBillingStrategy();

    void queryInApps(@NonNull BillingClient client, @NonNull List<String> ids,
                     @NonNull InnerProductDetailsListener listener) {
        strategy.queryInApps(client, ids, listener);
    }

    void querySubscriptions(@NonNull BillingClient client, @NonNull List<String> ids,
                            @NonNull InnerProductDetailsListener listener) {
        strategy.querySubscriptions(client, ids, listener);
    }

    void launchBillingFlowForMakingPayment(@NonNull BillingClient client,
                                           @NonNull InnerProductDetails details,
                                           @NonNull Activity activity) {
        strategy.launchBillingFlowForMakingPayment(client, details, activity);
    }

    /**
     * The old purchase and its proration code go together with the new product's details.
     */
    void launchBillingFlowForUpdatingSubscription(@NonNull BillingClient client, @NonNull Activity activity,
                                                  @NonNull Purchase oldPurchase, int prorationMode,
                                                  @NonNull InnerProductDetails details) {
        strategy.launchBillingFlowForUpdatingSubscription(client, activity, oldPurchase, prorationMode, details);
    }
}
