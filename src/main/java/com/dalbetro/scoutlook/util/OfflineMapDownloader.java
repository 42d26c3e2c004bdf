package com.dalbetro.scoutlook.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.models.map.OfflineMapTiles;
import com.dalbetro.scoutlook.util.iap.PurchasesUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class OfflineMapDownloader implements Runnable {
    private static final String TAG = "OfflineMapDownloader";
    private OkHttpClient client;
    private Context context;
    private BlockingQueue<HashMap<String, String>> queue;
    private HashMap<Integer, HashMap<String, Integer>> minMaxValues;
    private Boolean useBoundaryTile = null;
    private List<OfflineMapTiles> existingTiles = new ArrayList<>();
    private List<OfflineMapTiles> existingBoundaryTiles = new ArrayList<>();
    private List<OfflineMapTiles> tilesToSave  = new ArrayList<>();
    private DownloaderInterface downloaderInterface;

    public OfflineMapDownloader(Context context, BlockingQueue<HashMap<String, String>> q) {
        this.context = context;
        this.queue = q;
        this.client = new OkHttpClient();
    }

    public void cancel() {

    }

    public void setMinMaxValues(HashMap<Integer, HashMap<String, Integer>> minMaxValues) {
        this.minMaxValues = minMaxValues;

        //cached downloaded tiles to list
        existingTiles.clear();
        existingBoundaryTiles.clear();
        SQLiteDatabase database = ActiveAndroid.getDatabase();
        for (Integer zoom : minMaxValues.keySet()) {
            HashMap<String, Integer> zoomVal = this.minMaxValues.get(zoom);

            Cursor resExistTiles = database.query("OfflineMapTiles", new String[]{"x", "y", "zoom"}, "x > ? AND x < ? AND y > ? AND y < ? AND isBoundaryTile IS NULL"
                    , new String[]{(Long.valueOf((int) zoomVal.get("minX")) - 1) + "", Long.valueOf((int) zoomVal.get("maxX")) + 1 + "", (Long.valueOf((int) zoomVal.get("minY")) - 1) + "", Long.valueOf((int) zoomVal.get("maxY")) + 1 + ""}, null, null, null, null);

            if (resExistTiles.getCount() > 0) {
                resExistTiles.moveToFirst();

                do {
                    Long x = resExistTiles.getLong(resExistTiles.getColumnIndex("x"));
                    Long y = resExistTiles.getLong(resExistTiles.getColumnIndex("y"));
                    Long existZoom = resExistTiles.getLong(resExistTiles.getColumnIndex("zoom"));

                    OfflineMapTiles existingTile = new OfflineMapTiles(x, y, existZoom, 0);
                    existingTiles.add(existingTile);
                } while (resExistTiles.moveToNext());
            }
            resExistTiles.close();

            if (useBoundaryTile()) {
                List<OfflineMapTiles> existingBoundaries = new Select().from(OfflineMapTiles.class)
                        .where("x > ? AND x < ? AND y > ? AND y < ? AND isBoundaryTile = ?", (Long.valueOf((int)zoomVal.get("minX")) - 1),
                                Long.valueOf((int)zoomVal.get("maxX")) + 1, (Long.valueOf((int)zoomVal.get("minY")) - 1),
                                Long.valueOf((int)zoomVal.get("maxY")) + 1, 1).execute();

                existingBoundaryTiles.addAll(existingBoundaries);
            }
        }


    }

    private boolean isTileAlreadyDownloaded(HashMap<String, String> row) {
        if(existingTiles.size() == 0 && row != null && row.get("url") != null) return false;

        if(row != null && row.get("url") != null) {
            OfflineMapTiles lookupTile = new OfflineMapTiles(Long.valueOf(row.get("x")), Long.valueOf(row.get("y")),
                    Long.valueOf(row.get("zoom")), null);

            return existingTiles.contains(lookupTile);
        } else {
            if(row == null || (row != null && row.get("url") == null)) return true;
            else return false;
        }
    }

    private void downloadUrl(HashMap<String, String> row) {
        if(row == null) {
            D.debugClass(getClass(), "download the next annotation");
            bulkSave();
            if(downloaderInterface != null) downloaderInterface.downloadFinished();
            return;
        }

        if(row.get("url") != null) {
            downloadTile(row.get("url").toString(), row, false);

            checkBoundaryTile(row);
        }
    }

    private void checkBoundaryTile(HashMap<String, String> row) {
        if(useBoundaryTile()) {
            String url = row.get("boundaryUrl").toString();

            OfflineMapTiles checkTile = new OfflineMapTiles(Long.valueOf(row.get("x")), Long.valueOf(row.get("y")), Long.valueOf(row.get("zoom")), 1);

            if(existingBoundaryTiles != null && !existingBoundaryTiles.contains(checkTile)) cacheBoundaryTile(url, row);
        }
    }

    private void downloadTile(String url, final HashMap<String, String> row, final boolean isBoundaryTile) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request)
        .enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                if(downloaderInterface != null) downloaderInterface.downloadConnectionLost();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                OfflineMapTiles tileObj = null;
                try {
                    if(!response.isSuccessful()) throw new IOException("Tile not served: " + response.code());
                    byte[] buffer = new byte[4096];
                    int n = 0;
                    while (-1 != (n = inputStream.read(buffer))) {
                        outputStream.write(buffer, 0, n);
                    }

                    Long expiryMs = null;
                    if(row.containsKey("expiryDate")) expiryMs = Long.valueOf(row.get("expiryDate"));

                    tileObj = new OfflineMapTiles(outputStream.toByteArray(), Long.valueOf(row.get("x")), Long.valueOf(row.get("y")), Long.valueOf(row.get("zoom")), (isBoundaryTile)?1:null, expiryMs);
                    tilesToSave.add(tileObj);
                } catch (IOException e) {
                    e.printStackTrace();
                    if(downloaderInterface != null) downloaderInterface.downloadConnectionLost();
                } finally {
                    if(inputStream != null) inputStream.close();

                    // a tile not read stops the download, as a lost connection does
                    if(!isBoundaryTile && tileObj != null) {
                        //bulk save once more than 100 tiles are pending
                        if(tilesToSave.size() > 100) {
                            bulkSave();
                        }
                        downloadUrl(nextRow());
                    }
                }
            }
        });
    }

    private void cacheBoundaryTile(final String url, final HashMap<String, String> row) {
            Picasso.with(context).load(url).fetch();
    }

    private void bulkSave() {

        List<OfflineMapTiles> tilesSaved = new ArrayList<>();
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < tilesToSave.size(); i++) {
                OfflineMapTiles tile = tilesToSave.get(i);
                if(tile != null) {
                    tile.save();
                } else {
                    D.debugClass(getClass(), "-------------- tile null");
                }


                tilesSaved.add(tile);
            }
            ActiveAndroid.setTransactionSuccessful();
        }   finally {
            D.debugClass(getClass(), "Saved Tiles -----------------------------------");
            ActiveAndroid.endTransaction();
        }

        //remove saved tiles
        tilesToSave.removeAll(tilesSaved);

        if(downloaderInterface != null && queue.size() > 0) downloaderInterface.tilesRemaining(queue.size());
    }

    // The next row of the queue whose tile is not stored yet; null when the queue is done.
    private HashMap<String, String> nextRow() {
        HashMap<String, String> row = queue.poll();
        while(row != null && isTileAlreadyDownloaded(row)) {
            row = queue.poll();
        }
        return row;
    }

    public Boolean useBoundaryTile() {
        if(useBoundaryTile == null) {
            Purchase p = PurchasesUtil.retrievePurchaseLocally("com_scoutlookweather_report_all_monthly");

            if (p != null) useBoundaryTile = p.isAvailable();
            else useBoundaryTile = false;
        }
        return useBoundaryTile;
    }

    @Override
    public void run() {
        HashMap<String, String> map = nextRow();
        if(map != null) downloaderInterface.hasTilesToDownload();

        downloadUrl(map);
    }

    public void setDownloaderInterface(DownloaderInterface downloaderInterface) {
        this.downloaderInterface = downloaderInterface;
    }

    public interface DownloaderInterface {
        void downloadFinished();
        void tilesRemaining(int size);
        void downloadConnectionLost();
        void hasTilesToDownload();
    }
}
