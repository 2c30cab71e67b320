/*
 * General callback that receives a plain BillingResult, which carries no payload.
 */
package com.ellelin.mobile.api.billing.common;

public interface BillingCommonHandler {
    void onFinished(BillingResult result);
}
