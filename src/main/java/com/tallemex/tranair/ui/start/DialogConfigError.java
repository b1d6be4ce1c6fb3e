/*
 * Shows a non-cancelable error when the config could not be loaded. It offers a retry and a
 * password-protected jump to settings, plus a button to carry on with the older config when
 * AppSettings still holds one. Once shown, it retries on its own after 30 seconds. Retry asks the
 * StartActivity's ConfigFragment for a fresh download that bypasses the bundled asset. Pausing the
 * screen dismisses the dialog, and destroying it removes the pending timer.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class DialogConfigError extends DialogFragment {
    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);

    @Inject
    AppSettings mSettings;

    private StartActivity mActivity;
    private Handler mHandler;
    private Runnable mTimeoutTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);

        // Assumes the host is a StartActivity; any other host fails this cast.
        mActivity = (StartActivity) getActivity();
        mHandler = new Handler();
        // Dismisses first, so the dialog is gone while the new request runs.
        mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
                retry();
            }
        };

        App.getInstance().getInjector().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.config_error)
                .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        retry();
                    }
                })
                .setNeutralButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivity.startSettingsWithPassword();
                    }
                });

        // Read when the dialog is built, so the fallback button reflects the settings at that
        // moment.
        if (mSettings.hasConfig()) {
            builder.setMessage(R.string.config_error_fallback)
                    .setPositiveButton(R.string.use_previous, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Use the existing config.
                            mActivity.onConfigSaved();
                        }
                    });
        } else {
            builder.setMessage(R.string.config_error_no_fallback);
        }

        Dialog dialog = builder.create();
        // The timer starts when the dialog is shown, not when it is created, so the 30 seconds
        // count from when the user can see it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Retry automatically after TIMEOUT_MS.
                mHandler.postDelayed(mTimeoutTask, TIMEOUT_MS);
            }
        });
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    private void retry() {
        mActivity.getConfigFragment().updateConfig(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the queued timeout so it cannot dismiss and retry after this fragment is gone.
        mHandler.removeCallbacks(mTimeoutTask);
    }
}
