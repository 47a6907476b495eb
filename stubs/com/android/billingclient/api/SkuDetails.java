// Stands in for Google Play Billing Library 2.x (com.android.billingclient:billing), which is not
// served here: a store with no purchase. Nothing is bought unless a test calls BillingClient.buy.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    /** The product as the store describes it: {"productId", "type", "price"}. */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
