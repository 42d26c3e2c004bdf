package com.dalbetro.scoutlook.util;

import android.location.Location;

/**
 * How good a GPS fix is for a ScoutTrex track, from the fix's horizontal accuracy.
 */
public enum TrackingAccuracy {
    GOOD("Good"),
    FAIR("Fair"),
    POOR("Poor");

    private final String title;

    TrackingAccuracy(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static TrackingAccuracy of(Location location) {
        if (!location.hasAccuracy() || location.getAccuracy() > 30) {
            return POOR;
        } else if (location.getAccuracy() > 10) {
            return FAIR;
        }
        return GOOD;
    }
}
