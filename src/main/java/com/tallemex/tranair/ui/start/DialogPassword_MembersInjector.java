/*
 * Supplies a DialogPassword, or any subclass, with its AppSettings. The stored provider is asked
 * once per injectMembers call, and the result is written into the package-visible mSettings field.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogPassword_MembersInjector implements MembersInjector<DialogPassword> {
  private final Provider<AppSettings> mSettingsProvider;

  public DialogPassword_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DialogPassword> create(Provider<AppSettings> mSettingsProvider) {
    return new DialogPassword_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(DialogPassword instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Assigns the given value directly, without needing an injector instance.
   */
  public static void injectMSettings(DialogPassword instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
