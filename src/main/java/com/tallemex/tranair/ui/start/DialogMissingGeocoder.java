/*
 * Blocks the start flow with a non-cancelable message saying no geocoder is available. Its single
 * retry button asks the StartActivity to run its requirement checks again, and show is the static
 * way to open it.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

public class DialogMissingGeocoder extends DialogFragment {

    /**
     * Captured in onCreate and cast to StartActivity, so the dialog only works when hosted by one.
     */
    StartActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StartActivity) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.missing_geocoder)
                .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Posting defers checkRequirements until the click handler and the
                        // dialog's own dismissal have returned. The check then runs as a separate
                        // step on the main looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.checkRequirements();
                            }
                        });
                    }
                });
        return builder.create();
    }


    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogMissingGeocoder.class);
    }
}
