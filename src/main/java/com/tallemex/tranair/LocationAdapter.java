/*
 * Implements all four LocationListener callbacks as empty bodies, so an instance used on its own
 * ignores every location fix and provider change.
 */
package com.tallemex.tranair;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * No-op bodies let subclasses override only the callbacks they need.
 */
public class LocationAdapter implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
