/*
 * Fills RatingFragment's injected Dispatch and job-status EventBus under the Dagger
 * MembersInjector contract. One Provider is kept per field. injectMembers pulls a value from each
 * provider and passes it to the matching static setter, which writes the fragment's
 * package-visible field. Both fields must be set before the fragment's onResume, which registers
 * its receiver on the bus.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingFragment_MembersInjector implements MembersInjector<RatingFragment> {
  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;

  public RatingFragment_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
  }

  public static MembersInjector<RatingFragment> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    return new RatingFragment_MembersInjector(mDispatchProvider, mJobStatusBusProvider);
  }

  @Override
  public void injectMembers(RatingFragment instance) {
    injectMDispatch(instance, mDispatchProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
  }

  public static void injectMDispatch(
      RatingFragment instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobStatusBus(
      RatingFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }
}
