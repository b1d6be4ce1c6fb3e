/*
 * Fills a MapActivity's injected fields from eight providers, which the constructor only stores;
 * nothing is fetched until injectMembers runs. injectMembers first passes the settings, language
 * settings, log sender, dispatch and driver bus to TranAirActivity_MembersInjector's static
 * setters for the inherited fields. It then sets MapActivity's own fields through the static
 * setters declared below. The AppSettings provider feeds two fields (the inherited mSettings and
 * this class's mAppSettings), and the Dispatch provider feeds two dispatch fields.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapActivity_MembersInjector implements MembersInjector<MapActivity> {
  /**
   * One provider serves both the inherited settings field and MapActivity's own mAppSettings
   * field, so get() is called on it twice per injection.
   */
  private final Provider<AppSettings> mAppSettingsAndMSettingsProvider;

  private final Provider<LanguageSettings> mLanguageSettingsProvider;

  private final Provider<LogSender> mLogSenderProvider;

  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<Driver>> mDriverBusProvider;

  private final Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider;

  private final Provider<EventBus<String>> mBookBusProvider;

  private final Provider<EventBus<OdometerReading>> mOdometerBusProvider;

  public MapActivity_MembersInjector(
      Provider<AppSettings> mAppSettingsAndMSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<EventBus<String>> mBookBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {  
    this.mAppSettingsAndMSettingsProvider = mAppSettingsAndMSettingsProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mDriverBusProvider = mDriverBusProvider;
    this.mVehicleStatusBusProvider = mVehicleStatusBusProvider;
    this.mBookBusProvider = mBookBusProvider;
    this.mOdometerBusProvider = mOdometerBusProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor, taking the providers in the
   * same order.
   */
  public static MembersInjector<MapActivity> create(
      Provider<AppSettings> mAppSettingsAndMSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<EventBus<String>> mBookBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {  
      return new MapActivity_MembersInjector(mAppSettingsAndMSettingsProvider, mLanguageSettingsProvider, mLogSenderProvider, mDispatchProvider, mDriverBusProvider, mVehicleStatusBusProvider, mBookBusProvider, mOdometerBusProvider);
  }

  @Override
  public void injectMembers(MapActivity instance) {
    // Every get() here is a separate request, so fields filled from the same provider hold one
    // shared instance only if that provider returns the same object each time.
    TranAirActivity_MembersInjector.injectMSettings(instance, mAppSettingsAndMSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, mLogSenderProvider.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, mDispatchProvider.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, mDriverBusProvider.get());
    injectMVehicleStatusBus(instance, mVehicleStatusBusProvider.get());
    injectMBookBus(instance, mBookBusProvider.get());
    // The Dispatch provider is asked a second time here to fill MapActivity's own mDispatch field,
    // apart from the one set through the parent injector above.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMAppSettings(instance, mAppSettingsAndMSettingsProvider.get());
    injectMOdometerBus(instance, mOdometerBusProvider.get());
  }

  /**
   * These static setters assign the fields directly, so the MapActivity fields must stay visible
   * to this package and cannot be made private.
   */
  public static void injectMVehicleStatusBus(MapActivity instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  public static void injectMBookBus(MapActivity instance, EventBus<String> mBookBus) {
    instance.mBookBus = mBookBus;
  }

  public static void injectMDispatch(MapActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMAppSettings(MapActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMOdometerBus(MapActivity instance, EventBus<OdometerReading> mOdometerBus) {
    instance.mOdometerBus = mOdometerBus;
  }
}
