/*
 * Robolectric tests for offline maps and the offline change queue, built on MapLayersTestBase's
 * connectivity switching and tile-overlay lookup. Places are added on StandInServer, openMap()
 * loads them into the local database, and Annotation.find is polled until they arrive. The
 * download tests run MapDownloadService through Robolectric and check the stored OfflineMapTiles
 * rows and the requests to the tile server. The queue test edits and deletes rows and fills place
 * and log forms while offline. It then turns the connection back on and checks the requests the
 * server received and the rows it now holds.
 */
package com.dalbetro.scoutlook.view.map;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.map.OfflineMapTiles;
import com.dalbetro.scoutlook.util.MapBoxOfflineTileProvider;
import com.dalbetro.scoutlook.util.MapDownloadService;
import com.dalbetro.scoutlook.util.OfflineManager;
import com.dalbetro.scoutlook.view.CreatePlaceActivity;
import com.dalbetro.scoutlook.view.log.CreateLogActivity;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.MapData;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline maps of the places kept offline, and the upload of changes made without a connection. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest extends MapLayersTestBase {

    /**
     * Adds a Treestand place at PARCEL on the server, with store_map_data_offline set as given,
     * and returns the server's id for it.
     */
    private long placeOnServer(String title, boolean offline) {
        JsonObject place = new JsonObject();
        place.addProperty("annotation_type", "place");
        place.addProperty("category", "Treestand");
        place.addProperty("title", title);
        place.addProperty("latitude", PARCEL.latitude);
        place.addProperty("longitude", PARCEL.longitude);
        place.addProperty("store_map_data_offline", offline);
        return StandInServer.api.add("annotations", userId, place).get("id").getAsLong();
    }

    /**
     * Takes started services off Robolectric's queue until one for the class turns up. Others
     * taken along the way are dropped, and null means none was started.
     */
    private static Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    private static boolean downloaded(long id) {
        Annotation place = Annotation.find(Annotation.class, id); // null while the row is saved again
        // A place that is not yet stored locally counts as not downloaded.
        return place != null && place.map_downloaded;
    }

    @Test
    public void placesKeptOfflineAreDownloadedAndShownWithoutConnection() throws Exception {
        // One place is flagged to be kept offline and the other is not; the other is asked for
        // directly below.
        long id = placeOnServer("Ridge stand", true), other = placeOnServer("Ridge blind", false);
        // Writes PREFS_USE_WIFI_SYNC_ONLY as false before the map opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("PREFS_USE_WIFI_SYNC_ONLY", false).commit();
        openMap();
        // Both places must be stored locally before the connection is toggled.
        Await.until(() -> Annotation.find(Annotation.class, id) != null && Annotation.find(Annotation.class, other) != null);
        // Going offline first lets the next call arrive as a return of the connection.
        setConnected(false);
        setConnected(true); // the place came after the map opened: its map is fetched when the connection returns
        // Runs the service with the intent the app started, then gives it a second command for the
        // other place, with start ids 1 and 2.
        Robolectric.buildService(MapDownloadService.class, nextStarted(MapDownloadService.class)).create().startCommand(0, 1)
                .withIntent(new Intent(activity, MapDownloadService.class).putExtra("annotation_id", other)).startCommand(0, 2); // asked for meanwhile

        // The downloads run on other threads, so this polls the local rows for up to 90 seconds of
        // wall-clock time.
        long deadline = System.currentTimeMillis() + 90000;
        while (!downloaded(id) || !downloaded(other)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(200);
        }
        assertEquals(1934, new Select().from(OfflineMapTiles.class).execute().size()); // z17-19 within 0.01 degrees, once each
        // Picks a stored zoom-18 tile. Its x and y must appear in a request path sent to the tile
        // server.
        OfflineMapTiles stored = new Select().from(OfflineMapTiles.class).where("zoom=?", 18L).executeSingle();
        assertTrue(received("GET /mapbox/v4/mapbox.satellite/18/" + stored.x + "/" + stored.y + ".png?access_token=", ""));

        // With the connection off, the map must hold an overlay using the offline tile provider.
        setConnected(false);
        TileProvider offline = overlayOf(MapBoxOfflineTileProvider.class).getTileProvider();
        // Tiles are read off the main thread, as the map does it.
        Tile tile = offline.getTile(stored.x.intValue(), stored.y.intValue(), 18);
        // The provider returns exactly the stored bytes for a stored tile.
        assertArrayEquals(stored.image_tile, tile.data);
        // Tile 1,1 at zoom 18 was never stored, so the provider answers NO_TILE.
        assertEquals(TileProvider.NO_TILE, offline.getTile(1, 1, 18));
    }

    @Test
    public void aTileServerErrorStoresNoTileAndLeavesTheMapToFetch() {
        long id = placeOnServer("Ridge stand", false);
        openMap();
        Await.until(() -> Annotation.find(Annotation.class, id) != null);
        // Every tile request answers 503 while the service runs.
        server.serve("/mapbox", call -> call.send(503, "{\"message\":\"Service Unavailable\"}"));
        try {
            MapDownloadService service = Robolectric.buildService(MapDownloadService.class,
                    new Intent(activity, MapDownloadService.class).putExtra("annotation_id", id)).create().startCommand(0, 1).get();
            // The wait ends when the service stops itself, or as soon as any tile row is stored.
            Await.until(() -> shadowOf(service).isStoppedBySelf() || new Select().from(OfflineMapTiles.class).executeSingle() != null);
        } finally {
            // Puts the normal tile route back, even when the wait fails.
            server.serve("/mapbox", new MapData.Mapbox());
        }
        // A failed download stores no tile rows and leaves the place not downloaded.
        assertNull(new Select().from(OfflineMapTiles.class).executeSingle());
        assertFalse(downloaded(id));
    }

    @Test
    public void theMapOpenedWithoutConnectionShowsTheOfflineTiles() {
        // With no active network before opening, the map starts out offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openMap();
        settle();
        // Checks that the offline tile overlay is on the map.
        assertNotNull(overlayOf(MapBoxOfflineTileProvider.class));
    }

    @Test
    public void changesMadeOfflineAreUploadedWhenTheConnectionReturns() {
        long edited = placeOnServer("Creek blind", false), deleted = placeOnServer("Old stand", false);
        openMap();
        // Both places must be stored locally before going offline.
        Await.until(() -> Annotation.find(Annotation.class, edited) != null && Annotation.find(Annotation.class, deleted) != null);
        setConnected(false);

        // What the place screens do without a connection; the create queue also holds a log that is gone.
        Annotation place = Annotation.find(Annotation.class, edited);
        // The title change is saved locally and queued as an UPDATE, as the place screen does
        // offline.
        place.title = "Creek blind east";
        place.saveModel();
        OfflineManager.addToQueue(place.id, Annotation.class, OfflineManager.UPDATE);
        OfflineManager.addToQueue(deleted, Annotation.class, OfflineManager.UPDATE); // edited, then deleted below
        // The local row is deleted before its DELETE is queued, so the queue also holds an UPDATE
        // for a row that no longer exists.
        Annotation.find(Annotation.class, deleted).delete();
        OfflineManager.addToQueue(deleted, Annotation.class, OfflineManager.DELETE);
        OfflineManager.addToQueue(987654L, Log.class, OfflineManager.CREATE);
        for (String title : new String[]{"Pond stand", "Creek cam"}) { // two new places, both made offline
            CreatePlaceActivity form = Robolectric.buildActivity(CreatePlaceActivity.class, new Intent(activity, CreatePlaceActivity.class)
                    .putExtra("latitude", 38.6).putExtra("longitude", -91.4).putExtra("trailcam", true)).setup().get();
            ((EditText) form.findViewById(R.id.place_title_textview).findViewById(R.id.input_edittext)).setText(title);
            // Saving while offline keeps the place on the phone for the queue.
            form.findViewById(R.id.save_place_button).performClick();
        }
        for (String notes : new String[]{"Dawn sit", "Dusk sit"}) { // two new logs from dropped pins, both made offline
            CreateLogActivity form = Robolectric.buildActivity(CreateLogActivity.class, new Intent(activity, CreateLogActivity.class)
                    .putExtra("latitude", 38.6).putExtra("longitude", -91.4)).setup().get();
            ((EditText) form.findViewById(R.id.notes_textview).findViewById(R.id.input_edittext)).setText(notes);
            form.findViewById(R.id.add_log_button).performClick();
            // Waits until the form has finished, meaning the log is saved.
            Await.until(form::isFinishing);
        }

        // The connection coming back starts the upload of the queue.
        setConnected(true);
        // The server logs the DELETE for the removed place.
        Await.until(() -> received("DELETE /api/users/" + userId + "/annotations/" + deleted, ""));
        // The server's row for the edited place now carries the new title.
        assertEquals("Creek blind east", StandInServer.api.tables.get("annotations").get(edited).get("title").getAsString());
        Await.until(() -> StandInServer.api.tables.get("annotations").get(deleted) == null); // the server records a request before it answers
        // Both new places reach the server as POSTs carrying their titles.
        Await.until(() -> received("POST /api/users/" + userId + "/annotations", "Pond stand")
                && received("POST /api/users/" + userId + "/annotations", "Creek cam"));
        // Both new logs reach the server as POSTs carrying their notes.
        Await.until(() -> received("POST /api/users/" + userId + "/logs", "Dawn sit") && received("POST /api/users/" + userId + "/logs", "Dusk sit"));

        // a log made offline whose upload meets a dropped connection stays on the phone, queued for the next time
        setConnected(false);
        CreateLogActivity form = Robolectric.buildActivity(CreateLogActivity.class, new Intent(activity, CreateLogActivity.class)
                .putExtra("latitude", 38.6).putExtra("longitude", -91.4)).setup().get();
        ((EditText) form.findViewById(R.id.notes_textview).findViewById(R.id.input_edittext)).setText("Noon sit");
        form.findViewById(R.id.add_log_button).performClick();
        Await.until(form::isFinishing);
        // Every log POST now throws, so the upload meets a dropped connection.
        server.serve("/api/users/" + userId + "/logs", call -> {
            throw new IOException("connection dropped");
        });
        setConnected(true);
        // The server still logs the attempt before the handler throws.
        Await.until(() -> received("POST /api/users/" + userId + "/logs", "Noon sit"));
        // Waits until the log is stored locally under its notes in the details column.
        Await.until(() -> new Select().from(Log.class).where("details=?", "Noon sit").executeSingle() != null);
        Log kept = new Select().from(Log.class).where("details=?", "Noon sit").executeSingle();
        // The create queue in SLPREFS, under the key OfflineManager.CREATE, holds the entry
        // "canonical class name:id" for the kept log.
        assertTrue(activity.getSharedPreferences("SLPREFS", Context.MODE_PRIVATE).getStringSet(OfflineManager.CREATE, null)
                .contains(Log.class.getCanonicalName() + ":" + kept.getId()));
    }
}
