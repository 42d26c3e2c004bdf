package com.talnodor.android.beacon.detector;

import android.location.Location;

import org.altbeacon.beacon.Beacon;

import java.util.Date;

public class BISCollectionEvent {
    public enum BISCollectionEventDirection {
        Entry,
        Exit
    }

    public enum BISApplicationState {
        ACTIVE,
        INACTIVE,
        BACKGROUND
    }

    public Location location;
    public Date date;
    public float batteryLevel;
    public String batteryState;
    public BISApplicationState applicationState;
    public Beacon beacon;
    public BISCollectionEventDirection eventDirection;
    public final BISBeaconRssiCollector beaconRssiCollector = new BISBeaconRssiCollector();

    // What was detected: a beacon, or only a position.
    public String getDetect() {
        return beacon != null ? "beacon" : "location";
    }

    public String getEventType() {
        if (eventDirection == null)
            return null;
        return eventDirection == BISCollectionEventDirection.Exit ? "exit" : "entry";
    }
}
