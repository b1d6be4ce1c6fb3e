/*
 * Computes a running fare for one job from GPS fixes and elapsed time. Each new GPS fix is charged
 * either as distance or, once the vehicle has stayed below a speed threshold for long enough, as
 * time. A handler task also charges time when no fix has been counted for ten seconds.
 * calculateFare turns the accumulated seconds and distance into a rounded fare using the rates
 * given to setFareParams. A meter-display event on a separate bus switches fare broadcasting and
 * the timed task on or off. Call setFareParams before enable: with a time-unit length of 0, 0/0
 * gives NaN and new BigDecimal throws NumberFormatException.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.Meter;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import java.math.BigDecimal;

public class SoftMeter
{

  private static final String TAG = SoftMeter.class.getSimpleName();
  /**
   * setDistanceUnitType compares the stored preference with this exact string.
   */
  private final String MILES = "miles";

  private final EventBus<EventWrapper<Location>> mLocationBus;
  private final EventBus<SoftMeterUpdateMeterEvent> mSoftMeterEventBus;
  private final EventBus<JobStatusEvent> mStatusBus;
  private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;
  private Location mLastReceivedLocation;
  /**
   * Epoch milliseconds up to which time and distance have been charged. It is set from fix times
   * and from the device clock.
   */
  private long mLastReceivedTimeStamp;
  /**
   * Milliseconds spent below the speed threshold since the last fast fix or reset.
   */
  private long mTimeBufferCounter = 0;
  /**
   * Meters charged as distance. Meters moved while being charged for time are left out.
   */
  private float mJobFareDistance = 0;
  /**
   * Milliseconds charged as time.
   */
  private float mJobFareTime = 0;
  /**
   * Every meter moved between counted fixes, whether it was charged or not.
   */
  private float mTotalJobDistance;
  private Dispatch mDispatch;
  private Meter mMeterInfo;
  private Context mContext;
  private SharedPreferences mPrefs;

  /**
   * Handler() binds to the constructing thread's Looper, so the meter must be built on a thread
   * that has one.
   */
  private final Handler mHandler = new Handler();

  private boolean mIsMetric;

  /**
   * Both values are set only in enable; before that the distance conversions divide by 0.
   */
  private float mSpeedConversionValue;
  private float mDistanceConversionDivisor;

  private static final float METERS_TO_MILES_CONVERSION_VALUE = 1609.344f;
  private static final float METERS_TO_KILOMETERS_CONVERSION_VALUE = 1000.0f;
  private static final float MILES_PER_HOUR_CONVERSION_VALUE = 2.23694f;
  private static final float KILOMETERS_PER_HOUR_CONVERSION_VALUE = 3.6f;

  private static final float MILLI_TO_SECONDS_CONVERSION_VALUE = 1000.0f;
  /**
   * Ten seconds. This is both the below-threshold grace period and the idle period before the
   * timed task charges time.
   */
  private static final long TIME_INTERVAL_MS = 10 * 1000;
  private final String mJobNumber;
  private boolean mBroadcastFare;
  private boolean mTrackTimeUpdates;
  private float mMeterFlagRate = 0;
  private float mMeterDistancePrice = 0;
  private float mMeterDistanceDivisor = 0;
  private int mMeterSpeedThreshhold = 0;
  private float mMeterTimeUnitRate = 0;
  private float mMeterTimeUnitSeconds = 0;
  private float mMeterIncludedUnits = 0;
  private BigDecimal mFare = BigDecimal.ZERO;
  private long mSessionStart = 0;
  private float mMeterMinimumFare = 0;
  private boolean mEnabled;

  /**
   * Only the location bus is null-checked. The context is used at once to read the distance-unit
   * preference, and enable reads it again.
   */
  SoftMeter(EventBus<EventWrapper<Location>> locationEventBus, Dispatch dispatch, EventBus<JobStatusEvent> statusEventBus, Context context, EventBus<SoftMeterUpdateMeterEvent> softMeterEventBus, String jobNumber, EventBus<MeterDisplayEvent> meterEventBus)
  {
    if (locationEventBus == null) {
      throw new NullPointerException("eventBus is null");
    }

    mLocationBus = locationEventBus;
    mSoftMeterEventBus = softMeterEventBus;
    mStatusBus = statusEventBus;
    mContext = context;
    mPrefs = mContext.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    mDispatch = dispatch;
    mJobNumber = jobNumber;
    setDistanceUnitType();
    mMeterDisplayEventBus = meterEventBus;
  }

  public void enable()
  {
    // A meter that was off charges time only from now on, so the time it was off is not charged.
    if (!mEnabled) mLastReceivedTimeStamp = System.currentTimeMillis();

    // Unregistering first means a repeated enable never registers the receivers twice. It also
    // clears the last fix.
    disable(); // Just a sanity check.

    // Set on the first enable only, so the total session time in sendMeterToDispatch spans every
    // enable and disable.
    if (mSessionStart == 0) mSessionStart = System.currentTimeMillis();

    setDistanceUnitType();

    Log.debug(TAG, "softmeter enabled");

    mLocationBus.register(mLocationReceiver);
    mStatusBus.register(mJobStatusReceiver);
    mMeterDisplayEventBus.register(mMeterDisplayEvent);

    // The task stops at once unless a fix arrived in between, because disable has just cleared the
    // last fix. It restarts when a second fix is counted.
    mHandler.post(mTimedUpdateTask);

    if (mIsMetric) {
      mSpeedConversionValue = KILOMETERS_PER_HOUR_CONVERSION_VALUE;
      mDistanceConversionDivisor = METERS_TO_KILOMETERS_CONVERSION_VALUE;
    }
    else {
      mSpeedConversionValue = MILES_PER_HOUR_CONVERSION_VALUE;
      mDistanceConversionDivisor = METERS_TO_MILES_CONVERSION_VALUE;
    }

    Log.debug(TAG, "speed conversion value: " + mSpeedConversionValue);
    Log.debug(TAG, "distance conversion divisor: " + mDistanceConversionDivisor);

    mEnabled = true;
    mTrackTimeUpdates = true;

    calculateFare(NON_FINAL_FARE);
  }

  public void disable()
  {
    Log.debug(TAG, "softmeter disabled");
    mLocationBus.unregister(mLocationReceiver);
    mStatusBus.unregister(mJobStatusReceiver);
    mMeterDisplayEventBus.unregister(mMeterDisplayEvent);

    mHandler.removeCallbacks(mTimedUpdateTask);

    // The next fix becomes a new starting point, so distance covered while disabled is never
    // added.
    mLastReceivedLocation = null;

    mTrackTimeUpdates = false;

    mEnabled = false;
  }

  public static final boolean NON_FINAL_FARE = false;
  public static final boolean FINAL_FARE = true;

  /**
   * Returns time fare plus distance fare plus flag rate. For a final fare, the result is raised to
   * at least the minimum fare.
   */
  public BigDecimal calculateFare(final boolean finalFare)
  {
    Log.debug(TAG, "is final fare? " + finalFare);

    BigDecimal roundedFare = BigDecimal.ZERO;

    float baseFareTime = convertFareTime();
    float baseFareDistance = convertFareDistance();

    // Example: 150 s with 60-second units at 0.50 gives 1.25. The rounding below cuts this to
    // 1.00.
    float timeBaseFare = (baseFareTime / mMeterTimeUnitSeconds) * mMeterTimeUnitRate;
    Log.debug(TAG, "timeBaseFare: " + timeBaseFare);
    // The distance is in miles or kilometers. Divisor times price is the cost of one such unit.
    float distanceBaseFare = baseFareDistance * (mMeterDistanceDivisor * mMeterDistancePrice);
    Log.debug(TAG, "distanceBaseFare: " + distanceBaseFare);

    BigDecimal roundedTimeBaseFare = calculateRoundedBaseFare(timeBaseFare, new BigDecimal(mMeterTimeUnitRate).setScale(2, BigDecimal.ROUND_HALF_EVEN), finalFare, true);
    BigDecimal roundedDistanceBaseFare = calculateRoundedBaseFare(distanceBaseFare, new BigDecimal(mMeterDistancePrice).setScale(2, BigDecimal.ROUND_HALF_EVEN), finalFare, false);

    // Example: 2 included units at 0.40 give 0.80. A distance fare of 2.40 then becomes 1.60, and
    // one of 0.80 or less becomes 0. With a flag rate of 3.00 and the 1.00 time fare, the total is
    // 5.60.
    BigDecimal includedFare = new BigDecimal(mMeterIncludedUnits * mMeterDistancePrice).setScale(2, BigDecimal.ROUND_HALF_EVEN);
    if (includedFare.compareTo(roundedDistanceBaseFare) == -1) {
      roundedDistanceBaseFare = roundedDistanceBaseFare.subtract(includedFare);
    } else {
      // If the included fare is more than the distance fare, we don't charge the rider for the distance fare
      roundedDistanceBaseFare = BigDecimal.ZERO;
    }

    roundedFare = roundedTimeBaseFare.add(roundedDistanceBaseFare).add(new BigDecimal(mMeterFlagRate)).setScale(2, BigDecimal.ROUND_HALF_EVEN);

    Log.debug(TAG, "fare: " + roundedFare);

    Log.debug("MeterDisplay", "should try to broadcast fase?" + mBroadcastFare);
    // Listeners hear only of increases, and only while the display enabled broadcasting. mFare
    // always takes the new value.
    if (roundedFare.compareTo(mFare) == 1 && mBroadcastFare) {
      mFare = roundedFare;
      Log.debug("MeterDisplay", "broading meter event" + mFare);
      mSoftMeterEventBus.broadcast(new SoftMeterUpdateMeterEvent(getJobNumber(), mFare.floatValue()));
    } else {
      mFare = roundedFare;
    }

    // The minimum is applied only to the returned value, so getCurrentFare and broadcasts can show
    // less.
    if (finalFare) {
      BigDecimal minFare = BigDecimal.valueOf(mMeterMinimumFare);
      Log.debug(TAG, "min fare: " + minFare);
      if (roundedFare.compareTo(minFare) == -1) roundedFare = minFare;
    }

    return roundedFare;
  }

  private float convertFareTime()
  {
    return (mJobFareTime / MILLI_TO_SECONDS_CONVERSION_VALUE);
  }

  private float convertFareDistance()
  {
    return mJobFareDistance / mDistanceConversionDivisor;
  }

  private float convertTotalDistance()
  {
    return mTotalJobDistance / mDistanceConversionDivisor;
  }

  /**
   * Measures from the first enable to the last charged timestamp. It is not tied to when the fare
   * was earned.
   */
  private float calculateTotalFareTime()
  {
    return (mLastReceivedTimeStamp - mSessionStart) / MILLI_TO_SECONDS_CONVERSION_VALUE;
  }

  public BigDecimal getCurrentFare()
  {
    return mFare;
  }

  public String getJobNumber()
  {
    return mJobNumber;
  }

  /**
   * Copies the rates only. The fare is not recalculated until the next fix, timer run or enable.
   */
  public void setFareParams(Meter meterInfo)
  {
    this.mMeterDistancePrice = meterInfo.getMeterDistancePrice();
    this.mMeterFlagRate = meterInfo.getMeterFlagRate();
    this.mMeterDistanceDivisor = meterInfo.getMeterDistanceDivisor();
    this.mMeterSpeedThreshhold = meterInfo.getMeterSpeedThreshhold();
    this.mMeterTimeUnitRate = meterInfo.getMeterTimeUnitRate();
    this.mMeterTimeUnitSeconds = meterInfo.getMeterTimeUnitSeconds();
    this.mMeterIncludedUnits = meterInfo.getIncludedUnits();
    this.mMeterMinimumFare = meterInfo.getMinimumFare();
  }

  /**
   * The first fix after enable only sets the starting point. Each later fix adds its distance to
   * the total and is charged as distance or time.
   */
  private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>()
  {
    @Override
    public void onEvent(EventBus<EventWrapper<Location>> eventBus, EventWrapper<Location> locationE)
    {
      Location location = locationE.unwrap();
      Log.debug(TAG, "location event: " + location);
      if (location == null) return;

      if (!LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
        Log.debug(TAG, "ignoring non-GPS location from: " + location.getProvider());
        return;
      }

      // Fixes with the same timestamp are ignored so that the same movement is not counted twice.
      if (mLastReceivedLocation != null && location.getTime() == mLastReceivedLocation.getTime()) {
        Log.debug(TAG, "ignoring duplicate location (same timestamp)");
        return;
      }

      // The speed is in mph or km/h, depending on enable, so the threshold is read in the same
      // unit.
      float speed = location.getSpeed() * mSpeedConversionValue;

      String meterUpdateSource = "distance";

      if (mLastReceivedLocation != null) {
        float distanceInMeters = mLastReceivedLocation.distanceTo(location);

        // If the provider doesn't supply a speed, try to derive one from the distance and time difference.
        if (speed == 0f && distanceInMeters > 0) {
          long timeDelta = location.getTime() - mLastReceivedLocation.getTime();
          if (timeDelta > 0) {
            float deltaInSeconds = timeDelta / MILLI_TO_SECONDS_CONVERSION_VALUE;
            float metersPerSecond = distanceInMeters / deltaInSeconds;
            speed = metersPerSecond * mSpeedConversionValue;
            Log.debug(TAG, "speed derived from displacement (mph): " + metersPerSecond * MILES_PER_HOUR_CONVERSION_VALUE);
          }
        }

        Log.debug(TAG, "speed recorded in mph: " + location.getSpeed() * MILES_PER_HOUR_CONVERSION_VALUE);
        Log.debug(TAG, "effective speed (mph): " + speed / mSpeedConversionValue * MILES_PER_HOUR_CONVERSION_VALUE);

        mTotalJobDistance += distanceInMeters;
        long currentReceivedTimeStamp = location.getTime();
        // Example: threshold 12, speed 5, fixes every 4 s. Before each fix the buffer is 0, 4 and
        // 8, none over 10000 ms, so those fixes charge distance. At the fourth fix the buffer is
        // 12000 ms, so time is charged.
        if (speed < mMeterSpeedThreshhold) {
          if (mTimeBufferCounter > TIME_INTERVAL_MS) /* more than the time interval spent below the speed threshold */ {
            // enable and trackTime set mLastReceivedTimeStamp from the device clock, so a fix can
            // be older than it. Those fixes are not charged.
            if (currentReceivedTimeStamp > mLastReceivedTimeStamp) {
              mTimeBufferCounter += currentReceivedTimeStamp - mLastReceivedTimeStamp;
              Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
              incrementJobTime(currentReceivedTimeStamp);
            }
            meterUpdateSource = "time";
          }
          else {
            if (currentReceivedTimeStamp > mLastReceivedTimeStamp) {
              mTimeBufferCounter += currentReceivedTimeStamp - mLastReceivedTimeStamp;
              Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
              incrementJobDistance(distanceInMeters, currentReceivedTimeStamp);
            }
          }
        }
        else {
          // A fast fix restarts the grace period.
          mTimeBufferCounter = 0;
          Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
          incrementJobDistance(distanceInMeters, currentReceivedTimeStamp);
        }
      }
      mLastReceivedLocation = location;
      updateMeter(speed, meterUpdateSource);
    }
  };

  /**
   * Only an enabled, non-wait-time event for this job turns broadcasting and time tracking on. Any
   * other event, including one for another job, turns both off.
   */
  private final EventReceiver<MeterDisplayEvent> mMeterDisplayEvent = new EventReceiver<MeterDisplayEvent>()
  {
    @Override
    public void onEvent(EventBus<MeterDisplayEvent> eventBus, MeterDisplayEvent event)
    {
      Log.debug("MeterDisplay", "mMeterDisplayEvent ");
      if (event.getJobNumber().equalsIgnoreCase(getJobNumber()) && event.getEnabled() && !event.getIsWaitTime()) {
        Log.debug("MeterDisplay", "broadcast soft meter: ");
        mBroadcastFare = true;
        if (!mTrackTimeUpdates) {
          mHandler.postDelayed(mTimedUpdateTask, TIME_INTERVAL_MS);
          mTimeBufferCounter = 0;
          // Restarting from now keeps the paused period from being charged as time.
          mLastReceivedTimeStamp = System.currentTimeMillis();
          mTrackTimeUpdates = true;
        }
        // Sends the current fare at once so that a display that has just been enabled shows a
        // value.
        mSoftMeterEventBus.broadcast(new SoftMeterUpdateMeterEvent(getJobNumber(), mFare.floatValue()));
      } else {
        Log.debug("MeterDisplay", "dont' broadcast soft meter: ");
        if (mTrackTimeUpdates) {
          mHandler.removeCallbacks(mTimedUpdateTask);
          mTimeBufferCounter = 0;
          mTrackTimeUpdates = false;
        }
        mBroadcastFare = false;
      }
    }
  };

  private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>()
  {
    @Override
    public void onEvent(EventBus<JobStatusEvent> eventBus, JobStatusEvent jobStatusEvent)
    {
      Log.debug(TAG, "new event: " + jobStatusEvent.getJob().getStatus());
    }
  };

  /**
   * Charges idle time every ten seconds while a fix exists. When the last fix is cleared, it stops
   * rescheduling itself.
   */
  private final Runnable mTimedUpdateTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (mLastReceivedLocation != null) {
        trackTime();
        updateMeter(0f, "time");
        mHandler.postDelayed(this, TIME_INTERVAL_MS);
      }
    }
  };

  /**
   * Charges all device-clock time since the last charged timestamp, whatever the speed.
   */
  private void trackTime()
  {
    Log.debug(TAG, "trackTime due to inactivity");
    mTimeBufferCounter += System.currentTimeMillis() - mLastReceivedTimeStamp;
    Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
    incrementJobTime(System.currentTimeMillis());
  }

  private void incrementJobDistance(float distance, long timestamp)
  {
    mJobFareDistance += distance;
    Log.debug(TAG, "incrementJobDistance to: " + mJobFareDistance);

    // The timestamp only moves forward, so later time charges start from the newest point.
    if (timestamp > mLastReceivedTimeStamp) mLastReceivedTimeStamp = timestamp;

    // Force task to be rescheduled, unless time tracking is paused.
    mHandler.removeCallbacks(mTimedUpdateTask);
    if (mTrackTimeUpdates) mHandler.postDelayed(mTimedUpdateTask, TIME_INTERVAL_MS);
  }

  /**
   * Charges the gap since the last charged timestamp and moves that timestamp to the given value.
   */
  private void incrementJobTime(long timestamp)
  {
    long timeDiff = timestamp - mLastReceivedTimeStamp;
    mLastReceivedTimeStamp = timestamp;

    Log.debug(TAG, "elpased time: " + timeDiff);

    mJobFareTime += timeDiff;
    Log.debug(TAG, "incrementJobTime to: " + mJobFareTime);

    // Force task to be rescheduled, unless time tracking is paused.
    mHandler.removeCallbacks(mTimedUpdateTask);
    if (mTrackTimeUpdates) mHandler.postDelayed(mTimedUpdateTask, TIME_INTERVAL_MS);
  }

  /**
   * Rounds to cents, then cuts down to a whole number of units. Example: a distance fare of 2.60
   * at a unit of 0.40 has 0.20 left over, so it becomes 2.40. A final distance fare adds one unit
   * and becomes 2.80. Time fares are never rounded up. A unit of 0 or less skips the cut.
   */
  private BigDecimal calculateRoundedBaseFare(float baseFare, BigDecimal unitRate, boolean isFinalFare, boolean isTimeBaseFare)
  {
    BigDecimal roundedBaseFare = new BigDecimal(baseFare).setScale(2, BigDecimal.ROUND_HALF_EVEN);
    BigDecimal partialFare;

    if (unitRate.compareTo(new BigDecimal(0)) == 1) {
      Log.debug(TAG, "roundedFare: " + roundedBaseFare);
      Log.debug(TAG, "unit rate: " + unitRate);
      partialFare = roundedBaseFare.remainder(unitRate).setScale(2, BigDecimal.ROUND_HALF_EVEN);
      Log.debug(TAG, "partialFare: " + partialFare);

      if (partialFare.compareTo(BigDecimal.ZERO) > 0) {
        Log.debug(TAG, "there is a partial fare");
        roundedBaseFare = roundedBaseFare.subtract(partialFare);
        Log.debug(TAG, "roundedFare less partial fare: " + roundedBaseFare);
        if (isFinalFare && !isTimeBaseFare) {
          Log.debug(TAG, "is final fare adding unit: " + unitRate);
          roundedBaseFare = roundedBaseFare.add(unitRate);
        }
      }
    }

    Log.debug(TAG, "final roundedFare: " + roundedBaseFare);
    return roundedBaseFare.setScale(2, BigDecimal.ROUND_HALF_EVEN);
  }

  /**
   * Only the exact preference value "miles" selects miles. A missing or other value selects
   * metric.
   */
  private void setDistanceUnitType()
  {
    String unitType = mPrefs.getString(AppSettings.DISTANCE_UNIT, "na");

    Log.debug(TAG, "distance unit from prefs: " + unitType);

    if (unitType.equals(MILES)) {
      mIsMetric = false;
    } else {
      mIsMetric = true;
    }

  }

  /**
   * The speed and source are not used. It only recalculates the non-final fare.
   */
  private void updateMeter(float speed, String meterType)
  {
    calculateFare(NON_FINAL_FARE);
  }

  /**
   * Sends the total and charged distance in the display unit, the session and charged time in
   * seconds, and the caller's speed and source.
   */
  public void sendMeterToDispatch(float speed, String meterType)
  {
    this.mDispatch.meter(
    mJobNumber,
    convertTotalDistance(),
    calculateTotalFareTime(),
    convertFareDistance(),
    convertFareTime(),
    speed,
    meterType);
  }

  public float getMeterDistance()
  {
    return convertTotalDistance();
  }
  
  public boolean isEnabled()
  {
    return mEnabled;
  }
}
