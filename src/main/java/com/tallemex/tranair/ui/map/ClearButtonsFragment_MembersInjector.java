/*
 * Fills the five @Inject fields of ClearButtonsFragment from Dagger providers. injectMembers takes
 * one value from each provider and assigns it through a static setter that writes straight into
 * the field, which works because the fields are package-private in the same package. create builds
 * the same injector the constructor does. Each static setter can also be called on its own to set
 * a single field.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClearButtonsFragment_MembersInjector implements MembersInjector<ClearButtonsFragment> {
  /**
   * Providers are kept and queried on every injectMembers call; whether two fragments receive the
   * same instance depends on the binding's scope, not on this class.
   */
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider;
  private final Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider;
  private final Provider<LanguageSettings> mLanguageSettingsProvider;
  private final Provider<AppSettings> mSettingsProvider;

  public ClearButtonsFragment_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<AppSettings> mSettingsProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mVehicleStatusBusProvider = mVehicleStatusBusProvider;
    this.mLocationBusProvider = mLocationBusProvider;
    this.mLanguageSettingsProvider = mLanguageSettingsProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<ClearButtonsFragment> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<LanguageSettings> mLanguageSettingsProvider,
      Provider<AppSettings> mSettingsProvider) {
    return new ClearButtonsFragment_MembersInjector(mDispatchProvider, mVehicleStatusBusProvider, mLocationBusProvider, mLanguageSettingsProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(ClearButtonsFragment instance) {
    // Calling this again on the same fragment fetches new values and overwrites all five fields,
    // including buses the fragment may have registered receivers on.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMVehicleStatusBus(instance, mVehicleStatusBusProvider.get());
    injectMLocationBus(instance, mLocationBusProvider.get());
    injectMLanguageSettings(instance, mLanguageSettingsProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * A plain field write with no check: a null passed here is stored as is.
   */
  public static void injectMDispatch(ClearButtonsFragment instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMVehicleStatusBus(ClearButtonsFragment instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  public static void injectMLocationBus(ClearButtonsFragment instance, EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMLanguageSettings(ClearButtonsFragment instance, LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMSettings(ClearButtonsFragment instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
