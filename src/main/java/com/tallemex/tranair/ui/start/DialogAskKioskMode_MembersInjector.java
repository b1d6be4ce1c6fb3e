/*
 * Supplies a DialogAskKioskMode with its AppSettings. The provider is stored at construction, and
 * each injectMembers call asks it for a value and assigns it to the dialog's package-visible
 * mSettings field.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogAskKioskMode_MembersInjector implements MembersInjector<DialogAskKioskMode> {
  private final Provider<AppSettings> mSettingsProvider;

  public DialogAskKioskMode_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DialogAskKioskMode> create(
      Provider<AppSettings> mSettingsProvider) {
    return new DialogAskKioskMode_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(DialogAskKioskMode instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Assigns the value as given, and the static form works without an injector instance.
   */
  public static void injectMSettings(DialogAskKioskMode instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
