/*
 * Holds one Volley request queue, created lazily on the application context so it outlives any
 * single activity; callers add their requests to getRequestQueue().
 */
package com.dalbetro.scoutlook.api;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalbetro.scoutlook.util.SLApplication;

public class VolleySingleton {
    private static VolleySingleton mInstance = null;
    private RequestQueue requestQueue;

    private VolleySingleton() {
        // Uses the application context, so SLApplication must already be created.
        requestQueue = Volley.newRequestQueue(SLApplication.getAppContext());
    }

    public static VolleySingleton getInstance() {
        if (mInstance == null)
            mInstance = new VolleySingleton();

        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
