/*
 * Requirement that first asks the activity to secure fine location, then moves on if the GPS
 * provider is enabled and otherwise shows DialogEnableGps.
 */
package com.tallemex.tranair.ui.start;

import android.content.Context;
import android.location.LocationManager;

import com.tallemex.tranair.ui.Fragments;

/**
 * Makes sure that GPS is turned on.
 * If not, prompt user to turn on GPS.
 */
public class RequireGps implements Requirement {
    @Override
    public void check(final StartActivity activity) {
        activity.ensureFineLocationThen(new Runnable() {
            @Override
            public void run() {
                // The provider check sits inside the Runnable given to ensureFineLocationThen, so
                // it runs only when the activity invokes it, not while check() is running.
                final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    activity.nextRequirement();
                } else {
                    Fragments.show(activity, DialogEnableGps.class);
                }
            }
        });
    }
}
