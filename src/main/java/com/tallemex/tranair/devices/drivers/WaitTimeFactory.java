/*
 * Holds the dispatch, context and event buses shared by every job and builds one WaitTime per job
 * from them, so callers supply only a job number and fare parameters.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Wait;

public class WaitTimeFactory {

	private static final String TAG = "SoftMeterFactory";

	private final Context mContext;
	private final Dispatch mDispatch;
	private final EventBus<JobStatusEvent> mJobStatusBus;
	private final EventBus<WaitTimeUpdateEvent> mWaitTimeEventBus;
	private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;

	public WaitTimeFactory(Dispatch dispatch,
			EventBus<JobStatusEvent> statusbus, Context ctx,
			EventBus<WaitTimeUpdateEvent> waitTimeBus,
			EventBus<MeterDisplayEvent> meterDisplay) {
		mDispatch = dispatch;
		mJobStatusBus = statusbus;
		mContext = ctx;
		mWaitTimeEventBus = waitTimeBus;
		mMeterDisplayEventBus = meterDisplay;
	}

	/**
	 * Each call returns a new WaitTime that is not yet enabled; the caller must call enable()
	 * before meter display events reach it.
	 */
	public WaitTime createWaitTime(String jobNumber, Wait fareParams) {
		return new WaitTime(mDispatch, mJobStatusBus, mContext,
				mWaitTimeEventBus, jobNumber, fareParams, mMeterDisplayEventBus);
	}
}
