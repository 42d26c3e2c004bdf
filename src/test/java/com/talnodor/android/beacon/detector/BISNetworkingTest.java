/*
 * Exercises BISNetworking's report, configuration and geofence calls and BISNetworkingCrashThread
 * against StandInServer's BeaconServer, checking both what the listener receives and what the
 * server recorded. Each call answers asynchronously: the Result listener captures a value or an
 * error and releases a latch, and await() blocks up to ten seconds for it. setUp empties the
 * server's recorded requests and geofences, so requests.get(0) is the first request of the test,
 * and builds a BISDetector with key "key-1" and second id "ad-7".
 */
package com.talnodor.android.beacon.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.altbeacon.beacon.Beacon;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BeaconServer;
import standin.StandInServer;

// The library is started by no class of the app: its tests run it on a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BISNetworkingTest {
    /**
     * Base URL of BeaconServer's routes; each test appends /event, /config, /geofences or /crash.
     */
    private static final String URL = "http://127.0.0.1:8765/beacon";

    private BeaconServer server;
    private BISDetector detector;

    @Before
    public void setUp() {
        StandInServer.start();
        server = StandInServer.beacons;
        server.requests.clear();
        server.geofences.clear();
        detector = new BISDetector(RuntimeEnvironment.getApplication(), "key-1", "ad-7");
    }

    /**
     * Listener that records one callback; the latch makes the written value or error visible to
     * the test thread once await returns.
     */
    static class Result<T> implements BISNetworkingThreadListener<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T value;
        Throwable error;

        public void onSuccess(T result) {
            value = result;
            done.countDown();
        }

        public void onError(Throwable e) {
            error = e;
            done.countDown();
        }

        Result<T> await() throws InterruptedException {
            // Fails with "no answer" if neither callback arrives within ten seconds, rather than
            // hanging.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Fixed accuracy and time so the reported form fields are reproducible.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12f);
        location.setTime(1700000000000L);
        return location;
    }

    /**
     * An exit event at 46.5, 6.625 for a beacon with fixed id1, major 1 and the given minor; two
     * RSSI readings are collected so the rssi field becomes an array.
     */
    private static BISCollectionEvent exitEvent(String minor) {
        BISCollectionEvent event = new BISCollectionEvent();
        event.location = location(46.5, 6.625);
        event.date = new Date(1700000001000L);
        event.batteryLevel = 0.5f;
        event.batteryState = "charging";
        event.applicationState = BISCollectionEvent.BISApplicationState.ACTIVE;
        event.beacon = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3(minor)
                .setTxPower(-59).setRssi(-70).setManufacturer(0x004c).setBeaconTypeCode(0x0215).build();
        event.eventDirection = BISCollectionEvent.BISCollectionEventDirection.Exit;
        event.beaconRssiCollector.add(-70);
        event.beaconRssiCollector.add(-74);
        return event;
    }

    @Test
    public void reportsOneEventWithItsBeaconAndLocation() throws Exception {
        BISCollectionEvent event = exitEvent("2");
        Result<BISCollectionEvent> result = new Result<>();
        // The fourth argument is sent as the bisData header, and the listener receives the same
        // event object.
        BISNetworking.reportSingleEvent(detector, URL + "/event", event, "bis-data", result);

        assertSame(event, result.await().value);
        BeaconServer.Request request = server.requests.get(0);
        assertEquals("/event", request.path);
        assertEquals("bis-data", request.headers.get("bisData"));
        assertEquals("key-1:" + RuntimeEnvironment.getApplication().getPackageName(),
                new String(Base64.decode(request.headers.get("Authorization").substring(6), Base64.DEFAULT)));
        assertEquals(detector.getUUID().toString(), request.form.get("userId"));
        assertEquals("ad-7", request.form.get("userId2"));
        assertEquals("exit", request.form.get("eventType"));
        assertEquals("beacon", request.form.get("detect"));
        assertEquals("active", request.form.get("appStateDetection"));
        assertEquals("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", request.form.get("uuid"));
        assertEquals("1", request.form.get("major"));
        assertEquals("2", request.form.get("minor"));
        // The collected readings are sent as a JSON array string, in collection order.
        assertEquals("[-70,-74]", request.form.get("rssi"));
        assertEquals("46.5", request.form.get("gpsLatitude"));
        // Creation time comes from event.date, one second after the location's own time.
        assertEquals("1700000001000", request.form.get("creationTimeInEpochMillis"));
    }

    @Test
    public void anEddystoneBeaconWithPartOfItsTelemetryIsReported() throws Exception {
        BISCollectionEvent event = exitEvent("2");
        // A beacon with hex ids, a service UUID and two extra data fields, as the test name's
        // Eddystone frame; the uuid form field is id1 without its 0x prefix.
        event.beacon = new Beacon.Builder().setId1("0x2f234454cf6d4a0fadf2").setId2("0x000000000001").setServiceUuid(0xfeaa)
                .setBeaconTypeCode(0x00).setTxPower(-59).setExtraDataFields(Arrays.asList(0L, 3000L)).build();
        Result<BISCollectionEvent> result = new Result<>();
        // A null bisData is accepted for this report.
        BISNetworking.reportSingleEvent(detector, URL + "/event", event, null, result);

        assertSame(event, result.await().value);
        assertEquals("2f234454cf6d4a0fadf2", server.requests.get(0).form.get("uuid"));
    }

    @Test
    public void anEventTheServerRefusesGoesToOnError() throws Exception {
        // An empty key and null second id; the server refuses the request, so the listener gets a
        // BISException and no value.
        BISDetector noKey = new BISDetector(RuntimeEnvironment.getApplication(), "", null);
        Result<BISCollectionEvent> result = new Result<>();
        BISNetworking.reportSingleEvent(noKey, URL + "/event", exitEvent("2"), null, result);

        assertTrue(result.await().error instanceof BISException);
        assertNull(result.value);
    }

    @Test
    public void reportsABatchAndSendsTheDeviceMetaDataOnce() throws Exception {
        // Device metadata saved in the library's preferences first; commit writes it before the
        // batch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(BISPersistentStorage.PREFERENCES_NAME, 0).edit()
                .putString(BISPersistentStorage.KEY_DEVICE_META_DATA, "{\"screen\":\"411x891\"}").commit();
        List<BISCollectionEvent> events = Arrays.asList(exitEvent("1"), exitEvent("2"));
        Result<List<BISCollectionEvent>> result = new Result<>();
        BISNetworking.reportBatchEvent(detector, URL + "/event", events, null, result);

        assertSame(events, result.await().value);
        // A batch of two is posted as two requests, in list order, and only the first carries the
        // metadata.
        assertEquals(2, server.requests.size());
        assertEquals("1", server.requests.get(0).form.get("minor"));
        assertEquals("2", server.requests.get(1).form.get("minor"));
        assertEquals("{\"screen\":\"411x891\"}", server.requests.get(0).form.get("deviceMetaData"));
        assertFalse(server.requests.get(1).form.containsKey("deviceMetaData"));
    }

    @Test
    public void fetchesConfigurationAndTheGeofencesAroundTheDevice() throws Exception {
        // A fence 0.0005° of latitude north of the point used in the query below, well within its
        // radius of 200.
        server.geofences.add(new BeaconServer.Geofence("store", 46.5005, 6.625, 200));
        Result<String> config = new Result<>();
        Result<String> fences = new Result<>();
        // Both calls run at once; each Result is awaited separately below.
        BISNetworking.getConfiguration(detector, URL + "/config", config);
        BISNetworking.getGeofences(detector, URL + "/geofences", location(46.5, 6.625), fences);

        JsonObject configuration = JsonParser.parseString(config.await().value).getAsJsonObject();
        assertEquals("key-1", configuration.get("apiKey").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), configuration.get("packageName").getAsString());
        assertEquals("store", JsonParser.parseString(fences.await().value).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
        // The geofence request carries the device's coordinates as latitude and longitude query
        // parameters.
        BeaconServer.Request request = server.requests.stream().filter(r -> r.path.equals("/geofences")).findFirst().get();
        assertEquals("46.5", request.query.get("latitude"));
        assertEquals("6.625", request.query.get("longitude"));
    }

    @Test
    public void reportsACrashWithTypeMessageAndStackTrace() throws Exception {
        // The exception message contains quotes, so the JSON payload must escape them to parse
        // back to the same text.
        BISNetworkingCrashThread crash = new BISNetworkingCrashThread(URL + "/crash", "sentry-key", "sentry-secret",
                new IllegalStateException("scan \"failed\""));
        Result<String> result = new Result<>();
        // The listener is set before start so the reply cannot be missed.
        crash.setListener(result);
        crash.start();

        assertTrue(result.await().value.contains("\"id\""));
        BeaconServer.Request request = server.requests.get(0);
        assertTrue(request.headers.get("x-sentry-auth").contains("sentry_key=sentry-key"));
        JsonObject sent = JsonParser.parseString(request.json).getAsJsonObject();
        assertEquals("scan \"failed\"", sent.get("message").getAsString());
        JsonObject exception = sent.getAsJsonArray("exception").get(0).getAsJsonObject();
        assertEquals("java.lang.IllegalStateException", exception.get("type").getAsString());
        // The value field carries the stack trace, which must include this test method's frame.
        assertTrue(exception.get("value").getAsString().contains("BISNetworkingTest.reportsACrashWithTypeMessageAndStackTrace"));
    }
}
