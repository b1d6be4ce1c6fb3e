/*
 * Asks the user to open Open Edge Mobile to grant its permissions and set up a device. Set up
 * launches the app through OpenEdgeUtil, and cancel closes the dialog. The title, message and
 * labels are literal strings here, not resources.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.ui.Fragments;

@SuppressWarnings("FieldCanBeLocal")
public class OpenEdgePermissionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Set Up Credit Card Device")
                .setMessage("It looks like you haven't granted the necessary permissions to Open Edge Mobile. Would you like to open the app and set up your device?")
                .setPositiveButton("Set Up", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app opens on its launcher screen and reports back under
                        // REQUEST_CODE_EDGELINK_MOBILE_PERMISSIONS (22). If the app is missing, a
                        // toast is shown instead.
                        new OpenEdgeUtil(getActivity()).setUpOpenEdgeDevicePermissions();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Takes no arguments, since the dialog text is fixed.
     */
    public static void show(FragmentActivity activity) {
        Fragments.show(activity, OpenEdgePermissionDialog.class);
    }
}
