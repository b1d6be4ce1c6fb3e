/*
 * Asks the driver to confirm logging off. OK either logs off at once or, when the captureOdometer
 * argument is set, first opens numeric input for an odometer reading. MapActivity receives that
 * reading under REQUEST_LOGOFF_ODOMETER, sends it to Dispatch and then logs off. Cancel only
 * dismisses.
 */
package com.tallemex.tranair.ui.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.App;
import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.input.NumericInputActivity;

import javax.inject.Inject;

public class LogOffDialog extends DialogFragment {
  /**
   * The flag is read back from the fragment arguments when OK is clicked, so it survives the
   * dialog being recreated.
   */
  private static final String KEY_ODOMETER = "captureOdometer";
  @Inject Dispatch mDispatch;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    App application = (App)getActivity().getApplication();
    // Injection happens while the dialog is built, so mDispatch is unset before onCreateDialog
    // runs.
    application.getInjector().inject(this);

    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.title_confirm_logoff)
        .setMessage(R.string.message_confirm_logoff)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override  public void onClick(DialogInterface dialog, int id) {
              if(getArguments().getBoolean(KEY_ODOMETER)) {
                  startOdometerInput();
              } else {
                  mDispatch.logOff();
              }
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

    private void startOdometerInput() {
        Intent intent = new Intent(getActivity(), NumericInputActivity.class);
        intent.putExtra(NumericInputActivity.EXTRA_HINT_ID, R.string.hint_odometer);
        intent.putExtra(NumericInputActivity.EXTRA_HIDE_INPUT, false);
        intent.putExtra(NumericInputActivity.EXTRA_MIN_DIGITS, 1);
        intent.putExtra(NumericInputActivity.EXTRA_MAX_DIGITS, 20);
        // Started from the hosting activity, so the result reaches MapActivity.onActivityResult
        // rather than this fragment. The input accepts 1 to 20 digits.
        getActivity().startActivityForResult(intent, MapActivity.REQUEST_LOGOFF_ODOMETER);
    }

    public static void show(FragmentActivity activity, boolean captureOdometer) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_ODOMETER, captureOdometer);
        Fragments.show(activity, LogOffDialog.class, args, null);
    }
}
