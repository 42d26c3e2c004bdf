/*
 * Sends one collection event to the backend as a form-encoded POST and reports the outcome to the
 * inherited listener. run merges three argument maps in order: the shared device arguments, the
 * event's location, then the event's own fields, so a later map wins on a shared key. The request
 * carries the Basic authorization header and, when present, a bisData header. A 200 status calls
 * onSuccess with the same event; any other status or any thrown error calls onError, and the
 * connection is disconnected at the end whenever it was opened. The private helpers flatten the
 * event and its beacon into string arguments.
 */
package com.talnodor.android.beacon.detector;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.utils.UrlBeaconUrlCompressor;

class BISNetworkingEventThread extends BISNetworkingThread<BISCollectionEvent> {
    private static final String TAG = "BIS_NETWORK_EVENT";

    /**
     * Only this exact code counts as success; other 2xx codes such as 204 go to onError.
     */
    public static final int STATUS_SUCCESS = 200;

    private final String apiUrl;
    private final String bisData;
    private final BISDetector detector;
    private final BISCollectionEvent event;

    public BISNetworkingEventThread(BISDetector detector, String apiUrl, String bisData, BISCollectionEvent event) {
        this.apiUrl = apiUrl;
        this.bisData = bisData;
        this.detector = detector;
        this.event = event;
    }

    @Override
    public void run() {
        // The header and arguments are built before the try block, so an exception while building
        // them leaves run without reaching the listener.
        String authzBasic = BISNetworking.getAuthorizationHeader(detector);
        Map<String, String> requestArgs = new HashMap<>();
        requestArgs.putAll(BISNetworking.getCommonRequestArguments(detector));
        requestArgs.putAll(BISNetworking.getLocationRequestArguments(event.location));
        // These are merged last, so the event's creationTimeInEpochMillis replaces the build-time
        // value from the common arguments when the event has a date.
        requestArgs.putAll(getEventArguments(event));
        String postParams = BISNetworking.encodeParams(requestArgs);
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(apiUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Authorization", authzBasic);
            if (bisData != null) {
                httpURLConnection.setRequestProperty("bisData", bisData);
            }
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.connect();


            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(postParams);
            writer.close();
            os.close();


            // Only the status code decides success; the response body is read but not used.
            int status_code = httpURLConnection.getResponseCode();

            if (status_code == STATUS_SUCCESS) {
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null) {
                    sb.append(inputStr);
                }
                streamReader.close();
                if (listener != null) {
                    listener.onSuccess(event);
                }
            } else {
                Log.i(TAG, "STATUS_CODE is " + status_code);
                if (listener != null) {
                    listener.onError(new BISException("Could not post event"));
                }
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Returns an empty map for a null event. Null values, such as a missing beacon name or battery
     * state, stay in the map and are then dropped by encodeParams.
     */
    private Map<String, String> getEventArguments(BISCollectionEvent event) {
        Map<String, String> requestArgs = new HashMap<>();
        if (event == null) {
            return requestArgs;
        }
        requestArgs.put("detect", event.getDetect());
        requestArgs.put("eventType", event.getEventType());
        requestArgs.put("batteryLevel", Float.toString(event.batteryLevel));
        requestArgs.put("batteryState", event.batteryState);
        if (event.date != null) {
            long dateValue = event.date.getTime();
            requestArgs.put("creationTimeInEpochMillis", String.valueOf(dateValue));
        }
        // A null state and any value other than ACTIVE or INACTIVE both map to background.
        String applicationState = "background";
        if (event.applicationState != null) {
            switch (event.applicationState) {
                case ACTIVE:
                    applicationState = "active";
                    break;
                case INACTIVE:
                    applicationState = "inactive";
                    break;
                default:
                    applicationState = "background";
                    break;
            }
        }
        requestArgs.put("appStateDetection", applicationState);
        // Every argument from here to the end of this block, including rssi and
        // dateCreatedGeographicPosition, is added only when the event has a beacon.
        if (event.beacon != null) {
            String[] ids = idsForBeacon(event.beacon);
            requestArgs.put("uuid", ids[0]);
            requestArgs.put("major", ids[1]);
            requestArgs.put("minor", ids[2]);
            requestArgs.put("beaconServiceUUID", String.valueOf(event.beacon.getServiceUuid()));
            requestArgs.put("beaconTxPower", String.valueOf(event.beacon.getTxPower()));
            requestArgs.put("beaconDistance", String.valueOf(event.beacon.getDistance()));
            requestArgs.put("beaconName", event.beacon.getBluetoothName());
            requestArgs.put("beaconManufacturer", String.valueOf(event.beacon.getManufacturer()));
            requestArgs.put("beaconTypeCode", String.valueOf(event.beacon.getBeaconTypeCode()));

            // 0xFEAA is the Eddystone service UUID, and the type code then selects the frame: 0x10
            // for URL and 0x00 for UID.
            boolean isEddyStone = event.beacon.getServiceUuid() == 0xFEAA;

                if (isEddyStone && event.beacon.getBeaconTypeCode() == 0x10) {
                    // Eddystone URL Beacon
                    String serviceUrl = UrlBeaconUrlCompressor.uncompress(event.beacon.getId1().toByteArray());
                    requestArgs.put("beaconURL", serviceUrl);
                } else if (isEddyStone && event.beacon.getBeaconTypeCode() == 0x00) {
                    // Eddystone UID Beacon
                    if (event.beacon.getExtraDataFields().size() > 4) {
                        // The size check guarantees that index 4 exists; fields 0, 1, 3 and 4 are
                        // sent and field 2 is not read.
                        long telemetryVersion = event.beacon.getExtraDataFields().get(0);
                        long batteryMilliVolts = event.beacon.getExtraDataFields().get(1);
                        long pduCount = event.beacon.getExtraDataFields().get(3);
                        long uptime = event.beacon.getExtraDataFields().get(4);
                        requestArgs.put("beaconTelemetryVersion", Long.toString(telemetryVersion));
                        requestArgs.put("beaconTelemetryBattery", Long.toString(batteryMilliVolts));
                        requestArgs.put("beaconTelemetryPduCount", Long.toString(pduCount));
                        requestArgs.put("beaconTelemetryUptime", Long.toString(uptime));
                    }
                }
                // Only add for exit events.
                if (event.eventDirection != null && event.eventDirection == BISCollectionEvent.BISCollectionEventDirection.Exit) {
                    // On exit events the collector is used without a null check; a null result
                    // from toJson leaves the rssi key out.
                    String rssis = event.beaconRssiCollector.toJson();
                    if (rssis != null) {
                        requestArgs.put("rssi", rssis);
                    }
                }
                if (event.location != null) {
                    // The fix time in milliseconds becomes seconds with a fraction; for example
                    // 1500 ms gives 1.5.
                    requestArgs.put("dateCreatedGeographicPosition", Double.toString(event.location.getTime() / 1000d));
                }
            }
            return requestArgs;
        }



    /**
     * Strips a leading 0x so hex identifiers are sent bare, for example 0x0a1b gives 0a1b; other
     * forms pass through unchanged. A null identifier, or a failure while converting one, gives
     * null, which encodeParams then drops.
     */
    private String beaconIdentifierToString(Identifier identifier) {
        if (identifier == null)
            return null;
        try {
            String identifierString = identifier.toString();
            if (identifierString == null)
                return null;
            if (identifierString.length() >= 2 && identifierString.substring(0, 2).equals("0x")) {
                return identifierString.substring(2);
            } else {
                return identifierString;
            }
        } catch (Exception e) {
            BISLog.e(getClass().getName(), "Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Always returns a three-element array, one entry per id position. A position the beacon
     * lacks, or whose lookup throws, becomes an empty string, while an identifier that fails to
     * convert becomes null.
     */
    private String[] idsForBeacon(Beacon beacon) {
        if (beacon == null)
            return new String[]{"","",""};
        Identifier id1 = null;
        Identifier id2 = null;
        Identifier id3 = null;
        try {
            if (beacon.getIdentifiers().size() > 0) {
                id1 = beacon.getId1();
            }
        } catch (Exception e) {
            // do nothing
        }
        try {
            if (beacon.getIdentifiers().size() > 1) {
                id2 = beacon.getId2();
            }
        } catch (Exception e) {
            // do nothing
        }
        try {
            if (beacon.getIdentifiers().size() > 2) {
                id3 = beacon.getId3();
            }
        } catch (Exception e) {
            // do nothing
        }
        return new String[]{(id1 != null ? beaconIdentifierToString(id1) : ""), (id2 != null ? beaconIdentifierToString(id2) : ""), (id3 != null ? beaconIdentifierToString(id3) : "")};
    }
}
