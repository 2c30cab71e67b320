/*
 * Callback that receives one BillingResult; success means the result carries no error.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingResult;

public interface OpenUrlListener {
    void onFinished(BillingResult result);
}
