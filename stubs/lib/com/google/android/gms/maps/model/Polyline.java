// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services (not available under Robolectric).
// A line the stand-in GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Object> shapes;
    private final View mapView;
    private List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean clickable;
    private Object tag;

    // Made by the stand-in GoogleMap.addPolyline: shapes is the map's list, mapView the view that draws it.
    public Polyline(PolylineOptions options, List<Object> shapes, View mapView) {
        this.shapes = shapes;
        this.mapView = mapView;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.clickable = options.clickable;
    }

    public void remove() {
        shapes.remove(this);
        mapView.invalidate();
    }

    // A copy, as Play services gives: changing it changes nothing until setPoints.
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        mapView.invalidate();
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
