// Stand-in for com.google.android.gms.maps.model.PatternItem of Google Play services (not available under Robolectric).
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
