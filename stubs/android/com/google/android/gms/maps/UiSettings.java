/*
 * Stand-in for Google Play services' maps API, a host program on the device and a map renderer
 * that no registry here serves without androidx. Only the members the app calls; it draws no map.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mAllGesturesEnabled = true;
    boolean mMapToolbarEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
