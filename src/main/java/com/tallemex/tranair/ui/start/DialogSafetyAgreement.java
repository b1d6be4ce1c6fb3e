/*
 * Shows a safety agreement that the user cannot dismiss with back or an outside tap. Accepting
 * opens a hidden numeric entry screen that takes a PIN of 4 to 15 digits, and the host activity
 * gets the result under StartActivity.REQUEST_PIN. Declining shows only a long toast.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.input.NumericInputActivity;

public class DialogSafetyAgreement extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment is made non-cancelable as well as the AlertDialog, because a DialogFragment
        // applies its own cancelable flag to the dialog it shows.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.safety_agreement_title).setMessage(R.string.safety_agreement_text).setIcon(R.drawable.ic_warning).setCancelable(false).setPositiveButton(R.string.accept_agreement, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPinInput();
            }
        }).setNegativeButton(R.string.decline_agreement, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing else is started here, so after a decline the dialog closes and the user
                // is left on the current screen.
                Toast.makeText(getActivity(), R.string.safety_agreement_declined_message, Toast.LENGTH_LONG).show();
            }
        }).create();
    }

    private void startPinInput() {
        Intent intent = new Intent(getActivity(), NumericInputActivity.class);
        intent.putExtra(NumericInputActivity.EXTRA_HINT_ID, R.string.hint_pin);
        intent.putExtra(NumericInputActivity.EXTRA_HIDE_INPUT, true);
        intent.putExtra(NumericInputActivity.EXTRA_MIN_DIGITS, 4);
        intent.putExtra(NumericInputActivity.EXTRA_MAX_DIGITS, 15);
        // startActivityForResult is called on the activity, not the fragment, so the PIN comes
        // back to the activity's onActivityResult under REQUEST_PIN.
        getActivity().startActivityForResult(intent, StartActivity.REQUEST_PIN);
    }

    public static void show(FragmentActivity activity) {
        Fragments.show(activity, DialogSafetyAgreement.class);
    }
}
