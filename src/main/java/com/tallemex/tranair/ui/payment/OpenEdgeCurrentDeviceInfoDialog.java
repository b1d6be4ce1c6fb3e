/*
 * Shows which Open Edge device is currently set up, using device text that show stores in the
 * fragment arguments. Set up hands off to OpenEdgeUtil.setUpOpenEdgeDevice, and proceed only
 * closes the dialog.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

@SuppressWarnings("FieldCanBeLocal")
public class OpenEdgeCurrentDeviceInfoDialog extends DialogFragment {

    /**
     * Argument key shared by show, which writes the device text, and onCreateDialog, which reads
     * it back.
     */
    private static final String KEY_INFO = "info";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_title)
                .setMessage("The current Open Edge device set up for use is: " + getArguments().getString(KEY_INFO) + ". If this is not correct please set up your current device, otherwise proceed.")
                .setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new OpenEdgeUtil wraps the current activity, so that activity receives
                        // the setup result under REQUEST_CODE_EDGELINK_MOBILE_SETUP (19).
                        new OpenEdgeUtil(getActivity()).setUpOpenEdgeDevice();
                    }
                })
                .setNegativeButton(R.string.proceed, null)
                .create();
    }

    /**
     * The text goes into fragment arguments rather than a field because arguments are kept when
     * the dialog is recreated.
     */
    public static void show(FragmentActivity activity, String info) {
        Bundle args = new Bundle();
        args.putString(KEY_INFO, info);
        Fragments.show(activity, OpenEdgeCurrentDeviceInfoDialog.class, args, null);
    }

}
