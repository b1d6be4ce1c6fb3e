/*
 * Tells the user that the Open Edge Mobile app is not installed. Its single proceed button only
 * closes the dialog. The dialog cannot be cancelled with back or an outside tap, so the user must
 * press that button.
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
public class OpenEdgeInstallDialog extends DialogFragment {

    private static final String EDGELINK_MOBILE_PACKAGE = "com.openedgepay.openedgemobile";
    /**
     * Holds 21, the same number as OpenEdgeUtil.REQUEST_CODE_EDGELINK_MOBILE_NOT_INSTALLED.
     */
    static final int REQUEST_CODE_EDGELINK_MOBILE_NOT_INSTALLED = 21;

    @Inject
    AppSettings mSettings;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((App) getActivity().getApplication()).getInjector().inject(this);

        // On a DialogFragment, cancelability must be set on the fragment rather than on the built
        // dialog, or back and outside taps would still close it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.openedge_title)
                .setMessage(R.string.open_edge_app_not_installed)
                .setNegativeButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }

    public static void show(FragmentActivity activity) {
        Fragments.show(activity, OpenEdgeInstallDialog.class);
    }
}
