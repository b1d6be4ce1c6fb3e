package com.tallemex.tranair.devices.drivers;

/**
 * A job's soft meter fare, without wait time, for the meter display.
 */
public class SoftMeterUpdateMeterEvent {
    private final String mJobNumber;
    private final float mCurrentFare;

    public SoftMeterUpdateMeterEvent(String jobNumber, float currentFare) {
        mJobNumber = jobNumber;
        mCurrentFare = currentFare;
    }

    public String getJobNumber() {
        return mJobNumber;
    }

    public float getCurrentFare() {
        return mCurrentFare;
    }
}
