/*
 * Fills the two injected fields of a JobOfferFragment under the Dagger MembersInjector contract.
 * The constructor, or create, stores one Provider per field. injectMembers asks each provider for
 * a value on every call and hands it to the matching static setter, which writes straight into the
 * fragment's package-visible field.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobOfferFragment_MembersInjector implements MembersInjector<JobOfferFragment> {
  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;

  public JobOfferFragment_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
  }

  public static MembersInjector<JobOfferFragment> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    return new JobOfferFragment_MembersInjector(mDispatchProvider, mJobStatusBusProvider);
  }

  @Override
  public void injectMembers(JobOfferFragment instance) {
    // Each injection calls get() anew, so what the fragment receives depends on how each provider
    // is bound, not on this class.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
  }

  public static void injectMDispatch(
      JobOfferFragment instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobStatusBus(
      JobOfferFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }
}
