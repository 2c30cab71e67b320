/*
 * One adapter object serves three listener interfaces, one from the Play Billing library and two
 * from this package, and each callback forwards to a different static handler in
 * AndroidBillingSdk. The three stored references have no fixed type, and their meaning depends on
 * which callback the creator expects. For example, target is cast to a
 * NotValidatedPurchasesHandler in onFinished but to an AndroidBillingSdk in the other two. An
 * instance built for one callback throws ClassCastException if it receives another whose casts
 * don't match.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BillingCallbackAdapter implements PurchasesResponseListener, InnerProductDetailsListener, ProductsDetailsListener {

    public final Object target;
    public final Object listenerRef;
    public final Object callbackRef;

    public BillingCallbackAdapter(Object target, Object listener, Object callback) {
        this.target = target;
        this.listenerRef = listener;
        this.callbackRef = callback;
    }

    @Override
    public void onFinished(BillingProductDetailsResult result) {
        AndroidBillingSdk.NotValidatedPurchasesHandler.onNotValidatedPurchasesDetails((AndroidBillingSdk.NotValidatedPurchasesHandler) this.target, (ArrayList) this.listenerRef, (NotValidatedPurchasesListener) this.callbackRef, result);
    }

    @Override
    public void onProductDetailsFetched(BillingResult billingResult, List list, Map map) {
        AndroidBillingSdk.onSubscriptionsDetailsFetched((AndroidBillingSdk) this.target, (ProductsDetailsListener) this.listenerRef, (ProductsRunnable) this.callbackRef, billingResult, list, map);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Here the billing result is passed first, ahead of the cast references, and the library's
        // purchase list comes last.
        AndroidBillingSdk.onPendingPurchasesQueriedRelay(billingResult, (AndroidBillingSdk) this.target, (ProductsDetailsListener) this.listenerRef, (List) this.callbackRef, list);
    }
}
