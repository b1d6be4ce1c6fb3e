/*
 * Fills a ZonesDialog's two injected fields, its Dispatch and its zone-info bus, from stored
 * providers. injectMembers gets one value from each provider and passes it to the matching static
 * setter, which writes the package-visible field directly.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.ZoneInfo;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class ZonesDialog_MembersInjector implements MembersInjector<ZonesDialog> {
  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<EventBus<List<ZoneInfo>>> mZoneInfoBusProvider;

  public ZonesDialog_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<List<ZoneInfo>>> mZoneInfoBusProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mZoneInfoBusProvider = mZoneInfoBusProvider;
  }

  public static MembersInjector<ZonesDialog> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<EventBus<List<ZoneInfo>>> mZoneInfoBusProvider) {
    return new ZonesDialog_MembersInjector(mDispatchProvider, mZoneInfoBusProvider);
  }

  @Override
  public void injectMembers(ZonesDialog instance) {
    // ZonesDialog calls zoneQuery and registers its receiver only from onResume onward, so the
    // inject call in onCreate must have set both fields by then.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMZoneInfoBus(instance, mZoneInfoBusProvider.get());
  }

  public static void injectMDispatch(ZonesDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMZoneInfoBus(
      ZonesDialog instance, EventBus<List<ZoneInfo>> mZoneInfoBus) {
    instance.mZoneInfoBus = mZoneInfoBus;
  }
}
