/*
 * Injects BootReceiver's package-private settings field. injectMembers calls the provider on each
 * injection, while the static injectMSettings assigns a given instance directly.
 */
package com.tallemex.tranair;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<AppSettings> mSettingsProvider;

  public BootReceiver_MembersInjector(
      Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<AppSettings> mSettingsProvider) {
    return new BootReceiver_MembersInjector(mSettingsProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMSettings(BootReceiver instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
