package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

/**
 * Tells the driver that the device has accounts, so the app keeps itself in front with its task
 * protector service instead of kiosk mode.
 */
public class DialogUsingOldTaskProtector extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final StartActivity activity = (StartActivity) getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.using_old_task_protector)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.nextRequirement();
                    }
                })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Running unprivileged is already stored, so the chain passes this step next time.
        dismiss();
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogUsingOldTaskProtector.class);
    }
}
