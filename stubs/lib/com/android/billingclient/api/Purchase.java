// Stand-in for com.android.billingclient.api.Purchase, Play Billing Library 1.x: what the store gives back for a
// paid purchase flow.
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
