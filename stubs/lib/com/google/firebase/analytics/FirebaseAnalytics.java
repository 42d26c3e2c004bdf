// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (only AndroidX builds are served, which this
// support-library app cannot take). It takes the events it is given and keeps none.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    // One instance per application, as Firebase keeps it.
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FirebaseAnalytics(application);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CONTENT_TYPE = "content_type";
    }
}
