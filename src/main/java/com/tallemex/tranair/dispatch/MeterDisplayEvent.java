package com.tallemex.tranair.dispatch;

/**
 * The meter display asks one job's soft meter, or its wait timer, to start or stop sending fare
 * updates.
 */
public class MeterDisplayEvent {
    private final String mJobNumber;
    private final boolean mIsWaitTime;
    private final boolean mEnabled;

    public MeterDisplayEvent(String jobNumber, boolean isWaitTime, boolean enabled) {
        mJobNumber = jobNumber;
        mIsWaitTime = isWaitTime;
        mEnabled = enabled;
    }

    public String getJobNumber() {
        return mJobNumber;
    }

    public boolean getIsWaitTime() {
        return mIsWaitTime;
    }

    public boolean getEnabled() {
        return mEnabled;
    }
}
