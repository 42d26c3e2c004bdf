// Stand-in for com.google.android.gms.maps.model.Gap of Google Play services (not available under Robolectric).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
