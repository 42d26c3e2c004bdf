package com.dalbetro.scoutlook.models.map;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalbetro.scoutlook.models.SLModel;
import com.dalbetro.scoutlook.util.SLApplication;

import java.util.ArrayList;
import java.util.List;

@Table(name = "GPSPoint", id = "client_id")
public class GPSPoint extends SLModel {

    @Column(name = "id")
    public long id;
    @Column(name = "breadcrumb_id")
    public long breadcrumb_id;
    @Column(name = "start_breadcrumb_id")
    public long start_breadcrumb_id;
    @Column(name = "perimeter_id")
    public long perimeter_id;
    @Column(name = "lat")
    public Double lat;
    @Column(name = "lng")
    public Double lng;

    public GPSPoint() {

    }

    public GPSPoint(Double aLat, Double aLng) {
        lat = aLat;
        lng = aLng;
    }

    public GPSPoint(long breadcrumb_id, Double aLat, Double aLng) {
        this.breadcrumb_id = breadcrumb_id;

        lat = aLat;
        lng = aLng;
    }

    public static ArrayList<GPSPoint> pointsFromLatLng(List<LatLng> latlngs) {
        ArrayList<GPSPoint> returnList = new ArrayList<GPSPoint>();
        for (LatLng latlng : latlngs) {
            GPSPoint gpsPoint = new GPSPoint(latlng.latitude, latlng.longitude);
            returnList.add(gpsPoint);
        }
        return returnList;
    }

    public static List<LatLng> pointsToLatLng(List<GPSPoint> points) {
        List<LatLng> returnList = new ArrayList<LatLng>();
        if (points == null) {
            return returnList;
        }
        for (GPSPoint point : points) {
            returnList.add(new LatLng(point.lat, point.lng));
        }
        return returnList;
    }

    // Bounds enclosing all points, or null if there are none
    public static LatLngBounds getBounds(List<GPSPoint> points) {
        if (points == null || points.size() == 0) {
            return null;
        }
        List<LatLng> latLngs = pointsToLatLng(points);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        return builder.build();
    }

    public static String imageUrl(List<GPSPoint> points) {

        if (points != null && points.size() > 0) {

            try {
                ApplicationInfo ai = SLApplication.getAppContext().getPackageManager().getApplicationInfo(SLApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                String mapsApiKey = (String) ai.metaData.get("com.google.android.geo.API_KEY");

                // Prepare the breadcrumb polyline
                String points_string = "";
                for (GPSPoint point : points) {
                    points_string += "|" + point.lat + "," + point.lng;
                }

                LatLngBounds bounds = getBounds(points);

                String url = "http://maps.google.com/maps/api/staticmap?center=" + bounds.getCenter().latitude + "," + bounds.getCenter().longitude + "&size=400x400&maptype=hybrid&sensor=false&key=" + mapsApiKey;

                String path = "&path=weight:5" + points_string;
                url += path;
                return url;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

}
