package com.tallemex.tranair.ui.start;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tallemex.tranair.R;

/**
 * Makes sure Google Play Services are available. If they're not, there's a
 * dialog prompt with an option to update Google Play via the Google Play Store.
 */
public class RequireGooglePlayServices implements Requirement {
    private final static String TAG = RequireGooglePlayServices.class.getSimpleName();
    private static final int REQUEST_UPDATE_GOOGLE_PLAY = 6006;

    @Override
    public void check(StartActivity activity) {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int result = instance.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            activity.nextRequirement();
        } else if (instance.isUserResolvableError(result)) {
            activity.stopServices();
            instance.getErrorDialog(activity, result, REQUEST_UPDATE_GOOGLE_PLAY).show();
        } else {
            DialogFatalError.show(activity, R.string.missing_google_play_svc);
        }
    }
}
