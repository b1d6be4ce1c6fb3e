/*
 * Holds a job number and that job's current wait-time fare as a float, both fixed at construction
 * and read back through the two getters.
 */
package com.tallemex.tranair.devices.drivers;

/**
 * A job's wait time fare, for the meter display.
 */
public class WaitTimeUpdateEvent {
    private final String mJobNumber;
    private final float mCurrentWaitFare;

    public WaitTimeUpdateEvent(String jobNumber, float currentWaitFare) {
        mJobNumber = jobNumber;
        mCurrentWaitFare = currentWaitFare;
    }

    public String getJobNumber() {
        return mJobNumber;
    }

    public float getCurrentWaitFare() {
        return mCurrentWaitFare;
    }
}
