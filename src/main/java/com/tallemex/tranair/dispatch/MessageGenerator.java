/*
 * Builds outgoing dispatch messages as text lines and hands each one to the middleware. A line is
 * a sequence id from the counter, the message name, then any fields, all joined by '|'. Structured
 * payloads such as flag drops, pricing, addresses and transactions are turned into JSON with the
 * shared mapper. The enroute, arrival and destination methods also move the job's status after
 * sending, and chat records the outgoing text in the chat history.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.ui.payment.Transaction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MessageGenerator {

  private static final String TAG = MessageGenerator.class.getSimpleName();
  /**
   * DecimalFormat is not synchronized and this instance is shared, so gps calls must not overlap.
   * US symbols keep the decimal point, since commas separate the fields.
   */
  private static final DecimalFormat gLatLngFormat = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));

  private static final char DELIMITER = '|';

  private final Middleware mMiddleware;
  private final ObjectMapper mMapper;
  private final MessageCounter mCounter = new MessageCounter();
  private final ChatHistory mChatHistory;

  public MessageGenerator(Middleware middleware, ObjectMapper mapper, ChatHistory chatHistory) {
    mMiddleware = middleware;
    mMapper = mapper;
    mChatHistory = chatHistory;
  }

  /**
   * Each call takes a new id, so a line looks like "8|LOADM|123", or "9|CLEAR" with no fields.
   */
  private void send(Out message, String... extras) {
    StringBuilder sb = new StringBuilder();
    sb.append(mCounter.nextId()).append(DELIMITER).append(message.name());
    for (String extra : extras) {
      sb.append(DELIMITER).append(extra);
    }
    String str = sb.toString();
    Log.d(TAG, "message: " + str);
    mMiddleware.send(str);
  }

  void start() {
    send(Out.START);
  }

  void gps(Location loc, GpsUpdateType type) {
    // Writes the hemisphere letter and the absolute value with up to six decimals. For example,
    // -33.8688123 becomes "S 33.868812" and 151.2093 becomes "E 151.2093". Zero counts as N or E.
    String latitude = (loc.getLatitude() >= 0 ? "N " : "S ") + gLatLngFormat.format(Math.abs(loc.getLatitude()));
    String longitude = (loc.getLongitude() >= 0 ? "E " : "W ") + gLatLngFormat.format(Math.abs(loc.getLongitude()));
    // Speed and bearing are rounded to whole numbers in the units Location reports, metres per
    // second and degrees.
    int speed = Math.round(loc.getSpeed());
    int bearing = Math.round(loc.getBearing());
    int code = type.code();
    String gps = latitude + "," + longitude + "," + speed + "," + bearing + "," + code;
    send(Out.GPS, gps);
  }

  void meter(String jobNum, float totalDistance, float totalTime, float distanceFare, float timeFare, float gpsSpeed, String fareMode) {

    // Distance and distance fare keep two decimals, while time and time fare are rounded to whole
    // numbers: 12.3456 becomes 12.35 and 7.6 becomes 8.
    float distance = (Math.round(totalDistance * 100)) / 100f;
    int time = Math.round(totalTime);
    float dFare = (Math.round(distanceFare * 100)) / 100f;
    int tFare = Math.round(timeFare);
    int gSpeed = Math.round(gpsSpeed);

    String meterInfo = "totalDistance: " + distance + " totalTime: " + time + " distanceFare: " + dFare + " timeFare: " + tFare + " gpsSpeed: " + gSpeed + " fareMode: " + fareMode;
    send(Out.METER, jobNum, meterInfo);

  }

  void logOn(String driverNum) {
    send(Out.LOGON, driverNum);
  }

  void logOff() {
    send(Out.LOGOF);
  }

  void accept(String msgNum) {
    send(Out.ACPTM, msgNum);
  }


  void  logOnOdometerReading (String odometerReading) {
    send(Out.DMILE, odometerReading );

  }

  void  logOffOdometerReading (String odometerReading) {
    send(Out.SMILE, odometerReading );

  }

  public void loadTripOdometerReading( String tripNumber, String odometerReading) {
    send(Out.BMILM, tripNumber, odometerReading );
  }

  public void completeTripOdometerReading( String tripNumber, String odometerReading) {
    send(Out.EMILM, tripNumber, odometerReading );
  }

  public void acceptTripOdometerReading(String tripNumber, String odometerReading) {
    send(Out.AMILM, tripNumber, odometerReading);
  }


  void reject(String msgNum) {
    send(Out.REJCM, msgNum);
  }

  void load(String jobNum) {
    send(Out.LOADM, jobNum);
  }

  void callOut(String jobNum) {
    send(Out.CALLM, jobNum);
  }

  void noShow(String jobNum) {
    send(Out.NOSHM, jobNum);
  }

  void complete(String jobNumber) {
    // The payload is fixed and caret-separated, whatever the job's pricing holds.
    send(Out.COMPM, jobNumber, "0^0^0^0^" + "CASH" + "^" + "0000");
  }

  void clear() {
    send(Out.CLEAR);
  }

  void busy() {
    send(Out.BUSY);
  }

  void chat(String msg) {
    send(Out.MSG, msg);
    mChatHistory.append(new ChatMessage(msg, ChatMessage.Type.OUT));
  }

  void zoneQuery() {
    send(Out.ZONEA);
  }

  /**
   * A JSON failure is rethrown unchecked, so nothing is sent; payment below instead logs the
   * failure and sends an empty card field.
   */
  void flag(FlagDrop flagDrop) {
    try {
      String json = mMapper.writeValueAsString(flagDrop);
      send(Out.FLAGM, json);
    }
    catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  void updatePricing(Job job) {

    try {
      // Only items marked modified are sent; with no pricing the field is "[]".
      String json = mMapper.writeValueAsString(job.getModifiedPricingItems());
      send(Out.PRICE, job.getNumber(), json);
    }
    catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

  void distance(Job job) {
    // Rounds up to one decimal, then drops the point: 12.34 gives "124". The float's shortest
    // decimal form is rounded, so 0.1f gives "01", not the "02" of its binary value. Zero gives
    // "00".
    BigDecimal distance = (new BigDecimal(Float.toString(job.getSoftMeterDistance()))).setScale(1, BigDecimal.ROUND_UP);
    Log.d(TAG, "rounded distance: " + distance);

    String stringDistance = String.valueOf(distance);
    String strippedDistance = stringDistance.replace(".", "");
    Log.d(TAG, "distance: " + strippedDistance);

    send(Out.MDIST, job.getNumber(), strippedDistance);
  }

  void enroute(Job job) {
    // The message is queued before the status changes, so status listeners run after it has been
    // handed to the middleware.
    send(Out.ENRTE, job.getNumber());
    job.setStatus(JobStatus.ENROUTE);
  }

  void arrivedOrigin(Job job) {
    send(Out.ORIG, job.getNumber());
    job.setStatus(JobStatus.ARRIVED_ORIGIN);
  }

  void arrivedDestination(Job job, Address address) {

    // A null address sends an empty field, giving a line like "5|DEST|123|".
    String json = "";
    try {

      if (address != null) {
        json = mMapper.writeValueAsString(address);
      }

    }
    catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
    send(Out.DEST, job.getNumber(), json);
    job.setStatus(JobStatus.ARRIVED_DESTINATION);
  }

  void bid(String id){send(Out.BID, id);}

  void book(String id){ send(Out.BOOK, id);}

  void payment(Job job, PaymentType paymentType, BigDecimal amount, Transaction transaction){

    String jobNumber = job.getNumber();
    String type = paymentType.name();
    String total = amount.toString();
    String card = "";
    if(transaction != null) {
      try {
        card = mMapper.writeValueAsString(transaction);
      }catch (JsonProcessingException e){
        e.printStackTrace();
      }
    }

    Log.d(TAG,"json : " + card);

    send(Out.EPMTM, jobNumber, type, total, card);

  }

  void rate(float rating, String note) {
    // The note goes before the rating, and the rating is written by Float.toString, so 5 becomes
    // "5.0".
    send(Out.PRATE, note, Float.toString(rating) );
  }

}
