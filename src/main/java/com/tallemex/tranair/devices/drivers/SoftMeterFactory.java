/*
 * Holds the buses, dispatch and context that every meter shares, and builds one SoftMeter per job
 * number. All meters it creates share the same buses. This works because each meter registers its
 * own receivers and drops display events for other job numbers.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

public class SoftMeterFactory
{
  private static final String TAG = SoftMeterFactory.class.getSimpleName();

  private final EventBus<EventWrapper<Location>> mLocationBus;

  private final Dispatch mDispatch;

  private final EventBus<JobStatusEvent> mJobStatusBus;

  private final Context mContext;

  private final EventBus<SoftMeterUpdateMeterEvent> mSoftMeterEventBus;

  private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;

  public SoftMeterFactory(EventBus<EventWrapper<Location>> locationEventBus, Dispatch dispatch, EventBus<JobStatusEvent> jobStatusBus, Context context, EventBus<SoftMeterUpdateMeterEvent> softMeterEventBus, EventBus<MeterDisplayEvent> meterEventBus)
  {

    if (locationEventBus == null) {
      throw new NullPointerException("eventBus is null");
    }

    mLocationBus = locationEventBus;
    mDispatch = dispatch;
    mJobStatusBus = jobStatusBus;
    mContext = context;
    mSoftMeterEventBus = softMeterEventBus;
    mMeterDisplayEventBus = meterEventBus;
  }

  /**
   * Each call returns a new, disabled meter. Call setFareParams and then enable on it before it
   * charges anything.
   */
  public SoftMeter createMeter(String jobNumber)
  {
    return new SoftMeter(mLocationBus, mDispatch, mJobStatusBus, mContext, mSoftMeterEventBus, jobNumber, mMeterDisplayEventBus);
  }

}
