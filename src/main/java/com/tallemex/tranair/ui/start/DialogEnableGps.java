/*
 * A notice that cannot be cancelled, with one Settings button that opens the location source
 * settings through the start activity without its services. It dismisses itself on pause, so it is
 * already gone when the user comes back from settings.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;

/**
 * GPS is off: its button opens the location settings, and the chain checks again on return.
 */
public class DialogEnableGps extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // The activity is cast once and captured by the listener; a host other than StartActivity
        // throws here.
        final StartActivity activity = (StartActivity) getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.enable_gps)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startWithoutServices(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
}
