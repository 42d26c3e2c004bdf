// Stand-in for com.android.billingclient.api.SkuDetails, Play Billing Library 1.x: a product listing (the stand-in
// store lists none).
package com.android.billingclient.api;

public final class SkuDetails {
    private String price;

    public String getPrice() {
        return price;
    }
}
