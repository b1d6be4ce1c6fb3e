package com.tallemex.tranair.ui.start;

import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.DummyAdminReceiver;

/**
 * Makes sure the app may run as a lock task, or is set to run unprivileged.
 * Otherwise: if the device has accounts, falls back to the older task
 * protector; if the app is an active device admin, asks to run the DPM;
 * else asks about kiosk mode.
 */
public class RequireTaskProtection implements Requirement {
    private final AppSettings mSettings;

    public RequireTaskProtection(AppSettings settings) {
        mSettings = settings;
    }

    @Override
    public void check(StartActivity activity) {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(activity, DummyAdminReceiver.class);
        // Are we using the latest Task Protection technique?
        if (dpm.isLockTaskPermitted("com.tallemex.tranair") || mSettings.isRunUnprivileged()) {
            activity.nextRequirement();
            // Are there accounts on the device?
        } else if (AccountManager.get(activity).getAccounts().length > 0) {
            // Use the older Task Protection technique instead.
            mSettings.setRunUnprivileged(true);
            DialogUsingOldTaskProtector.show(activity);
            // Are we already an active admin?
        } else if (dpm.isAdminActive(cn)) {
            DialogRunDpm.show(activity);
        } else {
            DialogAskKioskMode.show(activity);
        }
    }
}
