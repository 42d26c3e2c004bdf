// Stand-in for com.google.android.gms.maps.model.TileOverlay of Google Play services (not available under Robolectric).
// A tile layer the stand-in GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class TileOverlay {
    private final List<Object> shapes;
    private final View mapView;
    private final TileProvider tileProvider;

    // Made by the stand-in GoogleMap.addTileOverlay: shapes is the map's list, mapView the view that draws it.
    public TileOverlay(TileOverlayOptions options, List<Object> shapes, View mapView) {
        this.shapes = shapes;
        this.mapView = mapView;
        this.tileProvider = options.tileProvider;
    }

    public void remove() {
        shapes.remove(this);
        mapView.invalidate();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void setZIndex(float zIndex) {
    }
}
