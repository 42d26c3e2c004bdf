package com.dalbetro.scoutlook.view.map;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dalbetro.scoutlook.models.map.OfflineMapTiles;

/**
 * Download and display map in an offline state
 */

public class ReportAllOfflineTileProvider implements TileProvider {
    /**
     * Minimum/maximum zoom values for which to provide tiles to Google maps.
     */
    private int mMinimumZoom;

    private int mMaximumZoom;

    /**
     * The bounds outside which we should not return tiles to the map.
     */
    private LatLngBounds mBounds;

    /**
     * Create a new {@link ReportAllOfflineTileProvider} object.
     */
    public ReportAllOfflineTileProvider() {
        super();

        // Set up the default values for zoom levels.
        mMinimumZoom = Integer.MIN_VALUE;
        mMaximumZoom = Integer.MAX_VALUE;
    }

    /**
     * Create a new {@link ReportAllOfflineTileProvider} object.
     *
     * @param directoryName not used
     */
    public ReportAllOfflineTileProvider(String directoryName) {
        // Call the default constructor
        this();
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        Tile tile = NO_TILE;
        OfflineMapTiles offlineMapTiles = new Select()
                .from(OfflineMapTiles.class)
                .where("x=? AND y=? AND zoom=? AND isBoundaryTile=?", (long) x, (long) y, (long) zoom, 1)
                .executeSingle();

        if (offlineMapTiles != null) {
            tile = new Tile(256, 256, offlineMapTiles.image_tile);
        }

        return tile;
    }
}
