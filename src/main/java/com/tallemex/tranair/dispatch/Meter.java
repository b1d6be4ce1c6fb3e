/*
 * Holds one meter's tariff values: flag rate, distance price and divisor, included units,
 * time-unit rate and length, speed threshold and minimum fare. All values are set once through the
 * package-private constructor, which MeterDeserializer calls, and there are no setters, so they
 * stay fixed after construction.
 */
package com.tallemex.tranair.dispatch;

public class Meter {
    private static final String TAG = Meter.class.getSimpleName();

    private String mId;
    private float mMeterFlagRate;
    private float mMeterDistancePrice;
    private float mMeterDistanceDivisor;
    private float mIncludedUnits;

    private float mMeterTimeUnitRate;
    private float mMeterTimeUnitSeconds;


    private int mMeterSpeedThreshhold;
    private float mMinimumFare;

    /**
     * Arguments are positional and mostly float, so MeterDeserializer must pass them in exactly
     * this order; swapping two of them would compile without error and give wrong values.
     */
    Meter(String id, float flagRate, float distancePrice, float distanceDivisor, float includedUnits,
                   float timeUnitRate, float timeUnitSeconds,int threshold, float minimumFare) {
        this .mId = id;
        this.mMeterFlagRate = flagRate;
        this.mMeterDistancePrice = distancePrice;
        this.mMeterDistanceDivisor = distanceDivisor;
        this.mIncludedUnits = includedUnits;
        this.mMeterTimeUnitRate =timeUnitRate;
        this.mMeterTimeUnitSeconds = timeUnitSeconds;
        this.mMeterSpeedThreshhold = threshold;
        this.mMinimumFare = minimumFare;
    }

    public float getMeterTimeUnitRate(){
        return this.mMeterTimeUnitRate;
    }

    public float getMeterTimeUnitSeconds(){
        return this.mMeterTimeUnitSeconds;
    }

    public String getId() {
        return mId;
    }

    public float getIncludedUnits() { return this.mIncludedUnits; }

    public float getMeterFlagRate(){
        return this.mMeterFlagRate;
    }

    public float getMeterDistancePrice(){
        return this.mMeterDistancePrice;
    }

    public float getMeterDistanceDivisor(){
        return this.mMeterDistanceDivisor;
    }

    public int getMeterSpeedThreshhold() { return this.mMeterSpeedThreshhold; }

    public float getMinimumFare(){
        return this.mMinimumFare;
    }
}
