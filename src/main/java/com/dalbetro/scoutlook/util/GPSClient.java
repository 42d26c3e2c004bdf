/*
 * Tracks the user's position with Android's LocationManager and reports it to a GPSListener. With
 * the fine location permission, the constructor asks both the GPS and network providers for
 * updates on the main looper and replays the newest last-known fix. onLocationChanged keeps the
 * latest fix in lastLocation, calls userLocationEnabled on the first fix, then userLocationChanged
 * on that and every later fix. currentLocation reads lastLocation first and falls back to the
 * providers' last known fixes. Passing a null listener to setGpsListener stops the updates.
 */
package com.dalbetro.scoutlook.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * The user's position from Android's LocationManager.
 */
public class GPSClient implements LocationListener {
    private LocationManager locationManager;
    private GPSListener gpsListener;
    private Location lastLocation;

    public GPSClient(Activity activity, GPSListener listener) {
        gpsListener = listener;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Without the permission no updates are requested, so callbacks never come and
        // currentLocation can only return a cached fix, or null.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                // Updates arrive at most every 5000 ms and after at least 5 m of movement, on the
                // main thread.
                locationManager.requestLocationUpdates(provider, 5000, 5, this, Looper.getMainLooper());
            }
        }

        final Location lastKnown = lastKnownLocation();
        if (lastKnown != null) {
            // Posted instead of called directly so the constructor returns first and the caller
            // holds the GPSClient before any callback arrives.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(lastKnown);
                }
            });
        }
    }

    public void setGpsListener(GPSListener listener) {
        gpsListener = listener;
        if (listener == null) {
            // Updates are removed here, and setting a listener again later does not request them
            // anew.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * @return the latest position, or null while none is known
     */
    public LatLng currentLocation() {
        Location location = lastLocation != null ? lastLocation : lastKnownLocation();
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    private Location lastKnownLocation() {
        Location best = null;
        try {
            // Only enabled providers are checked; the newest fix by time wins, whichever provider
            // gave it.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; treated as no known position.
            return null;
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Read before lastLocation is overwritten, so the first fix is detected once.
        boolean first = lastLocation == null;
        // Stored even with no listener, so currentLocation still has the newest fix.
        lastLocation = location;
        if (gpsListener == null) {
            return;
        }
        if (first) {
            gpsListener.userLocationEnabled(this, location);
        }
        gpsListener.userLocationChanged(this, new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface GPSListener {
        void userLocationChanged(GPSClient gpsClient, LatLng currentLatLng);

        void userLocationEnabled(GPSClient gpsClient, Location location);
    }
}
