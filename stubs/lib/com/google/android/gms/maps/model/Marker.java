// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services (not available under Robolectric).
// A marker the stand-in GoogleMap holds; remove() takes it off that map. It shows no info window.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final List<Object> shapes;
    private final View mapView;
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private boolean visible = true;
    private float rotation;

    // Made by the stand-in GoogleMap.addMarker: shapes is the map's list, mapView the view that draws it.
    public Marker(MarkerOptions options, List<Object> shapes, View mapView) {
        this.shapes = shapes;
        this.mapView = mapView;
        this.position = options.position;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public void remove() {
        shapes.remove(this);
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mapView.invalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}
