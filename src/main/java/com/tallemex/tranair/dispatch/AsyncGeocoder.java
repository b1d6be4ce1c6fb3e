/*
 * Reverse-geocodes one Location on an AsyncTask background thread and yields the first matching
 * Address, or null. An IOException from the Geocoder is logged and kept, so hasError() can tell a
 * failed lookup apart from a location with no match.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.tallemex.tranair.Log;

import java.io.IOException;
import java.util.List;

/**
 * Background asynchronous {@link Geocoder}.
 */
public class AsyncGeocoder extends AsyncTask<Void, Void, Address> {

    private static final String TAG = AsyncGeocoder.class.getSimpleName();

    private final Location mLocation;
    private final Geocoder mGeocoder;
    private IOException mError;

    /**
     * Reverse geocode a location in the background.
     *
     * @param location
     *            location
     * @param geocoder
     *            geocoder used for the lookup
     */
    public AsyncGeocoder(Location location, Geocoder geocoder) {
        mLocation = location;
        mGeocoder = geocoder;
    }

    @Override
    protected Address doInBackground(Void... unused) {
        // Asks for at most one result; a null or empty list becomes null.
        try {
            // Pull the first (and only) item
            final List<Address> addresses = mGeocoder.getFromLocation(
                    mLocation.getLatitude(), mLocation.getLongitude(), 1);

            return addresses == null || addresses.isEmpty() ? null : addresses
                    .get(0);
        } catch (IOException e) {

            Log.warn(TAG, "geocoder error: " + e, e);
            // Kept for hasError() and getError(), which give a meaningful answer only after
            // doInBackground has finished.
            mError = e;
            return null;

        }
    }

    protected boolean hasError() {
        return mError != null;
    }

    protected IOException getError() {
        return mError;
    }
}
