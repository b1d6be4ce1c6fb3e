/*
 * Edits one device's JSON config as text and returns the edited config, with its list position, as
 * the activity result. Helper buttons show the keyboard, reset to defaults, or open
 * InsertBluetoothDialog or InsertSerialDialog, which call back into insertText to splice a device
 * address or tty path into the editor at the selection. OK only returns a result when the text
 * parses as a JSON object; otherwise a toast shows the parse error and the screen stays open.
 */
package com.tallemex.tranair.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.DeviceConfig;
import com.tallemex.tranair.devices.SupportedDevices;
import com.tallemex.tranair.devices.SystemUtil;
import com.tallemex.tranair.ui.TranAirActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDeviceActivity extends TranAirActivity {

  /**
   * Extra keys shared with SettingsActivity, which sends both and reads both back in
   * onActivityResult.
   */
  static final String EXTRA_DEVICE_CONFIG = "device";
  static final String EXTRA_POSITION = "position";

  private static final String TAG = "EditDeviceActivity";
  private static final String TAG_INSERT_DIALOG = "insertDialog";
  /**
   * Indent width for the pretty-printed JSON, used both for the initial text and for defaults.
   */
  private static final int INDENT_SPACES = 2;

  private EditText mEditText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_device);

    final DeviceConfig config =
        ((DeviceConfig) getIntent().getExtras().getParcelable(EXTRA_DEVICE_CONFIG));
    // Without a config there is nothing to edit, so the activity closes right away.
    if (config == null) {
      Log.warn(TAG, "started without a device config to edit");
      finish();
      return;
    }
    ((TextView) findViewById(R.id.device_name_text))
        .setText(SupportedDevices.getDisplayName(config.getClassName(), this));
    mEditText = (EditText) findViewById(R.id.options_edit);
    // Focus does not raise the soft keyboard; it appears only through the keyboard button below.
    mEditText.setShowSoftInputOnFocus(false);
    // The text is filled only on first creation, so after recreation the EditText keeps its
    // restored, possibly edited, text.
    if (savedInstanceState == null) {
      try {
        mEditText.setText(config.getConfig().toString(INDENT_SPACES));
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }

    findViewById(R.id.cancel_button)
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                finish();
              }
            });

    findViewById(R.id.ok_button)
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View v) {
                try {
                  // The whole text must parse as one JSON object. A JSONException skips the result
                  // and finish, and its message is shown instead.
                  final JSONObject newConfig = new JSONObject(mEditText.getText().toString());
                  // The received config object is updated in place and then sent back as the
                  // result extra.
                  config.setConfig(newConfig);

                  final Intent result = new Intent();
                  // The position from the incoming intent is echoed back so the caller can replace
                  // the right list entry.
                  result.putExtra(EXTRA_POSITION, getIntent().getExtras().getInt(EXTRA_POSITION));
                  result.putExtra(EXTRA_DEVICE_CONFIG, config);
                  setResult(RESULT_OK, result);

                  finish();
                } catch (JSONException e) {
                  final Toast toast = Toast.makeText(EditDeviceActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                }
              }
            });
    findViewById(R.id.keyboard_button)
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View view) {
                final InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
              }
            });

    // The Bluetooth and serial buttons are enabled based on a single check at creation; devices
    // that appear later do not enable them.
    if (SystemUtil.getPairedBluetoothDevices().isEmpty()) {
      findViewById(R.id.bluetooth_button).setEnabled(false);
    } else {
      findViewById(R.id.bluetooth_button)
          .setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View view) {
                  showInsertBluetoothDialog();
                }
              });
    }

    if (SystemUtil.getSerialTtys().length == 0) {
      findViewById(R.id.serial_button).setEnabled(false);
    } else {
      findViewById(R.id.serial_button)
          .setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View view) {
                  showInsertSerialDialog();
                }
              });
    }

    findViewById(R.id.defaults_button)
        .setOnClickListener(
            new View.OnClickListener() {
              public void onClick(View view) {
                try {
                  // Defaults replace the whole editor text, discarding any edits.
                  mEditText.setText(SupportedDevices.getDefaultConfig(config.getClassName(), EditDeviceActivity.this).toString(INDENT_SPACES));
                } catch (JSONException e) {
                  throw new RuntimeException(e);
                }
              }
            });
  }

  private void showInsertSerialDialog() {
    new InsertSerialDialog().show(getSupportFragmentManager(), TAG_INSERT_DIALOG);
  }

  private void showInsertBluetoothDialog() {
    new InsertBluetoothDialog().show(getSupportFragmentManager(), TAG_INSERT_DIALOG);
  }

  /**
   * Selection bounds are -1 when there is none, so they are clamped to 0. A backward selection has
   * start after end, so min and max order them: a selection of 5 to 2 replaces chars 2 to 5, and
   * an empty selection inserts at the cursor.
   */
  void insertText(final String text) {
    final int start = Math.max(mEditText.getSelectionStart(), 0);
    final int end = Math.max(mEditText.getSelectionEnd(), 0);
    mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
  }
}
