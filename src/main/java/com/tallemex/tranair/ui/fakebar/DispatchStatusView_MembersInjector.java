/*
 * Implements Dagger's MembersInjector for DispatchStatusView. It keeps a provider for the
 * middleware-state event bus, and on each injectMembers call it takes one bus from the provider
 * and writes it into the view's package-visible field. The static helper does the same assignment
 * with a bus supplied by the caller.
 */
package com.tallemex.tranair.ui.fakebar;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.MiddlewareState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DispatchStatusView_MembersInjector implements MembersInjector<DispatchStatusView> {
  private final Provider<EventBus<MiddlewareState>> mMiddlewareStateBusProvider;

  public DispatchStatusView_MembersInjector(
      Provider<EventBus<MiddlewareState>> mMiddlewareStateBusProvider) {
    this.mMiddlewareStateBusProvider = mMiddlewareStateBusProvider;
  }

  public static MembersInjector<DispatchStatusView> create(
      Provider<EventBus<MiddlewareState>> provider) {
    return new DispatchStatusView_MembersInjector(provider);
  }

  @Override
  public void injectMembers(DispatchStatusView instance) {
    // Provider.get is called once per injection, so whether views share one bus depends on how the
    // provider is scoped.
    injectMMiddlewareStateBus(instance, mMiddlewareStateBusProvider.get());
  }

  public static void injectMMiddlewareStateBus(
      DispatchStatusView instance, EventBus<MiddlewareState> mMiddlewareStateBus) {
    instance.mMiddlewareStateBus = mMiddlewareStateBus;
  }
}
