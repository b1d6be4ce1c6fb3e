/*
 * Runs the startup screen's gate chain before the driver can log on. Each time fragments resume,
 * the injected Requirement list is walked one item at a time through nextRequirement, and
 * ConfigFragment.checkConfig runs once the list is used up. onConfigSaved and onUpdateChecked then
 * chain permission prompts, task protection, the update check, the OpenEdge check, the MainService
 * start and a splash delay before showUi reveals the controls. Pending steps are kept in Runnable
 * fields and resumed from onRequestPermissionsResult or onResume. While resumed, vehicle-status
 * events enable the logon button and send the driver to odometer entry or the map.
 */
package com.tallemex.tranair.ui.start;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.BuildConfig;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.R;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeUtil;
import com.tallemex.tranair.ui.settings.SettingsActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

public class StartActivity extends TranAirActivity {
    private static final String TAG = "StartActivity";
    /**
     * Bundle keys for the only two flags kept across recreation; see onSaveInstanceState.
     */
    private static final String KEY_UPDATE_OFFERED = "updateOffered";
    private static final String KEY_SPLASH_DELAY_COMPLETED = "splashDelayCompleted";
    /**
     * Activity request codes that onActivityResult switches on; the PIN result is passed to
     * Dispatch.logOn.
     */
    static final int REQUEST_PIN = 1234;
    static final int REQUEST_ODOMETER = 3425;
    /**
     * Separate permission request codes let onRequestPermissionsResult route each result to its
     * own pending Runnable.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 64001;
    private static final int REQUEST_BLUETOOTH_CONNECT = 64002;
    private static final int REQUEST_ACCESS_FINE_LOCATION = 64003;
    /**
     * Milliseconds the splash stays before showUi, unless the delay already completed earlier in
     * this activity or a saved state.
     */
    private static final int SPLASH_DELAY_MS = 3000;

    @Inject LanguageSettings mLanguageSettings;
    @Inject Dispatch mDispatch;
    @Inject ChatHistory mChatHistory;
    @Inject GpsOdometer mGpsOdometer;
    /**
     * Checked strictly in list order; the chain moves to the next entry only when nextRequirement
     * is called again.
     */
    @Inject List<Requirement> mRequirements;
    @Inject AppSettings mSettings;
    @Inject EventBus<VehicleStatus> mVehicleStatusBus;
    @Inject EventBus<OdometerReading> mOdometerBus;

    /**
     * Recreates the activity on any language settings change so the new locale is applied; it is
     * attached only between onResume and onPause.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mLocaleListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
                    recreate();
                }
            };

    private OpenEdgeUtil mOpenEdgeUtil;

    /**
     * Bound to the main looper so the splash task runs on the UI thread and can touch views;
     * onPause removes the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final EventReceiver<VehicleStatus> mVehicleStatusReceiver =
            new EventReceiver<VehicleStatus>() {
                public void onEvent(final EventBus<VehicleStatus> bus, final VehicleStatus status) {
                    // Logon is allowed only while the vehicle is OFF; every other status disables
                    // the button.
                    findViewById(R.id.logon_button).setEnabled(status == VehicleStatus.OFF);
                    Log.debug(TAG, "vehicle status: " + status + " mSettings.getConfig().promptMileage() " + mSettings.getConfig().promptMileage());
                    // UNKNOWN and OFF stay on this screen. BUSY with mileage prompting asks for
                    // the odometer. Any other status, including BUSY without prompting, opens
                    // MapActivity.
                    if (status == VehicleStatus.UNKNOWN || status == VehicleStatus.OFF) {
                        //nothing
                    } else if (status == VehicleStatus.BUSY && mSettings.getConfig().promptMileage()) {
                        startOdometerInput();
                    } else {
                        Intent mainActivityIntent = new Intent(StartActivity.this, MapActivity.class);
                        startActivity(mainActivityIntent);
                    }

                }
            };
    /**
     * Runs only in the foreground; otherwise the flag stays false and the next
     * completeOnUpdateChecked reposts the full delay.
     */
    private final Runnable mSplashDelayTask = new Runnable() {
        public void run() {
            if (isForeground()) {
                mSplashDelayCompleted = true;
                showUi();
            }
        }
    };
    private ConfigFragment mConfigFragment;
    /**
     * Makes the optional-update dialog appear only once; it is saved across recreation and reset
     * by the reload-config menu item.
     */
    private boolean mUpdateOffered;
    private boolean mSplashDelayCompleted;
    private int counter;
    /**
     * Position in the requirement chain; checkRequirements replaces it, so each run starts again
     * from the first requirement.
     */
    private Iterator<Requirement> mRequirementsIterator;
    /**
     * Pending continuations for the three permission prompts; each is cleared before it runs so
     * that a nested prompt can store a new one.
     */
    private Runnable mAfterNotificationPermissionRunnable;
    private Runnable mAfterBluetoothPermissionRunnable;
    private Runnable mAfterLocationPermissionRunnable;
    /**
     * Set when notification settings were opened after a denial, so onResume can resume the chain
     * once the permission appears.
     */
    private boolean mAwaitingNotificationSettingsReturn;
    /**
     * These two flags reset each other, so the install and no-device dialogs each show once until
     * the installed state flips.
     */
    private boolean mCheckedForOpenEdgeInstallation;
    private boolean mCheckedForOpenEdgeSupported;

    protected void onCreate(final Bundle savedInstanceState) {
        log();

        super.onCreate(savedInstanceState);

        mOpenEdgeUtil = new OpenEdgeUtil(this);

        setContentView(R.layout.activity_start);

        // Injection must come before any @Inject field is used; the language spinner just below is
        // the first use.
        App.getInstance().getInjector().inject(this);
        final Spinner spinner = (Spinner) findViewById(R.id.locale_spinner);
        mLanguageSettings.populateSpinner(spinner);

        mConfigFragment = Fragments.getOrAdd(this, ConfigFragment.class);
        Fragments.getOrAdd(this, ChatFragment.class);

        // Logon always goes through the safety agreement dialog first, and the button itself is
        // enabled only by vehicle status events.
        findViewById(R.id.logon_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogSafetyAgreement.show(StartActivity.this);
            }
        });

        // CHANGING animates the container resizing as well, so the views that showUi makes visible
        // slide in instead of jumping.
        final LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        final ViewGroup root = (ViewGroup) findViewById(R.id.root);
        root.setLayoutTransition(transition);
    }

    @Override
    protected void onResume() {
        log();
        super.onResume();
        Log.debug(TAG, "onResume");
        
        // Check if returning from notification settings
        if (mAwaitingNotificationSettingsReturn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) 
                    == PackageManager.PERMISSION_GRANTED) {
                mAwaitingNotificationSettingsReturn = false;
                if (mAfterNotificationPermissionRunnable != null) {
                    final Runnable r = mAfterNotificationPermissionRunnable;
                    mAfterNotificationPermissionRunnable = null;
                    r.run();
                }
            }
        }
        
        // Status events are handled only while resumed; onPause unregisters the receiver.
        mVehicleStatusBus.register(mVehicleStatusReceiver);

        mLanguageSettings.addChangeListener(mLocaleListener);
    }

    public void checkForOpenEdge(){
        // Applies only when the configured payment processor is OpenEdge, in any letter case; a
        // null processor skips every check.
        if (mSettings.getConfig().getPaymentProcessor() != null && mSettings.getConfig().getPaymentProcessor().equalsIgnoreCase("OpenEdge")) {

            // When the app is missing, the install prompt is shown once. Once it is installed, the
            // no-device dialog is shown once, and uninstalling it later makes the install prompt
            // eligible again.
            if (!mOpenEdgeUtil.isOpenEdgeAppInstalled()){
                if (!mCheckedForOpenEdgeInstallation) {
                    OpenEdgeInstallDialog.show(this);
                    mCheckedForOpenEdgeInstallation = true;
                    mCheckedForOpenEdgeSupported = false;
                }

            } else if (!mCheckedForOpenEdgeSupported){
                mCheckedForOpenEdgeSupported = true;
                mCheckedForOpenEdgeInstallation = false;
                OpenEdgeNoDeviceDialog.show(this);
            }
        }
    }

    protected void onResumeFragments() {
        log();
        super.onResumeFragments();
        // Runs on every fragment resume, so returning from settings or another screen rechecks
        // every requirement from the start.
        checkRequirements();
    }

    protected void onPause() {
        log();
        super.onPause();
        // A pending splash task is dropped here, and mSplashDelayCompleted stays false, so the
        // next pass waits the full 3000 ms again.
        mHandler.removeCallbacks(mSplashDelayTask);
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);

        mLanguageSettings.removeChangeListener(mLocaleListener);
    }

    private void startOdometerInput() {
        Log.debug(TAG, "startOdometerInput");
        // Visible numeric entry of 1 to 20 digits; onActivityResult handles the result under
        // REQUEST_ODOMETER.
        final Intent intent = new Intent(this, NumericInputActivity.class);
        intent.putExtra(NumericInputActivity.EXTRA_HINT_ID, R.string.hint_odometer);
        intent.putExtra(NumericInputActivity.EXTRA_HIDE_INPUT, false);
        intent.putExtra(NumericInputActivity.EXTRA_MIN_DIGITS, 1);
        intent.putExtra(NumericInputActivity.EXTRA_MAX_DIGITS, 20);
        startActivityForResult(intent, REQUEST_ODOMETER);
    }



    protected void onSaveInstanceState(Bundle outState) {
        log();
        super.onSaveInstanceState(outState);
        // The iterator and the pending Runnables are not saved; onResumeFragments rebuilds the
        // chain after recreation.
        outState.putBoolean(KEY_SPLASH_DELAY_COMPLETED, mSplashDelayCompleted);
        outState.putBoolean(KEY_UPDATE_OFFERED, mUpdateOffered);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        log();
        super.onRestoreInstanceState(savedInstanceState);
        // Both default to false when a key is missing.
        mSplashDelayCompleted = savedInstanceState.getBoolean(KEY_SPLASH_DELAY_COMPLETED, false);
        mUpdateOffered = savedInstanceState.getBoolean(KEY_UPDATE_OFFERED, false);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_settings:
                startSettingsWithPassword();
                break;
            case R.id.item_reload_config:
                // Reload stops the main service and clears mUpdateOffered so an optional update is
                // offered again. It then forces a config update.
                stopMainService();
                mUpdateOffered = false;
                mConfigFragment.updateConfig(true);
                break;
            case R.id.item_exit:
                exitWithPassword();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        // Every item, including unhandled ones passed to super, reports the event as consumed.
        return true;
    }

    ConfigFragment getConfigFragment() {
        return mConfigFragment;
    }

    void startSettingsWithPassword() {
        DialogSettingsPassword.show(this);
    }

    void startSettings() {
        startWithoutServices(new Intent(this, SettingsActivity.class));
    }

    /**
     * Runs r at once when fine location is already granted. Otherwise it stores r, replacing any
     * earlier pending one, and requests the permission; onRequestPermissionsResult resumes it.
     */
    public void ensureFineLocationThen(Runnable r) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            r.run();
        } else {
            mAfterLocationPermissionRunnable = r;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.debug(TAG, "requestCode: " + requestCode);
        Log.debug(TAG, "resultCode: " + resultCode);

        switch (requestCode) {
            case REQUEST_PIN:
                if (resultCode == Activity.RESULT_OK) {
                    // The PIN string is handed to Dispatch unchanged.
                    final String result = intent.getStringExtra(NumericInputActivity.EXTRA_INPUT);
                    mDispatch.logOn(result);
                }
                break;
            case REQUEST_ODOMETER:
                if (resultCode == Activity.RESULT_OK) {

                    final String resultStr = intent.getStringExtra(NumericInputActivity.EXTRA_INPUT);
                    // The entry screen allows only 1 to 20 digits. For "12345" the value 12345.0
                    // is broadcast as an odometer reading with flag true and the raw string goes
                    // to Dispatch. Status is then forced to CLEAR and the map opens.
                    final double initialOdometer = Double.valueOf(resultStr);
                    mOdometerBus.broadcast(new OdometerReading(initialOdometer, true));
                    mDispatch.logOnOdometerReading(resultStr);
                    mDispatch.forceStatus(VehicleStatus.CLEAR);
                    startActivity(new Intent(StartActivity.this, MapActivity.class));
                }
                break;
            case OpenEdgeUtil.REQUEST_CODE_EDGELINK_MOBILE_SETUP:
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The extra named "response", in any case, is parsed as the SetUp XML and
                        // its message is shown in a toast; parse failures are only printed. Every
                        // non-null extra is logged.
                        for (String key : bundle.keySet()) {
                            Object value = bundle.get(key);
                            if (key.equalsIgnoreCase("response")) {
                                try {
                                    Toast.makeText(this,
                                            OpenEdgeUtil.parseSetUpXMLResponse(value.toString(), "SetUp").getResponseMessage(),
                                            Toast.LENGTH_LONG).show();
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (value != null) {
                                android.util.Log.d(TAG, "key: " + key + " value: " + value.toString());

                            }
                        }
                    }
                }
                break;
        }
    }



    private void startMainService() {
        final Intent mainServiceIntent = new Intent(this, MainService.class);
        // On Android 8.0+ the service is started as a foreground service; older versions use a
        // plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, mainServiceIntent);
        } else {
            startService(mainServiceIntent);
        }
    }

    private void stopMainService() {
        stopService(new Intent(this, MainService.class));
    }

    /**
     * Stops task protection before the main service; both settings and exit go through this.
     */
    void stopServices() {
        stopTaskProtection();
        stopMainService();
    }

    void startWithoutServices(final Intent intent) {
        stopServices();
        startActivity(intent);
    }

    public void onBackPressed() {
        exitWithPassword();
    }

    private void exitWithPassword() {
        // The exit password is required only when task protection is enabled in the config.
        if (!mSettings.getConfig().isTaskProtectionEnabled()) {
            exit();
        } else {
            DialogExitPassword.show(this);
        }
    }

    void exit() {
        // Stops services, then clears the log and chat history before the activity finishes.
        stopServices();
        Log.clear();
        mChatHistory.clear();
        finish();
    }

    void checkRequirements() {
        log();
        mRequirementsIterator = mRequirements.iterator();
        nextRequirement();
    }

    /**
     * Does nothing when not in the foreground, which stalls the chain until the next
     * onResumeFragments restarts it. With requirements A and B: checkRequirements checks A; the
     * next call checks B; the one after that calls onRequirementsSatisfied.
     */
    void nextRequirement() {
        log();
        if (isForeground()) {
            if (mRequirementsIterator.hasNext()) {
                mRequirementsIterator.next().check(this);
            } else {
                onRequirementsSatisfied();
            }
        }
    }

    private void onRequirementsSatisfied() {
        log();
        mConfigFragment.checkConfig();
    }

    void onConfigSaved() {
        // Ignored unless in the foreground. After the notification permission, it sets task
        // protection, then checks for updates, then checks for OpenEdge, in that order.
        if (isForeground()) {
            ensurePostNotificationsThen(new Runnable() {
                public void run() {
                    setTaskProtection();
                    checkUpdate();
                    checkForOpenEdge();
                }
            });
        }
    }

    private void checkUpdate() {
        final Config config = mSettings.getConfig();
        Log.debug(TAG, "is different version: " + config.isDifferentVersion() + " update version: " + config.getUpdateVersion());
        // For a different version, a forced update shows DialogUpdate and does not reach
        // onUpdateChecked here. A non-forced one asks once; on later passes it continues straight
        // to onUpdateChecked.
        if (config.isDifferentVersion()) {

            if (!mSettings.getConfig().getForceUpdate()) {
                if (mUpdateOffered) {
                    onUpdateChecked();
                } else {
                    mUpdateOffered = true;
                    DialogAskUpdate.show(this);
                }
            } else {
                DialogUpdate.show(this);
            }
        } else {
            // no update available
            onUpdateChecked();
        }
    }

    void onUpdateChecked() {
        ensurePostNotificationsThen(new Runnable() {
            public void run() {
                completeOnUpdateChecked();
            }
        });
    }

    private void ensurePostNotificationsThen(Runnable r) {
        // The prompt applies only on Android 13+; older versions run r immediately. A new request
        // replaces any pending continuation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            mAfterNotificationPermissionRunnable = r;
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_POST_NOTIFICATIONS);
        } else {
            r.run();
        }
    }

    private void completeOnUpdateChecked() {
        // After the Bluetooth step, the main service starts. The UI shows at once if the splash
        // delay already completed; otherwise it shows after SPLASH_DELAY_MS.
        ensureBluetoothConnectThen(new Runnable() {
            public void run() {
                startMainService();
                if (mSplashDelayCompleted) {
                    showUi();
                } else {
                    mHandler.postDelayed(mSplashDelayTask, SPLASH_DELAY_MS);
                }
            }
        });
    }

    private void ensureBluetoothConnectThen(Runnable r) {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12; below that r runs
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            mAfterBluetoothPermissionRunnable = r;
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                    REQUEST_BLUETOOTH_CONNECT);
        } else {
            r.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are acted on only while a continuation is pending, so a stray result with no
        // stored Runnable is ignored.
        if (requestCode == REQUEST_POST_NOTIFICATIONS && mAfterNotificationPermissionRunnable != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Runnable r = mAfterNotificationPermissionRunnable;
                mAfterNotificationPermissionRunnable = null;
                r.run();
            } else {
                Toast.makeText(this, R.string.notifications_required_for_background, Toast.LENGTH_LONG).show();
                try {
                    final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                    mAwaitingNotificationSettingsReturn = true;
                } catch (Exception ignore) {
                    mAfterNotificationPermissionRunnable = null;
                }
            }
        } else if (requestCode == REQUEST_BLUETOOTH_CONNECT && mAfterBluetoothPermissionRunnable != null) {
            // The startup chain continues even when Bluetooth is denied; only a warning about
            // devices is shown afterward.
            final Runnable r = mAfterBluetoothPermissionRunnable;
            mAfterBluetoothPermissionRunnable = null;
            r.run();
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.bluetooth_permission_denied_devices, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_ACCESS_FINE_LOCATION && mAfterLocationPermissionRunnable != null) {
            final Runnable r = mAfterLocationPermissionRunnable;
            mAfterLocationPermissionRunnable = null;
            // When granted, the GPS odometer is enabled before continuing. When denied, the whole
            // requirement chain restarts from its first item.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                App.getInstance().enableGpsOdometer();
                r.run();
            } else {
                Toast.makeText(this, R.string.location_permission_required, Toast.LENGTH_LONG).show();
                checkRequirements();
            }
        }
    }

    private void showUi() {
        findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.controls_layout).setVisibility(View.VISIBLE);
        // String.replace swaps every occurrence of each placeholder, so a template with
        // {APP_VERSION} and {UNIT_ID} shows the build's version name and this unit's id.
        String text = getString(R.string.version_and_unit_info)
                .replace("{APP_VERSION}", BuildConfig.VERSION_NAME)
                .replace("{UNIT_ID}", mSettings.getUnitId());
        final TextView infoText = (TextView) findViewById(R.id.info_text);
        infoText.setText(text);
    }

    /**
     * Only builds the dialog; the caller must show it. The positive button's handler has an empty
     * body.
     */
    private AlertDialog displayDeviceInformationDialog(String message) {
        String msg = "This is your current device information: " + message;
        return new AlertDialog.Builder(this)
                .setTitle("Current OpenEdge Details")
                .setMessage(msg)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Lifecycle methods call this; with an empty body it has no effect.
     */
    private void log() {
    }
}
