/*
 * Lists the job lifecycle states, each marked active or not, together with the moves each state
 * allows. Job.setStatus uses hasTransition only to log moves outside this table.
 */
package com.tallemex.tranair.dispatch;

import java.util.Collections;
import java.util.EnumSet;

public enum JobStatus {
  OFFERED(false),
  ACCEPTED(false),
  REJECTED(false),
  ASSIGNED(true),
  ENROUTE(true),
  ARRIVED_ORIGIN(true),
  LOADED(true),
  ARRIVED_DESTINATION(true),
  COMPLETE(false),
  CANCELED(false),
  PAYMENT(true);
  
  static{
    OFFERED.addTransitions(ACCEPTED, REJECTED, CANCELED);
    ACCEPTED.addTransitions(ASSIGNED, CANCELED);
    ASSIGNED.addTransitions(ENROUTE, ARRIVED_ORIGIN, CANCELED);
    ENROUTE.addTransitions(ARRIVED_ORIGIN, CANCELED);
    ARRIVED_ORIGIN.addTransitions(LOADED, CANCELED);
    LOADED.addTransitions(ARRIVED_DESTINATION, COMPLETE, CANCELED);
    ARRIVED_DESTINATION.addTransitions(COMPLETE);
  }

  private final boolean mActive;
  private EnumSet<JobStatus> mTransitions;

  private JobStatus(boolean active) {
    mActive = active;
  }

  private void addTransitions(JobStatus... statuses) {
    if (mTransitions == null)
      mTransitions = EnumSet.noneOf(JobStatus.class);
    Collections.addAll(mTransitions, statuses);
  }

  /**
   * False for any target when no transitions were added.
   */
  public boolean hasTransition(JobStatus status) {
    return mTransitions != null && mTransitions.contains(status);
  }

  public boolean isActive() {
    return mActive;
  }
}
