/*
 * Holds the job buses and meter factories once so each Job built gets the same ones;
 * JobDeserializer calls createJob for every job it parses.
 */
package com.tallemex.tranair.dispatch;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;

/**
 * Builds jobs wired to the app's job buses and meter factories.
 */
public class JobFactory {
    private final EventBus<JobStatusEvent> mStatusBus;
    private final EventBus<JobUpdateEvent> mUpdateBus;
    private final SoftMeterFactory mSoftMeterFactory;
    private final WaitTimeFactory mWaitTimeFactory;

    public JobFactory(EventBus<JobStatusEvent> statusBus, EventBus<JobUpdateEvent> updateBus,
                      SoftMeterFactory softMeterFactory, WaitTimeFactory waitTimeFactory) {
        mStatusBus = statusBus;
        mUpdateBus = updateBus;
        mSoftMeterFactory = softMeterFactory;
        mWaitTimeFactory = waitTimeFactory;
    }

    /**
     * Each call returns a new Job; nothing is cached or tracked here.
     */
    Job createJob() {
        return new Job(mStatusBus, mUpdateBus, mSoftMeterFactory, mWaitTimeFactory);
    }
}
