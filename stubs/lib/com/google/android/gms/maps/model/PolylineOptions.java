// Stand-in for com.google.android.gms.maps.model.PolylineOptions of Google Play services (not available under Robolectric).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10f;
    boolean clickable;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /**
     * pattern, startCap and endCap drop their argument in this stub, while Play services draws the
     * line with that pattern and those caps.
     */
    public PolylineOptions pattern(List<PatternItem> pattern) {
        return this;
    }

    public PolylineOptions startCap(CustomCap cap) {
        return this;
    }

    public PolylineOptions endCap(CustomCap cap) {
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
