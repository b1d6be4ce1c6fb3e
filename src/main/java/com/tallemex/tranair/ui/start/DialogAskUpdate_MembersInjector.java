/*
 * Supplies a DialogAskUpdate with its AppSettings. The provider is kept at construction and
 * queried on every injectMembers call, and the result goes into the dialog's package-visible
 * mSettings field.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogAskUpdate_MembersInjector implements MembersInjector<DialogAskUpdate> {
  private final Provider<AppSettings> mSettingsProvider;

  public DialogAskUpdate_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<DialogAskUpdate> create(Provider<AppSettings> mSettingsProvider) {
    return new DialogAskUpdate_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(DialogAskUpdate instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Plain field assignment, callable without building the injector.
   */
  public static void injectMSettings(DialogAskUpdate instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
