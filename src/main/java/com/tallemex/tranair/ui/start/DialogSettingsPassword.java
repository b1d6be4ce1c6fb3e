package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.ui.Fragments;

/**
 * Opens the settings screen once the admin password is given.
 */
public class DialogSettingsPassword extends DialogPassword {

    @Override
    protected void onCorrectPassword() {
        ((StartActivity) getActivity()).startSettings();
    }

    public static void show(StartActivity activity) {
        if (activity.mSettings.hasConfig()) {
            Fragments.show(activity, DialogSettingsPassword.class);
        } else {
            // Without a config there is no password to check, as when no unit ID is stored.
            activity.startSettings();
        }
    }
}
