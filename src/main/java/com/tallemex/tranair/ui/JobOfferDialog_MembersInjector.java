/*
 * Fills a JobOfferDialog's three injectable fields (dispatch, job status bus and settings) from
 * providers held by this injector. injectMembers gets one value from each provider per call, in
 * that order. The static inject methods write a single field directly, so those fields must stay
 * visible within the package.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobOfferDialog_MembersInjector implements MembersInjector<JobOfferDialog> {
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;
  private final Provider<AppSettings> mSettingsProvider;

  public JobOfferDialog_MembersInjector(Provider<Dispatch> mDispatchProvider, Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider, Provider<AppSettings> mSettingsProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  /**
   * Equivalent to the constructor; no provider is invoked until injectMembers.
   */
  public static MembersInjector<JobOfferDialog> create(Provider<Dispatch> mDispatchProvider, Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider, Provider<AppSettings> mSettingsProvider) {
    return new JobOfferDialog_MembersInjector(mDispatchProvider, mJobStatusBusProvider, mSettingsProvider
    );
  }

  @Override
  public void injectMembers(JobOfferDialog instance) {
    injectMDispatch(instance, mDispatchProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMDispatch(JobOfferDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  /**
   * The bus provider is typed by event, so only a bus of JobStatusEvent fits this field.
   */
  public static void injectMJobStatusBus(JobOfferDialog instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMSettings(JobOfferDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
