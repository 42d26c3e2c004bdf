package com.dalbetro.scoutlook.models.map;

import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.ReportAllManager;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

public class OfflineMapURLGenerator {

    public static final String MAPBOX_BASE_URL_V4 = SLApplication.getAppContext().getString(R.string.mapbox_url) + "/v4/";

    private BlockingQueue<HashMap<String, String>> queue;
    private Annotation                             annotation;
    private double                                 minLat;
    private double                                 maxLat;
    private double                                 minLon;
    private double                                 maxLon;
    private int                                    minimumZoom;
    private int                                    maximumZoom;

    public OfflineMapURLGenerator(BlockingQueue<HashMap<String, String>> queue, Annotation annotation) {
        this.queue = queue;
        this.annotation = annotation;
        this.minLat = annotation.getLatitude() - 0.01;
        this.maxLat = annotation.getLatitude() + 0.01;
        this.minLon = annotation.getLongitude() - 0.01;
        this.maxLon = annotation.getLongitude() + 0.01;

        this.minimumZoom = 17;
        this.maximumZoom = 19;

        if (PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly") != null &&
                PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly").isAvailable()) {
            if (!ReportAllManager.hasValidToken(SLApplication.getAppContext())) {
                ReportAllManager.fetchToken(SLApplication.getAppContext(), null);
            }
        }
    }

    public HashMap<Integer, HashMap<String, Integer>> generateUrls()
    {

        HashMap<Integer, HashMap<String, Integer>> tileCoordinates = new HashMap<Integer, HashMap<String, Integer>>();

        for(int z=minimumZoom; z<=maximumZoom; z++)
        {
            // calc tile coordiantes for NE corner
            double x0 = (maxLon + 180) / 360 * Math.pow(2, z);
            double y0 = (1-  Math.log(Math.tan(Math.toRadians(maxLat)) + 1/ Math.cos(Math.toRadians(maxLat))) / Math.PI )/2 * Math.pow(2, z);

            // calc tile coordiantes for SW corner
            double x1 = (minLon + 180) / 360 * Math.pow(2, z);
            double y1 = (1-  Math.log(Math.tan(Math.toRadians(minLat)) + 1/ Math.cos(Math.toRadians(minLat))) / Math.PI )/2 * Math.pow(2, z);

            // round'em down to integers
            y0 = Math.floor(y0);
            y1 = Math.floor(y1);
            x0 = Math.floor(x0);
            x1 = Math.floor(x1);

            HashMap<String, Integer> coordinate= new HashMap<String, Integer>();

            coordinate.put("minX", (int) x1);
            coordinate.put("maxX", (int) x0 + 2);
            coordinate.put("minY", (int) y0 -2);
            coordinate.put("maxY", (int) y1 + 2);

            tileCoordinates.put(z, coordinate);


            for(int x=(int)x1; x<= (int)x0 + 2; x++)
            {
                for(int y=(int)y0 -2; y<= y1 + 2; y++)
                {
                    // queue the tile url
                    try {
                        queue.put(getMapTileURL(SLApplication.getAppContext().getString(R.string.map_id), z, x, y));
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tileCoordinates;
    }

    public HashMap<String, String> getMapTileURL(String mapId, int zoom, int x, int y) {

        HashMap<String, String> pairs = new HashMap<String, String>();
        String url = MAPBOX_BASE_URL_V4 + mapId + "/" + zoom + "/" + x + "/" + y + ".png?access_token=" + SLApplication.getAppContext().getString(R.string.mapbox_access_token);

        String boundaryUrl = String.format(SLApplication.getAppContext().getString(R.string.reportall_url) + "/dyn/tile.py?map=siteroot/Base_Layers.map&layer=Parcels&mode=tile&tilemode=gmap&tile=%d+%d+%d&token=" + ReportAllManager.getToken(SLApplication.getAppContext()), x, y, zoom);

        pairs.put("url", url);
        pairs.put("boundaryUrl", boundaryUrl);

        pairs.put("x", String.valueOf(x));
        pairs.put("y", String.valueOf(y));
        pairs.put("zoom", String.valueOf(zoom));
        pairs.put("annotation_title", annotation.getTitle());

        return pairs;
    }
}
