/*
 * Meters waiting-time charges for one job. A repeating Handler task adds one wait unit's seconds
 * per tick and recomputes the fare. pause() folds the current run, less its included units, into a
 * running total. Meter display events for this job start or pause the timer, and fare rises are
 * broadcast on the wait-time bus only while broadcasting is switched on. enable() registers the
 * receivers and disable() removes them.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.os.Handler;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Wait;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WaitTime {

	private static final String TAG = WaitTime.class.getSimpleName();
	private static final long TIME_INTERVAL_MS = 1000L;

	private Context mContext;
	private Dispatch mDispatch;

	/**
	 * Set on the first enable() only and kept when the meter is enabled again.
	 */
	private long mSessionStart = 0;
	/**
	 * Seconds counted in the current run since start(); pause() resets it to zero.
	 */
	private long mElapsedSeconds = 0;
	private boolean mIsRunning;
	private final Handler mHandler = new Handler();
	private boolean mEnabled;
	private String mJobNumber;
	/**
	 * Billable seconds from finished runs, already net of each run's included units.
	 */
	private long mTotalElapsedSeconds = 0;
	/**
	 * Number of start() calls; each one adds one minimum charge to the fare.
	 */
	private float mStartCount;
	private float mWaitTimeUnitSeconds;
	private float mWaitTimeUnitRate;
	private float mWaitTimeIncludedUnits;
	private float mWaitTimeMinimumUnits;
	private long mTimeUnitInterval;
	private BigDecimal mFare = BigDecimal.ZERO;
	private final EventBus<WaitTimeUpdateEvent> mWaitTimeEventBus;
	private final EventBus<JobStatusEvent> mStatusBus;
	private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;
	/**
	 * True while this job's meter display shows wait time; it gates the fare broadcasts in
	 * calculateWaitTimeFare().
	 */
	private boolean mBroadcastFare;

	private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
		@Override
		public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent e) {
			Log.debug(TAG, "new event: " + e.getJob().getStatus());
		}
	};

	private final EventReceiver<MeterDisplayEvent> mMeterDisplayEvent = new EventReceiver<MeterDisplayEvent>() {

		@Override
		public void onEvent(EventBus<MeterDisplayEvent> bus, MeterDisplayEvent e) {
			Log.debug("MeterDisplay", "mMeterDisplayEvent came through");
			// Only a matching, enabled, wait-time display starts the meter; any other display
			// event, including one for another job, pauses it.
			if (e.getJobNumber().equalsIgnoreCase(getJobNumber()) && e.getEnabled() && e.getIsWaitTime()) {
				if (!mBroadcastFare) {
					Log.debug("MeterDisplay", "broadcast wait time");
					// start() runs before the flag is set, so its own fare recalculation does not
					// broadcast; the explicit broadcast below then sends the current fare once.
					start();
					mBroadcastFare = true;
					mWaitTimeEventBus.broadcast(new WaitTimeUpdateEvent(getJobNumber(), mFare.floatValue()));
				}
			} else {
				Log.debug("MeterDisplay", "don't broadcast wait time");
				pause();
				mBroadcastFare = false;
			}
		}
	};

	private final Runnable mTimedUpdateTask = new Runnable() {
		@Override
		public void run() {
			Log.debug(TAG, "mTimedUpdateTask for:" + getJobNumber());
			// Each tick stands for one full wait unit, because the delay equals
			// mWaitTimeUnitSeconds in milliseconds.
			mElapsedSeconds += mWaitTimeUnitSeconds;
			calculateWaitTimeFare();
			// Re-posting keeps the task repeating until pause() removes it.
			mHandler.postDelayed(this, mTimeUnitInterval);
		}
	};

	WaitTime(Dispatch dispatch, EventBus<JobStatusEvent> statusBus,
			Context ctx, EventBus<WaitTimeUpdateEvent> waitTimeBus,
			String jobNumber, Wait fareParams,
			EventBus<MeterDisplayEvent> meterDisplay) {
		mWaitTimeEventBus = waitTimeBus;
		mStatusBus = statusBus;
		mContext = ctx;
		mDispatch = dispatch;
		mJobNumber = jobNumber;
		setFareParams(fareParams);
		mMeterDisplayEventBus = meterDisplay;
	}

	public void enable() {
		Log.debug(TAG, "wait time enable");
		if (mSessionStart == 0) {
			mSessionStart = System.currentTimeMillis();
		}
		mMeterDisplayEventBus.register(mMeterDisplayEvent);
		mStatusBus.register(mJobStatusReceiver);
		mEnabled = true;
	}

	public void disable() {
		pause();
		Log.debug(TAG, "wait time disabled");
		mEnabled = false;
		mBroadcastFare = false;
		mStatusBus.unregister(mJobStatusReceiver);
		mMeterDisplayEventBus.unregister(mMeterDisplayEvent);
	}

	public void pause() {
		// Each run gets its own free allowance: 180 s elapsed with 2 included 60 s units adds 60 s
		// to the total.
		mHandler.removeCallbacks(mTimedUpdateTask);
		mTotalElapsedSeconds += Math.max(0, mElapsedSeconds - mWaitTimeIncludedUnits * mWaitTimeUnitSeconds);
		mElapsedSeconds = 0;
		mIsRunning = false;
	}

	public void start() {
		if (!mIsRunning) {
			// The first tick fires one interval later, while the immediate recalculation adds this
			// start's minimum charge.
			mHandler.postDelayed(mTimedUpdateTask, mTimeUnitInterval);
			mStartCount++;
			calculateWaitTimeFare();
			mIsRunning = true;
		}
	}

	public boolean getIsRunning() {
		return mIsRunning;
	}

	public BigDecimal calculateWaitTimeFare() {
		BigDecimal fare = BigDecimal.ZERO;
		// Example with 60 s units, rate 0.50, 2 included units and 1 minimum unit: after one start
		// and 180 s running, 1×0.50 + 0 + (3−2)×0.50 = 1.00.
		fare = this.calculateRoundedBaseFare(mStartCount * (mWaitTimeMinimumUnits * mWaitTimeUnitRate)
				+ mTotalElapsedSeconds / mWaitTimeUnitSeconds * mWaitTimeUnitRate
				+ Math.max(0, mElapsedSeconds / mWaitTimeUnitSeconds - mWaitTimeIncludedUnits) * mWaitTimeUnitRate,
				new BigDecimal(mWaitTimeUnitRate));

		// Only a rise in fare is broadcast; an unchanged or lower fare is stored without a
		// broadcast.
		if (fare.compareTo(mFare) == 1 && mBroadcastFare) {
			mFare = fare;
			Log.debug("MeterDisplay", "broading wait event" + mFare);
			mWaitTimeEventBus.broadcast(new WaitTimeUpdateEvent(getJobNumber(),
																mFare.floatValue()));
		} else {
			mFare = fare;
		}
		return fare;
	}

	/**
	 * Unlike the fare, this count does not subtract included units.
	 */
	public float calculateWaitTimeUnits() {
		return mStartCount * mWaitTimeMinimumUnits + mTotalElapsedSeconds
				/ mWaitTimeUnitSeconds + mElapsedSeconds / mWaitTimeUnitSeconds;
	}

	public void setFareParams(Wait fareParams) {
		mWaitTimeUnitSeconds = fareParams.getWaitTimeUnitSeconds();
		mWaitTimeUnitRate = fareParams.getWaitTimeUnitRate();
		mWaitTimeIncludedUnits = fareParams.getWaitTimeIncludedUnits();
		mWaitTimeMinimumUnits = fareParams.getWaitTimeMinimumUnits();
		// The tick period in milliseconds equals one wait unit, so 60 s units give 60000 ms.
		mTimeUnitInterval = (long) (1000 * mWaitTimeUnitSeconds);
	}

	private BigDecimal calculateRoundedBaseFare(float fare,
			BigDecimal waitTimeRate) {
		// new BigDecimal(float) carries the float's full binary expansion, so the value is cut to
		// two decimals first.
		BigDecimal roundedFare = new BigDecimal(fare);
		roundedFare = roundedFare.setScale(2, RoundingMode.HALF_EVEN);
		// A rate of zero or less skips the round-up.
		if (waitTimeRate.compareTo(BigDecimal.ZERO) == 1) {
			Log.debug(TAG, "roundedFare: " + roundedFare);
			// With rate 0.50, a fare of 1.23 leaves 0.23, so it becomes 1.23 − 0.23 + 0.50 = 1.50;
			// an exact multiple is left as it is.
			BigDecimal partialFare = roundedFare.remainder(waitTimeRate);
			partialFare = partialFare.setScale(2, RoundingMode.HALF_EVEN);
			Log.debug(TAG, "partialFare: " + partialFare);
			// Round up to the next whole multiple of the rate
			if (partialFare.compareTo(BigDecimal.ZERO) > 0) {
				roundedFare = roundedFare.subtract(partialFare);
				roundedFare = roundedFare.add(waitTimeRate);
			}
		}
		Log.debug(TAG, "final roundedFare: " + roundedFare);
		roundedFare = roundedFare.setScale(2, RoundingMode.HALF_EVEN);
		return roundedFare;
	}

	public String getJobNumber() {
		return mJobNumber;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
