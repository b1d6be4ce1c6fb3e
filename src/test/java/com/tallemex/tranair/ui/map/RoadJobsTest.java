/*
 * Runs the app from the launcher through AppHost and checks the driver's road work by what the
 * screen shows and what the dispatch server logged. It covers logon and its refusals, mileage
 * prompts for unit CAB2, busy and ready, offers, job steps, navigation, flag trips, log off,
 * position reports and arrival without a fix. Each test makes its own host. tearDown stops it and
 * restores the default locale captured when the test object was built, since one test switches to
 * a German locale. The helpers read private fields of the map by reflection to check markers and
 * the click listener.
 */
package com.tallemex.tranair.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs on the road, from the launcher against the dispatch stand-in: logon, vehicle status, job
 * offers, job progress, navigation, flag trips, log off and position reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadJobsTest {
    private AppHost mHost;
    /**
     * Captured per test instance, before any test changes the default, so tearDown can put it
     * back.
     */
    private final java.util.Locale mLocale = java.util.Locale.getDefault();

    @After
    public void tearDown() {
        mHost.stop();
        java.util.Locale.setDefault(mLocale);
    }

    private boolean shows(String text) {
        // contains is called on the collection screen() returns, so the text must match a whole
        // entry, not part of one.
        return mHost.screen().contains(text);
    }

    private void offer(String job) {
        // Queues the offer for CAB1 and waits up to 15000 for the offer title of that job.
        AppHost.dispatcher("CAB1 JOBOM|" + job);
        assertTrue(mHost.runUntil(15000, () -> shows("Job offer #" + job)));
    }

    private static Object field(Class<?> type, Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that exact class, so callers pass the
        // declaring class, e.g. GoogleMap for mMarkerClickListener.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static Marker marker(CustomMapFragment map, String name) throws ReflectiveOperationException {
        return (Marker) field(CustomMapFragment.class, map, name);
    }

    private CustomMapFragment map() {
        // Valid only while MapActivity is on top; otherwise the cast throws ClassCastException.
        return (CustomMapFragment) ((MapActivity) mHost.top()).getSupportFragmentManager().findFragmentById(R.id.map);
    }

    @Test
    public void logonOpensMapWithDriverHeader() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        // The header joins PIN and driver name, and the server must have seen LOGON with the PIN.
        assertTrue(mHost.runUntil(15000, () -> shows("1234 - John Smith")));
        assertTrue(mHost.serverShows("|LOGON|1234"));
    }

    @Test
    public void logonRefusesDeclinedAgreementAndUnknownPin() {
        AppHost.dispatcher("CAB1 LOGOF");
        mHost = new AppHost("CAB1");
        mHost.launch();
        assertTrue(mHost.runUntil(30000, mHost::logonOffered));
        mHost.click(R.id.logon_button);
        // Declining the safety agreement only shows a toast; the app stays on StartActivity.
        mHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("You must accept the safety agreement to log on.", ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.top() instanceof StartActivity);

        mHost.click(R.id.logon_button);
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.top() instanceof NumericInputActivity);
        mHost.click(R.id.button_1);
        // a PIN takes 4 digits at least
        assertFalse(mHost.visible(R.id.button_ok));
        mHost.type("999");
        // the app shows the office's answer in the chat and stays off duty
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("< Unknown driver PIN")));
        mHost.run(500);
        // After the refusal the start screen still offers logon.
        assertTrue(mHost.logonOffered());
    }

    @Test
    public void promptMileageAsksOdometerThenClear() {
        mHost = AppHost.logOn("CAB2", "1234");
        // CAB2's logon asks for the odometer first.
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
        // 0 goes out as DMILE|0, but the map asks again because the reading must be at least one.
        mHost.type("0");
        assertTrue(mHost.runUntil(30000, () -> mHost.serverShows("|DMILE|0")));
        // below one, the map asks again; eleven digits, more than an int holds
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
        // Eleven digits exceed Integer.MAX_VALUE, 2147483647, and are still accepted; the map then
        // shows Busy.
        mHost.type("12345678901");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        assertTrue(mHost.runUntil(15000, () -> shows("Busy")));
    }

    @Test
    public void busyToggleSyncAndOff() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.visible(R.id.busy_ready_button)));
        mHost.click(R.id.busy_ready_button);
        assertTrue(mHost.runUntil(15000, () -> shows("Ready")));
        View busyText = mHost.top().findViewById(R.id.busy_text);
        // The visibility is read before and after a run of 800, and a change shows the text
        // blinking while Ready.
        int before = busyText.getVisibility();
        mHost.run(800);
        assertTrue("busy text blinks", busyText.getVisibility() != before);
        mHost.click(R.id.busy_ready_button);
        assertTrue(mHost.runUntil(15000, () -> shows("Busy")));

        // sync: START, answered with the held jobs
        offer("1001");
        // With 1001 held, the STARTM answer to sync opens a non-empty array, "[{".
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> shows("Job #1001")));
        shadowOf(mHost.top()).clickMenuItem(R.id.item_sync);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|STARTM|[{")));

        AppHost.dispatcher("CAB1 LOGOF");
        // LOGOF from dispatch ends the shift and the start screen offers logon again.
        assertTrue(mHost.runUntil(15000, mHost::logonOffered));
    }

    @Test
    public void jobOfferAcceptDeclineAndWithdraw() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        AppHost.dispatcher("CAB1 JOBOM|1003");
        // Two offers arrive together: 1003 is shown first, and 1004 follows once 1003 is rejected.
        AppHost.dispatcher("CAB1 JOBOM|1004");
        assertTrue(mHost.runUntil(15000, () -> shows("Job offer #1003") && shows("Account ride to the airport")));
        mHost.click(R.id.rejectButton);
        assertTrue(mHost.runUntil(15000, () -> shows("Job offer #1004")));
        // Rejecting sends REJCM with the job number.
        assertTrue(mHost.serverShows("|REJCM|1003"));
        AppHost.dispatcher("CAB1 DELJM|1004");
        // Withdrawing 1004 with DELJM closes its offer dialog.
        assertTrue(mHost.runUntil(15000, () -> AppHost.dialog() == null));

        offer("1001");
        mHost.click(R.id.acceptButton);
        // The accepted job shows its pickup as "100 E Congress St, Tucson, AZ", and the server has
        // seen ACPTM.
        assertTrue(mHost.runUntil(15000, () -> shows("Job #1001") && shows("100 E Congress St, Tucson, AZ")));
        assertTrue(mHost.serverShows("|ACPTM|1001"));
    }

    @Test
    public void jobProgressFromPickupToComplete() throws Exception {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        offer("1004");
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.load_button) && shows("Load")));
        // the job details, and the pickup and taxi on the map
        assertTrue(mHost.mentions("Lee Park") && mHost.mentions("Pickup\n7250 S Tucson Blvd, Tucson, AZ"));
        CustomMapFragment map = map();
        // The pickup marker sits on HostGeocoder's 7250 S Tucson Blvd coordinates and the location
        // marker on the host's fix. No drop-off marker exists yet.
        assertEquals(new LatLng(32.1161, -110.9410), marker(map, "mPickupMarker").getPosition());
        assertEquals(new LatLng(AppHost.LAT, AppHost.LON), marker(map, "mLocationMarker").getPosition());
        assertEquals(null, marker(map, "mDropoffMarker"));
        // after a rotation the new map still takes marker taps
        mHost.top().recreate();
        // map() is looked up again after recreate, since the activity and its fragment are new.
        // The new fragment must get its GoogleMap and a marker click listener on it.
        assertTrue(mHost.runUntil(3000, () -> field(CustomMapFragment.class, map(), "mMap") != null));
        assertTrue(field(com.google.android.gms.maps.GoogleMap.class, field(CustomMapFragment.class, map(), "mMap"),
                "mMarkerClickListener") != null);
        mHost.click(R.id.callout_button);
        // The callout button sends CALLM for the job.
        assertTrue(mHost.runUntil(3000, () -> mHost.serverShows("|CALLM|1004")));

        mHost.click(R.id.load_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.complete_button) && shows("Payment")));
        // Loading sends LOADM and moves to the complete step, with Payment shown.
        assertTrue(mHost.serverShows("|LOADM|1004"));
        // loaded, with no drop-off yet: no address under the job
        assertEquals("", ((android.widget.TextView) mHost.top().findViewById(R.id.address_line)).getText().toString());
        // no drop-off yet: arriving reverse-geocodes the fix
        mHost.click(R.id.complete_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|DEST|1004|{")));
        // The reverse lookup of the host's fix lands on HostGeocoder's N Toole Ave row, and that
        // street goes out as street_name in the DEST payload.
        assertTrue(mHost.serverShows("\"street_name\":\"N Toole Ave\""));
    }

    @Test
    public void noShowAfterConfirmation() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        offer("1001");
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.no_show_button)));
        mHost.click(R.id.no_show_button);
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // No-show asks for confirmation; after yes, NOSHM is sent and the job list shows none.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|NOSHM|1001") && shows("No jobs")));
    }

    @Test
    public void proximityAndArriveStepsWithMileage() {
        mHost = AppHost.logOn("CAB2", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
        // The odometer of 100 entered here is sent with the accept, as AMILM|1003|100.0.
        mHost.type("100");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        AppHost.dispatcher("CAB2 JOBOM|1003");
        assertTrue(mHost.runUntil(15000, () -> shows("Job offer #1003")));
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|AMILM|1003|100.0")));
        // 1.7 km from the pickup: the arrival buttons wait
        assertTrue(mHost.runUntil(15000, () -> shows("Origin") && !mHost.visible(R.id.load_button)));
        // Moving onto HostGeocoder's 1401 E University Blvd coordinates brings up the load button.
        mHost.moveTo(32.2319, -110.9501);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.load_button)));
        // The first press reports arrival at the origin with ORIG; the same button then loads and
        // sends BMILM.
        mHost.click(R.id.load_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|ORIG|1003") && shows("Load")));
        mHost.click(R.id.load_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|BMILM|1003|")));
        assertTrue(mHost.runUntil(15000, () -> mHost.top().findViewById(R.id.arrived_destination_button).isShown()));
        // The destination button is shown in the hierarchy yet fails AppHost's visible check until
        // the fix reaches 7250 S Tucson Blvd.
        assertFalse(mHost.visible(R.id.arrived_destination_button));
        mHost.moveTo(32.1161, -110.9410);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.arrived_destination_button)));
        mHost.click(R.id.arrived_destination_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|DEST|1003|")));
    }

    @Test
    public void navigationStartsNavigatorOrSaysNoneInstalled() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        offer("1001");
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.navigate_button)));
        mHost.click(R.id.navigate_button);
        // With no activity to handle a navigation intent, a toast is all that appears.
        assertEquals("Navigation is not available for this destination.", ShadowToast.getTextOfLatestToast());

        // a navigator installed
        ComponentName navigator = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // Registering an activity with a VIEW filter on the google.navigation scheme lets the
        // intent resolve; the started intents are then read from mHost.external.
        shadowOf(mHost.app.getPackageManager()).addActivityIfNotPresent(navigator);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(mHost.app.getPackageManager()).addIntentFilterForActivity(navigator, filter);
        mHost.click(R.id.navigate_button);
        // The pickup query is built from its parts with spaces as + and no commas.
        assertEquals(Uri.parse("google.navigation:q=100+E+Congress+St+Tucson+AZ"), mHost.external.get(0).getData());
        // the drop-off has only its address line
        mHost.comeBack();
        // Back in the app, loading moves to the drop-off, whose query is its single address line
        // with commas encoded as %2C.
        mHost.click(R.id.load_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.complete_button)));
        mHost.click(R.id.navigate_button);
        assertEquals(Uri.parse("google.navigation:q=1401+E+University+Blvd%2C+Tucson%2C+AZ"), mHost.external.get(1).getData());
    }

    @Test
    public void flagTripBecomesLoadedJob() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.visible(R.id.flag_button)));
        mHost.click(R.id.flag_button);
        // Flag sends FLAGM with a JSON job whose location has designation Origin, and the job then
        // shows as Loaded with a Flag trip label.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|FLAGM|{")));
        assertTrue(mHost.serverShows("\"designation\":\"Origin\""));
        assertTrue(mHost.runUntil(15000, () -> shows("Loaded") && mHost.mentions("Flag trip")));
    }

    @Test
    public void logOffWithOdometerReturnsToStart() {
        mHost = AppHost.logOn("CAB2", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
        // eleven digits, more than an int holds
        mHost.type("12345678901");
        assertTrue(mHost.runUntil(30000, () -> mHost.visible(R.id.log_off_button)));
        mHost.click(R.id.log_off_button);
        // Log off asks for confirmation and then for the closing odometer, 142, which goes out as
        // SMILE along with LOGOF.
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof NumericInputActivity));
        mHost.type("142");
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|SMILE|142") && mHost.serverShows("|LOGOF")));
        assertTrue(mHost.runUntil(15000, mHost::logonOffered));
    }

    @Test
    public void positionReportsAndOdometer() {
        // a device whose numbers use a decimal comma
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        mHost = AppHost.logOn("CAB2", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
        mHost.type("100");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        // 55 m: less than the 100 m the config asks for; then 1.1 km north
        mHost.moveTo(AppHost.LAT + 0.0005, AppHost.LON);
        mHost.run(1500);
        mHost.moveTo(AppHost.LAT + 0.0105, AppHost.LON);
        // Even under the German default, coordinates go out with a decimal point and N/W letters.
        // The report after moving ends in 1 and the one answering PING ends in 4.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|GPS|N 32.2331,W 110.9747,0,0,1")));
        // No report was sent for the 55 m step.
        assertFalse(mHost.serverShows("|GPS|N 32.2231,"));
        AppHost.dispatcher("CAB2 PING");
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|GPS|N 32.2331,W 110.9747,0,0,4")));
        // 100.69 is the 100 entered plus 0.01° of latitude, about 1112 m or 0.69 mi. The 55 m step
        // is not in the sum, since 0.0105° would give 100.73. The value uses a decimal point
        // despite the German locale.
        assertEquals("100.69", com.tallemex.tranair.App.getInstance().getOdometerReading());
    }

    @Test
    public void arrivalWithoutFixIsReportedWithoutAddress() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        offer("1004");
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.load_button)));
        mHost.click(R.id.load_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.complete_button)));
        android.location.LocationManager lm = (android.location.LocationManager) mHost.app.getSystemService(
                android.content.Context.LOCATION_SERVICE);
        // With the GPS provider off before arriving, there is no fix, so DEST goes out with
        // nothing after its last separator.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        mHost.run(200);
        mHost.click(R.id.complete_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverLog().stream().anyMatch(line -> line.endsWith("|DEST|1004|"))));
    }

    @Test
    public void anotherJobArrivingLeavesTheSelectedOne() {
        mHost = AppHost.logOn("CAB1", "1234");
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        offer("1004");
        mHost.click(R.id.acceptButton);
        assertTrue(mHost.runUntil(15000, () -> shows("Job #1004")));
        offer("1001");
        mHost.click(R.id.acceptButton);
        // A second job is accepted while 1004 is selected; the server log then holds a JOBM for
        // 1001.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|JOBM|{\"number\":\"1001\"")));
        mHost.run(500);
        // Dispatch ends 1001, which is not the selected job; lines starting "CAB1 < " are those
        // the server sent to the unit.
        AppHost.dispatcher("CAB1 DEST|1001");
        assertTrue(mHost.runUntil(15000, () -> mHost.serverLog().stream()
                .anyMatch(line -> line.startsWith("CAB1 < ") && line.endsWith("|DEST|1001"))));
        mHost.run(1000);
        // After a further second of running, the map must still be on top.
        assertTrue(mHost.top() instanceof MapActivity);
    }
}
