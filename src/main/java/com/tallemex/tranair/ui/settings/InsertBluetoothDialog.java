/*
 * Lists paired Bluetooth devices and, on a tap, inserts that device's address into the host
 * EditDeviceActivity's editor.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.SystemUtil;

import java.util.List;

public class InsertBluetoothDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host must be an EditDeviceActivity, or the cast throws.
    final EditDeviceActivity activity = (EditDeviceActivity) getActivity();
    final List<BluetoothDevice> paired = SystemUtil.getPairedBluetoothDevices();
    final String[] devices = new String[paired.size()];
    for (int i = 0; i < devices.length; i++) {
      devices[i] = paired.get(i).getName();
      // A device with no name is labelled by its address so the list entry is never null.
      if (devices[i] == null) {
        devices[i] = paired.get(i).getAddress();
      }
    }
    return new AlertDialog.Builder(activity)
        .setTitle(R.string.bt_devices)
        .setItems(
            devices,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The same paired list that built the labels is indexed here, so the tapped row
                // maps to its device, and the address is inserted even when a name was shown.
                activity.insertText(paired.get(which).getAddress());
              }
            })
        .create();
  }
}
