package com.dalbetro.scoutlook.view.map;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.view.reusableviews.MapCard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Map polyline control. Updates tracking line on the Map and manages background
 * polylines for breadcrumbs. Also centers the map on tracking locations.
 */
class TrackingManager {

    private static final TrackingManager ourInstance = new TrackingManager();
    private static Polyline trackingPolyline;

    private GoogleMap map;
    private boolean userMovedMap;
    private static final int PATTERN_GAP_LENGTH_PX = 15;
    private static final PatternItem DOT = new Dot();
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);

    /* Tracking */
    static TrackingManager getInstance() {
        return ourInstance;
    }

    private TrackingManager() { }

    public void setMap(GoogleMap map) {
        this.map = map;

        // Redraw an existing tracking line with its previous points on the new map.
        if (trackingPolyline != null) {
            trackingPolyline = map.addPolyline(new PolylineOptions()
                    .pattern(Arrays.asList(DOT, GAP))
                    .width(20)
                    .addAll(trackingPolyline.getPoints())
                    .color(ContextCompat.getColor(SLApplication.getAppContext(), R.color.primary)));
        }
    }

    public void setUserMovedMap(Boolean userMoved) {
        this.userMovedMap = userMoved;
    }

    public void addPoint(ArrayList<LatLng> currentLatlngPoints, float speed, MapCard mapCard, TrackingView trackingView) {
        if (currentLatlngPoints == null) {
            return;
        }

        if (trackingPolyline == null) {
            CustomCap startCircle = new CustomCap(BitmapDescriptorFactory.fromResource(R.mipmap.marker_start), 20);
            CustomCap endCircle = new CustomCap(BitmapDescriptorFactory.fromResource(R.mipmap.marker_stop), 20);


            PolylineOptions polylineOptions = new PolylineOptions()
                    .pattern(Arrays.asList(DOT, GAP))
                    .width(20)
                    .startCap(startCircle)
                    .endCap(endCircle)
                    .color(ContextCompat.getColor(SLApplication.getAppContext(), R.color.primary));
            trackingPolyline = map.addPolyline(polylineOptions);
        }



        trackingPolyline.setPoints(currentLatlngPoints);
        trackingView.setDistance(SphericalUtil.computeLength(currentLatlngPoints));
        trackingView.setSpeed(speed);
        trackingView.setPoints(GPSPoint.pointsFromLatLng(currentLatlngPoints));
        if (!userMovedMap) {
            // Move the map to the last location
            centerMap(currentLatlngPoints.get(currentLatlngPoints.size() - 1), mapCard);
        }
    }

    private void centerMap(LatLng location, MapCard mapCard) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.latitude, location.longitude), 19.0f);

        map.setPadding(0, mapCard.getTopContainerHeight(), 0, 0);
        map.animateCamera(cameraUpdate);
    }

    public void stopTracking() {
        if (trackingPolyline != null) {
            trackingPolyline.remove();
            trackingPolyline = null;
        }
    }

    /* Breadcrumb Lines */
    public Polyline breadcrumbLine(Breadcrumb breadcrumb) {
        int color;
        if (breadcrumb.getColor() != null) {
            color = Color.parseColor(breadcrumb.getColor());
        } else {
            color = ContextCompat.getColor(SLApplication.getAppContext(), R.color.primary);
        }

        CustomCap startCircle = new CustomCap(BitmapDescriptorFactory.fromResource(R.mipmap.marker_start), 20);
        CustomCap endCircle = new CustomCap(BitmapDescriptorFactory.fromResource(R.mipmap.marker_stop), 20);

        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(GPSPoint.pointsToLatLng(breadcrumb.getPoints()))
                .clickable(true)
                .pattern(Arrays.asList(DOT, GAP))
                .width(20)
                .startCap(startCircle)
                .endCap(endCircle)
                .color(color);

        Polyline polyline = map.addPolyline(polylineOptions);
        polyline.setTag(breadcrumb);
        return polyline;
    }

    /* Perimeters */
    public Polyline perimeterLine(Perimeter perimeter) {
        int color;
        if (perimeter.getColor() != null) {
            color = Color.parseColor(perimeter.getColor());
        } else {
            color = ContextCompat.getColor(SLApplication.getAppContext(), R.color.primary);
        }
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(GPSPoint.pointsToLatLng(perimeter.getPoints()))
                .clickable(true)
                .width(15)
                .color(color);

        Polyline polyline = map.addPolyline(polylineOptions);
        polyline.setTag(perimeter);
        return polyline;
    }
}
