/*
 * Fills the six injectable fields of a SoftMeterDisplayFragment: the app settings and five typed
 * event buses for soft-meter updates, selected jobs, job status, meter display and wait time. It
 * keeps one Provider per field, built through the constructor or the create factory. injectMembers
 * pulls one value from each provider and hands it to the matching static setter. The setters write
 * straight into the fragment's non-private fields, so this class has to sit in the same package as
 * the fragment.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoftMeterDisplayFragment_MembersInjector
    implements MembersInjector<SoftMeterDisplayFragment> {
  /**
   * One provider per injected field; each is kept and queried again on every injectMembers call,
   * not resolved once up front.
   */
  private final Provider<AppSettings> mAppSettingsProvider;

  private final Provider<EventBus<SoftMeterUpdateMeterEvent>> mSoftMeterStatusBusProvider;

  private final Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider;

  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;

  private final Provider<EventBus<MeterDisplayEvent>> mMeterDisplayBusProvider;

  private final Provider<EventBus<WaitTimeUpdateEvent>> mWaitTimeStatusBusProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is built until a fragment is
   * injected; there are no null checks, so a null provider fails only later, at injectMembers.
   */
  public SoftMeterDisplayFragment_MembersInjector(
      Provider<AppSettings> mAppSettingsProvider,
      Provider<EventBus<SoftMeterUpdateMeterEvent>> mSoftMeterStatusBusProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider,
      Provider<EventBus<MeterDisplayEvent>> mMeterDisplayBusProvider,
      Provider<EventBus<WaitTimeUpdateEvent>> mWaitTimeStatusBusProvider) {
    this.mAppSettingsProvider = mAppSettingsProvider;
    this.mSoftMeterStatusBusProvider = mSoftMeterStatusBusProvider;
    this.mSelectedJobBusProvider = mSelectedJobBusProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
    this.mMeterDisplayBusProvider = mMeterDisplayBusProvider;
    this.mWaitTimeStatusBusProvider = mWaitTimeStatusBusProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it only wraps the constructor
   * call.
   */
  public static MembersInjector<SoftMeterDisplayFragment> create(
      Provider<AppSettings> mAppSettingsProvider,
      Provider<EventBus<SoftMeterUpdateMeterEvent>> mSoftMeterStatusBusProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider,
      Provider<EventBus<MeterDisplayEvent>> mMeterDisplayBusProvider,
      Provider<EventBus<WaitTimeUpdateEvent>> mWaitTimeStatusBusProvider) {
    return new SoftMeterDisplayFragment_MembersInjector(
        mAppSettingsProvider,
        mSoftMeterStatusBusProvider,
        mSelectedJobBusProvider,
        mJobStatusBusProvider,
        mMeterDisplayBusProvider,
        mWaitTimeStatusBusProvider);
  }

  /**
   * Calls get() on each provider once per fragment and assigns in a fixed order, settings first
   * and the wait-time bus last; whether two fragments receive the same bus object depends on how
   * each provider is bound, not on this class.
   */
  @Override
  public void injectMembers(SoftMeterDisplayFragment instance) {
    injectMAppSettings(instance, mAppSettingsProvider.get());
    injectMSoftMeterStatusBus(instance, mSoftMeterStatusBusProvider.get());
    injectMSelectedJobBus(instance, mSelectedJobBusProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
    injectMMeterDisplayBus(instance, mMeterDisplayBusProvider.get());
    injectMWaitTimeStatusBus(instance, mWaitTimeStatusBusProvider.get());
  }

  /**
   * Each static setter assigns one field with no checks, so a single dependency, such as a test
   * bus, can be set by hand without building the whole injector.
   */
  public static void injectMAppSettings(
      SoftMeterDisplayFragment instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMSoftMeterStatusBus(
      SoftMeterDisplayFragment instance, EventBus<SoftMeterUpdateMeterEvent> mSoftMeterStatusBus) {
    instance.mSoftMeterStatusBus = mSoftMeterStatusBus;
  }

  public static void injectMSelectedJobBus(
      SoftMeterDisplayFragment instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

  public static void injectMJobStatusBus(
      SoftMeterDisplayFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMMeterDisplayBus(
      SoftMeterDisplayFragment instance, EventBus<MeterDisplayEvent> mMeterDisplayBus) {
    instance.mMeterDisplayBus = mMeterDisplayBus;
  }

  public static void injectMWaitTimeStatusBus(
      SoftMeterDisplayFragment instance, EventBus<WaitTimeUpdateEvent> mWaitTimeStatusBus) {
    instance.mWaitTimeStatusBus = mWaitTimeStatusBus;
  }
}
