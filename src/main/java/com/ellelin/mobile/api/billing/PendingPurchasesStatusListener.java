package com.ellelin.mobile.api.billing;

import java.util.List;

/**
 * Told of pending purchases, and of each one once it completes.
 */
public interface PendingPurchasesStatusListener {
    void onStatusUpdated(List<PurchaseInfo> purchaseInfoList);
}
