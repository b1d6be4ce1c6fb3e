/*
 * Feeds device locations into a sticky event bus. enable first rebroadcasts the last known fix,
 * GPS before network. It then asks the GPS provider for updates with a 1000 ms minimum interval
 * and a 5 m minimum distance, and disable removes that subscription. The listener forwards each
 * new fix wrapped in an EventWrapper and replays the last known fix when a provider comes back.
 * When a provider goes away, it posts a null event and clears the bus's sticky value.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;

public class LocationPump {
    private static final String TAG = "LocationPump";
    private static final int UPDATE_DISTANCE_METERS = 5;
    private static final long UPDATE_INTERVAL_MS = 1000; // every 1 sec

    private final StickyEventBus<EventWrapper<Location>> mLocationBus;
    private final LocationManager mLocationManager;
    private final LocationListener mListener;

    private Location mLastLocation;

    public LocationPump(final Context context, final StickyEventBus<EventWrapper<Location>> locationBus) {
        mLocationBus = locationBus;

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        String providerName = mLocationManager.getBestProvider(createFineCriteria(), true);
        Log.debug(TAG, (providerName == null) ? "no best provider (permission off or no location source)" : providerName);

        mListener = new LocationAdapter() {
            @Override
            public void onLocationChanged(final Location location) {
                Log.debug(TAG, "location changed: with accurary " + location.getAccuracy() + " and location: lat" + location.getLatitude() + " long " + location.getLongitude() + "from provider: " + location.getProvider());
                mLocationBus.broadcast(new EventWrapper<>(location));
            }

            @Override
            public void onProviderEnabled(String providerName) {
                Log.debug(TAG, "GPS provider enabled: " + providerName);
                init();
            }

            @Override
            public void onProviderDisabled(String providerName) {
                Log.warn(TAG, "GPS provider disabled: " + providerName);
                // Current subscribers first get a null event marking that the location is gone;
                // clearSticky then drops the retained event.
                mLocationBus.broadcast(EventWrapper.nullEvent());
                mLocationBus.clearSticky();
            }

            @Override
            public void onStatusChanged(String providerName, int status, Bundle extras) {
                Log.debug(TAG, "GPS onStatusChanged: " + providerName + " with status: " + status);
            }
        };
    }

    /**
     * Publishes the most recent cached fix, if there is one. GPS is tried first, and the network
     * provider only when GPS has none; with neither, nothing is broadcast.
     */
    private void init() {
        final Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (gpsLocation != null) {
            Log.debug(TAG, "last known location: " + gpsLocation.getProvider());
            mLocationBus.broadcast(new EventWrapper<>(gpsLocation));
        }
        else {
            // getting last GPS location was null - so, we try the NETWORK_PROVIDER
            final Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (networkLocation != null) {
                mLocationBus.broadcast(new EventWrapper<>(networkLocation));
            }

            Log.debug(TAG, "null last known location: " + networkLocation);
        }

    }

    void enable() {
        Log.debug(TAG, "enabled");

        // Both lookups and the update request need location permission; without it, the
        // SecurityException is logged and no updates are registered.
        try {
            init();

            // only request updates if the GPS provider exists
            if (mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_METERS, mListener);
            }
        }
        catch (SecurityException e) {
            // location permission may not be granted
            Log.warn(TAG, "location denied", e);
        }
    }

    void disable() {
        Log.debug(TAG, "disabled");

        // Removing the listener stops every update it was registered for.
        mLocationManager.removeUpdates(mListener);
    }

    public static Criteria createFineCriteria() {
        // Fine accuracy with speed required, no altitude or bearing, cost allowed and medium
        // power.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }

}
