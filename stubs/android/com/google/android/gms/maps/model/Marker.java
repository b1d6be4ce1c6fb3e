/*
 * Stand-in for Google Play services' maps API, a host program on the device and a map renderer
 * that no registry here serves without androidx. Only the members the app calls; it draws no map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map; removing it takes it off the map's list.
 */
public final class Marker {
    private final List<Marker> mMarkers;
    private final MarkerOptions mOptions;

    public Marker(List<Marker> markers, MarkerOptions options) {
        mMarkers = markers;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public void setPosition(LatLng position) {
        mOptions.mPosition = position;
    }

    public void remove() {
        mMarkers.remove(this);
    }
}
