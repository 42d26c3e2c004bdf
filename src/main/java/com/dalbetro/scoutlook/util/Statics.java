/*
 * Holds app-wide mutable settings, the display unit and the time zone used for weather times, plus
 * a check for an active network connection.
 */
package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.TimeZone;

public class Statics {
    public enum DisplayUnit {
        IMPERIAL,
        METRIC
    }

    /**
     * Imperial until the settings screen switches it after the server accepts the change.
     */
    public static DisplayUnit displayUnit = DisplayUnit.IMPERIAL;

    public static TimeZone weatherTimeZone = TimeZone.getDefault();

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, so this returns false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
