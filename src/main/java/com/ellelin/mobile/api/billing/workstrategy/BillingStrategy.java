/*
 * Operations a billing variant must provide: querying in-app and subscription product details,
 * with results delivered to an InnerProductDetailsListener, and launching purchase or
 * subscription-update flows from an Activity. Each method receives the client object as a
 * parameter instead of holding one, so implementations can stay stateless.
 */
package com.ellelin.mobile.api.billing.workstrategy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.ellelin.mobile.api.billing.InnerProductDetails;
import com.ellelin.mobile.api.billing.InnerProductDetailsListener;

import java.util.List;

public interface BillingStrategy {
    void queryInApps(
        @NonNull BillingClient client,
        @NonNull List<String> ids,
        @NonNull InnerProductDetailsListener listener);

    void querySubscriptions(
        @NonNull BillingClient client,
        @NonNull List<String> ids,
        @NonNull InnerProductDetailsListener listener);

    void launchBillingFlowForMakingPayment(
        @NonNull BillingClient client,
        @NonNull InnerProductDetails details,
        @NonNull Activity activity);

    void launchBillingFlowForUpdatingSubscription(
        @NonNull BillingClient client,
        @NonNull Activity activity,
        @NonNull Purchase oldPurchase,
        int prorationMode,
        @NonNull InnerProductDetails details);
}
