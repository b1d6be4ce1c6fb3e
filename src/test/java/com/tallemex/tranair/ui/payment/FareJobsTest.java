/*
 * Drives whole fares through the app under Robolectric. Each test logs a unit on through AppHost
 * and has the dispatcher offer a job. loadJob takes the job and loads the passenger, and arrive
 * moves on to the payment screen. The test then checks what the screens show and which lines the
 * server log records. The helpers must run in that order: arrive expects the screen that loadJob
 * leaves, and every check reads mHost, which loadJob creates and tearDown stops. Card tests
 * install the card activity class before logging on, since that class decides approval. Receipts
 * are checked by reading back the newest file the run writes.
 */
package com.tallemex.tranair.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.openedgepay.openedgemobile.EdgeLinkActivity;
import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.R;
import com.tallemex.tranair.ui.input.DecimalInputActivity;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs at the fare, from the launcher against the stand-ins: the soft meter and wait time, the
 * payment screen, card payment through the OpenEdge app, rating and receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class FareJobsTest {
    /** The OpenEdge app set to approve, for these tests alone. */
    public static class ApprovingEdgeLink extends EdgeLinkActivity {
        /**
         * Answers yes for any amount, so with this class installed the card flow takes its
         * approved path. cardApprovedThenRatingThenReceipt installs it; cardDeclinedStaysOnPayment
         * installs the base class instead and expects a decline.
         */
        @Override
        protected boolean approves(String amount) {
            return true;
        }
    }

    /**
     * The running app for the current test, set by loadJob or by the test itself, and stopped
     * after each test.
     */
    private AppHost mHost;

    @After
    public void tearDown() {
        // Stops the app so each test begins from its own launch rather than from the previous
        // test's screens.
        mHost.stop();
    }

    private String text(int id) {
        // Reads a TextView on whichever activity is on top at the moment, so it must be called
        // while the screen holding that id is showing.
        return ((TextView) mHost.top().findViewById(id)).getText().toString();
    }

    /**
     * Logs on to the map, takes the job offered and lets the passenger in.
     */
    private void loadJob(String unit, String job) {
        // Logs on with PIN 1234. CAB2 then shows a numeric keypad, answered with 100, before the
        // map appears; CAB1 goes straight to the map.
        mHost = AppHost.logOn(unit, "1234");
        if (unit.equals("CAB2")) {
            assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof NumericInputActivity));
            mHost.type("100");
        }
        assertTrue(mHost.runUntil(30000, () -> mHost.top() instanceof MapActivity));
        // The dispatcher line is the unit, a space, JOBOM, a bar and the job number, for example
        // CAB1 JOBOM|1002 in the first test.
        AppHost.dispatcher(unit + " JOBOM|" + job);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Job offer #" + job)));
        mHost.click(R.id.acceptButton);
        if (unit.equals("CAB2")) {
            // the arrival buttons wait for the pickup
            assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|AMILM|" + job)));
            // Once AMILM for the job has reached the server, the unit is moved to the pickup point
            // so the arrival buttons can appear.
            mHost.moveTo(32.1161, -110.9410);
        }
        assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.load_button)));
        mHost.click(R.id.load_button);
        // For CAB2 the first press leaves the load button up with Load on screen, so a second
        // press is needed; CAB1 loads with one press.
        if (unit.equals("CAB2")) {
            assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Load") && mHost.visible(R.id.load_button)));
            mHost.click(R.id.load_button);
        }
        // Loading counts as done only when LOADM for the job is in the server log.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|LOADM|" + job)));
    }

    /**
     * At the destination, on to the payment screen.
     */
    private void arrive() {
        // Takes the arrived-at-destination button when it is shown and the complete button
        // otherwise. Only the first path needs a second press, on complete.
        int button = mHost.visible(R.id.arrived_destination_button) ? R.id.arrived_destination_button : R.id.complete_button;
        mHost.click(button);
        if (button == R.id.arrived_destination_button) {
            assertTrue(mHost.runUntil(15000, () -> mHost.visible(R.id.complete_button)));
            mHost.click(R.id.complete_button);
        }
        // Every path ends on PaymentActivity, which the callers' next clicks rely on.
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof PaymentActivity));
    }

    private void sync() {
        // Remembers the log length so that only lines written after this sync can end the wait. An
        // older STARTM line would otherwise satisfy it at once.
        int before = mHost.serverLog().size();
        shadowOf(mHost.top()).clickMenuItem(R.id.item_sync);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverLog().subList(before, mHost.serverLog().size())
                .stream().anyMatch(line -> line.contains("|STARTM|[{"))));
        // Gives the app half a second to apply the sync's reply before the caller checks the
        // screen.
        mHost.run(500);
    }

    @Test
    public void softMeterAndWaitTimeShowTheFareAndBillIt() {
        loadJob("CAB1", "1002");
        // Right after loading, the meter shows its starting 2.50 and a Wait button.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("$2.50") && mHost.mentions("Wait")));
        // 1.05 mi: the distance charged in whole units of 2.00
        mHost.moveTo(AppHost.LAT + 0.0152, AppHost.LON);
        // 2.50 plus one 2.00 distance unit gives the 4.50 expected here.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("$4.50")));

        mHost.click(R.id.meter_display_wait_button);
        // Wait mode turns the button into Resume, hides the meter button and starts the wait
        // charge at 0.50.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("Resume") && mHost.mentions("$0.50")));
        assertFalse(mHost.visible(R.id.meter_display_button));
        // Two minutes of main-looper time pass, and the wait charge goes from 0.50 to 1.50. That
        // is the three units of 0.50 later priced as 3 @ 0.50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("$1.50")));
        // a sync mid-wait keeps the running timer with its units
        sync();
        mHost.click(R.id.meter_display_wait_button);
        // Resuming adds the wait charge to the fare: 4.50 plus 1.50 gives 6.00.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("$6.00")));

        // at the destination the meter's final fare and the wait units go into the pricing
        arrive();
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("3 @ 0.50") && mHost.mentions("1.50")));
        assertEquals("8.00", text(R.id.total_text));
        // so does a sync at the destination, with the final fare
        sync();
        // Checked without waiting, because sync has already run the looper for half a second.
        assertTrue(mHost.mentions("3 @ 0.50"));
        assertEquals("8.00", text(R.id.total_text));
        // confirming reports the metered distance and the meter
        mHost.click(R.id.confirm_button);
        // MDIST carries 11 for job 1002, while METER carries the meter's total distance of 1.05.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|MDIST|1002|11")
                && mHost.serverShows("|METER|1002|totalDistance: 1.05 ")));
    }

    @Test
    public void paymentEditsItemsAndTakesCash() throws Exception {
        loadJob("CAB1", "1001");
        arrive();
        // Job 1001 prices at 8.00 before any item is edited.
        assertTrue(mHost.runUntil(15000, () -> "8.00".equals(text(R.id.total_text))));
        ListView items = (ListView) mHost.top().findViewById(R.id.pricing_list_view);
        // Clicking row 1 of the pricing list opens the decimal keypad for that item.
        items.performItemClick(items.getChildAt(1), 1, 1);
        mHost.run(200);
        assertTrue(mHost.top() instanceof DecimalInputActivity);
        // the digits typed stay through a rotation
        mHost.click(R.id.button_2);
        // recreate rebuilds the keypad the way a rotation would. The 2 typed before it must still
        // be there when OK is pressed.
        mHost.top().recreate();
        mHost.run(200);
        mHost.click(R.id.button_ok);
        // Quantity 2 at rate 1 adds 2.00, taking the total from 8.00 to 10.00.
        assertTrue(mHost.runUntil(15000, () -> "10.00".equals(text(R.id.total_text))));

        mHost.click(R.id.confirm_button);
        // Confirm sends the edited items as JSON in a PRICE line. For this job the account and
        // credit buttons stay hidden, leaving cash.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|PRICE|1001|[{\"id\":\"2\",\"name\":\"Bags\",\"qty\":2,\"rate\":1}]")));
        assertFalse(mHost.visible(R.id.button_account));
        assertFalse(mHost.visible(R.id.button_credit));
        mHost.click(R.id.button_cash);
        // A cash payment sends EPMTM with the 10.00 total, and also COMPM for the job.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|EPMTM|1001|CASH|10.00|")
                && mHost.serverShows("|COMPM|1001|0^0^0^0^CASH^0000")));
        ((TextView) AppHost.dialog().getCurrentFocus()).setText("jana.łoś@example.com");
        // The receipt address has non-ASCII letters, and they must come through unchanged in the
        // toast and in the saved receipt.
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof MapActivity && mHost.mentions("No jobs")));
        assertEquals("Receipt sent to jana.łoś@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(newestReceipt().contains("\"email\":\"jana.łoś@example.com\""));
        // The receipt file records the address and each edited item with its subtotal, here 2 at
        // rate 1 giving 2.00.
        assertTrue(newestReceipt().contains("{\"name\":\"Bags\",\"qty\":2,\"rate\":1,\"subtotal\":2.00}"));
    }

    @Test
    public void invalidItemIsAskedForAndAccountPays() {
        loadJob("CAB1", "1003");
        // Complete is pressed at once, with no arrival step before it.
        mHost.click(R.id.complete_button);
        // the tolls have no quantity yet: the keypad asks for it, and won't be left without one
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof DecimalInputActivity
                && "Enter Tolls".equals(((TextView) mHost.top().findViewById(R.id.text_input)).getHint().toString())));
        // Backing out of the keypad with no value is refused with a toast, and the keypad has to
        // be answered.
        mHost.top().onBackPressed();
        mHost.run(100);
        assertEquals("A value must be entered.", ShadowToast.getTextOfLatestToast());
        mHost.type("3");
        // Typing 3 for the tolls brings the total to 33.00.
        assertTrue(mHost.runUntil(15000, () -> "33.00".equals(text(R.id.total_text))));
        mHost.click(R.id.confirm_button);
        // This job offers no cash, so it is paid on account.
        assertFalse(mHost.visible(R.id.button_cash));
        mHost.click(R.id.button_account);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|EPMTM|1003|ACCOUNT|33.00|")));
    }

    @Test
    public void paidInAppSkipsPaymentType() {
        loadJob("CAB1", "1001");
        // PMNTM marks the fare as already paid in the app. Half a second lets the unit take it in
        // before the fare ends.
        AppHost.dispatcher("CAB1 PMNTM|1001");
        mHost.run(500);
        arrive();
        // With that message received, confirm alone sends a CREDIT payment for the 8.00 total and
        // completes the job, without any payment-type button being pressed.
        mHost.click(R.id.confirm_button);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|EPMTM|1001|CREDIT|8.00|")
                && mHost.serverShows("|COMPM|1001")));
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof MapActivity));
    }

    @Test
    public void cardDeclinedStaysOnPayment() {
        // The base card class is installed, and this test expects it to decline the amount.
        EdgeLinkActivity.install(RuntimeEnvironment.getApplication(), EdgeLinkActivity.class);
        loadJob("CAB2", "1004");
        arrive();
        mHost.click(R.id.confirm_button);
        mHost.click(R.id.button_credit);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("DECLINED")));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the decline is dismissed, the payment screen is still on top and no EPMTM line has
        // been sent.
        assertTrue(mHost.top() instanceof PaymentActivity);
        assertFalse(mHost.serverShows("|EPMTM|1004"));
    }

    @Test
    public void cardApprovedThenRatingThenReceipt() throws Exception {
        EdgeLinkActivity.install(RuntimeEnvironment.getApplication(), ApprovingEdgeLink.class);
        loadJob("CAB2", "1004");
        arrive();
        mHost.click(R.id.confirm_button);
        mHost.click(R.id.button_credit);
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions("transaction was approved")));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Approval sends a CREDIT EPMTM for 12.00, followed by JSON that holds the approved
        // amount.
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|EPMTM|1004|CREDIT|12.00|{")
                && mHost.serverShows("\"approvedAmount\":\"12.00\"")));

        ((RatingBar) AppHost.dialog().findViewById(R.id.rating_ratingBar)).setRating(4.5f);
        // Submitting the 4.5 rating sends PRATE, completion and an email line for the job.
        mHost.click(R.id.rating_button_submit);
        assertTrue(mHost.runUntil(15000, () -> mHost.serverShows("|PRATE|1004|4.5")
                && mHost.serverShows("|COMPM|1004") && mHost.serverShows("|EMILM|1004|")));

        // a card payment keeps a receipt even without an address
        mHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof MapActivity));
        // With no address given, the receipt stores none as its email and keeps only the last four
        // digits of the card number.
        assertTrue(newestReceipt().contains("\"email\":\"none\""));
        assertTrue(newestReceipt().contains("\"cardNumber\":\"************1111\""));
    }

    @Test
    public void cardAppIsSetUpAtStartOrMissing() {
        // The dispatcher logs CAB2 off before the first launch.
        AppHost.dispatcher("CAB2 LOGOF");
        mHost = new AppHost("CAB2");
        mHost.launch();
        // With no card app installed, the start shows the missing-app message.
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("The Open Edge Mobile app is not installed.")));
        // Stopped here so that a second launch runs with the card app installed.
        mHost.stop();

        EdgeLinkActivity.install(RuntimeEnvironment.getApplication(), EdgeLinkActivity.class);
        mHost = new AppHost("CAB2");
        mHost.launch();
        assertTrue(mHost.runUntil(30000, () -> mHost.mentions("Set up your credit card device in Open Edge Mobile")));
        // Accepting the set-up prompt ends with a Device set up toast.
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mHost.runUntil(15000, () -> "Device set up".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void receiptIsPostedOrOffersResend() throws Exception {
        loadJob("CAB1", "1004");
        arrive();
        mHost.click(R.id.confirm_button);
        mHost.click(R.id.button_cash);
        ((TextView) AppHost.dialog().getCurrentFocus()).setText("jane@example");
        // Sending this receipt fails, and the app offers to try again.
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        String error = "There was an error sending receipt. Would you like to try again?";
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions(error)));
        mHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A retry fails again and asks once more. Declining then returns to the map.
        assertTrue(mHost.runUntil(15000, () -> mHost.mentions(error)));
        mHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mHost.runUntil(15000, () -> mHost.top() instanceof MapActivity));
    }

    private static String newestReceipt() throws Exception {
        // Receipts sit in a receipts directory next to the file named by the standin.log system
        // property.
        File dir = new File(new File(System.getProperty("standin.log")).getParentFile(), "receipts");
        File newest = null;
        for (File file : dir.listFiles()) {
            // With >=, a file listed later that has the same timestamp wins. listFiles gives no
            // fixed order, so a tie can go either way.
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        // Decoded as UTF-8 so that the non-ASCII address checked above compares equal.
        return new String(Files.readAllBytes(newest.toPath()), "UTF-8");
    }
}
