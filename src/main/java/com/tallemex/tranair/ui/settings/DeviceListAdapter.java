/*
 * Shows configured devices as rows with a display name, the config text and a delete button that
 * removes the device from the shared list.
 */
package com.tallemex.tranair.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.SupportedDevices;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DeviceConfig> {

  /**
   * This is the same list handed to ArrayAdapter, so removing from it changes what the adapter
   * shows and what the caller holds.
   */
  final List<DeviceConfig> mDevices;

  public DeviceListAdapter(Context context, int layout, List<DeviceConfig> devices) {
    super(context, layout, devices);
    this.mDevices = devices;
  }

  @Override
  public View getView(final int position, View v, ViewGroup parent) {
    if (v != null) {
      v = (RelativeLayout) v;
    } else {
      final LayoutInflater inflater =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = (RelativeLayout) inflater.inflate(R.layout.list_item_device_config, parent, false);
    }
    // The config is shown as the string form of its getConfig() value.
    DeviceConfig device = getItem(position);
    ((TextView) v.findViewById(R.id.device_name_text))
        .setText(SupportedDevices.getDisplayName(device.getClassName(), getContext()));
    ((TextView) v.findViewById(R.id.device_options)).setText(device.getConfig().toString());
    ((ImageView) v.findViewById(R.id.delete_button))
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The captured position is the row's index at bind time. notifyDataSetChanged
                // rebinds visible rows, so after deleting index 0 of three, the old index 1 row is
                // rebound with position 0 before its button can be pressed.
                mDevices.remove(position);
                notifyDataSetChanged();
              }
            });
    return v;
  }
}
