/*
 * Main map screen. It hosts the job list together with the job-offer and chat fragments, a
 * blinking busy label and a Book button. Vehicle-status and book receivers are registered only
 * between onResume and onPause. An OFF status finishes the screen and a BUSY status starts the
 * blinker. Three NumericInputActivity flows, for booking and for the log-on and log-off odometer
 * readings, are told apart by request code in onActivityResult, which passes results to Dispatch
 * or to the odometer bus.
 */
package com.tallemex.tranair.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.R;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.input.NumericInputActivity;

import javax.inject.Inject;

public class MapActivity extends TranAirActivity {
  private static final String TAG = MapActivity.class.getSimpleName();
  /**
   * Each request code separates one input flow. LogOffDialog uses REQUEST_LOGOFF_ODOMETER too, so
   * these are not private.
   */
  static final int REQUEST_BOOK = 1212;
  static final int REQUEST_LOGOFF_ODOMETER = 2334;
  static final int REQUEST_LOGON_ODOMETER = 4332;
  @Inject Dispatch mDispatch;
  @Inject AppSettings mAppSettings;
  @Inject EventBus<VehicleStatus> mVehicleStatusBus;
  @Inject EventBus<String> mBookBus;
  @Inject EventBus<OdometerReading> mOdometerBus;
  /**
   * Bound to the main looper, so the blinker always changes the view on the UI thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private TextView mBusyText;
  private TextView mNoJobText;
  private Button mBookButton;
  private final EventReceiver<VehicleStatus> mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
    @Override public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus event) {
      // OFF closes the screen and BUSY starts blinking. Any other status stops the blinker and
      // hides the label.
      if (event == VehicleStatus.OFF) {
        finish();
      }
      else if (event == VehicleStatus.BUSY) {
        mHandler.post(mBusyBlinker);
      }
      else {
        mHandler.removeCallbacks(mBusyBlinker);
        mBusyText.setVisibility(View.INVISIBLE);
      }
    }
  };
  private final EventReceiver<String> mBookBusReceiver = new EventReceiver<String>() {
    @Override  public void onEvent(EventBus<String> bus, String event) {
      // A null message is ignored. Any other message replaces the empty-list text.
      if(event != null) {
        mNoJobText.setText(event);
      }
    }
  };
  private final Runnable mBusyBlinker = new Runnable() {
    @Override public void run() {
      mBusyText.setVisibility(mBusyText.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
      // Reposts itself every 750 ms, so the label toggles until removeCallbacks stops it.
      mHandler.postDelayed(this, 750);
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_map);
    App application = App.getInstance();
    application.getInjector().inject(this);

    JobListView jobList = (JobListView)findViewById(R.id.job_list);
    // The list shows this layout while its adapter reports isEmpty.
    jobList.setEmptyView(findViewById(R.id.job_list_empty_layout));

    // Fragments are added only on first creation. After recreation they come back from the saved
    // state.
    if (savedInstanceState == null) {
      Fragments.getOrAdd(this, JobOfferFragment.class);
      Fragments.getOrAdd(this, ChatFragment.class);
    }

    mBusyText = (TextView)findViewById(R.id.busy_text);
    mNoJobText = (TextView)findViewById(R.id.job_list_empty);
    mBookButton = (Button) findViewById(R.id.book_button);
    mBookButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startBookInput();
        }
    });

    // hide Book button if not configured to use it
    if(mAppSettings.hasConfig() && !mAppSettings.getConfig().useBook()) {
        mBookButton.setVisibility(View.GONE);
    }

    if(mAppSettings.hasConfig() && mAppSettings.getConfig().promptMileage()) {
        // The log-on odometer is requested only when the config asks for mileage and the running
        // reading is below 1, for example 0.
        if(application.getGpsOdometer().getRunningOdometer() < 1) {
            startOdometerInput();
        }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    mVehicleStatusBus.register(mVehicleStatusReceiver);
    mBookBus.register(mBookBusReceiver);
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onPause() {
    super.onPause();
    mVehicleStatusBus.unregister(mVehicleStatusReceiver);
    mBookBus.unregister(mBookBusReceiver);
    // Stops the blinker while paused. BUSY events sent during the pause are not received, because
    // the receiver is unregistered.
    mHandler.removeCallbacks(mBusyBlinker);
  }

  private void startOdometerInput() {
    Log.d(TAG, "startOdometerInput");
    Intent intent = new Intent(this, NumericInputActivity.class);
    intent.putExtra(NumericInputActivity.EXTRA_HINT_ID, R.string.hint_odometer);
    intent.putExtra(NumericInputActivity.EXTRA_HIDE_INPUT, false);
    intent.putExtra(NumericInputActivity.EXTRA_MIN_DIGITS, 1);
    intent.putExtra(NumericInputActivity.EXTRA_MAX_DIGITS, 20);
    startActivityForResult(intent, REQUEST_LOGON_ODOMETER);
  }

  private void startBookInput() {
    Intent intent = new Intent(this, NumericInputActivity.class);
    intent.putExtra(NumericInputActivity.EXTRA_HINT_ID, R.string.hint_book);
    intent.putExtra(NumericInputActivity.EXTRA_HIDE_INPUT, false);
    intent.putExtra(NumericInputActivity.EXTRA_MIN_DIGITS, 1);
    // Book numbers allow 1 to 15 digits, while odometer readings allow up to 20.
    intent.putExtra(NumericInputActivity.EXTRA_MAX_DIGITS, 15);
    startActivityForResult(intent, REQUEST_BOOK);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "requestCode: " + requestCode);
    Log.d(TAG, "resultCode: " + resultCode);
    if (requestCode == REQUEST_BOOK) {
      if (resultCode == RESULT_OK) {
        // The digit string goes to Dispatch as entered, without parsing.
        String book = data.getStringExtra(NumericInputActivity.EXTRA_INPUT);
        mDispatch.book(book);
        Log.d(TAG, "book request: " + book);
      }
    }
    else if(requestCode == REQUEST_LOGOFF_ODOMETER) {
      if (resultCode == RESULT_OK) {
        String mileageStr = data.getStringExtra(NumericInputActivity.EXTRA_INPUT);
        // The reading is sent before logOff, so it goes out while the driver is still logged on.
        mDispatch.logOffOdometerReading(mileageStr);
        mDispatch.logOff();
      }
    }
    else if(requestCode == REQUEST_LOGON_ODOMETER) {
      if (resultCode == RESULT_OK) {
        String mileageStr = data.getStringExtra(NumericInputActivity.EXTRA_INPUT);
        // Double.valueOf turns the digit string into a number, for example "12345" into 12345.0.
        mOdometerBus.broadcast(new OdometerReading(Double.valueOf(mileageStr), true));
      }
    }
    else {
      // Any other request code goes to the superclass.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onBackPressed() {
    // Back is ignored on this screen.
  }
}
