/*
 * Serves as both the billing-program availability listener and the reporting-details listener of
 * the Play Billing library. Each response is forwarded to AndroidBillingSdk together with the SDK
 * and a stored callback. The callback is kept as Object because its type depends on which request
 * this instance was registered for: an eligibility callback for availability queries, or a
 * transaction-token callback for reporting-details requests. Registering an instance with the
 * wrong callback type causes a ClassCastException only when the response arrives.
 */
package com.ellelin.mobile.api.billing;

import com.android.billingclient.api.BillingProgramAvailabilityDetails;
import com.android.billingclient.api.BillingProgramAvailabilityListener;
import com.android.billingclient.api.BillingProgramReportingDetails;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;

public final class ExternalProgramListener implements BillingProgramAvailabilityListener, BillingProgramReportingDetailsListener {
    public final AndroidBillingSdk sdk;
    public final Object callback;

    public ExternalProgramListener(AndroidBillingSdk sdk, Object callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onBillingProgramAvailabilityResponse(BillingResult billingResult, BillingProgramAvailabilityDetails programAvailabilityDetails) {
        EligibilityForExternalBillingProgramCallback eligibilityCallback = (EligibilityForExternalBillingProgramCallback) this.callback;
        AndroidBillingSdk.onEligibilityResult(this.sdk, eligibilityCallback, billingResult, programAvailabilityDetails);
    }

    @Override
    public void onCreateBillingProgramReportingDetailsResponse(BillingResult billingResult, BillingProgramReportingDetails reportingDetails) {
        ExternalTransactionTokenCallback tokenCallback = (ExternalTransactionTokenCallback) this.callback;
        AndroidBillingSdk.onExternalTokenResult(this.sdk, tokenCallback, billingResult, reportingDetails);
    }
}
