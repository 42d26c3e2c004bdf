package com.dalbetro.scoutlook.view.map;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.dalbetro.scoutlook.models.map.TileLayerCallback;
import com.dalbetro.scoutlook.models.weather.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the display of overlay layers on the map.
 */

public class OverlayManager {
    public List<TileOverlay> previousOverlays = new ArrayList<>();

    private boolean pauseLayer;
    private List<TileProvider> layers;
    private List<String> times;
    private int layerIndex = 0;
    private int loop = 0;
    private GoogleMap map;
    private Activity activity;
    private OverlayManagerListener overlayManagerListener;

    public OverlayManager(Activity activity, GoogleMap map) {
        this.activity = activity;
        this.map = map;
    }

    public void getLayer(Weather.WeatherLayer layer) {
        layerIndex = 0;
        pauseLayer = false;
        Weather.tilesFor(layer, new TileLayerCallback() {
            @Override
            public void tileSource(List<TileProvider> tiles, List<String> ts) {
                layers = tiles;
                times = ts;
                layerIndex = layers.size() - 1;
                showSingleOverlay();
            }
        });
    }

    private void showSingleOverlay() {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(layers.get(layerIndex));
        TileOverlay tileOverlay = map.addTileOverlay(tileOverlayOptions);
        previousOverlays.add(tileOverlay);
    }

    private void removePreviousOverlays() {
        while (previousOverlays.size() > 1) {
            TileOverlay overlay = previousOverlays.get(0);
            overlay.remove();
            previousOverlays.remove(0);
        }
    }

    public void updateLayer() {
        if (layers == null || layerIndex > layers.size()) {
            return;
        }

        if (!pauseLayer) {
            final int thisLoop = ++loop; // a later call takes over the loop
            layerIndex = layerIndex % layers.size();
            removePreviousOverlays();
            showSingleOverlay();
            overlayManagerListener.updateTime(times.get(layerIndex));
            layerIndex++;

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (thisLoop == loop) updateLayer();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    public void removeAllLayers() {
        pauseLayer = true;
        while (previousOverlays.size() > 0) {
            TileOverlay overlay = previousOverlays.get(0);
            overlay.remove();
            previousOverlays.remove(0);
        }
    }


    public boolean isPauseLayer() {
        return pauseLayer;
    }

    public void setPauseLayer(boolean pauseLayer) {
        this.pauseLayer = pauseLayer;
        updateLayer();
    }

    public void setOverlayManagerListener(OverlayManagerListener overlayManagerListener) {
        this.overlayManagerListener = overlayManagerListener;
    }

    public interface OverlayManagerListener {
        void updateTime(String time);
        void loopFinished();
    }
}
