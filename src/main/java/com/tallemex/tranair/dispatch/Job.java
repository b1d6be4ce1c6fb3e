/*
 * Holds one dispatch job's details and its pricing line items. When the pricing has a meter or
 * wait item, it also holds a soft meter and a wait timer built by the injected factories.
 * setStatus is the hub: it broadcasts a status event on a real change and then drives both
 * devices. It enables them on LOADED, and on ARRIVED_DESTINATION or COMPLETE it disables them and
 * writes their results into the pricing. Pricing items must exist before addMeterInfo or
 * addWaitTimeInfo is called, because those read the pricing to decide whether to build a device.
 * updateFrom merges a newer copy of the same job into this one and ends with a details event.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;

import com.eldefen.event.EventBus;
import com.google.android.gms.maps.model.LatLng;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.devices.drivers.SoftMeter;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTime;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Job {

  private static final String TAG = Job.class.getSimpleName();
  
  /**
   * Shared by every Job instance: each constructor takes the current value and bumps it, so ids
   * run 1, 2, 3 in creation order for the life of the process.
   */
  private static long gListViewIdCounter = 1;

  private Address mPickup;
  private Address mDropoff;
  private String mAccount;
  private long mEndTime;
  private String mName;
  private Meter mMeterInfo;
  private Wait mWaitInfo;
  private String mPickUpNotes;
  private String mDropOffNotes;
  private String mNumber;
  private String mDescription;
  private JobStatus mStatus;
  private String mPhone;
  private String mEmail;
  /**
   * Type keys looked up in the Pricing to find the meter and wait line items.
   */
  private   final String METER_PRICING_TYPE = "meter";
  private   final String WAIT_TIME_PRICING_TYPE = "wait";
  private   final long mListViewId;
  private   final EventBus<JobStatusEvent> mStatusBus;
  private   final EventBus<JobUpdateEvent> mDetailsBus;

  private boolean mInApp;
  private Date mScheduledTime;
  private long mStartTime;
  private  Pricing mPricing;
  private  SoftMeter mSoftMeter;
  private  WaitTime mWaitTime;
  private  SoftMeterFactory mSoftMeterFactory;
  private  WaitTimeFactory mWaitTimeFactory;

  public long getListViewId() {
    return mListViewId;
  }

  /**
   * Both buses are required, but the factories are stored unchecked and are only used when a
   * device is first created.
   */
  Job(EventBus<JobStatusEvent> statusBus, EventBus<JobUpdateEvent> detailsBus, SoftMeterFactory meterFactory, WaitTimeFactory waitTimeFactory) {
    if (statusBus == null || detailsBus == null)
      throw new NullPointerException();
    mListViewId = gListViewIdCounter++;
    this.mStatusBus = statusBus;
    this.mDetailsBus = detailsBus;
    this.mSoftMeterFactory = meterFactory;
    this.mWaitTimeFactory = waitTimeFactory;

  }

  // number

  public String getNumber() {
    return mNumber;
  }

  void setNumber(String number) {
    mNumber = number;
  }

  // job description

  public String getDescription() {
    return mDescription;
  }

  void setDescription(String description) {
    mDescription = description;
  }

  // status

  public JobStatus getStatus() {
    return mStatus;
  }

  /**
   * The first status is stored with no event, since there is nothing to change from. A repeat of
   * the current status stores nothing and sends no event. A move the table does not allow is only
   * logged and is still applied. The device handlers run on every call, even a repeat, so setting
   * LOADED twice enables the meter again.
   */
  void setStatus(JobStatus status) {
    Log.debug(TAG, "job status set to: " + status);

    if (status == null)
      throw new NullPointerException();

    if (mStatus == null) {
      mStatus = status;
    } else if (mStatus != status) {
      if (!mStatus.hasTransition(status))
        Log.warn(TAG, "bogus status change: " + mStatus + " -> " + status);
      mStatus = status;
      JobStatusEvent event = new JobStatusEvent(this);
      mStatusBus.broadcast(event);
    }
    // Devices are synced only after the event has gone out, so listeners see the new status before
    // the meter or timer reacts.
    if (mSoftMeter != null) {
      setSoftMeterStatus();
    }
    if (mWaitTime != null) {
      setWaitTimeStatus();
    }
  }


  // name

  public String getName() {
    return mName;
  }

  void setName(String name) {
    mName = name;
  }

  // account number

  public boolean hasAccount() {
    // True for a non-empty account that does not begin with any of the three listed prefixes. The
    // match is case-sensitive and only at index 0, so "cash" or " CASH" still counts as an
    // account.
    return mAccount != null && !mAccount.isEmpty() && mAccount.indexOf("CASH") != 0 && mAccount.indexOf("Flag Trip") != 0 && mAccount.indexOf("NexTaxi") != 0;
  }

  // phone number

  public boolean hasPhone() {
    return mPhone != null && !mPhone.isEmpty();
  }

  public String getPhone() {
    return mPhone;
  }

  void setPhone(String phone) {
    mPhone = phone;
  }

  public String getAccountNumber() {
    return mAccount;
  }

  void setAccount(String account) {
    mAccount = account;
  }

  /**
   * True when the text before the first '-' is all digits once whitespace is removed. "12
   * 34-Hotel" gives "1234" and returns true; "A12-3" returns false. "-5" splits to an empty first
   * part and returns false. A plain "-" splits to no parts at all, which is why the length is
   * checked.
   */
  public boolean acceptAccountOnly(){
    boolean acceptAccountOnly = false;

    if(mAccount != null){
      String[] accountNumberArray = mAccount.split("-");

      if(accountNumberArray.length > 0){
        //parse the account number and eliminate spaces
        String accountNumberPart = accountNumberArray[0].replaceAll("\\s+","");

        Log.debug(TAG, "first value of string: " +  accountNumberPart);

        if(accountNumberPart.matches("\\d+")){
          acceptAccountOnly = true;
        }
      }

    }

    return acceptAccountOnly;
  }

  // email

  public String getEmail() {
    return mEmail;
  }

  void setEmail(String email) {
    mEmail = email;
  }

  // scheduled time

  public Date getScheduledTime() {
    return mScheduledTime;
  }

  void setScheduledTime(Date scheduledTime) {
    mScheduledTime = scheduledTime;
  }

  // in app

  public boolean isInApp() {
    return mInApp;
  }

  public void setInApp(boolean value) {
    mInApp = value;
  }

  // pickup address

  public boolean hasPickup() {
    return mPickup != null;
  }

  public Address getPickup() {
    return AddressUtil.copy(mPickup);
  }

  /**
   * Unlike the drop-off version, this has no null check, so callers check hasPickup first.
   */
  public LatLng getPickupLatLng() {
    return new LatLng(mPickup.getLatitude(), mPickup.getLongitude());
  }

  void setPickup(Address value) {
    mPickup = value;
  }

  // drop-off address

  public boolean hasDropoff() {
    return mDropoff != null;
  }

  public Address getDropoff() {
    return AddressUtil.copy(mDropoff);
  }

  public LatLng getDropoffLatLng() {
    return mDropoff != null ? new LatLng(mDropoff.getLatitude(), mDropoff.getLongitude()) : null;
  }

  public void setDropoff(Address value) {
    mDropoff = value;
  }

  // start time & end time

  public long getStartTime() {
    return mStartTime;
  }

  void setStartTime(long value) {
    mStartTime = value;
  }

  
  public long getEndTime() {
    return mEndTime;
  }

  void setEndTime(long value) {
    mEndTime = value;
  }

  // drop-off & pick-up notes

  public String getPickUpNotes() {
    return mPickUpNotes;
  }

  public void setPickUpNotes(String pickUpNotes) {
    this.mPickUpNotes = pickUpNotes;
  }

  public String getDropOffNotes() {
    return mDropOffNotes;
  }

  public void setDropOffNotes(String dropOffNotes) {
    this.mDropOffNotes = dropOffNotes;
  }

  // is Flag Trip

  public boolean isFlagTrip() {
    // Reads the job name, not the account, and upper-cases it in the US locale so "flag trip 7"
    // matches.
    return mName != null && mName.toUpperCase(Locale.US).startsWith("FLAG TRIP");
  }

  /**
   * Both jobs must carry the same non-null number, and newerJob is left with its devices stopped.
   */
  void updateFrom(Job newerJob) {

    Log.debug(TAG,"updateFrom");

    if (!mNumber.equals(newerJob.mNumber))
      throw new IllegalArgumentException("wrong job number");
    setNumber(newerJob.getNumber());
    // The Pricing object is shared with newerJob, not rebuilt. It is taken before the status, so
    // a final fare that setStatus writes lands in the pricing the job keeps.
    mPricing = newerJob.mPricing;
    // Status goes next, so a status event fires while the remaining fields still hold the old
    // values. The details event at the end sees everything.
    setStatus(newerJob.getStatus());
    setName(newerJob.getName());
    setPhone(newerJob.getPhone());
    setInApp(newerJob.isInApp());
    setEmail(newerJob.getEmail());
    setAccount(newerJob.getAccountNumber());
    setScheduledTime(newerJob.getScheduledTime());
    setPickup(newerJob.getPickup());
    setDropoff(newerJob.getDropoff());
    setDropOffNotes(newerJob.getDropOffNotes());
    setPickUpNotes(newerJob.getPickUpNotes());

    // The newer job's meter is stopped so only one meter runs for this job number. This job keeps
    // its own meter and the distance it has gathered, and takes only the new meter info. If it has
    // no meter yet, one is built from that info.
    if (newerJob.hasSoftMeter()) {

      newerJob.disableSoftMeter();
      mMeterInfo = newerJob.mMeterInfo;

      if (!hasSoftMeter()) {
        createSoftMeter();
      } else {
        // recalculate the running fare with the updated rate info
        if (getStatus() == JobStatus.LOADED) {
          // Recalculates without rounding, leaving the rounded fare for arrival or completion.
          mSoftMeter.calculateFare(false);
        }

      }

    }
    if (newerJob.hasWaitTime()) {

      // As with the meter, the newer job's timer is stopped and this job's timer keeps its wait
      // time. A timer made here starts at once if the job is loaded.
      newerJob.disableWaitTime();
      mWaitInfo = newerJob.mWaitInfo;
      if (!hasWaitTime()) {
        createWaitTime();
      }

    }

    JobUpdateEvent event = new JobUpdateEvent(this);
    mDetailsBus.broadcast(event);
  }

  /**
   * The given job must have a soft meter. Its meter is stopped and its meter info is copied; a
   * meter that already exists here is kept as it is.
   */
  void resetSoftMeterFromJob (Job job) {

    job.mSoftMeter.disable();
    mMeterInfo = job.mMeterInfo;
    if (!hasSoftMeter()) {
      createSoftMeter();
    }
  }


  /**
   * Only called from setStatus when a meter exists; it needs a non-null status. PAYMENT has no
   * case and leaves the meter alone. On arrival or completion the meter is stopped first so the
   * rounded fare is final, then that fare goes into the meter item. A job passing through both
   * states writes the fare twice, and the second write wins.
   */
  public void setSoftMeterStatus() {
    switch (mStatus) {
      case OFFERED:
      case ACCEPTED:
      case ASSIGNED:
      case ENROUTE:
      case ARRIVED_ORIGIN:
        break;
      case LOADED:

        enableSoftMeter();

        break;
      case ARRIVED_DESTINATION:
      case COMPLETE:
        disableSoftMeter();

        BigDecimal fare = calculateSoftMeterFare(true);
        updateMeterItemWithFare(fare);
        break;
      case REJECTED:
      case CANCELED:
        disableSoftMeter();
        break;
    }
  }

  /**
   * Mirrors the meter handling, except that rejection and cancellation leave the timer running.
   */
  public void setWaitTimeStatus() {

    switch (mStatus) {
      case OFFERED:
      case ACCEPTED:
      case ASSIGNED:
      case ENROUTE:
      case ARRIVED_ORIGIN:
        break;
      case LOADED:

        enableWaitTime();

        break;
      case ARRIVED_DESTINATION:
      case COMPLETE:
        disableWaitTime();

        // Update the wait time line item with the the amount and quantity
        updateWaitTimeItemWithFare(mWaitTime.calculateWaitTimeFare(), mWaitTime.calculateWaitTimeUnits());
        break;
      case REJECTED:
      case CANCELED:
        break;
    }
  }

  public void disableSoftMeter() {
    if (mSoftMeter != null) {
      mSoftMeter.disable();
    }
  }

  public void enableSoftMeter() {
    if (mSoftMeter != null) {
      Log.debug(TAG, "enableSoftMeter");
      mSoftMeter.enable();
    }
  }

  public void enableWaitTime() {
    if (mWaitTime != null) {
      Log.debug(TAG, "enableWaitTime");
      mWaitTime.enable();
    }
  }

  public void disableWaitTime() {
    if (mWaitTime != null) {
      mWaitTime.disable();
    }
  }

  public void pauseWaitTime(){
    if (mWaitTime != null) {

      mWaitTime.pause();
    }
  }

  /**
   * Starts the timer only when it is not already running, so repeated calls never reset it;
   * pauseWaitTime is the counterpart.
   */
  public void restartWaitTime(){
    if (mWaitTime != null && !mWaitTime.getIsRunning()) {
      mWaitTime.start();
    }
  }

  /**
   * Returns 0 when the job has no meter, which MessageGenerator.distance then sends as "00".
   */
  public float getSoftMeterDistance() {
    float distance = 0;
    if (mSoftMeter != null) {
      distance = mSoftMeter.getMeterDistance();
    }

    return distance;
  }

  /**
   * Needs mPricing to be non-null; addMeterInfo relies on items having been added first.
   */
  private boolean hasMeterPricingItem() {
    Log.debug(TAG, "has pricing item? " + mPricing.hasType(METER_PRICING_TYPE));
    return mPricing.hasType(METER_PRICING_TYPE);

  }

  private boolean hasWaitTimePricingItem() {
    Log.debug(TAG, "has pricing type of wait? " + mPricing.hasType(WAIT_TIME_PRICING_TYPE));
    return mPricing.hasType(WAIT_TIME_PRICING_TYPE);

  }

  /**
   * The Pricing is created lazily by the first item added.
   */
  void add(PricingItem value) {
    if (mPricing == null) {
      mPricing = new Pricing();
    }

    mPricing.add(value);

  }

  /**
   * The info is stored even when the pricing has no meter item, but a meter is only built when
   * such an item exists and no meter is present yet.
   */
  void addMeterInfo(Meter meterInfo) {

    Log.debug(TAG, "addMeterInfo " + meterInfo);

    mMeterInfo = meterInfo;

    if (hasMeterPricingItem()) {
      if (!hasSoftMeter()) { // don't create a second meter if one already exists

        createSoftMeter();
      }
    }

  }

  void addWaitTimeInfo(Wait waitTime) {
    Log.debug(TAG, "addWaitTimeInfo " + waitTime);

    mWaitInfo = waitTime;

    if (hasWaitTimePricingItem()) {
      if (!hasWaitTime()) { // don't create a second wait timer if one already exists
        Log.debug(TAG, "has wait time " + waitTime);
        createWaitTime();
      }
    }

  }

  /**
   * Assigns a new timer without looking at the old one, which is why callers check hasWaitTime
   * first. A timer made while the job is LOADED starts at once.
   */
  void createWaitTime() {

    Log.debug(TAG, "create: creatWaitTime" + getStatus());

    mWaitTime = mWaitTimeFactory.createWaitTime(getNumber(), mWaitInfo);
    if (getStatus() == JobStatus.LOADED) {

      Log.debug(TAG, "enableWaitTime: status" + getStatus());

      enableWaitTime();
    }

  }

  /**
   * Fare parameters are set before the meter is enabled, so a meter made on a loaded job runs with
   * its rates from the start.
   */
  void createSoftMeter() {

    Log.debug(TAG, "create: softMeter" + getStatus());

    mSoftMeter = mSoftMeterFactory.createMeter(getNumber());
    mSoftMeter.setFareParams(mMeterInfo);
    if (getStatus() == JobStatus.LOADED) {
      Log.debug(TAG, "enableSoftMeter: status" + getStatus());
      enableSoftMeter();
    }

  }

  public boolean hasSoftMeter() {
    return mSoftMeter != null;
  }


  public boolean hasWaitTime() {
    return mWaitTime != null;
  }

  /**
   * Needs an existing meter; check hasSoftMeter first. The same holds for the timer below.
   */
  public boolean isSoftMeterEnabled(){
    return mSoftMeter.isEnabled();
  }

  public boolean isWaitTimeRunning() {
    return mWaitTime.getIsRunning();
  }

  public BigDecimal calculateSoftMeterFare(boolean shouldRound) {
    return mSoftMeter.calculateFare(shouldRound);

  }

  public void sendSoftMeterToDispatch() {
    mSoftMeter.sendMeterToDispatch(0, "");
  }

  /**
   * A valid meter item has its editable value overwritten; otherwise the fare fills its first
   * invalid value. Requires a meter item in the pricing.
   */
  public void updateMeterItemWithFare(BigDecimal fare) {

    PricingItem meter = mPricing.getItemByType(METER_PRICING_TYPE);
    PricingItem.Value value =  meter.isValid() ? meter.getEditableValue() : meter.getFirstInvalidValue();
    value.setValue(fare);
  }

  /**
   * Only the wait item's quantity is set. The float is widened to double first, so 2.5f gives 2.5
   * but 0.1f gives 0.10000000149011612.
   */
  public void updateWaitTimeItemWithFare(BigDecimal fare,  float units) {

    PricingItem wait = mPricing.getItemByType(WAIT_TIME_PRICING_TYPE);
    PricingItem.Value quantity = wait.getQty();
    quantity.setValue((BigDecimal.valueOf(units)));

  }

  public boolean isPaid() {
    return true;
  }

  public boolean hasPricing() {
    return mPricing != null;
  }

  public PricingItem getFirstInvalidPricingItem() {
    return mPricing == null ? null : mPricing.getFirstInvalidItem();
  }

  public boolean hasModifiedPricingItems() {
    return mPricing != null && mPricing.hasModifiedItems();
  }

  List<PricingItem> getModifiedPricingItems() {
    // Returns an empty list, not null, when there is no pricing, so callers can iterate without a
    // check.
    return mPricing == null ? Collections.<PricingItem> emptyList() : mPricing.getModifiedItems();
  }

  public List<PricingItem> getPricingItems() {
    return mPricing == null ? Collections.<PricingItem> emptyList() : mPricing.getItems();
  }

  public PricingItem getPricingItem(String type) {
    return mPricing == null ? null : mPricing.getItem(type);
  }

  @Override
  public String toString() {
    // Appends Object's identity form so two Job objects with the same number can be told apart in
    // logs.
    return "Job " + mNumber + " - " + mStatus + " [" + super.toString() + "]";
  }
  
  /**
   * Sums each item's subtotal; returns zero with no pricing or an empty item list.
   */
  public BigDecimal getSubtotal() {
    if (mPricing == null)
      return BigDecimal.ZERO;
    BigDecimal subtotal = BigDecimal.ZERO;
    for (PricingItem item : mPricing.getItems())
      subtotal = subtotal.add(item.getSubtotal());
    return subtotal;
  }

}
