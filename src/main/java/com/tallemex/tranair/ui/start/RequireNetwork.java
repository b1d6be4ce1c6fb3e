/*
 * A requirement step that checks the active network: when connected it calls nextRequirement,
 * otherwise it shows DialogNoNetwork. The dialog's Retry runs the whole chain again from the start
 * activity, and Settings leaves for the system wireless settings.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

/**
 * Makes sure the device has a network connection. If not, a dialog offers retry and the
 * wireless settings.
 */
public class RequireNetwork implements Requirement {
    @Override
    public void check(StartActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but still connecting counts as missing.
        if (info != null && info.isConnected()) {
            activity.nextRequirement();
        } else {
            Fragments.show(activity, DialogNoNetwork.class);
        }
    }

    /**
     * Non-cancelable; Retry re-runs the chain, Settings opens the wireless settings.
     */
    public static class DialogNoNetwork extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            final StartActivity activity = (StartActivity) getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(R.string.network_required)
                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Posted through the handler rather than called directly, so
                            // checkRequirements runs after this click handler and the button's
                            // dismissal of the dialog have finished.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    activity.checkRequirements();
                                }
                            });
                        }
                    })
                    .setNeutralButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opening settings pauses the activity, which dismisses this dialog.
                            activity.startWithoutServices(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .create();
        }

        @Override
        public void onPause() {
            super.onPause();
            // The chain runs again on resume and shows it again if still needed.
            dismiss();
        }
    }
}
