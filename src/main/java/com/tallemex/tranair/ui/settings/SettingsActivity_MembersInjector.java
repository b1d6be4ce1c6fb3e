/*
 * Fills a SettingsActivity's injected fields from six Dagger providers. The constructor or the
 * static create factory keeps the providers, and each injectMembers call takes one value from
 * every provider and writes it into the activity. Inherited fields are set through the base
 * activity's injector, and the activity's own fields through the static setters below. Nothing is
 * cached between calls.
 */
package com.tallemex.tranair.ui.settings;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.devices.DeviceSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<AppSettings> mAppSettingsProvider;

  private final Provider<LanguageSettings> mLanguageSettingsProvider;

  private final Provider<LogSender> mLogSenderProvider;

  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<Driver>> mDriverBusProvider;

  private final Provider<DeviceSettings> mDeviceSettingsProvider;

  public SettingsActivity_MembersInjector(Provider<AppSettings> mAppSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider, Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider, Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<DeviceSettings> mDeviceSettingsProvider) {
    this.mAppSettingsProvider = mAppSettingsProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mDriverBusProvider = mDriverBusProvider;
    this.mDeviceSettingsProvider = mDeviceSettingsProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<AppSettings> mAppSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider, Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider, Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<DeviceSettings> mDeviceSettingsProvider) {
    return new SettingsActivity_MembersInjector(mAppSettingsProvider, mLanguageSettingsProvider, mLogSenderProvider, mDispatchProvider, mDriverBusProvider, mDeviceSettingsProvider);
  }

  /**
   * Inherited fields are written before the activity's own. The AppSettings provider is asked
   * twice, once for the base class's settings field and once for mAppSettings. The two fields hold
   * the same object only when that provider returns one shared instance.
   */
  @Override
  public void injectMembers(SettingsActivity instance) {
    TranAirActivity_MembersInjector.injectMSettings(instance, mAppSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, mLogSenderProvider.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, mDispatchProvider.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, mDriverBusProvider.get());
    injectMAppSettings(instance, mAppSettingsProvider.get());
    injectMDeviceSettings(instance, mDeviceSettingsProvider.get());
  }

  /**
   * Assigns the given value as is, null included. Being static, it can be called without building
   * this injector.
   */
  public static void injectMAppSettings(SettingsActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMDeviceSettings(SettingsActivity instance,
      DeviceSettings mDeviceSettings) {
    instance.mDeviceSettings = mDeviceSettings;
  }
}
