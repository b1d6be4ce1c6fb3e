package com.tallemex.tranair;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin component, which the device owner command names so that the app may
 * lock its task.
 */
public class DummyAdminReceiver extends DeviceAdminReceiver {
}
