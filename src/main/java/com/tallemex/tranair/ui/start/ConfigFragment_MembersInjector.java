/*
 * Writes AppSettings, the Jackson ObjectMapper and the HTTP client into a ConfigFragment's
 * injected fields. Each injectMembers call takes one fresh value from every stored provider.
 */
package com.tallemex.tranair.ui.start;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigFragment_MembersInjector implements MembersInjector<ConfigFragment> {
  private final Provider<AppSettings> mSettingsProvider;

  private final Provider<ObjectMapper> mMapperProvider;

  private final Provider<HttpClient> mClientProvider;

  public ConfigFragment_MembersInjector(Provider<AppSettings> mSettingsProvider,
      Provider<ObjectMapper> mMapperProvider, Provider<HttpClient> mClientProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mMapperProvider = mMapperProvider;
    this.mClientProvider = mClientProvider;
  }

  public static MembersInjector<ConfigFragment> create(Provider<AppSettings> mSettingsProvider,
      Provider<ObjectMapper> mMapperProvider, Provider<HttpClient> mClientProvider) {
    return new ConfigFragment_MembersInjector(mSettingsProvider, mMapperProvider, mClientProvider);
  }

  /**
   * Values are fetched when injection runs, not when the injector is built. Each setter writes an
   * independent field, so their order has no effect.
   */
  @Override
  public void injectMembers(ConfigFragment instance) {
    injectMSettings(instance, mSettingsProvider.get());
    injectMMapper(instance, mMapperProvider.get());
    injectMClient(instance, mClientProvider.get());
  }

  /**
   * Writes the package-visible field directly, which is why these setters share the fragment's
   * package. Callers can set a single field without a provider-holding instance.
   */
  public static void injectMSettings(ConfigFragment instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMMapper(ConfigFragment instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(ConfigFragment instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
