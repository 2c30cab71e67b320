/*
 * Defers an external-link request for one product. Action 0 calls launchExternalLinkInternal, and
 * any other value calls checkExternalLinkInternal, both with the SDK, the product id and the
 * callback.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;

public final class ExternalLinkRunnable implements Runnable {

    // selects the call made in run()
    public final int action;
    public final AndroidBillingSdk sdk;
    public final String productId;
    public final LaunchExternalLinkCallback callback;

    /**
     * The constructor takes the callback before productId, while both static calls take productId
     * before the callback; the two are kept in separate fields and reordered in run().
     */
    public ExternalLinkRunnable(int action, AndroidBillingSdk sdk, LaunchExternalLinkCallback callback, String productId) {
        this.action = action;
        this.sdk = sdk;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final LaunchExternalLinkCallback cb = this.callback;
                final String productId = this.productId;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.launchExternalLinkInternal(sdk, productId, cb);
                break;
            }
            default: {
                final LaunchExternalLinkCallback cb = this.callback;
                final String productId = this.productId;
                final AndroidBillingSdk sdk = this.sdk;
                AndroidBillingSdk.checkExternalLinkInternal(sdk, productId, cb);
            }
        }
    }
}
