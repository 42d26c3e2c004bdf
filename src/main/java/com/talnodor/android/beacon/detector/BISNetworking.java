/*
 * Builds the requests the detector sends to its backend and hands each one to a networking task.
 * The get and report methods each create a task from the detector and a URL, attach the caller's
 * listener and start it, so results come back through that listener rather than as return values.
 * The static helpers supply what those tasks share: a Basic authorization header, device and user
 * arguments, location arguments, and an encoding step that turns any argument map into a query or
 * form string.
 */
package com.talnodor.android.beacon.detector;

import android.bluetooth.BluetoothAdapter;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class BISNetworking {
    static final String BIS_BASE_URL = "https://api.sample-service.example";
    static final String BIS_BASE_ENDPOINT = "/v1/secure/initialize?uam=1";
    /**
     * The endpoint already carries a query parameter, so anything appended to this URL has to
     * continue with an ampersand, not a question mark.
     */
    static final String BIS_URL_INITIALIZE = BIS_BASE_URL + BIS_BASE_ENDPOINT;

    private static final String TAG = "BIS_NETWORKING";


    @NonNull
    public static void getConfiguration (
            final @NonNull BISDetector detector,
            String url,
            final @NonNull BISNetworkingThreadListener<String> listener) {
        // The listener is attached before start so the task already has it when it reports a
        // result.
        BISNetworkingGetThread networkTask = new BISNetworkingGetThread(detector, url);

        networkTask.setListener(listener);
        networkTask.start();
    }

    @NonNull
    public static void getGeofences(final @NonNull BISDetector detector, final @NonNull String apiURL, final @NonNull Location location, final @NonNull BISNetworkingThreadListener<String> listener) {
        // The query holds only the location fix, and apiURL must not already contain a query
        // string, since a question mark is appended; for example a latitude of 52.5 becomes
        // latitude=52.5.
        Map params = new HashMap();

        params.put("latitude", Double.toString(location.getLatitude()));
        params.put("longitude", Double.toString(location.getLongitude()));
        params.put("gpsHorizontalAccuracy", Float.toString(location.getAccuracy()));
        params.put("gpsSpeed", Double.toString(location.getSpeed()));

        String url =  apiURL +  "?" + encodeParams(params);

        BISNetworkingGetThread networkTask = new BISNetworkingGetThread(detector, url);

        networkTask.setListener(listener);
        networkTask.start();
    }

    public static void reportSingleEvent (
            final @NonNull BISDetector detector,
            final @NonNull String apiURL,
            final @NonNull BISCollectionEvent event,
            final @Nullable String bisData,
            final @Nullable BISNetworkingThreadListener<BISCollectionEvent> listener) {
        // The listener may be null; the single-event task checks for null before every callback,
        // so a report with no listener is allowed.
        BISNetworkingEventThread networkTask = new BISNetworkingEventThread(detector, apiURL, bisData, event);
        networkTask.setListener(listener);
        networkTask.start();
    }

    public static void reportBatchEvent (
            final @NonNull BISDetector detector,
            final @NonNull String apiURL,
            final @NonNull List<BISCollectionEvent> events,
            final @Nullable String bisData,
            final @Nullable BISNetworkingThreadListener<List<BISCollectionEvent>> listener) {
        BISLog.d(TAG, "reportBatchEvent(" + events.size() + ")");
        BISNetworkingEventsThread networkTask = new BISNetworkingEventsThread(detector, apiURL, bisData, events);
        networkTask.setListener(listener);
        networkTask.start();
    }

    /**
     * The value is Basic followed by the Base64 of apiKey:packageName, with no line breaks;
     * without a context the package part is empty, so the encoded text is the key followed by a
     * bare colon.
     */
    public static String getAuthorizationHeader(BISDetector detector) {
        String packageName = "";
        if (detector.getContext() != null) {
            packageName = detector.getContext().getPackageName();
        }
        String authzUser = detector.getAPIKey() + ":" + packageName;
        return "Basic " + Base64.encodeToString(authzUser.getBytes(), 0, authzUser.length(), Base64.NO_WRAP);
    }

    /**
     * Every request gets this map: two user identifiers with their types, device and locale
     * details, the current time and the Bluetooth state. A missing UUID or ADID becomes an empty
     * string so the key is still sent, while a null http.agent property is dropped later by
     * encodeParams.
     */
    public static Map<String, String> getCommonRequestArguments(BISDetector detector) {
        Map<String, String> requestArgs = new HashMap<>();

        String UUID = "";
        if (detector.getUUID() != null && detector.getUUID().toString() != null) {
            UUID = detector.getUUID().toString();
        }
        requestArgs.put("userId", UUID);
        requestArgs.put("userIdType", "AUUID");
        String ADID = "";
        if (detector.getADID() != null) {
            ADID = detector.getADID();
        }
        requestArgs.put("userId2", ADID);
        requestArgs.put("userIdType2", "ADID");
        requestArgs.put("os", "ANDROID " + Build.VERSION.RELEASE);
        requestArgs.put("device", Build.DEVICE);
        requestArgs.put("brand", Build.BRAND);
        requestArgs.put("model", Build.MODEL);
        requestArgs.put("manufacturer", Build.MANUFACTURER);
        requestArgs.put("userAgent", System.getProperty("http.agent"));
        requestArgs.put("tz", TimeZone.getDefault().getID());
        requestArgs.put("language", Locale.getDefault().toString());
        requestArgs.put("country", Locale.getDefault().getCountry());
        requestArgs.put("sdkVersion", "2.1.2");
        // This is the time the arguments are built, not the time of the event; event requests
        // replace this key with the event's own date when it has one.
        requestArgs.put("creationTimeInEpochMillis", String.valueOf(System.currentTimeMillis()));

        final Boolean isBluetoothEnabled = isBluetoothEnabled();
        String isBTEnabledString = isBluetoothEnabled ? "1" : "0";
        requestArgs.put("isBluetoothEnabled", isBTEnabledString);

        // Send the device metadata once, as a single string under 'deviceMetaData'.
        if (detector.getPersistentStorage().isDeviceMetaDataCollected() && !detector.getPersistentStorage().isdeviceMetaDataSent()) {
            String deviceMetaDataString = detector.getPersistentStorage().getDeviceMetaDataString();
            if (deviceMetaDataString != null) {
                // The flag is set as soon as the string is added here, not after a response, so
                // later calls leave the metadata out however this request ends.
                detector.getPersistentStorage().setDeviceMetaDataSent(true);
                requestArgs.put("deviceMetaData", deviceMetaDataString);
            }
        }
        return requestArgs;
    }


    /**
     * A null location gives an empty map, so callers can merge the result without a check.
     */
    public static Map<String,String> getLocationRequestArguments(Location location) {
        Map<String, String> requestArgs = new HashMap<>();
        if (location == null)
            return requestArgs;

        requestArgs.put("gpsLatitude", Double.toString(location.getLatitude()));
        requestArgs.put("gpsLongitude", Double.toString(location.getLongitude()));
        requestArgs.put("gpsHorizontalAccuracy", Float.toString(location.getAccuracy()));
        requestArgs.put("gpsAltitude", Double.toString(location.getAltitude()));
        requestArgs.put("gpsSpeed", Float.toString(location.getSpeed()));
        requestArgs.put("gpsBearing", Float.toString(location.getBearing()));
        return requestArgs;
    }

    /**
     * Pairs are joined with ampersands in the map's iteration order, and only values are
     * URL-encoded, so keys must already be safe. Null values are skipped, an entry whose encoding
     * fails is logged and left out, and an empty map gives an empty string; for example a value of
     * x y becomes a=x+y.
     */
    public static String encodeParams(Map<String, String> params) {
        List<String> paramList = new ArrayList<>();
        for (Map.Entry<String,String> entry : params.entrySet()) {
            try {
                if (entry.getValue() != null) {
                    paramList.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                BISLog.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
            }
        }
        return TextUtils.join("&", paramList.toArray());
    }

    /**
     * Returns false when the device has no Bluetooth adapter as well as when Bluetooth is switched
     * off.
     */
    private static Boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (bluetoothAdapter != null) && bluetoothAdapter.isEnabled();
    }
}
