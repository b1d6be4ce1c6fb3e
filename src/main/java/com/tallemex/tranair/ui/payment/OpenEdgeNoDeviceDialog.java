/*
 * Warns that no Open Edge device is set up. The user can either start device setup through
 * OpenEdgeUtil or carry on without it. Like the install dialog it cannot be cancelled, so one of
 * its two buttons must be pressed.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

@SuppressWarnings("FieldCanBeLocal")
public class OpenEdgeNoDeviceDialog extends DialogFragment {

    @Inject
    AppSettings mSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) getActivity().getApplication()).getInjector().inject(this);

        // Set on the fragment so that back and outside taps cannot bypass the choice.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_no_device_title)
                .setMessage(R.string.openedge_confirm_device_body)
                .setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setup starts for result from the current activity, which gets the
                        // outcome under REQUEST_CODE_EDGELINK_MOBILE_SETUP (19), or a toast
                        // appears if the app is missing.
                        new OpenEdgeUtil(getActivity()).setUpOpenEdgeDevice();
                    }
                })
                .setNegativeButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }

    public static void show(FragmentActivity activity) {
        Fragments.show(activity, OpenEdgeNoDeviceDialog.class);
    }

}
