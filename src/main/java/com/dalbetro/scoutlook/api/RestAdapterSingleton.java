/*
 * Builds the single Retrofit client for the app's own API and keeps the user's access token in the
 * "SLPREFS" preferences as JSON. The request interceptor reads that token from preferences on
 * every request, so once setAccessToken stores a login, the next call carries its Authorization
 * header without rebuilding the adapter. Before any token is stored, requests go out with no such
 * header.
 */
package com.dalbetro.scoutlook.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.util.SLApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.GsonConverter;

public class RestAdapterSingleton {
    private static RestAdapterSingleton mInstance = null;

    public RestAdapter restAdapter;
    public SLEndPointInterface apiService;

    private RestAdapterSingleton() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Setting these modifiers replaces Gson's default exclusions, so final fields are skipped
        // along with static and transient ones when converting requests and replies.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);

        restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setEndpoint(SLApplication.getAppContext().getString(R.string.scoutlook_api_url))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Read per request rather than cached, so a token stored or replaced later
                        // is used at once.
                        AccessToken token = getAccessToken();
                        if (token != null) {
                            request.addHeader("Authorization", token.getAuthHeader());
                        }
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("ScoutLook API"))
                .build();

        apiService = restAdapter.create(SLEndPointInterface.class);
    }

    public static RestAdapterSingleton getInstance() {
        if (mInstance == null)
            mInstance = new RestAdapterSingleton();

        return mInstance;
    }

    /**
     * @return the token stored at login, or null when the user has not logged in
     */
    public static AccessToken getAccessToken() {
        String json = prefs().getString("access_token", null);
        return json == null ? null : new Gson().fromJson(json, AccessToken.class);
    }

    public static void setAccessToken(AccessToken token) {
        // Stored as a JSON string under "access_token", the key getAccessToken reads back.
        prefs().edit().putString("access_token", new Gson().toJson(token)).apply();
    }

    private static SharedPreferences prefs() {
        return SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
    }
}
