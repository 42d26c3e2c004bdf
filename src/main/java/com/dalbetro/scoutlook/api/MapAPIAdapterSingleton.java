/*
 * Lazily builds one Retrofit client for the weather-map endpoint in the string resources and
 * exposes getMapLayerTimes, which asynchronously returns the frame times of the map layers as a
 * raw JsonObject. The endpoint is read through SLApplication's context, so the application must be
 * created before the first getInstance call.
 */
package com.dalbetro.scoutlook.api;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.SLApplication;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.http.GET;

public class MapAPIAdapterSingleton {
    private static MapAPIAdapterSingleton mInstance = null;

    public RestAdapter restAdapter;
    public MapEndPointInterface apiService;

    public interface MapEndPointInterface {
        // the frame times of every WDT weather layer: {"nacompradarcontours": ["yyyy-MM-dd'T'HH:mm:ss", ...], ...}
        @GET("/swarmweb/valid_frames")
        void getMapLayerTimes(Callback<JsonObject> callback);
    }

    private MapAPIAdapterSingleton() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(SLApplication.getAppContext().getString(R.string.wdt_url))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Map API"))
                .build();

        apiService = restAdapter.create(MapEndPointInterface.class);
    }

    public static MapAPIAdapterSingleton getInstance() {
        // The client is built once, on the first call, and shared afterwards.
        if (mInstance == null)
            mInstance = new MapAPIAdapterSingleton();

        return mInstance;
    }
}
