/*
 * Implements both Play Billing response listeners, for consume and for acknowledge, so one object
 * built from an SDK and a common handler can be passed to either request. Each callback forwards
 * that pair, plus the library's result (and the purchase token for consume), to its own static
 * AndroidBillingSdk method.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.ellelin.mobile.api.billing.common.BillingCommonHandler;

public final class ConsumeAckListener implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    public final AndroidBillingSdk sdk;
    public final BillingCommonHandler handler;

    public ConsumeAckListener(AndroidBillingSdk sdk, BillingCommonHandler handler) {
        this.sdk = sdk;
        this.handler = handler;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        AndroidBillingSdk.onAcknowledgeResult(this.sdk, this.handler, billingResult);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        AndroidBillingSdk.onConsumeFinished(this.sdk, this.handler, billingResult, purchaseToken);
    }
}
