/*
 * Three bus receivers and a main-thread timer all funnel into send(), which hands the latest fix
 * to Dispatch.gps, records it as the last report and restarts the time interval. The timer
 * therefore counts from the last report of any kind, not only from the last TIME report. mLocation
 * and mLastSent are the shared state; enable() must run before any report or timer fires, and
 * disable() stops all of them.
 */
package com.tallemex.tranair.dispatch;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;

/**
 * Reports the vehicle's position to dispatch: after it moves the config's gpsMeters from the last
 * report, when the config's gpsTime seconds pass without one, on every vehicle or job status
 * change, and at once on a PING. Nothing is sent without a fix.
 */
public class GpsUpdater {
    private final EventBus<EventWrapper<Location>> mLocationBus;
    private final EventBus<VehicleStatus> mVehicleStatusBus;
    private final EventBus<JobStatusEvent> mJobStatusBus;
    private final Dispatch mDispatch;
    private final AppSettings mSettings;
    /**
     * Bound to the main looper, so the time task always runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Latest fix; null until one arrives, and again whenever a wrapper unwraps to null, which
     * holds back every report type until the next fix.
     */
    private Location mLocation;
    /**
     * Distance is measured from this report, not from the previous fix: with gpsMeters 100 and
     * fixes 60 m apart, the first fix sends, the second (60 m) does not, and the third (120 m)
     * does.
     */
    private Location mLastSent;

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> event) {
            mLocation = event.unwrap();
            // The first fix always sends, because nothing has been reported yet.
            if (mLocation != null && (mLastSent == null
                    || mLastSent.distanceTo(mLocation) >= mSettings.getConfig().getGpsIntervalMeters())) {
                send(GpsUpdateType.DISTANCE);
            }
        }
    };

    private final EventReceiver<VehicleStatus> mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
        @Override
        public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus status) {
            send(GpsUpdateType.VEHICLE_STATUS);
        }
    };

    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            send(GpsUpdateType.JOB_STATUS);
        }
    };

    private final Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            send(GpsUpdateType.TIME);
            // Rescheduled here as well because send() only reschedules when there is a fix;
            // without this the timer would stop while no fix is known.
            schedule();
        }
    };

    public GpsUpdater(EventBus<EventWrapper<Location>> locationBus, EventBus<VehicleStatus> vehicleStatusBus,
                      EventBus<JobStatusEvent> jobStatusBus, Dispatch dispatch, AppSettings settings) {
        mLocationBus = locationBus;
        mVehicleStatusBus = vehicleStatusBus;
        mJobStatusBus = jobStatusBus;
        mDispatch = dispatch;
        mSettings = settings;
    }

    public void enable() {
        mLocationBus.register(mLocationReceiver);
        mVehicleStatusBus.register(mVehicleStatusReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
        // Starts the first time interval.
        schedule();
    }

    public void disable() {
        mLocationBus.unregister(mLocationReceiver);
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        // Drops the pending timer so no TIME report goes out after disabling.
        mHandler.removeCallbacks(mTimeTask);
    }

    void ping() {
        send(GpsUpdateType.PING);
    }

    private void send(GpsUpdateType type) {
        if (mLocation != null) {
            mDispatch.gps(mLocation, type);
            mLastSent = mLocation;
            // Each report restarts the interval, so TIME is sent only after gpsTime seconds with
            // no report at all.
            schedule();
        }
    }

    /**
     * Restarts the time interval from now.
     */
    private void schedule() {
        Config config = mSettings.getConfig();
        // Removing first keeps at most one task pending.
        mHandler.removeCallbacks(mTimeTask);
        // With no config, no timer stays pending until a later schedule() call finds one.
        if (config != null) {
            // Seconds to milliseconds, e.g. 30 becomes 30000; the cast drops any fraction of a
            // millisecond.
            mHandler.postDelayed(mTimeTask, (long) (config.getGpsIntervalTime() * 1000));
        }
    }
}
