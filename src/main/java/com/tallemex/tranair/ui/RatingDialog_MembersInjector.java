/*
 * Sets the one injected field of a RatingDialog under the Dagger MembersInjector contract.
 * injectMembers takes a Dispatch from the stored provider on each call and writes it through the
 * static injectMDispatch, which callers can also use directly to set the field by hand.
 */
package com.tallemex.tranair.ui;

import com.tallemex.tranair.dispatch.Dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingDialog_MembersInjector implements MembersInjector<RatingDialog> {
  private final Provider<Dispatch> mDispatchProvider;

  public RatingDialog_MembersInjector(Provider<Dispatch> mDispatchProvider) {
    this.mDispatchProvider = mDispatchProvider;
  }

  public static MembersInjector<RatingDialog> create(Provider<Dispatch> mDispatchProvider) {
    return new RatingDialog_MembersInjector(mDispatchProvider);
  }

  @Override
  public void injectMembers(RatingDialog instance) {
    injectMDispatch(instance, mDispatchProvider.get());
  }

  public static void injectMDispatch(RatingDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }
}
