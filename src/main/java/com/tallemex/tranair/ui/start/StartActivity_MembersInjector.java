/*
 * Fills the dependency fields of a StartActivity from ten providers, each held as a field. Callers
 * build the injector once through create or the constructor, then call injectMembers on each
 * activity. injectMembers first hands five values to the TranAirActivity injector's static
 * setters, then fills StartActivity's own fields through the static inject methods below. Each of
 * those methods only assigns one field, so they can also be called on their own.
 */
package com.tallemex.tranair.ui.start;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.TranAirActivity_MembersInjector;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class StartActivity_MembersInjector
    implements MembersInjector<StartActivity> {
  /**
   * Only providers are stored here; get() is called in injectMembers, so each value is resolved at
   * injection time rather than when the injector is built.
   */
  private final Provider<AppSettings> mSettingsProvider;

  private final Provider<LanguageSettings> mLanguageSettingsProvider;

  private final Provider<LogSender> mLogSenderProvider;

  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<Driver>> mDriverBusProvider;

  private final Provider<ChatHistory> mChatHistoryProvider;

  private final Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider;

  /**
   * One get() yields the whole list, which is passed on and stored as returned.
   */
  private final Provider<List<Requirement>> mRequirementsProvider;

  private final Provider<GpsOdometer> mGpsOdometerProvider;

  private final Provider<EventBus<OdometerReading>> mOdometerBusProvider;

  /**
   * Assigns each provider with no null check; a null provider only fails later, when injectMembers
   * calls get() on it.
   */
  public StartActivity_MembersInjector(
      Provider<AppSettings> mSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<ChatHistory> mChatHistoryProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<List<Requirement>> mRequirementsProvider,
      Provider<GpsOdometer> mGpsOdometerProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mLogSenderProvider = mLogSenderProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mDriverBusProvider = mDriverBusProvider;
    this.mChatHistoryProvider = mChatHistoryProvider;
    this.mVehicleStatusBusProvider = mVehicleStatusBusProvider;
    this.mRequirementsProvider = mRequirementsProvider;
    this.mGpsOdometerProvider = mGpsOdometerProvider;
    this.mOdometerBusProvider = mOdometerBusProvider;
  }

  /**
   * Static factory that forwards its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<StartActivity> create(
      Provider<AppSettings> mSettingsProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<LogSender> mLogSenderProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<Driver>> mDriverBusProvider,
      Provider<ChatHistory> mChatHistoryProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<List<Requirement>> mRequirementsProvider,
      Provider<GpsOdometer> mGpsOdometerProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    return new StartActivity_MembersInjector(
        mSettingsProvider,
        mLanguageSettingsProvider,
        mLogSenderProvider,
        mDispatchProvider,
        mDriverBusProvider,
        mChatHistoryProvider,
        mVehicleStatusBusProvider,
        mRequirementsProvider,
        mGpsOdometerProvider,
        mOdometerBusProvider);
  }

  /**
   * Runs in two rounds: the TranAirActivity setters first, then this class's setters. Neither
   * round reads a field the other writes, so the order matters only if the same field is written
   * by both.
   */
  @Override
  public void injectMembers(StartActivity instance) {
    // The TranAirActivity helper covers settings, language settings, log sender, dispatch and
    // driver bus; log sender and driver bus are injected only here.
    TranAirActivity_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    TranAirActivity_MembersInjector.injectMLogSender(instance, mLogSenderProvider.get());
    TranAirActivity_MembersInjector.injectMDispatch(instance, mDispatchProvider.get());
    TranAirActivity_MembersInjector.injectMDriverBus(instance, mDriverBusProvider.get());
    // Settings, language settings and dispatch are fetched again with a fresh get() call. With an
    // unscoped provider, this field and the one set through the TranAirActivity helper may
    // therefore hold two different objects; with a scoped provider they are the same object.
    injectMSettings(instance, mSettingsProvider.get());
    injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    injectMDispatch(instance, mDispatchProvider.get());
    injectMChatHistory(instance, mChatHistoryProvider.get());
    injectMVehicleStatusBus(instance, mVehicleStatusBusProvider.get());
    injectMRequirements(instance, mRequirementsProvider.get());
    injectMGpsOdometer(instance, mGpsOdometerProvider.get());
    injectMOdometerBus(instance, mOdometerBusProvider.get());
  }

  /**
   * Each static setter assigns one field directly and does no null check, so a null argument
   * leaves the field null.
   */
  public static void injectMSettings(StartActivity instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMLanguageSettings(
      StartActivity instance, LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMDispatch(StartActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMChatHistory(StartActivity instance, ChatHistory mChatHistory) {
    instance.mChatHistory = mChatHistory;
  }

  public static void injectMVehicleStatusBus(
      StartActivity instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  /**
   * The list is stored as given, so later changes to it by its owner are seen by the activity.
   */
  public static void injectMRequirements(StartActivity instance, List<Requirement> mRequirements) {
    instance.mRequirements = mRequirements;
  }

  public static void injectMGpsOdometer(StartActivity instance, GpsOdometer mGpsOdometer) {
    instance.mGpsOdometer = mGpsOdometer;
  }

  /**
   * Last field set by injectMembers; injection order has no effect on the stored values beyond the
   * double writes noted above.
   */
  public static void injectMOdometerBus(
      StartActivity instance, EventBus<OdometerReading> mOdometerBus) {
    instance.mOdometerBus = mOdometerBus;
  }
}
