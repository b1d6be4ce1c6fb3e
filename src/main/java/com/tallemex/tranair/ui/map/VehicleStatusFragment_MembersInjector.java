/*
 * Supplies the one injected field of VehicleStatusFragment, its vehicle-status event bus: whenever
 * injectMembers runs, it asks the stored provider for a bus and assigns it through the static
 * setter.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.VehicleStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VehicleStatusFragment_MembersInjector
    implements MembersInjector<VehicleStatusFragment> {
  private final Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider;

  public VehicleStatusFragment_MembersInjector(
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider) {
    this.mVehicleStatusBusProvider = mVehicleStatusBusProvider;
  }

  public static MembersInjector<VehicleStatusFragment> create(
      Provider<EventBus<VehicleStatus>> mVehicleStatusBusProvider) {
    return new VehicleStatusFragment_MembersInjector(mVehicleStatusBusProvider);
  }

  @Override
  public void injectMembers(VehicleStatusFragment instance) {
    // The fragment registers its receiver on this bus in onResume, so injection has to happen
    // first or register is called on a null field.
    injectMVehicleStatusBus(instance, mVehicleStatusBusProvider.get());
  }

  public static void injectMVehicleStatusBus(
      VehicleStatusFragment instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }
}
