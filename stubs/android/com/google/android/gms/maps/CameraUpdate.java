/*
 * Stand-in for Google Play services' maps API, a host program on the device and a map renderer
 * that no registry here serves without androidx. Only the members the app calls; it draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: the position it leads to from the current one.
 */
public final class CameraUpdate {
    interface Move {
        CameraPosition from(CameraPosition current);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
