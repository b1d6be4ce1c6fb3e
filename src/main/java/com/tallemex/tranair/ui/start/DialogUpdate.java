/*
 * As soon as it is created, this retained progress dialog downloads the APK from the configured
 * update URI into the app's external downloads folder. Byte progress is mapped onto a 0 to 100
 * bar. On success the file goes to the package installer through the host activity; on failure the
 * file is deleted. If the update is not forced, a Cancel button stops the download and calls
 * mActivity.onUpdateChecked() so startup can go on. mDownloadAsync is shared by the start, cancel
 * and pause paths, and onAttach refreshes mActivity.
 */
package com.tallemex.tranair.ui.start;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.tallemex.async.AsyncHandle;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.Fragments;

import java.io.File;

import javax.inject.Inject;

/**
 * This class downloads the remote APK and prompts the user to install it.
 */
public class DialogUpdate extends DialogFragment {
    private static final String TAG = DialogUpdate.class.getSimpleName();
    /**
     * The file name is fixed, so each download writes to the same path in the downloads folder.
     */
    private static final String TEMP_FILE = "update.apk";
    private static final int PROGRESS_MAX = 100;

    @Inject
    AppSettings mSettings;
    @Inject
    HttpClient mHttpClient;

    private AsyncHandle<HttpResponse> mDownloadAsync;
    private StartActivity mActivity;

    /**
     * The install intent is started with this request code, so the activity sees the installer's
     * result under it.
     */
    private final static int REQUEST_INSTALL_APK = 13013;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained dialog is attached again to the activity made after a rotation.
        mActivity = (StartActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before startDownload(), because the download reads mSettings and
        // mHttpClient.
        App.getInstance().getInjector().inject(this);
        setCancelable(false);
        // Because the instance is retained, onCreate does not run again after a rotation, so the
        // download starts only once.
        setRetainInstance(true);
        startDownload();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getContext().getString(R.string.downloading_update));
        // A forced update gets no Cancel button, and with setCancelable(false) the user has no way
        // to leave the dialog.
        if (!mSettings.getConfig().getForceUpdate()) {
            dialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getContext().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            cancelDownload();
                            mActivity.onUpdateChecked();
                        }
                    });
        }
        dialog.setMax(PROGRESS_MAX);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause caused by a configuration change keeps the download running for the retained
        // fragment. Any other pause, such as leaving the app, dismisses the dialog and cancels the
        // download.
        if (!mActivity.isChangingConfigurations()) {
            dismiss();
            cancelDownload();
        }
    }

    private void startDownload() {
        final File tempFile = new File(getContext().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), TEMP_FILE);
        Log.debug(TAG, tempFile.getAbsolutePath());
        mDownloadAsync = mHttpClient.download(getContext().getApplicationContext(), mSettings.getConfig().getUpdateUri().toString(), tempFile, new AsyncHandle.Callback<HttpResponse>() {

            @Override
            public void onProgress(AsyncHandle<HttpResponse> handle, long bytesDone, long bytesTotal) {
                Log.debug(TAG, bytesDone + "/" + bytesTotal);
                ProgressDialog dialog = (ProgressDialog) getDialog();
                // The bar is scaled to PROGRESS_MAX; for example, 512 of 2048 bytes gives 0.25 ×
                // 100 = 25. getDialog() is null whenever no dialog is shown, so that update is
                // skipped.
                if (dialog != null) dialog.setProgress((int) (bytesDone / (float) bytesTotal * PROGRESS_MAX));
            }

            @Override
            public void onFinished(AsyncHandle<HttpResponse> handle) {
                if (handle.getState() == AsyncHandle.State.SUCCESS) {
                    install(tempFile);
                } else {
                    tempFile.delete();
                    // A failed optional update carries on as Cancel would; a forced one stays.
                    if (!mSettings.getConfig().getForceUpdate()) mActivity.onUpdateChecked();
                }
                // The dialog is dismissed after both success and failure.
                dismiss();
            }
        });
    }

    private void cancelDownload() {
        if (mDownloadAsync != null) {
            // Clearing the handle after cancelling turns any later call into a no-op, for example
            // when Cancel is pressed and onPause follows.
            mDownloadAsync.cancel(true);
            mDownloadAsync = null;
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mActivity.startActivityForResult(intent, REQUEST_INSTALL_APK);
    }

    public static void show(StartActivity activity) {
        Fragments.show(activity, DialogUpdate.class);
    }
}
