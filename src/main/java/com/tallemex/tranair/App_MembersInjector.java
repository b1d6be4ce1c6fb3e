/*
 * Fills App's package-private injected fields: injectMembers pulls one value from each provider
 * and assigns the exception bus first, then the odometer.
 */
package com.tallemex.tranair;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.GpsOdometer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<EventBus<Exception>> mExceptionBusProvider;
  private final Provider<GpsOdometer> mOdometerProvider;

  public App_MembersInjector(
      Provider<EventBus<Exception>> mExceptionBusProvider,
      Provider<GpsOdometer> mOdometerProvider) {
    this.mExceptionBusProvider = mExceptionBusProvider;
    this.mOdometerProvider = mOdometerProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<App> create(
      Provider<EventBus<Exception>> mExceptionBusProvider,
      Provider<GpsOdometer> mOdometerProvider) {
    return new App_MembersInjector(mExceptionBusProvider, mOdometerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectMExceptionBus(instance, mExceptionBusProvider.get());
    injectMOdometer(instance, mOdometerProvider.get());
  }

  /**
   * The static setters assign a given value directly, without a provider; they work only because
   * App's fields are package-private and in this package.
   */
  public static void injectMExceptionBus(App instance, EventBus<Exception> mExceptionBus) {
    instance.mExceptionBus = mExceptionBus;
  }

  public static void injectMOdometer(App instance, GpsOdometer mOdometer) {
    instance.mOdometer = mOdometer;
  }
}
