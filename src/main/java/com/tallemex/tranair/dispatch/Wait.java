/*
 * Holds one wait-time pricing entry as built by WaitTimeDeserializer: a rate per unit, the length
 * of a unit in seconds, and included and minimum unit counts.
 */
package com.tallemex.tranair.dispatch;

public class Wait
{
    private static final String TAG = "Meter";

    private String mId;
    private float mWaitTimeUnitRate;
    private float mWaitTimeUnitSeconds;
    private float mWaitTimeIncludedUnits;
    private float mWaitTimeMinimumUnits;

    /**
     * Package-private, so only code in this package creates instances, and nothing in the class
     * changes a field afterwards.
     */
    Wait(String id, float waitTimeUnitRate, float waitTimeUnitSeconds, float waitTimeIncludedUnits, float waitTimeMinimumUnits )
    {
        mId = id;
        mWaitTimeUnitRate = waitTimeUnitRate;
        mWaitTimeUnitSeconds = waitTimeUnitSeconds;
        mWaitTimeIncludedUnits = waitTimeIncludedUnits;
        mWaitTimeMinimumUnits = waitTimeMinimumUnits;
    }


    public float getWaitTimeUnitRate() { return mWaitTimeUnitRate; }

    public float getWaitTimeUnitSeconds() { return mWaitTimeUnitSeconds; }

    public float getWaitTimeIncludedUnits() { return mWaitTimeIncludedUnits; }

    public float getWaitTimeMinimumUnits() { return mWaitTimeMinimumUnits; }

    public String getId() { return mId; }
}
