package com.ellelin.mobile.api.billing.externalbilling;

import com.ellelin.mobile.api.billing.common.BillingStringResult;

/**
 * A success carries the link.
 */
public interface LaunchExternalLinkCallback {
    void onFinished(BillingStringResult result);
}
