package com.ellelin.mobile.api.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as native code receives it. The store's signature travels as extra; error results
 * carry only the product id and the caller's payload as extra. The order id, which is also the
 * transaction id, comes from the purchase JSON.
 */
public final class PurchaseInfo {
    private String productId;
    private String extra;
    private boolean pending;
    private String json;
    private String orderId;
    private boolean subscription;
    private String purchaseToken;
    private boolean owned;

    public PurchaseInfo() {
    }

    public PurchaseInfo(String productId, String signature, boolean pending, String json,
                        boolean subscription, String purchaseToken) {
        this.productId = productId;
        this.extra = signature;
        this.pending = pending;
        this.json = json;
        this.subscription = subscription;
        this.purchaseToken = purchaseToken;
        try {
            this.orderId = new JSONObject(json).optString("orderId", null);
        } catch (JSONException e) {
            this.orderId = null;
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public String getProductId() {
        return productId;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getPending() {
        return pending;
    }

    public String getJson() {
        return json;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return orderId;
    }

    public boolean getSubscription() {
        return subscription;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The shop id of another store's payments; Play has none. */
    public String getYookassaShopId() {
        return null;
    }

    /** No caller sets an item id on Android. */
    public String getItemId() {
        return null;
    }

    public boolean getOwned() {
        return owned;
    }
}
