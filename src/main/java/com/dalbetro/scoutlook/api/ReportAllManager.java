package com.dalbetro.scoutlook.api;

import android.content.Context;

import com.dalbetro.scoutlook.models.reportall.ReportAllResult;
import com.dalbetro.scoutlook.models.reportall.Token;

import retrofit.Callback;

// Skeleton written by the map developer so the map compiles; the map-layers developer completes it.
public class ReportAllManager {
    public static boolean hasValidToken(Context context) {
        return false;
    }

    public static void fetchToken(Context context, Callback<Token> callback) {
    }

    public static String getToken(Context context) {
        return null;
    }

    public static void fetchParcels(Context context, Double latitude, Double longitude, Callback<ReportAllResult> callback) {
    }
}
