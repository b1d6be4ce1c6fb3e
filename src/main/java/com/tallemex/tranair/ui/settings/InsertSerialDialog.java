/*
 * Lists serial tty names and inserts the tapped one into the host EditDeviceActivity's editor.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.SystemUtil;

public class InsertSerialDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final EditDeviceActivity activity = (EditDeviceActivity) getActivity();
    final String[] ttys = SystemUtil.getSerialTtys();
    return new AlertDialog.Builder(activity)
        .setTitle(R.string.serial_ports)
        .setItems(
            ttys,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The array shown as items is the one indexed here, so the tapped row and the
                // inserted text always match.
                activity.insertText(ttys[which]);
              }
            })
        .create();
  }
}
