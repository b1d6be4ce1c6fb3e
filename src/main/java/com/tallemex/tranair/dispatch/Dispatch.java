/*
 * Keeps the jobs held for this vehicle, keyed by job number, and derives the vehicle status from
 * the status the server last forced and how far those jobs have progressed. New jobs enter through
 * addOrUpdate and are announced on the job status bus; the receiver on that bus drops finished
 * jobs and recomputes the status, which goes out on the status bus only on change unless forced.
 * Every driver action passes one guard that logs and does nothing without a message generator, and
 * otherwise sends; accept, reject, load and complete also set the job's status locally. A
 * CONNECTED middleware state sends START.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.R;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.ui.payment.Transaction;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's dispatch state: the held jobs by number, the vehicle status and the zone screen flag.
 * Driver actions go out through the running service's MessageGenerator. Runs on the main thread.
 */
public class Dispatch {
    private static final String TAG = Dispatch.class.getSimpleName();

    private final EventBus<MiddlewareState> mStateBus;
    private final EventBus<VehicleStatus> mStatusBus;
    private final EventBus<JobStatusEvent> mJobStatusBus;
    private final EventBus<Driver> mDriverBus;
    private final Sounds mSounds;

    /**
     * Insertion order, so the first offered job is the oldest offer.
     */
    private final Map<String, Job> mJobs = new LinkedHashMap<>();

    /**
     * The status the server last forced; the held jobs can advance it.
     */
    private VehicleStatus mForcedStatus = VehicleStatus.UNKNOWN;
    /**
     * The last status broadcast; since it starts at UNKNOWN, an unforced recompute that still
     * yields UNKNOWN broadcasts nothing.
     */
    private VehicleStatus mVehicleStatus = VehicleStatus.UNKNOWN;
    private boolean mZoneScreenActive;

    /**
     * Set by MainService while it runs; null otherwise.
     */
    private MessageGenerator mGenerator;

    /**
     * Reacts only to CONNECTED and ignores other states; if no generator is set at that moment,
     * START is dropped with a warning and not retried here.
     */
    private final EventReceiver<MiddlewareState> mStateReceiver = new EventReceiver<MiddlewareState>() {
        @Override
        public void onEvent(EventBus<MiddlewareState> bus, MiddlewareState state) {
            // The server answers START with the unit's status.
            if (state == MiddlewareState.CONNECTED) {
                start();
            }
        }
    };

    /**
     * Removes a finished job only when the event carries the very object held under that number,
     * so an event for another Job instance with the same number leaves the held one in place. The
     * status is recomputed on every event, finished or not, without forcing a broadcast.
     */
    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            Job job = event.getJob();
            if (isFinished(job.getStatus()) && mJobs.get(job.getNumber()) == job) {
                mJobs.remove(job.getNumber());
            }
            updateVehicleStatus(false);
        }
    };

    /**
     * Both receivers are registered at construction, and nothing in this class unregisters them.
     */
    public Dispatch(EventBus<MiddlewareState> stateBus, EventBus<VehicleStatus> statusBus,
                    EventBus<JobStatusEvent> jobStatusBus, EventBus<Driver> driverBus, Sounds sounds) {
        mStateBus = stateBus;
        mStatusBus = statusBus;
        mJobStatusBus = jobStatusBus;
        mDriverBus = driverBus;
        mSounds = sounds;
        mStateBus.register(mStateReceiver);
        mJobStatusBus.register(mJobStatusReceiver);
    }

    public void setMessageGenerator(MessageGenerator generator) {
        mGenerator = generator;
    }

    /**
     * Shared guard for every outgoing action: it returns null after logging the action name when
     * the service has not set a generator, and each caller then skips both the send and any local
     * status change.
     */
    private MessageGenerator generator(String action) {
        if (mGenerator == null) {
            Log.warn(TAG, "dispatch service not running, dropped " + action);
        }
        return mGenerator;
    }

    /**
     * The three end states; a job in any of them is never stored as new, and a held one is dropped
     * when its status event arrives.
     */
    private static boolean isFinished(JobStatus status) {
        return status == JobStatus.COMPLETE || status == JobStatus.CANCELED || status == JobStatus.REJECTED;
    }

    // -- jobs

    public Job getJob(String number) {
        return mJobs.get(number);
    }

    /**
     * A new job is held and announced on the job status bus; a held one takes the newer details.
     */
    void addOrUpdate(Job job) {
        // An already held job keeps its identity and its place in the insertion order, so the
        // receiver's identity check and the oldest-offer order stay valid; only its details are
        // replaced.
        Job held = mJobs.get(job.getNumber());
        if (held != null) {
            held.updateFrom(job);
        } else if (isFinished(job.getStatus())) {
            Log.warn(TAG, "ignoring finished job " + job);
        } else {
            mJobs.put(job.getNumber(), job);
            // The sound plays only for a new offer, not for a new job arriving in another status
            // such as ASSIGNED.
            if (job.getStatus() == JobStatus.OFFERED) {
                mSounds.play(R.raw.message);
            }
            mJobStatusBus.broadcast(new JobStatusEvent(job));
        }
    }

    public boolean hasOfferedJobs() {
        return getFirstOfferedJob() != null;
    }

    /**
     * Walks the held jobs in insertion order and returns the first one still OFFERED, or null when
     * there is none, which is what hasOfferedJobs tests.
     */
    public Job getFirstOfferedJob() {
        for (Job job : mJobs.values()) {
            if (job.getStatus() == JobStatus.OFFERED) {
                return job;
            }
        }
        return null;
    }

    /**
     * Appends the jobs from ASSIGNED to ARRIVED_DESTINATION.
     */
    public void getActiveJobs(List<Job> out) {
        // The list is not cleared first, so the caller passes an empty one for a fresh result.
        // OFFERED, ACCEPTED and PAYMENT jobs are left out, although PAYMENT still counts toward
        // the vehicle status.
        for (Job job : mJobs.values()) {
            switch (job.getStatus()) {
                case ASSIGNED:
                case ENROUTE:
                case ARRIVED_ORIGIN:
                case LOADED:
                case ARRIVED_DESTINATION:
                    out.add(job);
                    break;
                default:
                    break;
            }
        }
    }

    // -- vehicle status

    public VehicleStatus getVehicleStatus() {
        return mVehicleStatus;
    }

    /**
     * Sets the status locally and announces it, even when unchanged. Sends nothing. Going OFF
     * also forgets the driver.
     */
    public void forceStatus(VehicleStatus status) {
        // The forced status is kept apart from the broadcast one so later job events can recompute
        // from it; forcing CLEAR while a LOADED job is held still broadcasts LOADED.
        mForcedStatus = status;
        if (status == VehicleStatus.OFF) {
            mDriverBus.broadcast(Driver.UNKNOWN);
        }
        updateVehicleStatus(true);
    }

    /**
     * While logged on, the most advanced held job decides the status; OFF and UNKNOWN stand.
     */
    private void updateVehicleStatus(boolean force) {
        VehicleStatus status = mForcedStatus;
        if (status != VehicleStatus.OFF && status != VehicleStatus.UNKNOWN) {
            // Ranks run 0 to 4 and index byRank, where 0 means no job in progress and the forced
            // status stands. Example: forced CLEAR with one ASSIGNED and one ARRIVED_ORIGIN job
            // gives rank max(1, 3) = 3, so ARRIVE_ORIGIN is broadcast; with only OFFERED or
            // ACCEPTED jobs the rank stays 0 and CLEAR stands.
            int rank = 0;
            for (Job job : mJobs.values()) {
                switch (job.getStatus()) {
                    case LOADED:
                    case ARRIVED_DESTINATION:
                    // PAYMENT ranks with LOADED, so a job awaiting payment keeps the vehicle
                    // LOADED.
                    case PAYMENT:
                        rank = Math.max(rank, 4);
                        break;
                    case ARRIVED_ORIGIN:
                        rank = Math.max(rank, 3);
                        break;
                    case ENROUTE:
                        rank = Math.max(rank, 2);
                        break;
                    case ASSIGNED:
                        rank = Math.max(rank, 1);
                        break;
                    default:
                        break;
                }
            }
            VehicleStatus[] byRank = {status, VehicleStatus.ASSIGNED, VehicleStatus.ENROUTE,
                    VehicleStatus.ARRIVE_ORIGIN, VehicleStatus.LOADED};
            status = byRank[rank];
        }
        // Without force an unchanged status is not rebroadcast, so job events that do not move the
        // rank stay silent on the status bus.
        if (force || status != mVehicleStatus) {
            mVehicleStatus = status;
            mStatusBus.broadcast(status);
        }
    }

    /**
     * CLEAR asks to go BUSY and BUSY asks to go CLEAR; the server's answer sets the status.
     */
    public void toggleBusy() {
        MessageGenerator generator = generator("busy toggle");
        if (generator == null) {
            return;
        }
        // Any other status, such as OFF or LOADED, sends nothing, and mVehicleStatus is not
        // changed here in either case.
        if (mVehicleStatus == VehicleStatus.CLEAR) {
            generator.busy();
        } else if (mVehicleStatus == VehicleStatus.BUSY) {
            generator.clear();
        }
    }

    public boolean isZoneScreenActive() {
        return mZoneScreenActive;
    }

    public void setZoneScreenActive(boolean active) {
        mZoneScreenActive = active;
    }

    // -- driver actions

    public void start() {
        // Also called by the state receiver on every CONNECTED state, so each reconnect sends
        // START again.
        MessageGenerator generator = generator("START");
        if (generator != null) {
            generator.start();
        }
    }

    public void logOn(String pin) {
        MessageGenerator generator = generator("LOGON");
        if (generator != null) {
            generator.logOn(pin);
        }
    }

    public void logOff() {
        MessageGenerator generator = generator("LOGOF");
        if (generator != null) {
            generator.logOff();
        }
    }

    public void logOnOdometerReading(String reading) {
        MessageGenerator generator = generator("DMILE");
        if (generator != null) {
            generator.logOnOdometerReading(reading);
        }
    }

    public void logOffOdometerReading(String reading) {
        MessageGenerator generator = generator("SMILE");
        if (generator != null) {
            generator.logOffOdometerReading(reading);
        }
    }

    void loadTripOdometerReading(String jobNumber, String reading) {
        MessageGenerator generator = generator("BMILM");
        if (generator != null) {
            generator.loadTripOdometerReading(jobNumber, reading);
        }
    }

    public void accept(Job job, boolean promptMileage) {
        MessageGenerator generator = generator("ACPTM");
        if (generator != null) {
            generator.accept(job.getNumber());
            // The odometer reading goes out after the accept message and is read from the app at
            // call time; the local ACCEPTED status is set only after both are sent, and never when
            // the generator is missing.
            if (promptMileage) {
                generator.acceptTripOdometerReading(job.getNumber(), App.getInstance().getOdometerReading());
            }
            job.setStatus(JobStatus.ACCEPTED);
        }
    }

    public void reject(Job job) {
        MessageGenerator generator = generator("REJCM");
        if (generator != null) {
            generator.reject(job.getNumber());
            // The job is only marked REJECTED here; the held entry goes when a status event for
            // this same object reaches the job status receiver.
            job.setStatus(JobStatus.REJECTED);
        }
    }

    public void enroute(Job job) {
        // Unlike accept or load, this leaves the job's status unchanged here, and the generator
        // gets the whole job rather than its number.
        MessageGenerator generator = generator("ENRTE");
        if (generator != null) {
            generator.enroute(job);
        }
    }

    public void arrivedOrigin(Job job) {
        MessageGenerator generator = generator("ORIG");
        if (generator != null) {
            generator.arrivedOrigin(job);
        }
    }

    public void load(Job job, boolean promptMileage) {
        MessageGenerator generator = generator("LOADM");
        if (generator != null) {
            generator.load(job.getNumber());
            // As in accept and complete, the optional odometer message follows the action message;
            // with promptMileage false only the load message is sent.
            if (promptMileage) {
                generator.loadTripOdometerReading(job.getNumber(), App.getInstance().getOdometerReading());
            }
            job.setStatus(JobStatus.LOADED);
        }
    }

    /**
     * @param address where the trip ended, or null when the drop-off is already known
     */
    public void arrivedDestination(Job job, Address address) {
        MessageGenerator generator = generator("DEST");
        if (generator != null) {
            generator.arrivedDestination(job, address);
        }
    }

    public void complete(Job job, boolean promptMileage) {
        MessageGenerator generator = generator("COMPM");
        if (generator != null) {
            generator.complete(job.getNumber());
            if (promptMileage) {
                generator.completeTripOdometerReading(job.getNumber(), App.getInstance().getOdometerReading());
            }
            // This method neither removes the job nor recomputes the vehicle status; both happen
            // in the job status receiver when an event for this same object arrives.
            job.setStatus(JobStatus.COMPLETE);
        }
    }

    public void callout(Job job) {
        MessageGenerator generator = generator("CALLM");
        if (generator != null) {
            generator.callOut(job.getNumber());
        }
    }

    public void noShow(Job job) {
        MessageGenerator generator = generator("NOSHM");
        if (generator != null) {
            generator.noShow(job.getNumber());
        }
    }

    public void updatePricing(Job job) {
        MessageGenerator generator = generator("PRICE");
        if (generator != null) {
            generator.updatePricing(job);
        }
    }

    public void distance(Job job) {
        MessageGenerator generator = generator("MDIST");
        if (generator != null) {
            generator.distance(job);
        }
    }

    public void payment(Job job, PaymentType type, BigDecimal amount, Transaction transaction) {
        MessageGenerator generator = generator("EPMTM");
        if (generator != null) {
            generator.payment(job, type, amount, transaction);
        }
    }

    public void meter(String jobNumber, float totalDistance, float totalTime, float distanceFare, float timeFare,
                      float speed, String meterType) {
        // All seven values are passed straight through, and this class does no arithmetic on them.
        MessageGenerator generator = generator("METER");
        if (generator != null) {
            generator.meter(jobNumber, totalDistance, totalTime, distanceFare, timeFare, speed, meterType);
        }
    }

    /**
     * @param note sent ahead of the rating; the rating dialog passes the job number
     */
    public void rate(float rating, String note) {
        MessageGenerator generator = generator("PRATE");
        if (generator != null) {
            generator.rate(rating, note);
        }
    }

    public void flag(FlagDrop flagDrop) {
        MessageGenerator generator = generator("FLAGM");
        if (generator != null) {
            generator.flag(flagDrop);
        }
    }

    public void zoneQuery() {
        MessageGenerator generator = generator("ZONEA");
        if (generator != null) {
            generator.zoneQuery();
        }
    }

    public void bid(String zone) {
        MessageGenerator generator = generator("BID");
        if (generator != null) {
            generator.bid(zone);
        }
    }

    public void book(String zone) {
        MessageGenerator generator = generator("BOOK");
        if (generator != null) {
            generator.book(zone);
        }
    }

    /**
     * Sends a chat line; the generator keeps it in the chat history as sent.
     */
    public void chat(String text) {
        MessageGenerator generator = generator("MSG");
        if (generator != null) {
            generator.chat(text);
        }
    }

    /**
     * Package-private like addOrUpdate; without a generator each fix is dropped with its own
     * warning.
     */
    void gps(Location location, GpsUpdateType type) {
        MessageGenerator generator = generator("GPS");
        if (generator != null) {
            generator.gps(location, type);
        }
    }
}
