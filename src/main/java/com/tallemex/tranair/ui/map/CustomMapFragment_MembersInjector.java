/*
 * Sets the three event-bus fields of CustomMapFragment from Dagger providers, with one get() per
 * provider on each injectMembers call, written straight into the package-private fields through
 * static setters. The fragment registers its receivers on these buses in onResume and requests
 * injection in its onCreate, so the fields are set before they are used. create builds the same
 * injector the constructor does.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomMapFragment_MembersInjector implements MembersInjector<CustomMapFragment> {
  private final Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider;
  private final Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider;
  private final Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider;

  /**
   * Takes the location bus first, unlike the fragment's field order; the three provider types
   * differ in their type arguments, so passing them out of order does not compile.
   */
  public CustomMapFragment_MembersInjector(
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    this.mLocationBusProvider = mLocationBusProvider;
    this.mSelectedJobBusProvider = mSelectedJobBusProvider;
    this.mJobStatusBusProvider = mJobStatusBusProvider;
  }

  public static MembersInjector<CustomMapFragment> create(
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<SelectedJobs>> mSelectedJobBusProvider,
      Provider<EventBus<JobStatusEvent>> mJobStatusBusProvider) {
    return new CustomMapFragment_MembersInjector(mLocationBusProvider, mSelectedJobBusProvider, mJobStatusBusProvider);
  }

  @Override
  public void injectMembers(CustomMapFragment instance) {
    injectMLocationBus(instance, mLocationBusProvider.get());
    injectMSelectedJobBus(instance, mSelectedJobBusProvider.get());
    injectMJobStatusBus(instance, mJobStatusBusProvider.get());
  }

  public static void injectMLocationBus(CustomMapFragment instance, EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMSelectedJobBus(CustomMapFragment instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

  public static void injectMJobStatusBus(CustomMapFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }
}
