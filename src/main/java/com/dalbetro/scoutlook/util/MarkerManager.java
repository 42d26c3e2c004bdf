package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.GPSPoint;
import com.dalbetro.scoutlook.models.species.Animal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerManager {

    public static final int BAD = 0;
    public static final int GOOD = 1;
    public static final int NORMAL = 2;
    private Context context;

    // Marker bitmaps.
    private BitmapDescriptor marker_bad_blind;
    private BitmapDescriptor marker_bad_book;
    private BitmapDescriptor marker_bad_camera;
    private BitmapDescriptor marker_bad_crosshairs;
    private BitmapDescriptor marker_bad_flag;
    private BitmapDescriptor marker_bad_pen;
    private BitmapDescriptor marker_bad_personal;
    private BitmapDescriptor marker_bad_treestand;
    private BitmapDescriptor marker_good_blind;
    private BitmapDescriptor marker_good_book;
    private BitmapDescriptor marker_good_camera;
    private BitmapDescriptor marker_good_crosshairs;
    private BitmapDescriptor marker_good_flag;
    private BitmapDescriptor marker_good_pen;
    private BitmapDescriptor marker_good_personal;
    private BitmapDescriptor marker_good_treestand;
    private BitmapDescriptor marker_normal_blind;
    private BitmapDescriptor marker_normal_book;
    private BitmapDescriptor marker_normal_camera;
    private BitmapDescriptor marker_normal_crosshairs;
    private BitmapDescriptor marker_normal_flag;
    private BitmapDescriptor marker_normal_pen;
    private BitmapDescriptor marker_normal_personal;
    private BitmapDescriptor marker_normal_treestand;
    private BitmapDescriptor marker_log;
    private BitmapDescriptor marker_start;
    private BitmapDescriptor marker_stop;

    private BitmapDescriptor nocone;

    private BitmapDescriptor scentcone;
    private BitmapDescriptor scentconeBad;
    private BitmapDescriptor scentconeGood;

    private BitmapDescriptor setzone;
    private BitmapDescriptor setzoneBad;
    private BitmapDescriptor setzoneGood;

    private BitmapDescriptor driftpoint;
    private BitmapDescriptor driftpointBad;
    private BitmapDescriptor driftpointGood;

    private BitmapDescriptor scentconeDropped;
    private BitmapDescriptor setzoneDropped;
    private BitmapDescriptor driftpointDropped;

    private BitmapDescriptor marker_normal_dot;
    private BitmapDescriptor areaMarker;
    private BitmapDescriptor boundaryMarker;

    private BitmapDescriptor scouttrexStart;

    public MarkerManager(Context context) {
        this.context = context;

        marker_bad_blind = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_blind);
        marker_bad_book = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_book);
        marker_bad_camera = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_camera);
        marker_bad_crosshairs = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_crosshairs);
        marker_bad_flag = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_flag);
        marker_bad_pen = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_pen);
        marker_bad_personal = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_personal);
        marker_bad_treestand = BitmapDescriptorFactory.fromResource(R.mipmap.marker_bad_treestand);
        marker_good_blind = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_blind);
        marker_good_book = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_book);
        marker_good_camera = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_camera);
        marker_good_crosshairs = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_crosshairs);
        marker_good_flag = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_flag);
        marker_good_pen = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_pen);
        marker_good_personal = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_personal);
        marker_good_treestand = BitmapDescriptorFactory.fromResource(R.mipmap.marker_good_treestand);
        marker_normal_blind = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_blind);
        marker_normal_book = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_book);
        marker_normal_camera = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_camera);
        marker_normal_crosshairs = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_crosshairs);
        marker_normal_flag = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_flag);
        marker_normal_pen = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_pen);
        marker_normal_personal = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_personal);
        marker_normal_treestand = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_treestand);
        marker_normal_dot = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_dot);
        marker_log = BitmapDescriptorFactory.fromResource(R.mipmap.marker_log);
        marker_start = BitmapDescriptorFactory.fromResource(R.mipmap.marker_start);
        marker_stop = BitmapDescriptorFactory.fromResource(R.mipmap.marker_stop);

        nocone = BitmapDescriptorFactory.fromResource(R.mipmap.marker_normal_dot);

        scentcone = BitmapDescriptorFactory.fromResource(R.mipmap.map_scentcone);
        scentconeBad = BitmapDescriptorFactory.fromResource(R.mipmap.map_scentcone_bad);
        scentconeGood = BitmapDescriptorFactory.fromResource(R.mipmap.map_scentcone_good);

        setzone = BitmapDescriptorFactory.fromResource(R.mipmap.map_setzone);
        setzoneBad = BitmapDescriptorFactory.fromResource(R.mipmap.map_setzone_bad);
        setzoneGood = BitmapDescriptorFactory.fromResource(R.mipmap.map_setzone_good);

        driftpoint = BitmapDescriptorFactory.fromResource(R.mipmap.map_driftpoint);
        driftpointBad = BitmapDescriptorFactory.fromResource(R.mipmap.map_driftpoint_bad);
        driftpointGood = BitmapDescriptorFactory.fromResource(R.mipmap.map_driftpoint_good);

        scentconeDropped = BitmapDescriptorFactory.fromResource(R.mipmap.map_scentcone_dropped);
        setzoneDropped = BitmapDescriptorFactory.fromResource(R.mipmap.map_setzone_dropped);
        driftpointDropped = BitmapDescriptorFactory.fromResource(R.mipmap.map_driftpoint_dropped);


        areaMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_distance_tracking_icon);
        boundaryMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_boundary_line_marker);


        scouttrexStart = BitmapDescriptorFactory.fromResource(R.mipmap.marker_scouttrex_start);
    }

    public BitmapDescriptor scoutmark() {
        return marker_normal_crosshairs;
    }

    public BitmapDescriptor log() {
        return marker_log;
    }

    public BitmapDescriptor start() {
        return marker_start;
    }

    public BitmapDescriptor stop() {
        return marker_stop;
    }

    public BitmapDescriptor place(String category) {
        return place(category, NORMAL);
    }

    private Drawable getRotateDrawable(final Bitmap b, final float angle) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.map_scentcone);
        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap) {
            @Override public void draw(final Canvas canvas) {
                canvas.save();
                canvas.rotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
        return drawable;
    }

    public BitmapDescriptor place(String category, int theme) {
        if (theme == BAD) {
            if (category.toLowerCase().equals("blind"))
                return marker_bad_blind;
            else if (category.toLowerCase().contains("general"))
                return marker_bad_flag;
            else if (category.toLowerCase().equals("trail camera") || category.toLowerCase().equals("trail cam"))
                return marker_bad_camera;
            else if (category.toLowerCase().equals("personal"))
                return marker_bad_personal;
            else if (category.toLowerCase().equals("stand"))
                return marker_bad_treestand;
        } else if (theme == GOOD) {
            if (category.toLowerCase().equals("blind"))
                return marker_good_blind;
            else if (category.toLowerCase().contains("general"))
                return marker_good_flag;
            else if (category.toLowerCase().equals("trail camera") || category.toLowerCase().equals("trail cam"))
                return marker_good_camera;
            else if (category.toLowerCase().equals("personal"))
                return marker_good_personal;
            else if (category.toLowerCase().equals("stand"))
                return marker_good_treestand;
        } else {
            if (category.toLowerCase().equals("blind"))
                return marker_normal_blind;
            else if (category.toLowerCase().contains("general"))
                return marker_normal_flag;
            else if (category.toLowerCase().equals("trail camera") || category.toLowerCase().equals("trail cam"))
                return marker_normal_camera;
            else if (category.toLowerCase().equals("personal"))
                return marker_normal_personal;
            else if (category.toLowerCase().equals("stand"))
                return marker_normal_treestand;
        }
        return marker_normal_personal;
    }

    public BitmapDescriptor nocone() {
        return nocone;
    }

    public BitmapDescriptor scentcone() {

        //if fishing, return drift point graphics
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return driftpoint;
        }

        //waterfowl uses set zone graphics
        if (GlobalAnimalSingleton.getInstance().animalId == Long.valueOf(Animal.WATERFOWL)) {
            return setzone;
        }

        return scentcone;
    }

    public BitmapDescriptor badScentcone() {
        //if fishing, return drift point graphics
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return driftpointBad;
        }

        //waterfowl uses set zone graphics
        if (GlobalAnimalSingleton.getInstance().animalId == Long.valueOf(Animal.WATERFOWL)) {
            return setzoneBad;
        }

        return scentconeBad;
    }

    public BitmapDescriptor goodScentcone() {
        //if fishing, return drift point graphics
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return driftpointGood;
        }

        //waterfowl uses set zone graphics
        if (GlobalAnimalSingleton.getInstance().animalId == Long.valueOf(Animal.WATERFOWL)) {
            return setzoneGood;
        }

        return scentconeGood;
    }

    public BitmapDescriptor scentconeDropped() {
        //if fishing, return drift point graphics
        if (SLApplication.getAppContext().getString(R.string.app_type).equals("fishing")) {
            return driftpointDropped;
        }

        //waterfowl uses set zone graphics
        if (GlobalAnimalSingleton.getInstance().animalId == Long.valueOf(Animal.WATERFOWL)) {
            return setzoneDropped;
        }

        return scentconeDropped;
    }

    public Map<Marker, Annotation> placeMarkers(GoogleMap map, List<Annotation> annotations) {
        Map<Marker, Annotation> callbackMap = new HashMap<Marker, Annotation>();

        Marker mapMarker;
        Annotation annotation;

        for (Annotation current : annotations) {
            annotation = current;

            // Add marker to map.
            mapMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(annotation.getLatitude(), annotation.getLongitude()))
                .anchor(0.5f, 0.5f)
                .icon(place(annotation.getCategory())));

            // Add to map.
            callbackMap.put(mapMarker, annotation);
        }

        return callbackMap;
    }

    public Map<Marker, Annotation> scoutmarkMarkers(GoogleMap map, List<Annotation> annotations) {
        Map<Marker, Annotation> callbackMap = new HashMap<Marker, Annotation>();

        Marker mapMarker;
        Annotation annotation;

        for (Annotation current : annotations) {
            annotation = current;

            // Add marker to map.
            mapMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(annotation.getLatitude(), annotation.getLongitude()))
                .anchor(0.5f, 0.5f)
                .icon(scoutmark()));

            // Add to map.
            callbackMap.put(mapMarker, annotation);
        }

        return callbackMap;
    }

    public Map<Marker, Log> logMarkers(GoogleMap map, List<Log> scoutlogs) {
        Map<Marker, Log> callbackMap = new HashMap<Marker, Log>();

        Marker mapMarker;
        Log scoutlog;

        for (Log current : scoutlogs) {
            scoutlog = current;

            // Add marker to map.
            mapMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(scoutlog.getLatitude(), scoutlog.getLongitude()))
                .anchor(0.5f, 0.5f)
                .icon(log()));

            // Add to map.
            callbackMap.put(mapMarker, scoutlog);
        }

        return callbackMap;
    }

    public Map<Marker, Breadcrumb> scouttrexMarkers(GoogleMap map, List<Breadcrumb> breadcrumbs) {
        Map<Marker, Breadcrumb> callbackMap = new HashMap<Marker, Breadcrumb>();

        Marker mapMarker;
        Breadcrumb breadcrumb;

        for (Breadcrumb current : breadcrumbs) {
            breadcrumb = current;

            // Draw start point marker.
            GPSPoint point = breadcrumb.getStart_point();
            if (point != null && point.lat != null && point.lng != null) {
                // Add start marker to map.
                mapMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(point.lat, point.lng))
                        .anchor(0.5f, 0.5f)
                        .icon(scouttrexStartMarker()));

                // Add to map.
                callbackMap.put(mapMarker, breadcrumb);
            }
        }

        return callbackMap;
    }

    public BitmapDescriptor dotMarker() {
        return marker_normal_dot;
    }

    public void showMarkers(ArrayList<Marker> markers) {
        Marker mapMarker;
        for (Marker current : markers) {
            mapMarker = current;
            mapMarker.setVisible(true);
        }
    }

    public void hideMarkers(Map<Marker, ? extends Object> currentMarkers) {
        for (Marker mapMarker : currentMarkers.keySet()) {
            mapMarker.remove();
        }
    }

    public BitmapDescriptor areaMarker() {
        return areaMarker;
    }

    public BitmapDescriptor boundaryMarker() {
        return boundaryMarker;
    }

    public BitmapDescriptor scouttrexStartMarker() {
        return scouttrexStart;
    }
}
