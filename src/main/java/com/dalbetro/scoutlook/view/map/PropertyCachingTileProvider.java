package com.dalbetro.scoutlook.view.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.api.ReportAllManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Downloads & displays Report All property tiles.
 */
public class PropertyCachingTileProvider implements TileProvider {
    /**
     * Height of the tiles provided by this TileProvider.
     */
    private final int mTileHeight;

    /**
     * Width of the tiles provided by this TileProvider.
     */
    private final int mTileWidth;

    private Context context;

    public PropertyCachingTileProvider(Context context, int tileWidth, int tileHeight ) {
        mTileWidth = tileWidth;
        mTileHeight = tileHeight;
        this.context = context;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] tileImage = getTileImage(x, y, zoom);
        return (tileImage == null) ? NO_TILE : new Tile(mTileWidth, mTileHeight, tileImage);
    }

    private byte[] getTileImage(int x, int y, int zoom) {
        Bitmap bitmap = null;

        if (!checkTileExists(zoom)
                || !ReportAllManager.hasValidToken(context)) {
            return null;
        }

        try {
            bitmap = Picasso.with(context).load(getTileUrl(x, y, zoom)).get();
        } catch (IOException e) {
           e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public TileOverlayOptions createTileOverlayOptions() {
        TileOverlayOptions options = new TileOverlayOptions().tileProvider(this);
        try {
            Class<?> external = Class.forName("com.google.android.gms.maps.model.TileOverlayOptions");
            Method fadeInMethod = external.getMethod("fadeIn", boolean.class);
            fadeInMethod.invoke(options, false);
        } catch (Exception e) {
            // just means it isn't supported on the device
        }

        return options;
    }

    public String getTileUrl(int x, int y, int z) {
        String s = context.getString(R.string.reportall_url) + "/dyn/tile.py?map=siteroot/Base_Layers.map&layer=Parcels&mode=tile&tilemode=gmap&tile=%d+%d+%d&token=";
        s += ReportAllManager.getToken(context);

        if (!checkTileExists(z)) {
            return null;
        }

        return String.format(s, x, y, z);
    }

    /*
     * Check that the tile server supports the requested zoom.
     */
    private boolean checkTileExists(int zoom) {
        int minZoom = 14;
        int maxZoom = 21;

        return (zoom >= minZoom && zoom <= maxZoom);
    }
}
