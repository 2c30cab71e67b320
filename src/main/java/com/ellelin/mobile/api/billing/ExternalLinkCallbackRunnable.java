/*
 * Defers passing a launch-external-link callback to one of two static AndroidBillingSdk methods:
 * action 0 goes to reportAutoLinkUnsupported, and any other value goes to
 * reportManualLinkUnsupported.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;

public final class ExternalLinkCallbackRunnable implements Runnable {
    // selects the call made in run()
    public final int action;
    /**
     * Passed on unchanged, and it is the only data either call receives.
     */
    public final LaunchExternalLinkCallback callback;

    public ExternalLinkCallbackRunnable(LaunchExternalLinkCallback cb, int action) {
        this.action = action;
        this.callback = cb;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                final LaunchExternalLinkCallback cb = this.callback;
                AndroidBillingSdk.reportAutoLinkUnsupported(cb);
                break;
            }
            default: {
                final LaunchExternalLinkCallback cb = this.callback;
                AndroidBillingSdk.reportManualLinkUnsupported(cb);
            }
        }
    }
}
