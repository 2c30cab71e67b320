/*
 * Callback that receives one plain BillingResult, with no payload beyond success or error.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingResult;

public interface RefundRequestListener {
    void onFinished(BillingResult result);
}
