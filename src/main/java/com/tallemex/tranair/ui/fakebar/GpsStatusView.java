/*
 * Shows a GPS icon in one of three states: off when the GPS provider is disabled, on when the
 * latest fix is under three minutes old and at most 100 m accurate, and searching otherwise. With
 * fine-location permission granted outside the layout editor, the constructor sets up a location
 * listener and a delayed refresh task. Attach requests GPS updates, and detach removes them along
 * with any pending refresh. Without that permission no listener exists and the searching icon
 * stays.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tallemex.tranair.LocationAdapter;
import com.tallemex.tranair.R;

public class GpsStatusView extends ImageView {

    /**
     * A fix older than this is stale: 3 × 60 × 1000 = 180000 ms.
     */
    private static final long LOCATION_SHELF_LIFE_MS = 3 * 60 * 1000; // 3 min
    private static final float ACCURACY_METERS = 100.0f;
    private static final int UPDATE_INTERVAL_SECONDS = 60;

    private LocationManager mLocMgr;
    private boolean mGpsEnabled;
    private Location mLocation;
    private LocationListener mListener;
    private Handler mHandler;
    private Runnable mUpdateTask;
    private boolean gpsPermissions = false;

    public GpsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Permission is checked only here, so a grant made after construction does not affect this
        // view.
        gpsPermissions = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!gpsPermissions || isInEditMode()){
            setImageResource(R.drawable.ic_gps_searching);
        }else {
            setImageResource(R.drawable.ic_gps_off);
            mLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Starting value; the provider enable and disable callbacks keep it current
            // afterwards.
            mGpsEnabled = mLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mListener = new LocationAdapter() {

                @Override
                public void onLocationChanged(Location location) {
                    mLocation = location;
                    updateIcon();

                    // Additional hack allows us to refresh the icon
                    // should no further location updates occur
                    mHandler.removeCallbacks(mUpdateTask);
                    // The refresh runs 185000 ms after the latest fix, 5 s past the shelf life, so
                    // if no newer fix arrives, isFresh then fails and the icon drops from on to
                    // searching.
                    mHandler.postDelayed(mUpdateTask, LOCATION_SHELF_LIFE_MS + 5000);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    mGpsEnabled = true;
                    updateIcon();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    mGpsEnabled = false;
                    updateIcon();
                }

            };

            updateIcon();

            // Created after the first updateIcon call; the listener only touches it in location
            // callbacks, which come after attach requests updates.
            mHandler = new Handler();
            mUpdateTask = new Runnable() {
                @Override
                public void run() {
                    updateIcon();
                }
            };
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gpsPermissions && !isInEditMode()) {
            // Asks for GPS fixes at most every 60 × 1000 = 60000 ms, with no minimum distance.
            mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL_SECONDS * 1000,
                    0, // any distance
                    mListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gpsPermissions && !isInEditMode()) {
            mLocMgr.removeUpdates(mListener);
            // Drops any pending refresh so it does not run after the view leaves the window.
            mHandler.removeCallbacks(mUpdateTask);
        }
    }

    private void updateIcon() {
        // Example: with GPS enabled, a fix 90 s old with 40 m accuracy shows on. The same fix at
        // 150 m accuracy, or one 200 s old, shows searching.
        if (!mGpsEnabled) {
            setImageResource(R.drawable.ic_gps_off);
        }
        else if (mLocation != null
                && isFresh(mLocation)
                && mLocation.getAccuracy() <= ACCURACY_METERS) {
            setImageResource(R.drawable.ic_gps_on);
        }
        else {
            setImageResource(R.drawable.ic_gps_searching);
        }
    }

    private static boolean isFresh(Location location) {
        // Both values count from boot, so the difference is unaffected by wall-clock changes.
        // Example: 200 s elapsed is 200000000000 ns; dividing by 1000000 gives 200000 ms, which is
        // not below 180000, so the fix is stale.
        long elapsed = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        // convert elapsed nanos to millis
        elapsed /= 1000000L;
        return elapsed < LOCATION_SHELF_LIFE_MS;
    }
}
