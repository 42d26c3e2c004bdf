// Stand-in for com.google.android.gms.maps.model.Polygon of Google Play services (not available under Robolectric).
// An area the stand-in GoogleMap holds; remove() takes it off that map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Object> shapes;
    private final View mapView;
    private List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;
    private Object tag;

    // Made by the stand-in GoogleMap.addPolygon: shapes is the map's list, mapView the view that draws it.
    public Polygon(PolygonOptions options, List<Object> shapes, View mapView) {
        this.shapes = shapes;
        this.mapView = mapView;
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void remove() {
        shapes.remove(this);
        mapView.invalidate();
    }

    // A copy of the outline, closed as Play services gives it: the first point again at the end.
    public List<LatLng> getPoints() {
        List<LatLng> outline = new ArrayList<>(points);
        if (!outline.isEmpty() && (outline.size() == 1 || !outline.get(0).equals(outline.get(outline.size() - 1)))) {
            outline.add(outline.get(0));
        }
        return outline;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        mapView.invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
