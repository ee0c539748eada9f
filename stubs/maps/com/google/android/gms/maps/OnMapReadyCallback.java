/*
 * Stand-in for Google Maps (Google Play services), which renders through Play services that no
 * machine here and not Robolectric has. It holds just the members that LocationActivity calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
