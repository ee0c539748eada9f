/*
 * Stand-in for Google Maps (Google Play services), which renders through Play services that no
 * machine here and not Robolectric has. It holds just the members that LocationActivity calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move that fits bounds into a view of width by height pixels, padding left free.
 */
public class CameraUpdate {
    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
