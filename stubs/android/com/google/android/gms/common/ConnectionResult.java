/*
 * Stand-in for Google Play services' availability check: Play services is a host program on the
 * device, which is taken to be present and current. Only the members the app calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
