/*
 * Fills the five injected fields of a TranAirActivity under the Dagger MembersInjector contract.
 * The constructor, or create, stores one Provider per field. injectMembers takes a value from each
 * provider on every call and passes it to the matching static setter, which writes the activity's
 * package-visible field directly. The setters are public and static, so they can also set a single
 * field without going through the providers.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranAirActivity_MembersInjector implements MembersInjector<TranAirActivity> {
  private final Provider<AppSettings> mSettingsProvider;

  private final Provider<LanguageSettings> mLanguageSettingsProvider;

  private final Provider<LogSender> mLogSenderProvider;

  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<Driver>> mDriverBusProvider;

  public TranAirActivity_MembersInjector(
      Provider<AppSettings> mSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mDriverBusProvider = mDriverBusProvider;
  }

  public static MembersInjector<TranAirActivity> create(
      Provider<AppSettings> mSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider) {
    return new TranAirActivity_MembersInjector(
        mSettingsProvider,
        mLanguageSettingsProvider,
        mLogSenderProvider,
        mDispatchProvider,
        mDriverBusProvider);
  }

  /**
   * All five fields must be set before TranAirActivity uses them. onCreate reads mLanguageSettings
   * right after injection, onResume reads mSettings and mDriverBus, and the options menu uses
   * mLogSender and mDispatch.
   */
  @Override
  public void injectMembers(TranAirActivity instance) {
    // Fields are set in declaration order. Each get() is called once per injection, so the
    // activity keeps whatever instances the providers hand out at that moment.
    injectMSettings(instance, mSettingsProvider.get());
    injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    injectMLogSender(instance, mLogSenderProvider.get());
    injectMDispatch(instance, mDispatchProvider.get());
    injectMDriverBus(instance, mDriverBusProvider.get());
  }

  public static void injectMSettings(
      TranAirActivity instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMLanguageSettings(
      TranAirActivity instance, LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMLogSender(
      TranAirActivity instance, LogSender mLogSender) {
    instance.mLogSender = mLogSender;
  }

  public static void injectMDispatch(
      TranAirActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMDriverBus(
      TranAirActivity instance, EventBus<Driver> mDriverBus) {
    instance.mDriverBus = mDriverBus;
  }
}
