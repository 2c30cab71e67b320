/*
 * Receives the Play Billing library's external-link launch response and forwards it to one of two
 * static AndroidBillingSdk handlers. Along with the response it passes the SDK, the callback and
 * the product id captured at construction. Action 0 selects onAutoLinkLaunchResult, and any other
 * value selects onManualLinkLaunchResult. The library's callback delivers only a BillingResult, so
 * the product id is stored here for the handler to receive with it.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.LaunchExternalLinkResponseListener;
import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;

public final class ExternalLinkResponseListener implements LaunchExternalLinkResponseListener {

    // selects the call made in onLaunchExternalLinkResponse()
    public final int action;
    public final AndroidBillingSdk sdk;
    public final LaunchExternalLinkCallback callback;
    public final String productId;

    public ExternalLinkResponseListener(int action, AndroidBillingSdk sdk, LaunchExternalLinkCallback cb, String productId) {
        this.action = action;
        this.sdk = sdk;
        this.callback = cb;
        this.productId = productId;
    }

    @Override
    public final void onLaunchExternalLinkResponse(BillingResult result) {
        switch (this.action) {
            case 0: {
                final AndroidBillingSdk sdk = this.sdk;
                final LaunchExternalLinkCallback cb = this.callback;
                final String productId = this.productId;
                AndroidBillingSdk.onAutoLinkLaunchResult(sdk, cb, productId, result);
                break;
            }
            // Every non-zero action, negative ones included, ends in this branch.
            default: {
                final AndroidBillingSdk sdk = this.sdk;
                final LaunchExternalLinkCallback cb = this.callback;
                final String productId = this.productId;
                AndroidBillingSdk.onManualLinkLaunchResult(sdk, cb, productId, result);
            }
        }
    }
}
