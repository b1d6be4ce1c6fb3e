/*
 * Lists the supported device types by display name and, when one is tapped, passes that type's
 * class-name key to the hosting SettingsActivity so it can add the device.
 */
package com.tallemex.tranair.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.SupportedDevices;

import java.util.Map;

public class AddDeviceDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The host must be a SettingsActivity, or this cast throws ClassCastException.
    final SettingsActivity activity = (SettingsActivity) getActivity();
    final Map<String, String> displayNames = SupportedDevices.getDisplayNames(getActivity());
    // Both arrays come from the same map, so index i in each refers to one entry as long as the
    // key and value views iterate in the same order. That is how a tapped display name maps back
    // to its class name.
    final String[] classNames = displayNames.keySet().toArray(new String[displayNames.size()]);
    final String[] displayValues = displayNames.values().toArray(new String[displayNames.size()]);
    return new AlertDialog.Builder(activity)
        .setTitle(R.string.add_device)
        .setItems(
            displayValues,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                activity.addDevice(classNames[which]);
              }
            })
        .create();
  }
}
