/*
 * Fills JobButtonsFragment's injected fields through Dagger's MembersInjector contract. It holds
 * one Provider per field and, in injectMembers, takes one value from each and assigns it to the
 * fragment. The static inject methods write the fields directly, which works because those fields
 * are package-private and this class shares their package. create builds the same object the
 * constructor does.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobButtonsFragment_MembersInjector implements MembersInjector<JobButtonsFragment> {
  /**
   * One provider per injected field of the fragment; get() is called on each injection, so whether
   * the fragment receives shared instances depends on how each provider is bound.
   */
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider;
  private final Provider<AppSettings> mAppSettingsProvider;
  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;
  private final Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider;
  private final Provider<LanguageSettings> mLanguageSettingsProvider;

  /**
   * The providers are stored as given; nothing is called on them until injectMembers runs.
   */
  public JobButtonsFragment_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<AppSettings> mAppSettingsProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mSelectedJobBusProvider = mSelectedJobBusProvider;
    this.mAppSettingsProvider = mAppSettingsProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
    this.mLocationBusProvider = mLocationBusProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
  }

  public static MembersInjector<JobButtonsFragment> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<AppSettings> mAppSettingsProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider) {
    return new JobButtonsFragment_MembersInjector(
        mDispatchProvider, mSelectedJobBusProvider, mAppSettingsProvider, mJobStatusBusProvider, mLocationBusProvider, mLanguageSettingsProvider);
  }

  @Override
  public void injectMembers(JobButtonsFragment instance) {
    // Fields are set in a fixed order, so if a provider throws, the fields after it stay unset.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMSelectedJobBus(instance, mSelectedJobBusProvider.get());
    injectMAppSettings(instance, mAppSettingsProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
    injectMLocationBus(instance, mLocationBusProvider.get());
    injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
  }

  /**
   * Being static, each of these setters can assign a single field without an injector instance.
   */
  public static void injectMDispatch(JobButtonsFragment instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMSelectedJobBus(JobButtonsFragment instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

  public static void injectMAppSettings(JobButtonsFragment instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMJobStatusBus(JobButtonsFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMLocationBus(JobButtonsFragment instance, EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMLanguageSettings(JobButtonsFragment instance,
      LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }
}
