/*
 * Fills the three injectable fields of a ChatDialog (settings, chat history and dispatch) from
 * providers held by this injector. injectMembers asks each provider for a value on every call, in
 * that order. The static inject methods let a single field be set without an injector instance.
 */
package com.tallemex.tranair.ui;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatDialog_MembersInjector implements MembersInjector<ChatDialog> {
  private final Provider<AppSettings> mSettingsProvider;
  private final Provider<ChatHistory> mHistoryProvider;
  private final Provider<Dispatch> mDispatchProvider;

  public ChatDialog_MembersInjector(Provider<AppSettings> mSettingsProvider, Provider<ChatHistory> mHistoryProvider, Provider<Dispatch> mDispatchProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mHistoryProvider = mHistoryProvider;
    this.mDispatchProvider = mDispatchProvider;
  }

  /**
   * Same as calling the constructor; the providers are stored, not invoked.
   */
  public static MembersInjector<ChatDialog> create(Provider<AppSettings> mSettingsProvider, Provider<ChatHistory> mHistoryProvider, Provider<Dispatch> mDispatchProvider) {
    return new ChatDialog_MembersInjector(mSettingsProvider, mHistoryProvider, mDispatchProvider
    );
  }

  @Override
  public void injectMembers(ChatDialog instance) {
    injectMSettings(instance, mSettingsProvider.get());
    injectMHistory(instance, mHistoryProvider.get());
    injectMDispatch(instance, mDispatchProvider.get());
  }

  public static void injectMSettings(ChatDialog instance, AppSettings mSettings) {
    // Writes the field directly, so ChatDialog's field must stay visible to this package.
    instance.mSettings = mSettings;
  }

  public static void injectMHistory(ChatDialog instance, ChatHistory mHistory) {
    instance.mHistory = mHistory;
  }

  public static void injectMDispatch(ChatDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }
}
