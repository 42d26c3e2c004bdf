/*
 * Robolectric tests of the map's weather layers: radar and cloud frames are tile overlays whose
 * URLs carry a frame time, and the play control steps through frames while a time label follows.
 * frame returns the newest tile provider, since each new frame is added on top before the old one
 * goes. The radar test checks the frame list request, the tile URL form, playback pacing across
 * pause and play, and then that the cloud button swaps layers and a second press clears all
 * overlays.
 */
package com.dalbetro.scoutlook.view.map;

import android.view.View;

import com.dalbetro.scoutlook.Await;
import com.dalbetro.scoutlook.R;
import com.google.android.gms.maps.model.UrlTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Radar and cloud overlays: WDT frames drawn as tile overlays and played frame by frame. */
@RunWith(RobolectricTestRunner.class)
public class WeatherOverlayTest extends MapLayersTestBase {

    /**
     * Returns the provider of the last overlay added, or null with none on the map; it is cast to
     * UrlTileProvider so the tile URL can be read.
     */
    private UrlTileProvider frame() {
        return map.getTileOverlays().isEmpty() ? null
                : (UrlTileProvider) map.getTileOverlays().get(map.getTileOverlays().size() - 1).getTileProvider();
    }

    @Test
    public void radarFramesPlayWithTheirTimes() throws Exception {
        openMap();
        click(R.id.overlay_button);
        click(R.id.radar_button);
        Await.until(() -> frame() != null);
        // The list of valid frames is requested before any frame is drawn.
        assertTrue(received("GET /wdt/swarmweb/valid_frames", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_back_container).getVisibility());
        String url = frame().getTileUrl(15, 24, 6).toString();
        // getTileUrl takes x, y and zoom, and the URL orders them zoom/x/y; the frame time always
        // falls on a whole ten minutes.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8765/wdt/swarmweb/tile/nacompradarcontours/\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d0:00/6/15/24\\.png"));
        offMainThread(() -> frame().getTile(15, 24, 6));
        assertTrue(received("GET /wdt/swarmweb/tile/nacompradarcontours/", "/6/15/24.png"));
        assertEquals(null, frame().getTileUrl(15, 24, 21)); // WDT has no tiles that close

        click(R.id.restart_button); // play
        Set<String> times = new HashSet<>();
        // add returns true only for a new label, so the wait ends once a fresh time appears after
        // more than three distinct ones have been seen.
        Await.until(() -> times.add(text(activity.getWindow().getDecorView(), R.id.time_textview)) && times.size() > 3);
        // An empty label is allowed while frames load; every other label is a clock time on a
        // ten-minute mark.
        assertTrue(times.stream().filter(t -> !t.isEmpty()).allMatch(t -> t.matches("\\d{1,2}:\\d0 [AP]M")));
        assertTrue(map.getTileOverlays().size() <= 2); // the previous frame goes as the next one comes
        click(R.id.restart_button); // pause
        click(R.id.restart_button); // and play again at once: still one frame each 300 ms
        SimpleDateFormat hm = new SimpleDateFormat("h:mm a");
        String last = text(activity.getWindow().getDecorView(), R.id.time_textview);
        int frames = 0; // frames 10 minutes apart
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(activity.getMainLooper()).idle();
            String now = text(activity.getWindow().getDecorView(), R.id.time_textview);
            // Each label change is turned into ten-minute steps: 2:10 PM to 2:30 PM is 1,200,000
            // ms, or 2 steps; floorMod 8 turns a backward jump such as -7 into 1.
            frames += Math.floorMod((hm.parse(now).getTime() - hm.parse(last).getTime()) / 600000, 8);
            last = now;
        }
        // At one frame per 300 ms, two seconds allow about 6 or 7 steps; a second timer left
        // running by pause and play would push the count past 8.
        assertTrue(frames + " frames in 2 s", frames <= 8);
        click(R.id.restart_button); // pause

        click(R.id.cloud_button);
        // The cloud layer is recognised by its global IR grid path, which replaces the radar
        // frames.
        Await.until(() -> frame() != null && frame().getTileUrl(1, 1, 3).toString().contains("/globalirgrid/"));
        click(R.id.cloud_button);
        assertTrue(map.getTileOverlays().isEmpty());
    }
}
