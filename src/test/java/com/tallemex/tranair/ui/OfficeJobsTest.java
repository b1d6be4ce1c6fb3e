/*
 * Runs the whole app through AppHost from the launcher and checks office-facing features. It goes
 * by the screen, the dialogs and the lines the dispatch server logged. The features are chat and
 * its sound, the zone list and bidding, booking, sending the log, the language choice and the
 * icons of the in-app status bar. toMap brings a new host to the map after logon, and toStart
 * brings one to the start screen with logon offered. tearDown stops the host each test created.
 */
package com.tallemex.tranair.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallemex.tranair.App;
import com.tallemex.tranair.Graph;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.map.MapActivity;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs between driver and office, from the launcher against the stand-ins: chat, zones and book,
 * log sending, language and the fake status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {
    /**
     * Set by each test, through toMap, toStart or directly; tearDown calls stop on it.
     */
    private AppHost mHost;

    @After
    public void tearDown() {
        mHost.stop();
    }

    private void toMap() {
        // logOn uses unit CAB1 with PIN 1234, and the map has up to 30000 of runUntil time to come
        // up.
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
    }

    private void toStart() {
        // LOGOF is queued before the host starts, so the unit begins off duty and the start screen
        // ends up offering logon.
        AppHost.dispatcher("CAB1 LOGOF");
        mHost = new AppHost("CAB1");
        mHost.launch();
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
    }

    /**
     * How many times the unit sent a message containing the text.
     */
    private int serverCount(String text) {
        // A log line counts once when it holds both " > " and the text, however often the text
        // appears in it.
        int count = 0;
        for (String line : mHost.serverLog()) {
            count += line.contains(" > ") && line.contains(text) ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the drawable resource id of the first status-bar view of the given type when it is
     * visible, or 0 when it is not. It fails with the type's name when the bar has no such view.
     */
    private int icon(Class<? extends View> type) {
        for (View view : AppHost.views(mHost.top().findViewById(R.id.fake_status_bar))) {
            if (type.isInstance(view)) {
                return view.getVisibility() == View.VISIBLE
                        ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 0;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void chatWithDispatcherAndClearedOnExit() {
        // A one-element array lets the lambda count MediaPlayer creations.
        final int[] sounds = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        toMap();
        AppHost.dispatcher("CAB1 MSG|Call the office");
        // Incoming chat text is shown after "< ", along with the preset answer "On my way".
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("< Call the office") && mHost.mentions("On my way")));
        assertEquals(1, sounds[0]);

        mHost.clickText("On my way");
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|MSG|On my way") && mHost.mentions("> On my way")));
        // Sending the reply creates no player, so the count stays at the one from the incoming
        // message.
        assertEquals(1, sounds[0]);
        mHost.clickText("Close");

        // back on the start screen, a message that needs no answer still shows; exit clears them
        AppHost.dispatcher("CAB1 LOGOF");
        // LOGOF from dispatch brings the app back to StartActivity.
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof com.tallemex.tranair.ui.start.StartActivity));
        AppHost.dispatcher("CAB1 MSGN|Shift ends at six");
        // The chat history survives the return to the start screen: the earlier reply still shows
        // next to the new MSGN.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("< Shift ends at six") && mHost.mentions("> On my way")));
        // Exit stops MainService and empties the ChatHistory held by the component, whose adapter
        // then counts zero entries.
        shadowOf(mHost.top()).clickMenuItem(R.id.item_exit);
        mHost.run(200);
        assertFalse(mHost.isRunning(MainService.class));
        assertEquals(0, Graph.<ChatHistory>get("chatHistory").getAdapter().getCount());
    }

    @Test
    public void zonesListAndBid() {
        toMap();
        // the airport job is open again, in zone 3
        AppHost.dispatcher("CAB1 JOBOM|1004");
        // Offering 1004 and then withdrawing it with DELJM reopens it. The run of 1000 lets both
        // lines arrive before the zone list is opened.
        AppHost.dispatcher("CAB1 DELJM|1004");
        mHost.run(1000);
        // Counting starts here, so the one ZONEA sent on opening the list shows as before + 1.
        int before = serverCount("|ZONEA");
        mHost.click(R.id.zones_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Cars")));
        ListView zones = (ListView) AppHost.dialog().findViewById(R.id.zones_list);
        // zone 3's row counts the reopened job in its jobs column
        assertTrue(mHost.runUntil(15000, () -> zones.getChildCount() == 4));
        // Row 2, the third in list order, is zone 3.
        assertEquals("3", ((TextView) zones.getChildAt(2).findViewById(R.id.zone)).getText().toString());
        assertEquals("1", ((TextView) zones.getChildAt(2).findViewById(R.id.jobs)).getText().toString());
        assertEquals(before + 1, serverCount("|ZONEA"));
        // After 30 s of looper time the open list asks again, which must add exactly one more
        // ZONEA.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(mHost.runUntil(15000, () -> serverCount("|ZONEA") == before + 2));

        // zone 4 has no jobs: no bid
        zones.performItemClick(null, 3, 3);
        mHost.run(200);
        assertFalse(mHost.serverShows("|BID|"));

        // Tapping zone 3 shows a toast, sends BID|3, and the offer of job 1004 follows.
        zones.performItemClick(null, 2, 2);
        assertEquals("Bid submitted for zone 3", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|BID|3") && mHost.mentions("Job offer #1004")));
    }

    @Test
    public void bookShowsQueueAndRefreshesZones() {
        toMap();
        mHost.click(R.id.book_button);
        // Typing 2 books into zone 2; the answer names the zone and the queue position.
        mHost.type("2");
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Booked in zone 2, position 1")));

        mHost.click(R.id.zones_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Cars")));
        // Counted once the list is open, so the office's BOOK message alone must cause exactly one
        // more ZONEA.
        int before = serverCount("|ZONEA");
        AppHost.dispatcher("CAB1 BOOK|Zone 2 moved up");
        assertTrue(mHost.runUntil(15000, () -> serverCount("|ZONEA") == before + 1));
    }

    @Test
    public void logIsSentOnRequestAndOnDump() throws Exception {
        // Dumps are files in a logs directory beside the file named by the standin.log property;
        // the names present beforehand tell the new ones apart.
        File dumps = new File(new File(System.getProperty("standin.log")).getParentFile(), "logs");
        java.util.List<String> earlier = java.util.Arrays.asList(dumps.list());
        int before = earlier.size();
        toStart();
        // Markup and an ampersand in a log entry check that the dump escapes them.
        com.tallemex.tranair.Log.warn("test", "<b>server said</b> & closed");
        shadowOf(mHost.top()).clickMenuItem(R.id.item_send_log);
        // Sending from the menu must write exactly one new dump file.
        assertTrue(mHost.runUntil(15000, () -> dumps.list().length == before + 1));
        // the log server answers 204; the dump is well-formed XML that keeps the markup as text
        for (File dump : dumps.listFiles()) {
            // Only the files this test created are parsed. Each must be well-formed XML whose
            // first dump element returns the warning's text unchanged.
            if (!earlier.contains(dump.getName())) {
                assertTrue(javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dump)
                        .getElementsByTagName("dump").item(0).getTextContent().contains("<b>server said</b> & closed"));
            }
        }
        // A DUMP command from dispatch produces a second dump.
        AppHost.dispatcher("CAB1 DUMP");
        assertTrue(mHost.runUntil(15000, () -> dumps.list().length == before + 2));
        mHost.run(500);
    }

    @Test
    public void languageIsStoredAndApplied() {
        toStart();
        Spinner spinner = (Spinner) mHost.top().findViewById(R.id.locale_spinner);
        // Three languages are offered; Spanish is found by its label's start rather than by
        // position.
        assertEquals(3, spinner.getCount());
        int spanish = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            // The last label starting with "español" wins; with none, the index stays -1.
            spanish = spinner.getItemAtPosition(i).toString().startsWith("español") ? i : spanish;
        }
        spinner.setSelection(spanish);
        // Selecting the entry turns the visible logon text into Spanish.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Iniciar sesión")));
        assertEquals(new Locale("es", "US"), mHost.top().getResources().getConfiguration().getLocales().get(0));
        // The choice is stored as "es_US" under preferredLocale in the LanguageSettings
        // preferences.
        assertEquals("es_US", mHost.app.getSharedPreferences("LanguageSettings", Context.MODE_PRIVATE)
                .getString("preferredLocale", null));
    }

    @Test
    public void statusBarShowsHostStateAndOpensMenu() {
        // Mobile data is marked connected before launch, so its view starts with the level-0
        // network icon.
        shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
                .setDataState(TelephonyManager.DATA_CONNECTED);
        toStart();
        assertEquals(R.drawable.ic_dispatch_on, icon(com.tallemex.tranair.ui.fakebar.DispatchStatusView.class));
        assertEquals(R.drawable.ic_mobile_net_0, icon(com.tallemex.tranair.ui.fakebar.MobileDataStatusView.class));
        // Wi-Fi and airplane mode start hidden, so icon returns 0 for them.
        assertEquals(0, icon(com.tallemex.tranair.ui.fakebar.WifiStatusView.class));
        assertEquals(0, icon(com.tallemex.tranair.ui.fakebar.AirplaneModeView.class));
        assertEquals(R.drawable.ic_gps_searching, icon(com.tallemex.tranair.ui.fakebar.GpsStatusView.class));

        // the view asks for a fix a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A minute later a fix at the host's position turns the GPS icon from searching to on.
        mHost.moveTo(AppHost.LAT, AppHost.LON);
        assertEquals(R.drawable.ic_gps_on, icon(com.tallemex.tranair.ui.fakebar.GpsStatusView.class));
        // Wi-Fi enabled without a connection shows the disconnected icon.
        mHost.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        mHost.run(100);
        assertEquals(R.drawable.ic_wifi_disconnected, icon(com.tallemex.tranair.ui.fakebar.WifiStatusView.class));
        // The global airplane setting and the broadcast together switch the view to its airplane
        // icon.
        Settings.Global.putInt(mHost.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        mHost.app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        mHost.run(100);
        assertEquals(R.drawable.ic_airplane_mode, icon(com.tallemex.tranair.ui.fakebar.AirplaneModeView.class));

        // Stopping MainService turns the dispatch icon off.
        mHost.app.stopService(new Intent(mHost.app, MainService.class));
        mHost.run(200);
        assertEquals(R.drawable.ic_dispatch_off, icon(com.tallemex.tranair.ui.fakebar.DispatchStatusView.class));

        // Clicking the menu view opens the options menu, in which reload config is visible.
        for (View view : AppHost.views(mHost.top().findViewById(R.id.fake_status_bar))) {
            if (view instanceof com.tallemex.tranair.ui.fakebar.OpenMenuView) {
                view.performClick();
            }
        }
        assertTrue(shadowOf(mHost.top()).getOptionsMenu().findItem(R.id.item_reload_config).isVisible());
    }
}
