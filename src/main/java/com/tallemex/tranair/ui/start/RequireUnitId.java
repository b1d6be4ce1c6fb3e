package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;

/**
 * Makes sure a valid unit ID is stored. If not, the settings screen opens without a password,
 * since there is no config to check one against; the chain runs again on return.
 */
public class RequireUnitId implements Requirement {
    private final AppSettings mSettings;

    public RequireUnitId(AppSettings settings) {
        mSettings = settings;
    }

    @Override
    public void check(StartActivity activity) {
        if (Config.isValidUnitId(mSettings.getUnitId())) {
            activity.nextRequirement();
        } else {
            activity.startSettings();
        }
    }
}
