/*
 * Callback whose BillingResult is the whole answer: success or error, with no payload.
 */
package com.ellelin.mobile.api.billing.externalbilling;

import com.ellelin.mobile.api.billing.common.BillingResult;

public interface EligibilityForExternalBillingProgramCallback {
    void onFinished(BillingResult result);
}
