/*
 * Fetches ReportAll parcel data through a lazily built Retrofit service and keeps the access token
 * it needs in the "SLPREFS" preferences, along with the time it was fetched. fetchParcels is the
 * entry point: it checks hasValidToken, fetches a new token through fetchToken when the stored one
 * is missing or older than a day, and only then calls getParcels, which reads the stored token.
 * fetchToken writes the preferences before forwarding to its callback, so the re-check in
 * fetchParcels sees the new token.
 */
package com.dalbetro.scoutlook.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.reportall.ReportAllResult;
import com.dalbetro.scoutlook.models.reportall.Token;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * ReportAll property data: the token its parcel tiles need, and the parcels at a point.
 */
public class ReportAllManager {
    private static final String TOKEN = "report_all_token";
    private static final String TOKEN_FETCHED_AT = "report_all_token_fetched_at";
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; the trailing L makes the product a long.
     */
    private static final long TOKEN_LIFETIME = 24 * 60 * 60 * 1000L;

    private static ReportAllEndPointInterface apiService;

    public interface ReportAllEndPointInterface {
        @GET("/api/token")
        void getToken(Callback<Token> callback);

        @GET("/api/parcels?v=4&si_srid=4326&rpp=10")
        void getParcels(@Query("token") String token, @Query("spatial_intersect") String point, Callback<ReportAllResult> callback);
    }

    /**
     * The endpoint is read from the first context passed in; later calls reuse the cached service.
     */
    private static ReportAllEndPointInterface apiService(Context context) {
        if (apiService == null) {
            apiService = new RestAdapter.Builder()
                    .setEndpoint(context.getString(R.string.reportall_url))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setLog(new AndroidLog("ReportAll"))
                    .build()
                    .create(ReportAllEndPointInterface.class);
        }
        return apiService;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
    }

    public static boolean hasValidToken(Context context) {
        SharedPreferences prefs = prefs(context);
        // A token stored without a timestamp reads the default 0, so the elapsed time is huge and
        // the token counts as expired.
        return prefs.getString(TOKEN, null) != null
                && System.currentTimeMillis() - prefs.getLong(TOKEN_FETCHED_AT, 0) < TOKEN_LIFETIME;
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, null);
    }

    public static void fetchToken(final Context context, final Callback<Token> callback) {
        apiService(context).getToken(new Callback<Token>() {
            @Override
            public void success(Token token, Response response) {
                // Only an "OK" status with a non-null token is stored; other replies leave the old
                // preferences as they were but still reach the callback.
                if (token != null && "OK".equals(token.status) && token.token != null) {
                    prefs(context).edit()
                            .putString(TOKEN, token.token)
                            .putLong(TOKEN_FETCHED_AT, System.currentTimeMillis())
                            .apply();
                }
                if (callback != null) {
                    callback.success(token, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    public static void fetchParcels(final Context context, final Double latitude, final Double longitude, final Callback<ReportAllResult> callback) {
        if (!hasValidToken(context)) {
            fetchToken(context, new Callback<Token>() {
                @Override
                public void success(Token token, Response response) {
                    // Checked again because a successful call can carry a non-OK status, which
                    // stores nothing.
                    if (hasValidToken(context)) {
                        getParcels(context, latitude, longitude, callback);
                    } else {
                        // This callback is used without a null check, so fetchParcels needs a
                        // non-null callback.
                        callback.failure(RetrofitError.unexpectedError(response.getUrl(), new IllegalStateException("No ReportAll token")));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        } else {
            getParcels(context, latitude, longitude, callback);
        }
    }

    private static void getParcels(Context context, Double latitude, Double longitude, Callback<ReportAllResult> callback) {
        // The WKT point is longitude first, as SRID 4326 expects: latitude 45.1 and longitude
        // -93.2 give "POINT(-93.2 45.1)".
        apiService(context).getParcels(getToken(context), "POINT(" + longitude + " " + latitude + ")", callback);
    }
}
