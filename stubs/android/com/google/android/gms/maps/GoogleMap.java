/*
 * Stand-in for Google Play services' maps API, a host program on the device and a map renderer
 * that no registry here serves without androidx. Only the members the app calls; it draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, camera and settings it is given.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Marker> mMarkers = new ArrayList<>();
    final UiSettings mUiSettings = new UiSettings();
    CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    OnMarkerClickListener mMarkerClickListener;
    boolean mBuildingsEnabled;
    int[] mPadding = new int[4];

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mMove.from(mCamera);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[] {left, top, right, bottom};
    }
}
