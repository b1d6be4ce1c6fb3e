/*
 * Sets ChatFragment's chat history field from a provider, which is asked for a value on each
 * injectMembers call.
 */
package com.tallemex.tranair.ui;

import com.tallemex.tranair.dispatch.ChatHistory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<ChatHistory> mChatHistoryProvider;

  public ChatFragment_MembersInjector(Provider<ChatHistory> mChatHistoryProvider) {
    this.mChatHistoryProvider = mChatHistoryProvider;
  }

  public static MembersInjector<ChatFragment> create(Provider<ChatHistory> mChatHistoryProvider) {
    return new ChatFragment_MembersInjector(mChatHistoryProvider
    );
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    injectMChatHistory(instance, mChatHistoryProvider.get());
  }

  /**
   * Static form for setting the field without an injector; it writes the package-visible field
   * directly.
   */
  public static void injectMChatHistory(ChatFragment instance, ChatHistory mChatHistory) {
    instance.mChatHistory = mChatHistory;
  }
}
