/*
 * Keeps the running Application in a static field so code without a Context, such as the API
 * singletons, can reach the application context, and starts ActiveAndroid at launch. It also
 * supplies a lazily created Google Analytics tracker and a few feature flags, one read from a
 * boolean resource.
 */
package com.dalbetro.scoutlook.util;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.dalbetro.scoutlook.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class SLApplication extends Application {
    private static SLApplication instance;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext works for anything ActiveAndroid or later code starts; called
        // before onCreate, getAppContext throws a NullPointerException.
        instance = this;
        ActiveAndroid.initialize(this);
    }

    public static SLApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * @return the Google Analytics tracker of the app
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // Synchronized with a null check, so concurrent callers share the one tracker.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    /**
     * No ad-removal product is sold in this build, so ads stay on.
     */
    public boolean ownsAdRemoval() {
        return false;
    }

    public boolean willShowMapCardMosquitoMeter() {
        return getResources().getBoolean(R.bool.map_card_mosquito_meter);
    }

    /**
     * Delegates to willShowMapCardMosquitoMeter; both read the same resource flag.
     */
    public boolean showMapCardMosquitoMeter() {
        return willShowMapCardMosquitoMeter();
    }
}
