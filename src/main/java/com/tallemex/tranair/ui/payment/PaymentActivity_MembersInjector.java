/*
 * Fills a PaymentActivity's injected fields from eight providers. The first five go to the base
 * class through the TranAirActivity injector, then the activity's own five fields are set
 * directly. One AppSettings provider serves both the base mSettings and the subclass mAppSettings.
 * The Dispatch provider likewise serves both dispatch fields. Each field takes its own get() call,
 * so two fields share an instance only if the provider returns the same one.
 */
package com.tallemex.tranair.ui.payment;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentActivity_MembersInjector implements MembersInjector<PaymentActivity> {
  /**
   * One provider feeds two fields, the base class mSettings and this class's mAppSettings.
   */
  private final Provider<AppSettings> mAppSettingsAndMSettingsProvider;
  private final Provider<LanguageSettings> mLanguageSettingsProvider;
  private final Provider<LogSender> mLogSenderProvider;
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<Driver>> mDriverBusProvider;
  private final Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider;
  private final Provider<ObjectMapper> mMapperProvider;
  private final Provider<HttpClient> mClientProvider;

  public PaymentActivity_MembersInjector(
      Provider<AppSettings> mAppSettingsAndMSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider,
      Provider<ObjectMapper> mMapperProvider,
      Provider<HttpClient> mClientProvider) {
    this.mAppSettingsAndMSettingsProvider = mAppSettingsAndMSettingsProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mDriverBusProvider = mDriverBusProvider;
    this.mJobUpdateBusProvider = mJobUpdateBusProvider;
    this.mMapperProvider = mMapperProvider;
    this.mClientProvider = mClientProvider;
  }

  public static MembersInjector<PaymentActivity> create(
      Provider<AppSettings> mAppSettingsAndMSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<EventBus<JobUpdateEvent>> mJobUpdateBusProvider,
      Provider<ObjectMapper> mMapperProvider,
      Provider<HttpClient> mClientProvider) {
    return new PaymentActivity_MembersInjector(
        mAppSettingsAndMSettingsProvider,
        mLanguageSettingsProvider,
        mLogSenderProvider,
        mDispatchProvider,
        mDriverBusProvider,
        mJobUpdateBusProvider,
        mMapperProvider,
        mClientProvider);
  }

  @Override
  public void injectMembers(PaymentActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(
        instance, mAppSettingsAndMSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(
        instance, mLanguageSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLogSender(
        instance, mLogSenderProvider.get());
    TranAirActivity_MembersInjector.injectMDispatch(
        instance, mDispatchProvider.get());
    TranAirActivity_MembersInjector.injectMDriverBus(
        instance, mDriverBusProvider.get());
    // A second get() on the Dispatch provider, separate from the one passed to the base injector
    // above.
    instance.mDispatch = mDispatchProvider.get();
    instance.mJobUpdateBus = mJobUpdateBusProvider.get();
    instance.mAppSettings = mAppSettingsAndMSettingsProvider.get();
    instance.mMapper = mMapperProvider.get();
    instance.mClient = mClientProvider.get();
  }

  /**
   * Each static setter assigns one field directly without a provider; this works because the
   * activity's injected fields have package access and this class is in the same package.
   */
  public static void injectMDispatch(PaymentActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMJobUpdateBus(
      PaymentActivity instance, EventBus<JobUpdateEvent> mJobUpdateBus) {
    instance.mJobUpdateBus = mJobUpdateBus;
  }

  public static void injectMAppSettings(PaymentActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMMapper(PaymentActivity instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(PaymentActivity instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
