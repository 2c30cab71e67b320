/*
 * Callback that receives a purchases result: either a PurchaseInfo list or an error in its place.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingPurchasesInfoResult;

public interface NotValidatedPurchasesListener {
    void onFinished(BillingPurchasesInfoResult result);
}
