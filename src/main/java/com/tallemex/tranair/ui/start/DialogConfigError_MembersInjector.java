/*
 * Supplies a DialogConfigError with its AppSettings. The stored provider is asked for a value on
 * each injectMembers call, and that value is written into the dialog's package-visible mSettings
 * field.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogConfigError_MembersInjector implements MembersInjector<DialogConfigError> {
  private final Provider<AppSettings> mSettingsProvider;

  public DialogConfigError_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DialogConfigError> create(Provider<AppSettings> mSettingsProvider) {
    return new DialogConfigError_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(DialogConfigError instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Assigns the value unchanged, and it needs no injector instance.
   */
  public static void injectMSettings(DialogConfigError instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
