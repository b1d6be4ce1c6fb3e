package com.tallemex.tranair.devices.drivers;

/**
 * An odometer reading in the configured distance unit: typed in by the driver, or counted by the
 * GPS odometer.
 */
public class OdometerReading {
    private final double mReading;
    private final boolean mManuallyInput;

    public OdometerReading(double reading, boolean manuallyInput) {
        mReading = reading;
        mManuallyInput = manuallyInput;
    }

    public double getReading() {
        return mReading;
    }

    public boolean isManuallyInput() {
        return mManuallyInput;
    }
}
