// Stand-in for com.google.android.gms.maps.model.GroundOverlay of Google Play services (not available under Robolectric).
// An image over an area that the stand-in GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class GroundOverlay {
    private final List<Object> shapes;
    private final View mapView;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;

    // Made by the stand-in GoogleMap.addGroundOverlay: shapes is the map's list, mapView the view that draws it.
    public GroundOverlay(GroundOverlayOptions options, List<Object> shapes, View mapView) {
        this.shapes = shapes;
        this.mapView = mapView;
        this.image = options.image;
        this.bounds = options.bounds;
    }

    public void remove() {
        shapes.remove(this);
        mapView.invalidate();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
