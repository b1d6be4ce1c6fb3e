/*
 * Turns GPS fixes into a running odometer. Nothing is counted until a manually input reading
 * arrives on the odometer bus; that reading sets the starting total, fixes the unit and activates
 * counting. After that, each location is measured against a reference fix, and qualifying
 * distances are converted and added. The new total is then broadcast back on the odometer bus. The
 * buses and settings must be set before enable registers the receivers.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.Device;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.inject.Inject;

public class GpsOdometer extends Device {

    private final static String TAG = GpsOdometer.class.getSimpleName();

    private final String MILES =  "miles";

    /**
     * The unit is read from settings only at the first manual reading and is kept after that.
     */
    private boolean mIsDistanceSet;

    /**
     * Total at the last broadcast; a new reading is sent only when the total rises above it.
     */
    private double mLastBroadcast;

    @Inject
    AppSettings mSettings;

    private boolean mActivated;

    @Inject
    EventBus<EventWrapper<Location>> mLocationBus;

    @Inject
    EventBus<OdometerReading> mOdometerBus;

    private double mRunningOdometer;

    private Location mReference;

    private boolean mIsMetric;

    private static final int METERS_PER_HECTOMETER = 100;

    private static final float METERS_TO_KILOMETERS_CONVERSION_VALUE = 1000;

    private static final float METERS_TO_MILES_CONVERSION_VALUE = 1609.344f;

    private static final float CORRECTION_FACTOR = 1f;

    private static final float HIGH_PASS_FILTER_METERS = 10f;

    /**
     * Meters per output unit. It stays zero until setDistanceUnitType runs, which always happens
     * before counting is activated, so convertTotalDistance never divides by zero.
     */
    private float mDistanceConversionDivisor;

    /**
     * For the device registry; AppComponent.inject fills in the rest.
     */
    public GpsOdometer() {
    }

    public GpsOdometer(EventBus<EventWrapper<Location>> locationbus, EventBus<OdometerReading> odometerBus, AppSettings settings) {
        mLocationBus = locationbus;
        mOdometerBus = odometerBus;
        mSettings = settings;
    }

    private void setDistanceUnitType(){
         mIsDistanceSet = true;
        // Without a saved config the unit is miles; any unit string other than "miles" is treated
        // as kilometers.
        String unit =  mSettings.hasConfig() ? mSettings.getConfig().getDistanceUnit() : MILES;
        if (unit.equals(MILES)){
            mDistanceConversionDivisor = METERS_TO_MILES_CONVERSION_VALUE;
        }else {
            mDistanceConversionDivisor = METERS_TO_KILOMETERS_CONVERSION_VALUE;
        }
    }


    double roundTwoDecimals(double d) {
        // US symbols keep the point that Double.valueOf reads, whatever the device's locale.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    private double convertTotalDistance(double meters){
      // Example: 1609.344 meters gives 1.0 in miles, or about 1.609 in kilometers.
      return meters / mDistanceConversionDivisor;
    }

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver =
            new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(EventBus<EventWrapper<Location>> eventBus, EventWrapper<Location> param) {
            Location location = param.unwrap();
            Log.d(TAG, "location receiver ");
            if (mActivated) {
                if (mReference == null) {
                    mReference = location;
                }else if (location != null && mActivated){
                    float distance =  mReference.distanceTo(location);
                    Log.d(TAG, "Gps distance:  " + distance);
                    // Steps of 10 meters or less are ignored without moving the reference, so slow
                    // movement adds up against it: three 4-meter steps in a straight line give 4,
                    // 8, then 12 meters, and only the third is counted.
                    if (distance > HIGH_PASS_FILTER_METERS){
                        mRunningOdometer += convertTotalDistance(distance);
                        if (mRunningOdometer > mLastBroadcast) {
                            Log.d(TAG, "running odometer: " + mRunningOdometer);
                            mLastBroadcast = mRunningOdometer;
                            mOdometerBus.broadcast(new OdometerReading(mRunningOdometer, false));
                        }
                        mReference = location;
                    }
                }
            }
        }
    };

    private final EventReceiver<OdometerReading> mOdometerReceiver =
            new EventReceiver<OdometerReading>() {
        @Override
        public void onEvent(EventBus<OdometerReading> eventBus, OdometerReading param) {
            Log.d(TAG, "odometer receiver ");
            // This receiver also hears the driver's own broadcasts; only readings flagged as
            // manually input reset the total.
            if (param.isManuallyInput()){
                if (!mIsDistanceSet){
                    setDistanceUnitType();
                }
                mRunningOdometer = param.getReading();
                Log.d(TAG, "running odometer: " + mRunningOdometer);
                mLastBroadcast = param.getReading();
                // Activation happens only here, and any earlier reference fix is kept.
                mActivated = true;
            }
        }
    };

    @Override
    public String getName(Context context) {
        return context.getString(R.string.gps_odometer);
    }

    @Override
    public void enable() {
        mLocationBus.register(mLocationReceiver);
        mOdometerBus.register(mOdometerReceiver);
    }

    public double getRunningOdometer() {
        // Example: a total of 12.3456 returns 12.35.
        return roundTwoDecimals(mRunningOdometer);
    }

    @Override
    public void disable() {
        mLocationBus.unregister(mLocationReceiver);
        mOdometerBus.unregister(mOdometerReceiver);
    }
}
