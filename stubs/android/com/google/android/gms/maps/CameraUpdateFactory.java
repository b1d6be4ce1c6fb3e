/*
 * Stand-in for Google Play services' maps API, a host program on the device and a map renderer
 * that no registry here serves without androidx. Only the members the app calls; it draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current) {
                return position;
            }
        });
    }

    /**
     * Centres on the bounds; the zoom, which needs the map's rendered size, stays as it is.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition from(CameraPosition current) {
                return new CameraPosition(bounds.getCenter(), current.zoom, current.tilt, current.bearing);
            }
        });
    }
}
