/*
 * Starts the launcher activity after every app upgrade, and after device boot only when a stored
 * Config exists with task protection enabled.
 */
package com.tallemex.tranair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.dagger.AppComponent;

import javax.inject.Inject;

public class BootReceiver extends BroadcastReceiver {
    @Inject
    AppSettings mSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Upon upgrading - this is the case, that we start the App automatically
            launchApp(context);
        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Relies on App.onCreate having already run, which Android does before creating
            // receivers; before that, getInstance would return null.
            final AppComponent injector = App.getInstance().getInjector();

            // Settings are injected only on this path, because only the boot check reads them.
            injector.inject(this);
            final Config config = mSettings.getConfig();

            if ((config != null) && config.isTaskProtectionEnabled()) {
                launchApp(context);
            }
        }
    }

    private static void launchApp(Context context) {
        final Intent intent = App.newLauncherIntent(context);

        context.startActivity(intent);
    }
}
