// Stand-in for com.android.billingclient.api.BillingClient, Play Billing Library 1.x (the served 4.0.0 and later no
// longer have the 1.x API the code calls). A store that answers unpaid: it connects, lists no products and every
// purchase flow ends USER_CANCELED, unless a test has called approveNextPurchase() first; then the next purchase
// flow ends OK with a new Purchase of the SKU asked for.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    private static boolean nextPurchaseApproved;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests: the next purchase flow (in this process) is paid for.
    public static synchronized void approveNextPurchase() {
        nextPurchaseApproved = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = nextPurchaseApproved;
        nextPurchaseApproved = false;
        return approved;
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final boolean approved = takeApproval();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (approved) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(new Purchase(params.getSku(), UUID.randomUUID().toString()));
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, purchases);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The stand-in store has no product listing.
                listener.onSkuDetailsResponse(BillingResponse.OK, Collections.<SkuDetails>emptyList());
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
