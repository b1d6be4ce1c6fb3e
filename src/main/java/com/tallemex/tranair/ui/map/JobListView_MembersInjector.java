/*
 * Dagger members injector for JobListView. It holds one provider per @Inject field, and
 * injectMembers takes a value from each provider and assigns it straight to the field, which is
 * why those fields are not private. The fields are set in order: dispatch, status bus, update bus,
 * then selected-job bus. The static inject methods let any single field be set on its own.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobListView_MembersInjector implements MembersInjector<JobListView> {
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;
  private final Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider;
  private final Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider;

  /**
   * Only the providers are stored. No values are fetched until injectMembers runs.
   */
  public JobListView_MembersInjector(Provider<Dispatch> mDispatchProvider, Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider, Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider, Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider) {  
    this.mDispatchProvider = mDispatchProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
    this.mJobUpdateBusProvider = mJobUpdateBusProvider;
    this.mSelectedJobBusProvider = mSelectedJobBusProvider;
  }

  public static MembersInjector<JobListView> create(Provider<Dispatch> mDispatchProvider, Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider, Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider, Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider) {  
      return new JobListView_MembersInjector(mDispatchProvider, mJobStatusBusProvider, mJobUpdateBusProvider, mSelectedJobBusProvider);
  }

  /**
   * Must finish before JobListView builds its adapter, since the adapter's constructor uses the
   * dispatch and both job buses. Each call invokes get() again, so whether instances are shared
   * depends on how the providers are bound.
   */
  @Override
  public void injectMembers(JobListView instance) {  
    injectMDispatch(instance, mDispatchProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
    injectMJobUpdateBus(instance, mJobUpdateBusProvider.get());
    injectMSelectedJobBus(instance, mSelectedJobBusProvider.get());
  }

  public static void injectMDispatch(JobListView instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobStatusBus(JobListView instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMJobUpdateBus(JobListView instance, EventBus<JobUpdateEvent> mJobUpdateBus) {
    instance.mJobUpdateBus = mJobUpdateBus;
  }

  public static void injectMSelectedJobBus(JobListView instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

}
