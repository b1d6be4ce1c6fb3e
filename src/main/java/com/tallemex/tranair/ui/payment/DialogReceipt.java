/*
 * Builds a receipt prompt for one job that cannot be cancelled. show() stores the job number in
 * the arguments, and onCreateDialog puts it in place of {JOB} in the title. The typed address is
 * trimmed and passed to the host activity: a non-empty one goes to onSendReceipt, otherwise
 * onCloseReceipt runs, which No receipt also calls. The activity is looked up at click time, so
 * the cast uses whichever activity hosts the dialog at that moment.
 */
package com.tallemex.tranair.ui.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.EditText;

import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

/**
 * Asks for the passenger's e-mail address for a receipt. An empty address counts as no receipt.
 * The host activity must implement DialogReceiptListener.
 */
public class DialogReceipt extends DialogFragment {

    /**
     * The host activity implements this, and each button press calls exactly one of its two
     * methods.
     */
    public interface DialogReceiptListener {
        void onSendReceipt(String email);

        void onCloseReceipt();
    }

    private static final String ARG_JOB_NUM = "jobNum";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable: the payment screen closes only through one of the two buttons.
        setCancelable(false);
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(R.string.hint_email);
        // The arguments must carry the job number, as show() supplies it; String.replace with a
        // null replacement throws NullPointerException.
        final String title = getString(R.string.title_receipt).replace("{JOB}", getArguments().getString(ARG_JOB_NUM));
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming turns an input of only spaces, such as "  ", into "", which is
                        // then handled the same as No receipt.
                        String email = input.getText().toString().trim();
                        DialogReceiptListener listener = (DialogReceiptListener) getActivity();
                        if (email.isEmpty()) {
                            listener.onCloseReceipt();
                        } else {
                            listener.onSendReceipt(email);
                        }
                    }
                })
                .setNegativeButton(R.string.no_receipt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((DialogReceiptListener) getActivity()).onCloseReceipt();
                    }
                })
                .create();
    }

    public static void show(FragmentActivity activity, String jobNumber) {
        Bundle args = new Bundle();
        args.putString(ARG_JOB_NUM, jobNumber);
        Fragments.show(activity, DialogReceipt.class, args, DialogReceipt.class.getName());
    }
}
