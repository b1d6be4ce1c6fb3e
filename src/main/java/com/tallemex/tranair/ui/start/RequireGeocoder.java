/*
 * Startup requirement that checks whether a geocoder works by reverse-geocoding a fixed test
 * location in the preferred locale. If an address comes back, it remembers the success and moves
 * the activity to its next requirement. If the result is null, it shows the missing-geocoder
 * dialog, but only while the activity is in the foreground.
 */
package com.tallemex.tranair.ui.start;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.AsyncGeocoder;

public class RequireGeocoder implements Requirement {
    private final static String TAG = RequireGeocoder.class.getSimpleName();

    private final static Location TEST_LOCATION = new Location("dummy");

    static {
        TEST_LOCATION.setLatitude(32.2231572);
        TEST_LOCATION.setLongitude(-110.9734681);
    }

    private final LanguageSettings mLanguageSettings;
    /**
     * The flag is kept per instance, so once one lookup succeeds, later checks on this object skip
     * geocoding.
     */
    private boolean mChecked;

    public RequireGeocoder(LanguageSettings languageSettings) {
        mLanguageSettings = languageSettings;
    }

    @Override
    public void check(final StartActivity activity) {
        if (mChecked) {
            activity.nextRequirement();
        } else {
            Geocoder geocoder = new Geocoder(activity, mLanguageSettings.getPreferredLocale());
            final AsyncGeocoder asyncGeocoder = new AsyncGeocoder(TEST_LOCATION, geocoder) {
                @Override
                protected void onPostExecute(Address address) {
                    if (address == null) {
                        // If the activity is not in the foreground, nothing is shown and the
                        // requirement chain does not advance from this call.
                        if (activity.isForeground()) {
                            DialogMissingGeocoder.show(activity);
                        }
                    } else {
                        mChecked = true;
                        activity.nextRequirement();
                    }
                }
            };
            asyncGeocoder.execute();
        }
    }
}
