/*
 * Dagger members injector for LogOffDialog. It sets the dialog's single Dispatch field from a
 * provider, taking a new value from the provider on each injection.
 */
package com.tallemex.tranair.ui.map;

import com.tallemex.tranair.dispatch.Dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogOffDialog_MembersInjector implements MembersInjector<LogOffDialog> {
  private final Provider<Dispatch> mDispatchProvider;

  public LogOffDialog_MembersInjector(Provider<Dispatch> mDispatchProvider) {  
    this.mDispatchProvider = mDispatchProvider;
  }

  public static MembersInjector<LogOffDialog> create(Provider<Dispatch> mDispatchProvider) {  
      return new LogOffDialog_MembersInjector(mDispatchProvider);
  }

  @Override
  public void injectMembers(LogOffDialog instance) {  
    injectMDispatch(instance, mDispatchProvider.get());
  }

  public static void injectMDispatch(LogOffDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

}
