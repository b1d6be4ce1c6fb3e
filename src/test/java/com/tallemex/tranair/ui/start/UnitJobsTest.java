/*
 * Exercises the unit's work around logon. Each test launches the app for a unit through AppHost,
 * most of them through start, which logs the unit off at the dispatcher first. The tests then
 * drive menus, dialogs and settings screens and check which activity is on top and which services
 * run. They also check the server log, the lock-task state and any intents started. password and
 * unitId act on the dialog or settings screen shown at that moment, so each must follow the step
 * that opens it. A host built with no unit opens settings first.
 */
package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.BootReceiver;
import com.tallemex.tranair.DummyAdminReceiver;
import com.tallemex.tranair.Graph;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.R;
import com.tallemex.tranair.TaskProtectorService;
import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.ui.settings.EditDeviceActivity;
import com.tallemex.tranair.ui.settings.SettingsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs of the unit, from the launcher: settings and devices, config reload and errors, update,
 * password, exit, boot and kiosk.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitJobsTest {
    private AppHost mHost;

    @After
    public void tearDown() {
        mHost.stop();
    }

    private void start(String unit) {
        // LOGOF is sent before the host is built and launched. Tests that must change system state
        // before launch build the host themselves.
        AppHost.dispatcher(unit + " LOGOF");
        mHost = new AppHost(unit);
        mHost.launch();
    }

    /**
     * Fills the first EditText found in the latest dialog's view tree, then presses that dialog's
     * positive button. The dialog must already be open.
     */
    private void password(String password) {
        ((EditText) AppHost.views(AppHost.dialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof EditText).findFirst().get()).setText(password);
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Sets the unit ID field; the settings screen must be on top.
     */
    private void unitId(String text) {
        ((EditText) mHost.top().findViewById(R.id.unit_id_input)).setText(text);
    }

    @Test
    public void settingsBehindPasswordChangeTheUnit() {
        start("CAB1");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        mHost.menu(R.id.item_settings);
        // A wrong password leaves the start screen on top.
        password("wrong");
        assertTrue(mHost.top() instanceof StartActivity);

        mHost.menu(R.id.item_settings);
        password("tranair");
        assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
        // MainService is stopped while settings are open.
        assertFalse(mHost.isRunning(MainService.class));
        unitId("cab02");
        // cab02 leaves OK disabled, while cab2 enables it, and the logon then shows the unit as
        // CAB2.
        assertFalse(mHost.top().findViewById(R.id.ok_button).isEnabled());
        unitId("cab2");
        mHost.click(R.id.ok_button);
        assertTrue(mHost.runUntil(30000, () -> mHost.logonOffered() && mHost.mentions("Unit CAB2")));
        assertTrue(mHost.isRunning(MainService.class));
    }

    @Test
    public void devicesAreAddedEditedAndStarted() throws Exception {
        // Python opens a pseudo-terminal pair, prints the name of its second end and then blocks
        // reading one byte from the first. The port stays open until destroy runs in finally.
        Process pty = new ProcessBuilder("python3", "-c", "import os,pty\nm,s=pty.openpty()\nprint(os.ttyname(s),flush=True)\nos.read(m,1)").start();
        String tty = new BufferedReader(new InputStreamReader(pty.getInputStream())).readLine();
        // One bonded Bluetooth device gives the Bluetooth picker an address to offer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        try {
            mHost = new AppHost(null);
            mHost.launch();
            assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
            // A host with no unit starts in settings, where Cancel is disabled.
            assertFalse(mHost.top().findViewById(R.id.cancel_button).isEnabled());
            mHost.click(R.id.add_device_text);
            mHost.clickText("GPS odometer");
            ListView devices = (ListView) mHost.top().findViewById(R.id.device_list);
            // Choosing GPS odometer adds exactly one device to the list.
            assertEquals(1, devices.getAdapter().getCount());

            // the list survives the activity's state being parcelled
            Bundle state = mHost.saveState();
            // Writing the saved state into a Parcel throws if the state holds anything that cannot
            // be parcelled.
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            parcel.recycle();

            devices.performItemClick(null, 0, 0);
            mHost.run(100);
            assertTrue(mHost.top() instanceof EditDeviceActivity);
            EditText options = (EditText) mHost.top().findViewById(R.id.options_edit);
            options.setText("{\"port\":\"\",\"address\":\"\"}");
            // Offset 9 falls just inside the empty port quotes. The brace, the quoted port key,
            // the colon and the opening quote make nine characters, so the chosen serial port is
            // inserted there.
            options.setSelection(9);
            mHost.click(R.id.serial_button);
            mHost.clickText(tty);
            // The same for the address: the quoted key, colon and quote take 11 characters, so the
            // Bluetooth pick lands inside the empty address value.
            options.setSelection(options.getText().toString().indexOf("\"address\":\"") + 11);
            mHost.click(R.id.bluetooth_button);
            mHost.clickText("00:11:22:33:44:55");
            String edited = options.getText().toString();
            assertEquals("{\"port\":\"" + tty + "\",\"address\":\"00:11:22:33:44:55\"}", edited);
            // Text that is not JSON keeps the edit screen up and shows the parser's message as a
            // toast.
            options.setText("{not json");
            mHost.click(R.id.ok_button);
            assertTrue(mHost.top() instanceof EditDeviceActivity);
            assertEquals("Expected ':' after not at character 6 of {not json", ShadowToast.getTextOfLatestToast());
            options.setText(edited);
            mHost.click(R.id.ok_button);
            assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
            assertTrue(mHost.mentions("\"address\":\"00:11:22:33:44:55\""));

            // Saving with unit CAB1 leaves settings for the logon, and the device manager then
            // holds the one odometer.
            unitId("CAB1");
            AppHost.dispatcher("CAB1 LOGOF");
            mHost.click(R.id.ok_button);
            assertTrue(mHost.runUntil(30000, mHost::logonOffered));
            assertEquals(1, Graph.<DeviceManager>get("deviceManager").getDevicesByType(GpsOdometer.class).size());
        } finally {
            // Ends the Python process, closing the pseudo-terminal.
            pty.destroy();
        }
    }

    @Test
    public void deviceIsDeleted() {
        mHost = new AppHost(null);
        mHost.launch();
        assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
        mHost.click(R.id.add_device_text);
        mHost.clickText("GPS odometer");
        ListView devices = (ListView) mHost.top().findViewById(R.id.device_list);
        // A ListView creates no child rows until it is measured and laid out, and getChildAt(0)
        // needs a row.
        devices.measure(0, 0);
        devices.layout(0, 0, 480, 800);
        devices.getChildAt(0).findViewById(R.id.delete_button).performClick();
        // The row's delete button empties the adapter.
        assertEquals(0, devices.getAdapter().getCount());
    }

    @Test
    public void configFromAssetReloadFailsBackToPrevious() {
        start("CAB9");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        // CAB9's config loads without any https line appearing in the server log.
        assertFalse(mHost.serverShows("https"));

        // a reload always asks the network, which doesn't know this unit
        mHost.menu(R.id.item_reload_config);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Configuration error") && mHost.mentions("Use previous")));
        // While the configuration error is shown, MainService is stopped. Use previous starts it
        // again.
        assertFalse(mHost.isRunning(MainService.class));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(15000, () -> mHost.isRunning(MainService.class)));
    }

    @Test
    public void unknownUnitOffersRetryAndSettings() {
        start("CAB8");
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("Check the unit ID") && mHost.mentions("Retry")));
        // The error for CAB8 offers Retry but no Use previous, and its neutral button leads to
        // settings.
        assertFalse(mHost.mentions("Use previous"));
        mHost.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
    }

    @Test
    public void updateIsOfferedOnceAndGoesToTheInstaller() throws Exception {
        start("CAB4");
        // CAB4 is offered an update as soon as it launches.
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("Version 3.43.00 is available. Update now?")));
        mHost.clickText("Later");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        // offered once: resuming carries on
        mHost.top().recreate();
        mHost.run(1000);
        assertFalse(mHost.mentions("is available"));
        mHost.stop();

        // A new launch offers the update again. Update then starts an install intent of the APK
        // type, whose data names a downloaded file that is not empty.
        start("CAB4");
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("is available")));
        mHost.clickText("Update");
        assertTrue(mHost.runUntil(15000, () -> !mHost.external.isEmpty()));
        Intent install = mHost.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        mHost.stop();

        // a download that fails carries on to the logon
        start("CAB6");
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("Version 3.43.01 is available")));
        mHost.clickText("Update");
        // CAB6's offer is accepted, but the run still goes on to the logon.
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        start("CAB5");
        // CAB5 downloads without asking, and the test waits for the external intent that follows.
        assertTrue(mHost.runUntil(30000, () -> !mHost.external.isEmpty()));
        AlertDialog download = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Downloading update…", AppHost.texts(download.getWindow().getDecorView()).get(0));
        // The download dialog shows no cancel button.
        assertFalse(download.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void exitNeedsPasswordWhenProtected() {
        start("CAB3");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        // lock task is permitted here, so the task is locked
        ActivityManager am = (ActivityManager) mHost.app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        // A line is logged before exit so the test can check that exiting clears the log.
        Log.info("test", "a line to clear");
        mHost.top().onBackPressed();
        mHost.run(100);
        // Back on the locked start screen asks for the admin password.
        assertTrue(mHost.mentions("Admin password"));
        password("tranair");
        // After the right password the start activity is gone or finishing, both services are
        // stopped, lock task mode is off and the log no longer holds the line.
        assertTrue(mHost.top() == null || mHost.top().isFinishing());
        assertFalse(mHost.isRunning(MainService.class));
        assertFalse(mHost.isRunning(TaskProtectorService.class));
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
        assertFalse(Log.dump().toString().contains("a line to clear"));
    }

    @Test
    public void bootStartsAppWhenProtectedAndAfterUpdate() {
        start("CAB1");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        mHost.stop();
        // Earlier starts are cleared so that only what the receiver starts is seen.
        shadowOf(mHost.app).clearNextStartedActivities();
        new BootReceiver().onReceive(mHost.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // For CAB1 a boot starts nothing, while a package replacement starts StartActivity.
        assertNull(shadowOf(mHost.app).getNextStartedActivity());
        new BootReceiver().onReceive(mHost.app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(StartActivity.class.getName(), shadowOf(mHost.app).getNextStartedActivity().getComponent().getClassName());

        start("CAB3");
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        mHost.stop();
        shadowOf(mHost.app).clearNextStartedActivities();
        new BootReceiver().onReceive(mHost.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // For CAB3, whose task is locked, a boot does start StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(mHost.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountsFallBackToTaskProtector() {
        // An account on the device, together with permitted lock task, brings up the accounts
        // warning.
        shadowOf(AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication())).addAccount(new Account("driver", "com.example"));
        AppHost.dispatcher("CAB3 LOGOF");
        mHost = new AppHost("CAB3");
        DevicePolicyManager dpm = (DevicePolicyManager) mHost.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm.setLockTaskPackages(new ComponentName(mHost.app, DummyAdminReceiver.class), new String[0]);
        mHost.launch();
        assertTrue(mHost.runUntil(5000, () -> mHost.mentions("This device has accounts")));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        // Going on past the warning reaches the logon with TaskProtectorService running.
        assertTrue(mHost.isRunning(TaskProtectorService.class));
    }

    @Test
    public void activeAdminIsAskedToRunDpm() {
        AppHost.dispatcher("CAB1 LOGOF");
        mHost = new AppHost("CAB1");
        DevicePolicyManager dpm = (DevicePolicyManager) mHost.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(mHost.app, DummyAdminReceiver.class);
        dpm.setLockTaskPackages(admin, new String[0]);
        shadowOf(dpm).setActiveAdmin(admin);
        mHost.launch();
        // With the receiver already an active admin, the dialog shows the dpm command that makes
        // it device owner.
        assertTrue(mHost.runUntil(5000, () -> mHost.mentions("adb shell dpm set-device-owner com.tallemex.tranair/.DummyAdminReceiver")));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        // Once past the dialog and at the logon, the package is permitted to lock its task.
        assertTrue(dpm.isLockTaskPermitted(mHost.app.getPackageName()));
    }
}
