package com.dalbetro.scoutlook.view.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.SLToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Download Powderhook overlay from geoserver and place over map
 */

public class Powderhook {

    private static final int RESULT_SIZE = 256;

    public static void hidePowderhookOverlay() {
        for (GroundOverlay groundOverlay: groundOverlays) {
            groundOverlay.remove();
        }
        groundOverlays.clear();
    }

    private static List<GroundOverlay> groundOverlays = new ArrayList<>();

    // Picasso holds its targets weakly: keep the one loading until it is called back
    private static Target powderhookTarget;

    public static void showPowderhookOverlay(final Activity activity, final GoogleMap map) {
        float zoom = map.getCameraPosition().zoom;
        if (zoom < 10) {
            return;
        }

        VisibleRegion region = map.getProjection().getVisibleRegion();
        LatLng southwest = region.nearLeft;
        LatLng northeast = region.farRight;

        LatLng bottomRight = region.nearRight;
        LatLng topLeft = region.farLeft;

        final LatLngBounds bounds = new LatLngBounds(southwest, northeast);

        final Double minx = convertSrsTo3857(topLeft, false);
        final Double maxy = convertSrsTo3857(topLeft, true);
        final Double maxx = convertSrsTo3857(bottomRight, false);
        final Double miny = convertSrsTo3857(bottomRight, true);
        String bbox = minx.toString() + "," + miny.toString() + "," + maxx.toString() + "," + maxy.toString();

        final String url = "http://geo.powderhook.com:8080/geoserver/wms?request=GetMap&version=1.3&layers=powderhook:contours&styles=&format=image/png&transparent=true&height=" + RESULT_SIZE + "&width=" + RESULT_SIZE + "&srs=EPSG:3857&bbox=" + bbox;

        powderhookTarget = new Target() {
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidePowderhookOverlay();
                        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .positionFromBounds(bounds);

                        GroundOverlay overlay = map.addGroundOverlay(groundOverlayOptions);
                        groundOverlays.add(overlay);
                    }
                });

            }

            public void onBitmapFailed(Drawable errorDrawable) {
                SLToast.dismissProgress();
            }

            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(SLApplication.getAppContext()).load(url).into(powderhookTarget);
    }

    private static Double convertSrsTo3857(LatLng coordinate, boolean y) {
        if ((Math.abs(coordinate.longitude) > 180) || (Math.abs(coordinate.latitude) > 90)) {
            if (y) return coordinate.latitude;
            else return coordinate.longitude;
        }
        Double lng = coordinate.longitude * 0.017453292519943295;
        Double x = 6378137 * lng;
        Double lat = coordinate.latitude * 0.017453292519943295;

        if (y) {
            Double firstVal = (1 + Math.sin(lat)) / (1 - Math.sin(lat));
            return 3189068.5 * Math.log(firstVal);
        } else {
            return x;
        }
    }
}
