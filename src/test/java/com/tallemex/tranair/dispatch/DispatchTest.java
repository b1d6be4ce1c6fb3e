/*
 * Drives the dispatch layer with text lines shaped as id|command|payload. setUp takes Dispatch,
 * the settings, the mapper and the buses from the app component and builds a MessageInterpreter
 * over them. It also gives Dispatch a MessageGenerator whose Middleware only records each outgoing
 * line in mSent. Each test feeds lines through receive, which idles the main looper so posted work
 * runs. The test then checks Dispatch's job and vehicle state, events on the buses, or the last
 * line sent.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppHost;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Graph;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.config.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dispatch layer as the app joins it, with a recording middleware in place of the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    /**
     * One job with an origin, a flat pricing item of rate 8, a meter item and a meter block. Tests
     * derive variants by string replacement, so the fragments they replace, the "ASSIGNED" status
     * and the second item's "\"id\":\"2\",", must stay in this text.
     */
    private static final String JOB = "{\"number\":\"1001\",\"status\":\"ASSIGNED\",\"name\":\"Jane - (A1)\","
            + "\"scheduledTime\":1718000000000,\"account\":\"CASH\",\"locations\":[{\"designation\":\"Origin\","
            + "\"address\":\"100 E Congress St\",\"latitude\":32.22,\"longitude\":-110.97,\"note\":\"ring\"}],"
            + "\"pricing\":[{\"id\":\"1\",\"type\":\"flat\",\"name\":\"Base\",\"rate\":8,\"min_rate\":8,\"max_rate\":8},"
            + "{\"id\":\"2\",\"type\":\"meter\",\"name\":\"Meter\"}],\"meter\":{\"flag\":2.5,\"distance\":2}}";

    /**
     * Every line the generator hands to the middleware, in send order; last() reads its final
     * entry.
     */
    private final List<String> mSent = new ArrayList<>();
    private final Middleware mMiddleware = new Middleware() {
        @Override
        public void connect() {
        }

        @Override
        public void send(String message) {
            mSent.add(message);
        }

        @Override
        public void disconnect() {
        }
    };

    private Dispatch mDispatch;
    private MessageInterpreter mInterpreter;
    private AppSettings mSettings;
    private ObjectMapper mMapper;
    private final List<JobStatusEvent> mJobEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mDispatch = Graph.get("dispatch");
        mSettings = Graph.get("appSettings");
        mMapper = Graph.get("objectMapper");
        ChatHistory history = Graph.get("chatHistory");
        // The interpreter is built over the same component objects the app uses, so the state it
        // changes shows through mDispatch and the buses.
        mInterpreter = new MessageInterpreter(mDispatch, mMapper, Graph.<JobFactory>get("jobFactory"),
                Graph.<LogSender>get("logSender"), Graph.<GpsUpdater>get("gpsUpdater"), history,
                Graph.<EventBus<Driver>>get("driverBus"), Graph.<EventBus<List<ZoneInfo>>>get("zoneInfoBus"),
                Graph.<EventBus<String>>get("bookBus"), mSettings);
        // With this generator, every reply and acknowledgement Dispatch produces lands in mSent.
        mDispatch.setMessageGenerator(new MessageGenerator(mMiddleware, mMapper, history));
        Graph.<EventBus<JobStatusEvent>>get("jobStatusBus").register(new EventReceiver<JobStatusEvent>() {
            @Override
            public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
                mJobEvents.add(event);
            }
        });
        try {
            // The unit ID and a config with miles as distance units are stored before any message
            // arrives; an IOException from parsing this fixed JSON becomes a test failure.
            mSettings.setUnitId("CAB1");
            mSettings.setConfig(mMapper.readValue("{\"unitId\":\"CAB1\",\"dispatchUri\":\"http://localhost:3000\",\"DistanceUnits\":\"miles\"}", Config.class));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idling the main looper after interpreting makes each call complete: everything the message
     * triggered has run when receive returns.
     */
    private void receive(String message) {
        mInterpreter.interpret(mMiddleware, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        // Throws IndexOutOfBoundsException when nothing has been sent, so tests call it only after
        // a line that gets an answer.
        return mSent.get(mSent.size() - 1);
    }

    @Test
    public void jobOfferIsHeldAndAcceptedWithAcptm() {
        receive("0001|JOBOM|1001|{\"formattedTextTA\":\"Main  St ()\"}");
        Job job = mDispatch.getFirstOfferedJob();
        assertEquals("1001", job.getNumber());
        // The offered text "Main  St ()" comes back with the double space collapsed and the empty
        // parentheses dropped.
        assertEquals("Main St", job.getDescription());
        assertEquals(JobStatus.OFFERED, mJobEvents.get(0).getJob().getStatus());

        mDispatch.accept(job, false);
        assertTrue(last().endsWith("|ACPTM|1001"));
        assertEquals(JobStatus.ACCEPTED, job.getStatus());
        assertFalse(mDispatch.hasOfferedJobs());
    }

    @Test
    public void jobDetailsBecomeHeldJob() {
        receive("0001|LOGON");
        receive("0002|JOBM|" + JOB);
        Job job = mDispatch.getJob("1001");
        assertEquals(JobStatus.ASSIGNED, job.getStatus());
        assertEquals("100 E Congress St", job.getPickup().getAddressLine(0));
        assertEquals("ring", job.getPickUpNotes());
        assertEquals(2, job.getPricingItems().size());
        assertTrue(job.hasSoftMeter());
        assertEquals(VehicleStatus.ASSIGNED, mDispatch.getVehicleStatus());

        // a later JOBMU updates the held job in place
        receive("0003|JOBMU|" + JOB.replace("ASSIGNED", "LOADED"));
        // The Job object fetched before the JOBMU changes its status, so JOBMU updates the held
        // job rather than replacing it; the vehicle status follows to LOADED.
        assertEquals(JobStatus.LOADED, job.getStatus());
        assertEquals(VehicleStatus.LOADED, mDispatch.getVehicleStatus());
    }

    @Test
    public void badJobIsDroppedAndAcknowledged() {
        // Removing the second pricing item's id is enough for the job to be dropped, yet the
        // message is still acknowledged with its own id.
        receive("0004|JOBM|" + JOB.replace("\"id\":\"2\",", ""));
        assertNull(mDispatch.getJob("1001"));
        assertEquals("ACK|0004", last());
    }

    @Test
    public void zoneListReachesItsBus() {
        final List<List<ZoneInfo>> lists = new ArrayList<>();
        Graph.<EventBus<List<ZoneInfo>>>get("zoneInfoBus").register(new EventReceiver<List<ZoneInfo>>() {
            @Override
            public void onEvent(EventBus<List<ZoneInfo>> bus, List<ZoneInfo> zones) {
                lists.add(zones);
            }
        });
        // Zones are split by ^ and fields by commas: "1,3,2" gives zone 1 with 3 jobs, and the
        // third field of "2,0,5" is read back as zone 2's cars, "5".
        receive("0007|ZONEA|1,3,2^2,0,5");
        List<ZoneInfo> zones = lists.get(0);
        assertEquals(2, zones.size());
        assertEquals("1", zones.get(0).getZone());
        assertEquals(3, zones.get(0).parseJobs());
        assertEquals("5", zones.get(1).getCars());
    }

    @Test
    public void everyCommandButMsgfAndMsgnIsAcknowledged() {
        // An unknown command is still acknowledged, as ACK|id with the incoming id.
        receive("0009|NOSUCH");
        assertEquals("ACK|0009", last());
        receive("0010|MSGF|hello");
        receive("0011|MSGN|hello");
        // Still the ACK of 0009: neither MSGF nor MSGN sent anything.
        assertEquals("ACK|0009", last());
        receive("|MSG|no id");
        // A line with an empty id gets no ACK either, so the first ACK is the only line sent in
        // this test.
        assertEquals(1, mSent.size());
    }

    @Test
    public void gpsFixGoesOutWithHemispheres() {
        GpsUpdater updater = Graph.get("gpsUpdater");
        updater.enable();
        Graph.<EventBus<EventWrapper<Location>>>get("locationBus").broadcast(
                new EventWrapper<>(AppHost.fix(-33.8688, 151.2093)));
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing after the fix is broadcast leaves only what PING triggers. Its reply carries
        // the fix with hemisphere letters in place of signs: -33.8688 becomes S 33.8688.
        mSent.clear();
        receive("0012|PING");
        assertTrue(last(), last().endsWith("|GPS|S 33.8688,E 151.2093,0,0,4"));
        // Disabling the updater again leaves it as it was found.
        updater.disable();
    }

    @Test
    public void offOverridesHeldJobsAndForgetsDriver() {
        receive("0013|JOBM|" + JOB);
        final List<Driver> drivers = new ArrayList<>();
        Graph.<EventBus<Driver>>get("driverBus").register(new EventReceiver<Driver>() {
            @Override
            public void onEvent(EventBus<Driver> bus, Driver driver) {
                drivers.add(driver);
            }
        });
        receive("0014|LOGOF");
        assertEquals(VehicleStatus.OFF, mDispatch.getVehicleStatus());
        // After LOGOF the last driver published has an empty header, while job 1001 stays held
        // even though the vehicle is OFF.
        assertEquals("", drivers.get(drivers.size() - 1).getHeader());
        assertNotNull(mDispatch.getJob("1001"));
    }

    private void fix(double northMeters, long time, float speed) {
        // 111195 m counts as one degree of latitude, so northMeters moves the fix north of 32.22;
        // 1448.41 m is 0.9 mi.
        Location location = AppHost.fix(32.22 + northMeters / 111195.0, -110.97);
        location.setTime(time);
        location.setSpeed(speed);
        Graph.<EventBus<EventWrapper<Location>>>get("locationBus").broadcast(new EventWrapper<>(location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void softMeterChargesDistanceAtSpeedAndTimeWhenSlow() {
        receive("0001|LOGON");
        receive("0002|JOBM|{\"number\":\"2001\",\"status\":\"LOADED\",\"pricing\":[{\"id\":\"1\",\"type\":\"meter\","
                + "\"name\":\"Meter\"}],\"meter\":{\"flag\":2.5,\"distance\":2,\"divisor\":1,\"threshold\":10,"
                + "\"timeUnitRate\":0.25,\"timeUnitSeconds\":30,\"minimumFare\":6}}");
        Job job = mDispatch.getJob("2001");
        assertTrue(job.isSoftMeterEnabled());
        long t = System.currentTimeMillis();
        // The first fix, at zero metres and speed 0, is where metering starts.
        fix(0, t + 1000, 0);
        // 0.9 mi at 60 mph: distance
        fix(1448.41, t + 55000, 26.8f);
        // stopped: the first 10 s below the threshold still count as distance, then time
        fix(1448.41, t + 75000, 0);
        // From 75 s to 135 s the car stands still for another 60 s.
        fix(1448.41, t + 135000, 0);
        assertEquals(0.9f, job.getSoftMeterDistance(), 0.01f);
        // 60 s at 0.25 per 30 s, the distance truncated to whole units of 2.00, plus the flag
        assertEquals(new BigDecimal("3.00"), job.calculateSoftMeterFare(false));

        // at the destination the final fare rounds the distance up and keeps the minimum fare
        receive("0003|DEST|2001");
        // DEST stops metering. Rounded up, 0.9 mi counts as one unit of 2.00, so the final fare is
        // 2.50 + 2.00 + 0.50 = 5.00. That is below the minimum of 6, so the meter item "1" takes
        // 6.00 as its subtotal.
        assertFalse(job.isSoftMeterEnabled());
        assertEquals(new BigDecimal("6.00"), job.getPricingItem("1").getSubtotal());
    }
}
