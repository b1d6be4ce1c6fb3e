/*
 * Guides setup of device-owner mode: the message shows the adb command that makes
 * DummyAdminReceiver the device owner, and the user confirms after running it. On confirm, the
 * dialog checks ownership. If ownership is granted, it allows the app's package in lock task mode
 * and moves StartActivity to its next requirement; otherwise it shows a toast and reopens itself.
 * Declining records that the app should run unprivileged and also moves on. The dialog is
 * non-cancelable and is dismissed whenever the screen pauses.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.DummyAdminReceiver;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

public class DialogRunDpm extends DialogFragment {
    private static final String TAG = "DialogRunDpm";

    @Inject
    AppSettings mSettings;
    private StartActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (StartActivity) getActivity();
        App.getInstance().getInjector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);

        // Component name of DummyAdminReceiver, relative to the package
        String pkg = DummyAdminReceiver.class.getName();
        if (pkg.startsWith("com.tallemex.tranair")) {
            pkg = pkg.substring("com.tallemex.tranair".length());
        }
        String cmd = "adb shell dpm set-device-owner com.tallemex.tranair/" + pkg;
        // The string resource must contain the literal {COMMAND} marker; without it, the message
        // shows no command.
        String msg = mActivity.getString(R.string.run_dpm).replace("{COMMAND}", cmd);

        return new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.dpm_success, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DevicePolicyManager dpm = (DevicePolicyManager) mActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                        // A button press closes this dialog, so on failure a new instance is
                        // shown, tagged with the class name.
                        if (dpm.isDeviceOwnerApp("com.tallemex.tranair")) {
                            dpm.setLockTaskPackages(new ComponentName(mActivity, DummyAdminReceiver.class),
                                    new String[]{"com.tallemex.tranair"});
                            mActivity.nextRequirement();
                        } else {
                            Toast.makeText(mActivity, R.string.run_dpm_again, Toast.LENGTH_SHORT).show();
                            Fragments.show(mActivity, DialogRunDpm.class, DialogRunDpm.class.getName());
                        }
                    }
                })
                .setNegativeButton(R.string.dpm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue without device owner privileges.
                        mSettings.setRunUnprivileged(true);
                        mActivity.nextRequirement();
                    }
                })
                .create();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogRunDpm.class);
    }
}
