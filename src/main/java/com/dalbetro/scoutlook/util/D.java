package com.dalbetro.scoutlook.util;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbetro.scoutlook.models.species.Animal;

public class D {
    public enum Category {
        MAP,
        PLACE,
        SCOUTMARK,
        LOG,
        SCOUTTRACK,
        MEASUREMENT,
        TRACKING,
        WEATHER_OVERLAY,
        MAP_TYPE,
        SEARCH,
        SCOUTDOORS,
        TUTORIAL,
        WEATHER,
        SIGNUP,
        MAPMARK,
        PROPERTY,
        SCENTCONE
    }

    public enum Action {
        CREATE,
        UPDATE,
        DELETE,
        DISTANCE,
        AREA,
        RADAR,
        CLOUDS,
        SATELLITE,
        TERRAIN,
        ROADS,
        SELECTED,
        GOOGLE,
        RECENT,
        PLACE,
        LOG,
        VIEWED,
        CURRENT_VIEWED,
        FORECAST_VIEWED,
        SIGNUP,
        VIDEO_VIEWED,
        TRIAL_STARTED,
        PURCHASED,
        REUPLOADED,
        RELOADED
    }

    public static void debugClass(Class className, String message) {
        String key = className.getName();

        debugKey(key, message);
    }

    public static void debugKey(String key, String message) {
        Log.d(key, message);
    }

    public static void logEvent(Category category, Action action, Long value) {
        String speciesName = "";
        if ((category == Category.SCOUTMARK || category == Category.LOG) && Animal.globalAnimal() != null) {
            speciesName = Animal.globalAnimal().name;
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SLApplication.getAppContext());
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category.name());
        if (speciesName.length() > 0) {
            bundle.putString("Animal", speciesName);
        }
        bundle.putString("Action", action.name());
        mFirebaseAnalytics.logEvent(category.name()  + "_" + action.name(), bundle);

        Tracker defaultTracker = SLApplication.getInstance().getDefaultTracker();
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.name())
                .setAction(action.name())
                .setValue(value)
                .setLabel(speciesName)
                .build());
    }

    public static void logShareEvent(String destination) {
        Long value = new Long(0);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SLApplication.getAppContext());
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SHARE");
        bundle.putString("Action", destination);
        mFirebaseAnalytics.logEvent("SHARE_" + destination, bundle);
        Tracker defaultTracker = SLApplication.getInstance().getDefaultTracker();
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory("SHARE")
                .setAction(destination)
                .setValue(value)
                .setLabel("")
                .build());
    }
}
