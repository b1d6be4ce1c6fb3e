/*
 * Fills the mSettings field of an OpenEdgeErrorDialog from a provider of AppSettings. It can do
 * this per instance through injectMembers or directly through the static injectMSettings.
 */
package com.tallemex.tranair.ui.payment;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenEdgeErrorDialog_MembersInjector implements MembersInjector<OpenEdgeErrorDialog> {
  /**
   * Queried on each injectMembers call, so each dialog gets whatever the provider returns at that
   * moment.
   */
  private final Provider<AppSettings> mSettingsProvider;

  public OpenEdgeErrorDialog_MembersInjector(Provider<AppSettings> mSettingsProvider) {
    this.mSettingsProvider = mSettingsProvider;
  }

  @Override
  public void injectMembers(OpenEdgeErrorDialog instance) {
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static MembersInjector<OpenEdgeErrorDialog> create(Provider<AppSettings> mSettingsProvider) {
    return new OpenEdgeErrorDialog_MembersInjector(mSettingsProvider);
  }

  /**
   * Assigns the package-private field directly, which only works because this class is in the
   * dialog's package.
   */
  public static void injectMSettings(OpenEdgeErrorDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
