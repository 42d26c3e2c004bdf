package com.dalbetro.scoutlook.view.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.TestSession;
import com.dalbetro.scoutlook.view.NavigationActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in user on NavigationActivity's map, and the touches and connectivity changes the map layers' tests use. */
abstract class MapLayersTestBase {
    /** Inside parcel 001 of stubs/server/standin/parcels.json. */
    static final LatLng PARCEL = new LatLng(38.659, -91.437);
    StandInServer server;
    NavigationActivity activity;
    GoogleMap map;
    long userId;
    private NetworkInfo online;

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSession session = new TestSession("Layers");
        server = session.server;
        userId = session.userId;
    }

    void openMap() {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Await.until(() -> activity.getFragmentManager().findFragmentById(R.id.map) != null);
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        Await.until(() -> map != null && map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(PARCEL, 16));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Centres the map on the point and taps it. */
    void tap(LatLng at) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 16));
        View view = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        Point p = map.getProjection().toScreenLocation(at);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    TileOverlay overlayOf(Class<?> providerClass) {
        return map.getTileOverlays().stream().filter(o -> providerClass.isInstance(o.getTileProvider())).findFirst().orElse(null);
    }

    boolean received(String start, String containing) {
        return server.received.stream().anyMatch(r -> r.startsWith(start) && r.contains(containing));
    }

    /** Runs the call off the main thread, as the map asks its tile providers for tiles. */
    static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Turns the connection off or on and tells the app, as Android does. */
    void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online == null) online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(connected ? online : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        shadowOf(activity.getMainLooper()).idle();
    }
}
