/*
 * Callback that receives one BillingResult, which counts as successful when its error is null.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingResult;

public interface InnerInitializationListener {
    void onFinished(BillingResult result);
}
