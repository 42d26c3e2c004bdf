package com.dalbetro.scoutlook.view.map;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/** The map with the touches, tile layers and connectivity changes the map layers' tests use. */
abstract class MapLayersTestBase extends MapTestBase {
    /** Inside parcel 001 of stubs/server/standin/parcels.json. */
    static final LatLng PARCEL = new LatLng(38.659, -91.437);
    private NetworkInfo online;

    void openMap() {
        open(true);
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
        touch(at, 50);
    }

    TileOverlay overlayOf(Class<?> providerClass) {
        return map.getTileOverlays().stream().filter(o -> providerClass.isInstance(o.getTileProvider())).findFirst().orElse(null);
    }

    boolean received(String start, String containing) {
        return server.received.stream().anyMatch(r -> r.startsWith(start) && r.contains(containing));
    }

    /** The map asks its tile providers off the main thread. */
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
