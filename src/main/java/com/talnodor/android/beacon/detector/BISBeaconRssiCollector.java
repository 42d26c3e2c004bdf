package com.talnodor.android.beacon.detector;

import java.util.ArrayList;
import java.util.List;

// The RSSI readings of a beacon while it is in range; sent with the exit event.
public class BISBeaconRssiCollector {
    private final List<Integer> rssis = new ArrayList<>();

    public synchronized void add(int rssi) {
        rssis.add(rssi);
    }

    // A JSON array of the readings in the order they came, or null when there is none.
    public synchronized String toJson() {
        if (rssis.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < rssis.size(); i++) {
            if (i > 0)
                sb.append(',');
            sb.append(rssis.get(i));
        }
        return sb.append(']').toString();
    }
}
