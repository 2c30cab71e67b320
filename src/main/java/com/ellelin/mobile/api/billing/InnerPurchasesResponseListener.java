/*
 * Callback pair for a purchases query: Play's purchase list on success, or Play's own
 * BillingResult (not this package's) on failure.
 */
package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface InnerPurchasesResponseListener {
    void onSuccess(@NonNull List<Purchase> purchases);

    void onFailure(@NonNull BillingResult billingResult);
}
