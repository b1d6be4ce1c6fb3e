package com.tallemex.tranair;

import static org.junit.Assert.assertTrue;

import com.tallemex.tranair.ui.settings.SettingsActivity;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start from the launcher: App builds its component, StartActivity runs the requirement chain
 * and loads the config, and MainService connects to dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost mHost;

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void startConnectsToDispatchAndOffersLogon() {
        AppHost.dispatcher("CAB1 LOGOF");
        mHost = new AppHost("CAB1");
        assertTrue(mHost.launch() instanceof StartActivity);
        // the logon button is enabled only once dispatch has answered START with OFF
        assertTrue(mHost.runUntil(30000, () -> mHost.top().findViewById(R.id.logon_button).isEnabled()));
        assertTrue(mHost.isRunning(MainService.class));
        assertTrue(mHost.runUntil(5000, () -> mHost.screen().contains("Version 3.42.01 · Unit CAB1")));
    }

    @Test
    public void newInstallAsksForUnitId() {
        mHost = new AppHost(null);
        mHost.launch();
        assertTrue(mHost.runUntil(5000, () -> mHost.top() instanceof SettingsActivity));
    }
}
