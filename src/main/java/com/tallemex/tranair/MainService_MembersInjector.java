/*
 * Implements Dagger's MembersInjector for MainService by assigning its six @Inject fields. An
 * instance holds one Provider per field, and injectMembers fetches a value from each and assigns
 * it through the static inject methods. Those static methods can also be called on their own, as
 * DaggerAppComponent's service component does with objects it already holds.
 */
package com.tallemex.tranair;

import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.Middleware;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainService_MembersInjector implements MembersInjector<MainService> {
  private final Provider<Middleware> mMiddlewareProvider;
  private final Provider<MessageGenerator> mGeneratorProvider;
  private final Provider<Dispatch> mDispatchProvider;
  private final Provider<LocationPump> mLocationPumpProvider;
  private final Provider<GpsUpdater> mGpsUpdaterProvider;
  private final Provider<DeviceManager> mDeviceManagerProvider;

  /**
   * Stores the providers without calling them; nothing is fetched until injectMembers runs.
   */
  public MainService_MembersInjector(
      Provider<Middleware> mMiddlewareProvider,
      Provider<MessageGenerator> mGeneratorProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<LocationPump> mLocationPumpProvider,
      Provider<GpsUpdater> mGpsUpdaterProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    this.mMiddlewareProvider = mMiddlewareProvider;
    this.mGeneratorProvider = mGeneratorProvider;
    this.mDispatchProvider = mDispatchProvider;
    this.mLocationPumpProvider = mLocationPumpProvider;
    this.mGpsUpdaterProvider = mGpsUpdaterProvider;
    this.mDeviceManagerProvider = mDeviceManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor and returns the result as the
   * MembersInjector interface.
   */
  public static MembersInjector<MainService> create(
      Provider<Middleware> mMiddlewareProvider,
      Provider<MessageGenerator> mGeneratorProvider,
      Provider<Dispatch> mDispatchProvider,
      Provider<LocationPump> mLocationPumpProvider,
      Provider<GpsUpdater> mGpsUpdaterProvider,
      Provider<DeviceManager> mDeviceManagerProvider) {
    return new MainService_MembersInjector(
        mMiddlewareProvider,
        mGeneratorProvider,
        mDispatchProvider,
        mLocationPumpProvider,
        mGpsUpdaterProvider,
        mDeviceManagerProvider);
  }

  @Override
  public void injectMembers(MainService instance) {
    // Each call fetches a value from its provider, in field declaration order; whether that value
    // is new or shared depends on the provider, not on this class.
    injectMMiddleware(instance, mMiddlewareProvider.get());
    injectMGenerator(instance, mGeneratorProvider.get());
    injectMDispatch(instance, mDispatchProvider.get());
    injectMLocationPump(instance, mLocationPumpProvider.get());
    injectMGpsUpdater(instance, mGpsUpdaterProvider.get());
    injectMDeviceManager(instance, mDeviceManagerProvider.get());
  }

  /**
   * Assigns the package-private field directly, so this class must stay in MainService's package;
   * a null value is stored as given.
   */
  public static void injectMMiddleware(MainService instance, Middleware mMiddleware) {
    instance.mMiddleware = mMiddleware;
  }

  public static void injectMGenerator(MainService instance, MessageGenerator mGenerator) {
    instance.mGenerator = mGenerator;
  }

  public static void injectMDispatch(MainService instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMLocationPump(MainService instance, LocationPump mLocationPump) {
    instance.mLocationPump = mLocationPump;
  }

  public static void injectMGpsUpdater(MainService instance, GpsUpdater mGpsUpdater) {
    instance.mGpsUpdater = mGpsUpdater;
  }

  public static void injectMDeviceManager(MainService instance, DeviceManager mDeviceManager) {
    instance.mDeviceManager = mDeviceManager;
  }
}
