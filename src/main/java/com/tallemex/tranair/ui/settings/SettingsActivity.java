/*
 * Edits the unit id and the device list, keeping changes in memory until OK writes both to
 * settings. The device list is shared by reference with DeviceListAdapter, so adds, deletes and
 * edits made through the adapter, AddDeviceDialog or EditDeviceActivity results all land in
 * mDeviceList. It survives recreation through the saved instance state and is loaded from
 * DeviceSettings only on a fresh start. OK is enabled only for a valid upper-cased unit id, and
 * cancel only when the stored id is already valid.
 */
package com.tallemex.tranair.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.devices.SupportedDevices;
import com.tallemex.tranair.ui.TextWatcherAdapter;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.payment.OpenEdgeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SettingsActivity extends TranAirActivity {

  private static final String TAG = "SettingsActivity";

  /**
   * Matches EditDeviceActivity results in onActivityResult.
   */
  private static final int REQUEST_EDIT_DEVICE = 1;

  private static final String TAG_ADD_DEVICE_DIALOG = "addDeviceDialog";
  private static final String KEY_DEVICE_LIST = "deviceList";

  @Inject AppSettings mAppSettings;

  @Inject DeviceSettings mDeviceSettings;

  private EditText mUnitIdInput;
  private List<DeviceConfig> mDeviceList;
  private ArrayAdapter<DeviceConfig> mDeviceListAdapter;
  private OpenEdgeUtil openEdgeUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);
    App.getInstance().getInjector().inject(this);

    // A saved list holds unsaved edits from before recreation, so it takes precedence. Only when
    // none was saved is the stored list loaded.
    if (savedInstanceState != null) {
      mDeviceList = savedInstanceState.getParcelableArrayList(KEY_DEVICE_LIST);
    }

    if (mDeviceList == null) {
      mDeviceList = mDeviceSettings.getDevices();
    }

    // The adapter wraps mDeviceList itself, so changes through the adapter and through the list
    // affect the same data.
    mDeviceListAdapter = new DeviceListAdapter(this, R.layout.list_item_device_config, mDeviceList);

    final ListView deviceList = (ListView) findViewById(R.id.device_list);
    deviceList.setEmptyView(findViewById(R.id.empty_list));
    deviceList.setAdapter(mDeviceListAdapter);
    deviceList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position travels with the config so the returned result can replace that entry.
            final Intent intent = new Intent(SettingsActivity.this, EditDeviceActivity.class);
            intent.putExtra(EditDeviceActivity.EXTRA_POSITION, position);
            intent.putExtra(
                EditDeviceActivity.EXTRA_DEVICE_CONFIG, mDeviceListAdapter.getItem(position));
            startActivityForResult(intent, REQUEST_EDIT_DEVICE);
          }
        });

    final Button okButton = (Button) findViewById(R.id.ok_button);
    okButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            // Settings are written only here; cancel and back leave them untouched.
            save();
            finish();
          }
        });

    final Button cancelButton = (Button) findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            finish();
          }
        });
    // When the stored unit id is invalid, for example on first setup, cancel is disabled so the
    // user must enter a valid id and press OK.
    cancelButton.setEnabled(Config.isValidUnitId(mAppSettings.getUnitId()));

    mUnitIdInput = (EditText) findViewById(R.id.unit_id_input);
    // The watcher is added before the initial setText, so loading the stored id already runs
    // validation and sets the OK button and text colour.
    mUnitIdInput.addTextChangedListener(
        new TextWatcherAdapter() {
          @Override
          public void afterTextChanged(Editable s) {
            // Input is upper-cased with Locale.US before validation, matching the conversion in
            // save(), so the validated and stored values agree.
            final boolean validUnitId = Config.isValidUnitId(s.toString().toUpperCase(Locale.US));
            okButton.setEnabled(validUnitId);
            mUnitIdInput.setTextColor(validUnitId ? Color.BLACK : Color.RED);
          }
        });
    mUnitIdInput.setText(mAppSettings.getUnitId());
    findViewById(R.id.system_settings_text)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                final Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
              }
            });
    findViewById(R.id.add_device_text)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showAddDeviceDialog();
              }
            });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only accepted edits are applied; a cancelled EditDeviceActivity leaves the list as it was.
    if (requestCode == REQUEST_EDIT_DEVICE && resultCode == RESULT_OK) {
      final DeviceConfig config =
          (DeviceConfig) data.getExtras().getParcelable(EditDeviceActivity.EXTRA_DEVICE_CONFIG);
      final int position = data.getExtras().getInt(EditDeviceActivity.EXTRA_POSITION);
      mDeviceList.set(position, config);
      mDeviceListAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // DeviceConfig is Parcelable, not Serializable, so the list is kept as parcelables.
    outState.putParcelableArrayList(KEY_DEVICE_LIST, new ArrayList<DeviceConfig>(mDeviceList));
  }

  private void save() {
    // The same Locale.US upper-casing as the validator is applied before storing.
    mAppSettings.setUnitId(mUnitIdInput.getText().toString().toUpperCase(Locale.US));
    mDeviceSettings.setDevices(mDeviceList);
  }

  private void showAddDeviceDialog() {
    new AddDeviceDialog().show(getSupportFragmentManager(), TAG_ADD_DEVICE_DIALOG);
  }

  void addDevice(final String className) {
    final DeviceConfig device = new DeviceConfig(className, SupportedDevices.getDefaultConfig(className, this));
    // Adding through the adapter also appends to mDeviceList, since they share the list; the
    // device is saved only if OK is pressed later.
    mDeviceListAdapter.add(device);
  }
}
