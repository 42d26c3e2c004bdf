// Stand-in for com.android.billingclient.api.SkuDetails, Play Billing Library 1.x: a product listing read from the
// store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }
}
