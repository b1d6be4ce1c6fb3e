/*
 * Assigns the four injected fields of a PaymentTypeDialog from providers that are held from
 * construction. injectMembers takes one value from each provider and passes it to a static setter,
 * which writes the field directly. That direct write needs the dialog's fields to be visible
 * within the package, which is why they are not private.
 */
package com.tallemex.tranair.ui.payment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentTypeDialog_MembersInjector implements MembersInjector<PaymentTypeDialog> {
  private final Provider<Dispatch> mDispatchProvider;

  private final Provider<AppSettings> mSettingsProvider;

  private final Provider<ObjectMapper> mMapperProvider;

  private final Provider<HttpClient> mClientProvider;

  /**
   * Only the providers are stored here; no value is fetched until injectMembers runs.
   */
  public PaymentTypeDialog_MembersInjector(
      Provider<Dispatch> mDispatchProvider,
      Provider<AppSettings> mSettingsProvider,
      Provider<ObjectMapper> mMapperProvider,
      Provider<HttpClient> mClientProvider) {
    this.mDispatchProvider = mDispatchProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mMapperProvider = mMapperProvider;
    this.mClientProvider = mClientProvider;
  }

  /**
   * A factory that only calls the constructor with the same four providers.
   */
  public static MembersInjector<PaymentTypeDialog> create(
      Provider<Dispatch> mDispatchProvider,
      Provider<AppSettings> mSettingsProvider,
      Provider<ObjectMapper> mMapperProvider,
      Provider<HttpClient> mClientProvider) {
    return new PaymentTypeDialog_MembersInjector(
        mDispatchProvider, mSettingsProvider, mMapperProvider, mClientProvider);
  }

  /**
   * Each provider is asked once per injection. An unscoped provider therefore gives each dialog
   * its own instance.
   */
  @Override
  public void injectMembers(PaymentTypeDialog instance) {
    // Fields are filled in the order Dispatch, settings, mapper, client, so a provider that throws
    // leaves the fields after it unset on that instance.
    injectMDispatch(instance, mDispatchProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMMapper(instance, mMapperProvider.get());
    injectMClient(instance, mClientProvider.get());
  }

  /**
   * The static setters let one field be assigned without touching the others.
   */
  public static void injectMDispatch(PaymentTypeDialog instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMSettings(PaymentTypeDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMMapper(PaymentTypeDialog instance, ObjectMapper mMapper) {
    instance.mMapper = mMapper;
  }

  public static void injectMClient(PaymentTypeDialog instance, HttpClient mClient) {
    instance.mClient = mClient;
  }
}
