/*
 * Launches the app with one start requirement unmet. It checks that the requirement's dialog
 * appears and that MainService does not run while the dialog is up. Then it meets or declines the
 * requirement and checks that the start goes on to run MainService.
 */
package com.tallemex.tranair.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.DummyAdminReceiver;
import com.tallemex.tranair.MainService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's requirement chain: a requirement that fails shows its dialog, and once all pass the
 * chain reaches the config step.
 */
@RunWith(RobolectricTestRunner.class)
public class RequirementsTest {
    private AppHost mHost;

    @After
    public void tearDown() {
        mHost.stop();
    }

    /**
     * Joins the texts of every view in the latest dialog into one string, so contains can match
     * any part of its message.
     */
    private static String message() {
        return AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void gpsOffShowsDialogUntilTurnedOn() {
        mHost = new AppHost("CAB1");
        LocationManager lm = (LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off on the shadow location manager before launch, so the GPS check fails.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        mHost.launch();
        assertTrue(mHost.runUntil(2000, () -> message().contains("GPS is off")));
        assertFalse(mHost.isRunning(MainService.class));

        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.run(100);
        // The positive button opens the location settings screen, and the host records that
        // outgoing intent.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, mHost.external.get(0).getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // comeBack resumes the app as if the user returned from settings. With GPS now on, the
        // start carries on.
        mHost.comeBack();
        assertTrue(mHost.runUntil(20000, () -> mHost.isRunning(MainService.class)));
    }

    @Test
    public void kioskQuestionAnsweredNoRunsUnprivileged() {
        mHost = new AppHost("CAB1");
        DevicePolicyManager dpm = (DevicePolicyManager) mHost.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Lock task is permitted with an empty package list before launch, and with that set-up
        // the start asks the kiosk question.
        dpm.setLockTaskPackages(new ComponentName(mHost.app, DummyAdminReceiver.class), new String[0]);
        mHost.launch();
        assertTrue(mHost.runUntil(2000, () -> message().contains("kiosk")));

        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Answering no skips kiosk mode, and the start still reaches MainService.
        assertTrue(mHost.runUntil(20000, () -> mHost.isRunning(MainService.class)));
    }
}
