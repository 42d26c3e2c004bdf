// Stand-in for com.google.android.gms.maps.Projection of Google Play services (not available under Robolectric).
// Web Mercator: the world is 256dp wide at zoom 0 and doubles with each zoom level; the camera target sits
// at the centre of the map view inside its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps latitude/longitude to view pixels by Web Mercator, measuring from the camera target at the
 * padded view's centre; unlike Play services, it ignores bearing and tilt and has no public
 * fromScreenLocation.
 */
public final class Projection {
    private final int width;
    private final int height;
    private final double scale;
    private final double centerX;
    private final double centerY;
    private final double targetX;
    private final double targetY;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.width = width;
        this.height = height;
        this.scale = 256.0 * density * Math.pow(2.0, camera.zoom);
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.targetX = worldX(camera.target.longitude, scale);
        this.targetY = worldY(camera.target.latitude, scale);
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * scale;
    }

    static double worldY(double latitude, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    static LatLng fromWorld(double x, double y, double scale) {
        double longitude = x / scale * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(latitude, longitude);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude, scale) - targetX + centerX),
                (int) Math.round(worldY(location.latitude, scale) - targetY + centerY));
    }

    LatLng fromScreen(double x, double y) {
        return fromWorld(x - centerX + targetX, y - centerY + targetY, scale);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreen(0, height), fromScreen(width, height), fromScreen(0, 0), fromScreen(width, 0));
    }
}
