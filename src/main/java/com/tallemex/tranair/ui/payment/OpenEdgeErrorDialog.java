/*
 * Reports an Open Edge processing error, passed in through the fragment arguments, and offers two
 * ways out. Proceed turns payment processing off by writing a changed config back to AppSettings.
 * Cancel asks the hosting StartActivity to run its Open Edge check again. The settings object is
 * injected at the top of onCreateDialog, before either button can be pressed.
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
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.start.StartActivity;

import javax.inject.Inject;

@SuppressWarnings("FieldCanBeLocal")
public class OpenEdgeErrorDialog extends DialogFragment {

    /**
     * Key under which show stores the error text and onCreateDialog reads it.
     */
    private static final String KEY_ERROR = "error";

    @Inject
    AppSettings mSettings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) getActivity().getApplication()).getInjector().inject(this);

        // mSettings has been filled by the injector call just above, so the proceed handler can
        // use it whenever it is clicked.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_error_title)
                .setMessage("It seems there was an error with Open Edge credit card processing: " + getArguments().getString(KEY_ERROR) + ". Please resolve this issue or proceed without credit card processing.")
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read, change, write back: the flag only persists because setConfig is
                        // called with the modified config.
                        Config config = mSettings.getConfig();
                        config.setUsePaymentProcessing(false);
                        mSettings.setConfig(config);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // The cast means this dialog must be hosted by a StartActivity; any other host
                    // throws ClassCastException when cancel is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((StartActivity)getActivity()).checkForOpenEdge();
                    }
                })
                .create();
    }

    /**
     * The error text travels in the arguments, so it survives recreation of the dialog.
     */
    public static void show(FragmentActivity activity, String error) {
        Bundle args = new Bundle();
        args.putString(KEY_ERROR, error);
        Fragments.show(activity, OpenEdgeErrorDialog.class, args, null);
    }

}
