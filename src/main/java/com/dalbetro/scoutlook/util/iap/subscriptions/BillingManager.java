/*
 * Wraps one Play BillingClient for an activity. The constructor builds the client with this object
 * as its purchase listener and starts connecting at once, passing only a successful setup on to
 * the caller's BillingUpdatesListener. Purchase flows and SKU queries go straight to the client;
 * purchase results come back asynchronously through onPurchasesUpdated, and destroy ends the
 * connection.
 */
package com.dalbetro.scoutlook.util.iap.subscriptions;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalbetro.scoutlook.util.D;

import java.util.List;

/**
 * Talks to the Play billing client for a screen.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /**
     * Written only by the connection callbacks set up in the constructor.
     */
    private int mBillingClientResponseCode = -1;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                mBillingClientResponseCode = billingResponseCode;
                // A failing setup code is only stored, not reported, so callers learn of it by
                // reading getBillingClientResponseCode.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing here reconnects, so the code stays -1 after a disconnect.
                mBillingClientResponseCode = -1;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        // An OK result with a null list falls through to the unknown-code log, so the listener
        // never receives null.
        if (resultCode == BillingClient.BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (resultCode == BillingClient.BillingResponse.USER_CANCELED) {
            D.debugClass(getClass(), "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            D.debugClass(getClass(), "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        // The outcome is not returned here; it arrives later in onPurchasesUpdated because this
        // object is the client's listener.
        mBillingClient.launchBillingFlow(mActivity, purchaseParams);
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        // Results go to the given listener, not to the BillingUpdatesListener.
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    // -1 until the billing client is connected, then the response code of its setup.
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void destroy() {
        // Call once when the activity is done with billing; the client is not used again after
        // this.
        mBillingClient.endConnection();
    }
}
