// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services (not available under Robolectric).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
