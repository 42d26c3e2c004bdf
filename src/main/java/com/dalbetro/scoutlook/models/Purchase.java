package com.dalbetro.scoutlook.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class Purchase {

    public int id;
    public String code;
    public String name;
    public String price;

    public String type;
    private int owned;

    @SerializedName("hours_to_expiration")
    public int hoursToExpiration;

    @SerializedName("expiration_at")
    public String expirationAt;

    private int expired;
    private int on_trial;
    public String description;

    @SerializedName("trial_duration")
    public int trialDuration;

    @SerializedName("purchase_duration")
    public int purchaseDuration;

    public String android_receipt;

    public String platform = "android";

    public Purchase() {

    }

    public boolean isOwned() {
        return owned == 1;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public boolean isExpired() {
        return expired == 1;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public boolean isOnTrial() {
        return on_trial == 1;
    }

    public boolean isAvailable() {
        return !this.isExpired() && (this.isOwned() || this.isOnTrial());
    }

    public static void getPurchases(Callback callback) {

        final Callback listener = callback;

        final SharedPreferences prefs = SLApplication.getAppContext().getSharedPreferences(
                "SLPREFS", Context.MODE_PRIVATE);

        Purchase purchase = new Purchase();
        RestAdapterSingleton.getInstance().apiService.getAllPurchaseItems(prefs.getString("purchases_etag", ""), purchase.platform, new Callback<List<Purchase>>() {
            @Override
            public void success(final List<Purchase> purchases, Response response) {

                for (Header item : response.getHeaders()) {
                    if (item.getName().toLowerCase().equals("etag")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("purchases_etag", item.getValue());
                        editor.apply();
                        break;
                    }
                }

                for (Purchase purchase : purchases) {
                    boolean saveWasSuccessful = PurchasesUtil.savePurchaseLocally(purchase);

                    if (saveWasSuccessful) {
                        android.util.Log.w("Purchase Save", "savePurchaseLocally successful for: " + purchase.code);
                    } else {
                        android.util.Log.w("Purchase Save", "savePurchaseLocally failed for: " + purchase.code);
                    }
                }

                if (listener != null) {
                    listener.success(purchases, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.failure(error);
                }
            }
        });
    }
}
