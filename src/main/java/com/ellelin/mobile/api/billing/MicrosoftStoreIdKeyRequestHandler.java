/*
 * Callback that receives a string result: the string on success, or an error with a null string.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingStringResult;

public interface MicrosoftStoreIdKeyRequestHandler {
    void onFinished(BillingStringResult result);
}
