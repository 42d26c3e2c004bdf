/*
 * Shared setup for map tests with a logged-in user. open() grants location permission, writes the
 * tutorial preferences, builds NavigationActivity and blocks until its MapFragment hands back the
 * GoogleMap; the activity and map are kept in fields. The helpers seed server items for userId,
 * fake GPS fixes, turn a LatLng into a touch on the map view through the map's projection, run the
 * main looper on, and read markers or TextView text. The marker, touch and text helpers read those
 * fields, so open() has to run before them; seed, locate and settle do not depend on it.
 */
package com.dalbetro.scoutlook.view.map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.settings.AccountTestBase;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in user with location permission; open() launches NavigationActivity and waits for its map. */
public abstract class MapTestBase extends AccountTestBase {
    /**
     * Set by open(), and null until it runs.
     */
    protected NavigationActivity activity;
    protected GoogleMap map;

    protected JsonObject seed(String kind, String json) {
        // Adds the JSON object to StandInServer's table for the kind, under userId. It returns the
        // stored object, whose "id" callers read.
        return StandInServer.api.add(kind, userId, JsonParser.parseString(json).getAsJsonObject());
    }

    protected void open(boolean tutorialDone) {
        // Opens as a normal launch, with no push type.
        open(tutorialDone, null);
    }

    /** Launches NavigationActivity as a tapped push notification of the type does (none when null). */
    protected void open(boolean tutorialDone, String pushType) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // show_ads is written as the opposite of tutorialDone. The four version-named keys are
        // written false each time. commit() writes before the activity is built.
        app.getSharedPreferences("SLPREFS_TUTORIAL", Context.MODE_PRIVATE).edit().putBoolean("show_ads", !tutorialDone)
                .putBoolean("2.8.37", false).putBoolean("2.9.42", false).putBoolean("2.10.55", false).putBoolean("2.11.91", false).commit();
        // The "type" extra is null for a normal launch. setup() takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("type", pushType)).setup().get();
        GoogleMap[] ready = {null};
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        Await.until(() -> ready[0] != null);
        map = ready[0];
    }

    /** Runs the main looper on through a second of clock time, so animations end. */
    protected void settle() {
        // Advances the main looper's clock by one second, running every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected boolean markerAt(double lat, double lng) {
        return markersAt(lat, lng) > 0;
    }

    protected long markersAt(double lat, double lng) {
        // Counts visible markers within 1e-6 degrees of the point on both axes; hidden markers are
        // not counted.
        return map.getMarkers().stream().filter(m -> m.isVisible() && Math.abs(m.getPosition().latitude - lat) < 1e-6
                && Math.abs(m.getPosition().longitude - lng) < 1e-6).count();
    }

    /** Touches the map at the point for the time given (a tap, or a long press when held long enough). */
    protected void touch(LatLng at, long heldMillis) {
        View surface = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getView();
        // Turns the point into screen pixels with the map's current camera.
        Point p = map.getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t. The up event is stamped t plus the hold, so 50 ms
        // reads as a tap and 1000 ms as a long press.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Gives the map a second to handle the touch and animate.
        settle();
    }

    /** The phone's position becomes known at the point. */
    public static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow hands the fix to the app as a GPS position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    protected String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
