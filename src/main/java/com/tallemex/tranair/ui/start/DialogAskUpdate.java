/*
 * A prompt in the start flow that cannot be cancelled and shows the update version from the
 * config. Update hands over to DialogUpdate, and Later tells the start activity the update check
 * is done. Pausing dismisses it, so the choice is never left pending on screen.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

/**
 * Offers an update that is not forced: Update downloads it, Later carries on without it.
 */
public class DialogAskUpdate extends DialogFragment {

    @Inject
    AppSettings mSettings;

    private StartActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StartActivity) getActivity();
        App.getInstance().getInjector().inject(this);
        // Set in onCreate, before the dialog exists, so neither Back nor a tap outside can skip
        // the choice.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For example, an update version of 42 turns "{VERSION}" in the message into "42". The
        // config must not be null here.
        String msg = mActivity.getString(R.string.update_available)
                .replace("{VERSION}", String.valueOf(mSettings.getConfig().getUpdateVersion()));
        return new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUpdate.show(mActivity);
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later lets the start carry on as though the check had passed.
                        mActivity.onUpdateChecked();
                    }
                })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On resume the start goes on without asking again.
        dismiss();
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogAskUpdate.class);
    }
}
