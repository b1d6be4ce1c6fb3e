/*
 * Shows an error that cannot be cancelled, whose message resource ID show() passes in through the
 * arguments; its Exit button calls the start activity's exit. Unlike the other start dialogs it
 * does not dismiss itself on pause, so it stays until Exit is pressed.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

/**
 * An error the app cannot run with. Its only button exits.
 */
public class DialogFatalError extends DialogFragment {
    private static final String ARG_MESSAGE = "message";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final StartActivity activity = (StartActivity) getActivity();
        // The message comes from the resource ID stored by show(); getInt gives 0 if that key is
        // missing, so show() must be used to create the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.fatal_error)
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.exit();
                    }
                })
                .create();
    }

    public static void show(StartActivity activity, int messageResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageResId);
        Fragments.show(activity, DialogFatalError.class, args, DialogFatalError.class.getName());
    }
}
