/*
 * Lazily builds one Retrofit client for the Mapbox geocoding endpoint named in the string
 * resources and hands out its typed service. Callers go through
 * getInstance().apiService.searchLocations, which runs asynchronously and delivers a SearchResult
 * to the callback. The endpoint is read through SLApplication's context, so the application's
 * onCreate must have run before the first getInstance call.
 */
package com.dalbetro.scoutlook.api;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.search.SearchResult;
import com.dalbetro.scoutlook.util.SLApplication;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class LocationSearchSingleton {
    private static LocationSearchSingleton mInstance = null;

    public RestAdapter restAdapter;
    public LocationSearchInterface apiService;

    public interface LocationSearchInterface {
        // Mapbox forward geocoding: the places whose names match the query, as features with center [lon, lat]
        @GET("/v5/mapbox.places/{query}.json")
        void searchLocations(@Query("access_token") String token, @Path("query") String query, Callback<SearchResult> callback);
    }

    private LocationSearchSingleton() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(SLApplication.getAppContext().getString(R.string.mapbox_geocoding_url))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Location Search"))
                .build();

        apiService = restAdapter.create(LocationSearchInterface.class);
    }

    public static LocationSearchSingleton getInstance() {
        // The adapter and service are built on the first call and reused by every later one.
        if (mInstance == null)
            mInstance = new LocationSearchSingleton();

        return mInstance;
    }
}
