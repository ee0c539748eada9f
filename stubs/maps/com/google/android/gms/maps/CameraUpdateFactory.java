/*
 * Stand-in for Google Maps (Google Play services), which renders through Play services that no
 * machine here and not Robolectric has. It holds just the members that LocationActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds, width, height, padding);
    }
}
