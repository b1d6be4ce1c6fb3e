/*
 * Supplies a DialogRunDpm with its AppSettings. Each injectMembers call takes a value from the
 * stored provider and assigns it to the dialog's package-visible mSettings field.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogRunDpm_MembersInjector implements MembersInjector<DialogRunDpm> {
  private final Provider<AppSettings> mSettingsProvider;

  public DialogRunDpm_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DialogRunDpm> create(Provider<AppSettings> mSettingsProvider) {
    return new DialogRunDpm_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(DialogRunDpm instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Writes the value as given; the static form needs no injector.
   */
  public static void injectMSettings(DialogRunDpm instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
