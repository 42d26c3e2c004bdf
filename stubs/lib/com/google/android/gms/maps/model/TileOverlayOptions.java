// Stand-in for com.google.android.gms.maps.model.TileOverlayOptions of Google Play services (not available under Robolectric).
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    // Called by reflection in PropertyCachingTileProvider.
    public TileOverlayOptions fadeIn(boolean fadeIn) {
        return this;
    }
}
