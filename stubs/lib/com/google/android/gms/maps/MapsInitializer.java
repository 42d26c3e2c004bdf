// Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services (not available under Robolectric).
// The stand-in map needs no Play services runtime, so there is nothing to load: it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    // Returns ConnectionResult.SUCCESS (0), as Play services does once the maps runtime is loaded.
    public static int initialize(Context context) {
        return 0;
    }
}
