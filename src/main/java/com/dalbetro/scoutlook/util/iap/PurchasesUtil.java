/*
 * Stores each purchase as Gson JSON in a private preferences file keyed by the purchase's code,
 * and reads it back by that code through the static methods, which share the file via prefs().
 * Instances separately bind an activity to the Play in-app billing service and remember whether
 * that bind succeeded.
 */
package com.dalbetro.scoutlook.util.iap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.util.SLApplication;
import com.google.gson.Gson;

/**
 * Keeps the user's purchases on the device.
 */
public class PurchasesUtil {
    private boolean bound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public PurchasesUtil(AppCompatActivity activity) {
    }

    public void bindService(AppCompatActivity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when the service can't be reached; keeping that result stops
        // unbindService from releasing a connection that was never made.
        bound = activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(AppCompatActivity activity) {
        if (bound) {
            activity.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * @return the saved purchase of the product, or one that is not available when none was saved
     */
    public static Purchase retrievePurchaseLocally(String code) {
        // An unsaved code still yields a Purchase, with only its code set, so callers never get
        // null here.
        String json = prefs().getString(code, null);
        if (json == null) {
            Purchase purchase = new Purchase();
            purchase.code = code;
            return purchase;
        }
        return new Gson().fromJson(json, Purchase.class);
    }

    public static boolean savePurchaseLocally(Purchase purchase) {
        // Without a code there is no key to store under, so nothing is written.
        if (purchase == null || purchase.code == null) {
            return false;
        }
        // commit writes synchronously and its success is returned; saving under the same code
        // replaces the earlier JSON.
        return prefs().edit().putString(purchase.code, new Gson().toJson(purchase)).commit();
    }

    private static SharedPreferences prefs() {
        return SLApplication.getAppContext().getSharedPreferences("SLPREFS_PURCHASES", Context.MODE_PRIVATE);
    }
}
