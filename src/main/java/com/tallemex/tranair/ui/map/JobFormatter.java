/*
 * Turns a Job into multi-line display text: job info, then the pickup address and its notes, then
 * the dropoff and its notes. Sections are separated by blank lines, and the labels come from the
 * context's string resources.
 */
package com.tallemex.tranair.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.telephony.PhoneNumberUtils;

import com.tallemex.tranair.R;
import com.tallemex.tranair.dispatch.Job;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobFormatter {

  /**
   * Number format for printing latitude and longitude
   */
  private static final NumberFormat latLngFormatter = new DecimalFormat("#0.000000");

  private final Context mContext;

  public JobFormatter(Context context) {
    mContext = context;
  }

  /**
   * Format a job as readable text.
   */
  public String format(Job job) {

    StringBuilder sb = new StringBuilder();

    appendJobInfo(job, sb);
    sb.append("\n\n");

    sb.append(mContext.getString(R.string.pickup));
    sb.append('\n');
    // The pickup is appended unconditionally, so the job must have one.
    appendAddress(job.getPickup(), sb);

    if (job.getPickUpNotes() != null) {
      sb.append("\n\n");
      sb.append("NOTE: " + job.getPickUpNotes());
    }

    if (job.hasDropoff()) {
      sb.append("\n\n");
      sb.append(mContext.getString(R.string.dropoff));
      sb.append('\n');
      appendAddress(job.getDropoff(), sb);
    }

    // Dropoff notes print even when the job has no dropoff address.
    if (job.getDropOffNotes() != null) {
      sb.append("\n\n");
      sb.append("NOTE: " + job.getDropOffNotes());
    }

    return sb.toString();
  }

  private void appendJobInfo(Job job, StringBuilder sb) {
    // Flag trips print only their label; other jobs print pickup time, name, phone and account
    // number.
    if (job.isFlagTrip()) {
      sb.append(mContext.getString(R.string.flag_trip));
    } else {
      @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf =
          new SimpleDateFormat("HH:mm");

      Date stime = job.getScheduledTime();
      sb.append("P/U @" + sdf.format(stime) + "\n");
      String pname = job.getName();
      // Cuts the name at the first "- (", so "Rider A - (12)" prints as "Rider A".
      int i = pname.indexOf("- (");
      sb.append(i != -1 ? pname.substring(0, i).trim() : pname);
      sb.append('\n');

      if (job.hasPhone()) {
        sb.append(PhoneNumberUtils.formatNumber(job.getPhone()));
      }
      if (job.getAccountNumber() != null) {
        sb.append("\n" + job.getAccountNumber());
      }
    }
  }

  private void appendAddress(Address address, StringBuilder sb) {
    if (address.getMaxAddressLineIndex() < 0) {
      // No address lines, so fall back to lat/lng
      String format = mContext.getString(R.string.lat_lng);
      // The resource string must hold {LAT} and {LNG} placeholders, which are replaced with the
      // formatted coordinates.
      sb.append(format.replace("{LAT}", latLngFormatter.format(address.getLatitude()))
          .replace("{LNG}", latLngFormatter.format(address.getLongitude())));
    } else {
      sb.append(address.getAddressLine(0));
      // Every line from index 0 up to the max index is printed, one per line.
      for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
        sb.append('\n');
        sb.append(address.getAddressLine(i));
      }
    }
  }
}
