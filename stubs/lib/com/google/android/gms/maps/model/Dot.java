// Stand-in for com.google.android.gms.maps.model.Dot of Google Play services (not available under Robolectric).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(0f);
    }
}
