/*
 * One step of the start activity's requirement chain. Yes sends the system request to make
 * DummyAdminReceiver a device admin through the start activity, without starting services. No
 * stores that the app runs unprivileged and moves the chain on. The dialog cannot be cancelled and
 * dismisses itself on pause, so it is gone once the screen is left, for example when the admin
 * request opens.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.DummyAdminReceiver;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

/**
 * Asks whether to lock the device to the app. Yes asks to make the app a device admin, after which
 * the chain offers the device owner command; No runs without kiosk mode.
 */
public class DialogAskKioskMode extends DialogFragment {

    @Inject
    AppSettings mSettings;

    private StartActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before injection; the cast throws unless the host is a StartActivity.
        mActivity = (StartActivity) getActivity();
        App.getInstance().getInjector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(mActivity)
                .setMessage(R.string.ask_kiosk_mode)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system's add-device-admin screen, passing the receiver
                        // component and an explanation that is shown to the user.
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                new ComponentName(mActivity, DummyAdminReceiver.class));
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                mActivity.getString(R.string.device_admin_description));
                        // Unlike No, this path does not call nextRequirement itself.
                        mActivity.startWithoutServices(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue without device owner privileges.
                        mSettings.setRunUnprivileged(true);
                        // The flag is stored first, so later steps already see unprivileged mode
                        // when nextRequirement runs.
                        mActivity.nextRequirement();
                    }
                })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause, for example when the admin screen covers the activity, so the dialog
        // is not left on top when the user returns.
        dismiss();
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogAskKioskMode.class);
    }
}
