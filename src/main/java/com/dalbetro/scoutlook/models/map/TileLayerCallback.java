package com.dalbetro.scoutlook.models.map;

import com.google.android.gms.maps.model.TileProvider;

import java.util.List;

public interface TileLayerCallback {
  public void tileSource(List<TileProvider> layers, List<String> timestamps);
}
