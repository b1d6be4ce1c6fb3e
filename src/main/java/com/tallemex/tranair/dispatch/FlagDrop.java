package com.tallemex.tranair.dispatch;

import android.location.Address;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A street hail: where and when the driver dropped the flag. Sent as JSON in FLAGM.
 */
public class FlagDrop {
    private final Address mAddress;
    private final long mTimestamp;
    private final boolean mInApp;

    /**
     * @param address where the passenger was picked up
     * @param timestamp when the flag was dropped, in ms since the epoch
     * @param inApp whether the trip is paid in the app
     */
    public FlagDrop(Address address, long timestamp, boolean inApp) {
        mAddress = address;
        mTimestamp = timestamp;
        mInApp = inApp;
    }

    @JsonProperty("address")
    public Address getAddress() {
        return mAddress;
    }

    @JsonProperty("timestamp")
    public long getTimestamp() {
        return mTimestamp;
    }

    @JsonProperty("inApp")
    public boolean isInApp() {
        return mInApp;
    }
}
