package com.dalbetro.scoutlook.view.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.util.TrackingService;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.dalbetro.scoutlook.view.place.PlacesTestBase;
import com.dalbetro.scoutlook.view.scouttrack.CreateScouttrackActivity;
import com.dalbetro.scoutlook.view.scouttrack.TrackingDataHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map's tools: measure, MapMarX and ScoutTrex, used through NavigationActivity's map. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends PlacesTestBase {
    /**
     * B is 0.001° east of A and C is 0.0007° north of B; at latitude 45 both legs are about 78 m,
     * so triangle ABC is roughly 3,060 m², about 32,900 square feet.
     */
    private static final LatLng A = new LatLng(45, -93), B = new LatLng(45, -92.999), C = new LatLng(45.0007, -92.999);
    private NavigationActivity activity;
    private GoogleMap map;

    /**
     * Location permission is granted before the activity starts, so it is in place when the map is
     * set up.
     */
    private void openMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Await.until(() -> activity.getFragmentManager().findFragmentById(R.id.map) != null);
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Waiting for the satellite map type as well as the map object means the app's own map
        // setup has run before the camera is moved.
        Await.until(() -> map != null && map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE);
        // Zoom 17 spreads the nearby points far enough apart on screen for separate long-presses
        // and drags.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 17));
    }

    private void tool(int buttonId) {
        openMap();
        activity.findViewById(R.id.ruler_button).performClick();
        // The tools dialog opened by the ruler button is the latest dialog, and the chosen tool is
        // picked from it.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Long-presses the map at the point; with a target, drags the marker there instead. */
    private void press(LatLng at, LatLng dragTo) {
        View view = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        Point p = map.getProjection().toScreenLocation(at);
        // The up time lies 100 ms past the long-press timeout, so the gesture counts as a
        // long-press rather than a tap.
        long down = SystemClock.uptimeMillis(), up = down + ViewConfiguration.getLongPressTimeout() + 100;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        if (dragTo != null) {
            p = map.getProjection().toScreenLocation(dragTo);
            // A move to the target point, sharing the same down time, makes the gesture a drag of
            // the marker under the first point.
            view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_MOVE, p.x, p.y, 0));
        }
        // The up event is sent at the last point used: the press point, or the drag target when
        // dragging.
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private String shown(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static double number(String text) {
        // Keeps only digits and dots, so "32,900 square feet" reads as 32900 and "1.62 acres" as
        // 1.62; text with two numbers would merge them.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }

    /** The user's record of that kind and name on the stand-in server, or null. */
    private JsonObject named(String kind, String name) {
        synchronized (StandInServer.api) { // the server changes its tables while it handles a request
            // getOrDefault yields an empty table when none exists yet, so the result is null
            // instead of an exception; only records of the logged-in user count.
            return StandInServer.api.tables.getOrDefault(kind, new HashMap<>()).values().stream().filter(r -> r.get("user_id").getAsLong() == userId
                    && r.has("name") && r.get("name").getAsString().equals(name)).findFirst().orElse(null);
        }
    }

    @Test
    public void measuringAreaFollowsDraggedMarkers() {
        tool(R.id.tools_measure_button);
        // The checkbox switches measuring from distance to area before any point is placed.
        activity.findViewById(R.id.measure_area_checkbox).performClick();
        press(A, null);
        press(B, null);
        press(C, null);
        double sqft = SphericalUtil.computeArea(Arrays.asList(A, B, C)) * 10.76;
        // The expected value uses 10.76 square feet per square metre and allows 5% for the app's
        // own rounding.
        assertEquals(sqft, number(shown(R.id.map_container_distance_textview)), sqft * 0.05);
        assertTrue(shown(R.id.map_container_distance_textview).endsWith("square feet"));

        LatLng far = new LatLng(45.0015, -92.999);
        // Dragging C to 45.0015 roughly doubles the height, to about 70,600 square feet or 1.6
        // acres, and the label switches to acres.
        press(C, far);
        // 43560 square feet make one acre.
        double acres = SphericalUtil.computeArea(Arrays.asList(A, B, far)) * 10.76 / 43560;
        assertEquals(acres, number(shown(R.id.map_container_distance_textview)), acres * 0.05);
        assertTrue(shown(R.id.map_container_distance_textview).endsWith("acres"));
    }

    @Test
    public void mapMarxIsSavedAndShown() {
        tool(R.id.tools_mapmark_button);
        activity.findViewById(R.id.mapmarx_start_button).performClick();
        press(A, null);
        press(B, null);
        press(C, null);
        assertEquals("3 points", shown(R.id.mapmarx_points_textview));
        // The distance is shown in miles: about 78 m plus 78 m is 156 m, divided by 1609.34 gives
        // about 0.097.
        assertEquals(SphericalUtil.computeLength(Arrays.asList(A, B, C)) / 1609.34, number(shown(R.id.mapmarx_distance_textview)), 0.01);

        ((EditText) activity.findViewById(R.id.mapmarx_name_edittext)).setText("North fence");
        activity.findViewById(R.id.mapmarx_save_button).performClick();
        // Saving is asynchronous; the saved perimeter shows up as a polyline tagged with
        // Perimeter.
        Await.until(() -> map.getPolylines().stream().anyMatch(l -> l.getTag() instanceof Perimeter));
        JsonObject saved = named("perimeters", "North fence");
        assertEquals(3, saved.getAsJsonArray("points").size());
        Perimeter local = new Select().from(Perimeter.class).where("name=?", "North fence").executeSingle();
        // The local copy keeps the server's id, which links the two records.
        assertEquals(saved.get("id").getAsLong(), (long) local.id);
        assertEquals(3, local.getPoints().size());
        assertTrue(map.getMarkers().stream().noneMatch(Marker::isDraggable)); // the drawing is cleared
    }

    /**
     * Builds one GPS fix at longitude -93 with a speed of 1.5 m/s and feeds it to the location
     * manager, then idles so listeners run before the next fix.
     */
    private void fix(double lat, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(-93);
        location.setAccuracy(accuracy);
        location.setSpeed(1.5f);
        location.setTime(time);
        // The elapsed-realtime stamp uses the same instant in nanoseconds, keeping both clocks
        // consistent between fixes 5 s apart.
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void scoutTrexIsRecordedAndUploaded() {
        openMap();
        activity.findViewById(R.id.tracking_button).performClick();
        // Robolectric only records started services, so the TrackingService intent is picked out
        // of the recorded starts and the service is built and started by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().equals(TrackingService.class.getName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // other services the app starts
        }
        ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);

        fix(45, 5, 1000); // paused: not part of the track
        activity.findViewById(R.id.tracking_start_button).performClick();
        // Fixes after start arrive 5 s apart with accuracies 5, 80, 5 and 20 m; all four count as
        // track points.
        fix(45.0001, 5, 6000);
        fix(45.0002, 80, 11000);
        fix(45.0003, 5, 16000);
        fix(45.0004, 20, 21000);
        assertEquals("4 points", shown(R.id.tracking_points_textview));
        // The accuracy label follows the last fix, at 20 m.
        assertEquals("GPS: Fair", shown(R.id.tracking_accuracy_textview));
        // 1.5 m/s is about 3.36 mph, shown rounded to one decimal.
        assertEquals("3.4 mph", shown(R.id.tracking_speed_textview));
        Polyline line = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(4, line.getPoints().size());

        activity.findViewById(R.id.tracking_stop_button).performClick();
        service.destroy();
        // Stopping removes the live track line from the map.
        assertFalse(map.getPolylines().contains(line));
        // Stopping starts CreateScouttrackActivity, which is built from that exact intent so it
        // carries the recorded track.
        Activity create = Robolectric.buildActivity(CreateScouttrackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        text(create, R.id.scouttrack_name_textview, "Morning walk");
        finish(create, R.id.save_scouttrack_button);

        Await.until(() -> named("bread_crumbs", "Morning walk") != null && named("bread_crumbs", "Morning walk").getAsJsonArray("points").size() == 4);
        Breadcrumb local = new Select().from(Breadcrumb.class).where("name=?", "Morning walk").executeSingle();
        assertEquals(named("bread_crumbs", "Morning walk").get("id").getAsLong(), (long) local.id);
        // The default true makes a missing key fail, so the preference must have been written as
        // false.
        assertFalse(activity.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getBoolean("tracking_distance", true));
    }

    @Test
    public void longTracksAreUploadedInChunksOf300() {
        List<GPSPoint> points = new ArrayList<>();
        // 301 points is one more than the chunk size of 300, so the upload needs a second chunk.
        for (int i = 0; i < 301; i++) {
            points.add(new GPSPoint(45 + i * 0.0001, -93.0));
        }
        // The points reach the form through TrackingDataHolder instead of the intent, which
        // carries only the distance.
        TrackingDataHolder.setPoints(points);
        Activity create = Robolectric.buildActivity(CreateScouttrackActivity.class, new Intent().putExtra("distance", 2.08)).setup().get();
        text(create, R.id.scouttrack_name_textview, "Ridge");
        finish(create, R.id.save_scouttrack_button);

        Await.until(() -> named("bread_crumbs", "Ridge") != null && named("bread_crumbs", "Ridge").getAsJsonArray("points").size() == 301);
        // The trailing space ends the request line at the id, so record 12 does not also match
        // 123.
        String patch = "PATCH /api/bread_crumbs/" + named("bread_crumbs", "Ridge").get("id").getAsLong() + " ";
        // Two PATCH requests to the created record are expected for 301 points.
        assertEquals(2, server.received.stream().filter(r -> r.startsWith(patch)).count());
    }

    @Test
    public void editingATrackPatchesItOnTheServer() {
        JsonObject record = new JsonObject();
        record.addProperty("name", "Creek");
        Breadcrumb track = new Breadcrumb("Creek", "", "#FF9800", 0.5, new ArrayList<GPSPoint>(), 0L, 0L);
        // The server record is created first and its id given to the local track, so the edit
        // targets an existing server record.
        track.id = StandInServer.api.add("bread_crumbs", userId, record).get("id").getAsLong();
        track.saveModel();

        Activity edit = Robolectric.buildActivity(CreateScouttrackActivity.class, new Intent().putExtra("scouttracks_id", track.getId())).setup().get();
        text(edit, R.id.scouttrack_name_textview, "Creek bottom");
        // The form hands back the local id as object_id.
        assertEquals((long) track.getId(), finish(edit, R.id.save_scouttrack_button).getLongExtra("object_id", 0));
        // The server record keeps the same id under the new name, so the edit patched it rather
        // than creating another.
        assertEquals(track.id, (Long) named("bread_crumbs", "Creek bottom").get("id").getAsLong());
        assertEquals("Creek bottom", Breadcrumb.load(Breadcrumb.class, track.getId()).getName());
    }
}
