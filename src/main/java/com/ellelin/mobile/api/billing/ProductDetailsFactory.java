package com.ellelin.mobile.api.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds products from what a purchase holds: its JSON and signature. They carry no price; they
 * are valid when the JSON names the product.
 */
public final class ProductDetailsFactory {
    private ProductDetailsFactory() {
    }

    public static ProductDetails createForPurchasedProductDetails(String json, String signature) {
        String productId = null;
        try {
            JSONObject purchase = new JSONObject(json);
            JSONArray productIds = purchase.optJSONArray("productIds");
            productId = productIds != null ? productIds.optString(0, null) : purchase.optString("productId", null);
        } catch (JSONException e) {
            productId = null;
        }
        return new ProductDetails(0, 0, productId, null, null, null, null, null, null, 0, null,
                json, signature, productId != null);
    }
}
