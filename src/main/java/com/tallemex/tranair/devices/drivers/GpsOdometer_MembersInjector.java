/*
 * Sets the settings, location bus and odometer bus fields of a GpsOdometer from three providers
 * held since construction. injectMembers asks each provider once per call and passes the value to
 * a static setter that assigns the field directly, so those fields must be visible to this class.
 * The static setters also let one field be set without the others.
 */
package com.tallemex.tranair.devices.drivers;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsOdometer_MembersInjector implements MembersInjector<GpsOdometer> {
  private final Provider<AppSettings> mSettingsProvider;

  private final Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider;

  private final Provider<EventBus<OdometerReading>> mOdometerBusProvider;

  public GpsOdometer_MembersInjector(
      Provider<AppSettings> mSettingsProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mLocationBusProvider = mLocationBusProvider;
    this.mOdometerBusProvider = mOdometerBusProvider;
  }

  public static MembersInjector<GpsOdometer> create(
      Provider<AppSettings> mSettingsProvider,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    return new GpsOdometer_MembersInjector(mSettingsProvider, mLocationBusProvider, mOdometerBusProvider);
  }

  @Override
  public void injectMembers(GpsOdometer instance) {
    // Each call takes fresh values from the three providers in this order, and injecting the same
    // instance twice overwrites all three fields.
    injectMSettings(instance, mSettingsProvider.get());
    injectMLocationBus(instance, mLocationBusProvider.get());
    injectMOdometerBus(instance, mOdometerBusProvider.get());
  }

  public static void injectMSettings(GpsOdometer instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMLocationBus(
      GpsOdometer instance, EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMOdometerBus(
      GpsOdometer instance, EventBus<OdometerReading> mOdometerBus) {
    instance.mOdometerBus = mOdometerBus;
  }
}
