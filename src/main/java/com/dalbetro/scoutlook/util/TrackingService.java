/*
 * Records a walked track as a started service: each GPS fix is added to an in-memory list unless
 * the "tracking_pause" preference says paused, and every fix is broadcast locally with the points
 * so far, the speed and a TrackingAccuracy. The "tracking_distance" preference mirrors whether
 * recording is active. onDestroy stops updates and resets both preferences to the paused state;
 * the points are kept only in memory.
 */
package com.dalbetro.scoutlook.util;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Records the ScoutTrex track from GPS fixes.
 */
public class TrackingService extends Service implements LocationListener {
    /**
     * Lives only as long as the service; a destroyed service loses its points.
     */
    private final ArrayList<LatLng> points = new ArrayList<>();
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start command leaves the running updates as they are.
        if (locationManager != null) {
            return START_STICKY;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without permission the service stops at once and asks not to be restarted.
            stopSelf();
            return START_NOT_STICKY;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS only, at most one fix per second with no minimum distance.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences prefs = getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        // Defaults to paused, so points are recorded only once something stores false under
        // "tracking_pause".
        boolean paused = prefs.getBoolean("tracking_pause", true);
        TrackingAccuracy accuracy = TrackingAccuracy.of(location);

        if (!paused) {
            points.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        // Written on every fix, so it follows the pause flag within a second.
        prefs.edit().putBoolean("tracking_distance", !paused).apply();

        Intent intent = new Intent("TrackingService.locationChanged");
        // A copy is sent so receivers never share the live list; null while paused or before any
        // point.
        intent.putExtra("points", paused || points.isEmpty() ? null : new ArrayList<>(points));
        intent.putExtra("speed", location.getSpeed());
        intent.putExtra("accuracy", accuracy);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Leaves the flags paused so a later start does not record until unpaused.
        getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("tracking_distance", false)
                .putBoolean("tracking_pause", true)
                .apply();
        super.onDestroy();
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

    @Override
    public IBinder onBind(Intent intent) {
        // Not bound; callers control it with start and stop.
        return null;
    }
}
