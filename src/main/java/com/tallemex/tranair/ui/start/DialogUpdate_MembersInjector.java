/*
 * Dagger members injector that copies an HttpClient and an AppSettings from its two providers into
 * DialogUpdate's package-private fields. injectMembers asks each provider for a value on every
 * call.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogUpdate_MembersInjector implements MembersInjector<DialogUpdate> {
    private final Provider<HttpClient> mHttpClientProvider;

    private final Provider<AppSettings> mSettingsProvider;

    public DialogUpdate_MembersInjector(
            Provider<HttpClient> mHttpClientProvider, Provider<AppSettings> mSettingsProvider) {
        this.mHttpClientProvider = mHttpClientProvider;
        this.mSettingsProvider = mSettingsProvider;
    }

    public static MembersInjector<DialogUpdate> create(
            Provider<HttpClient> mHttpClientProvider, Provider<AppSettings> mSettingsProvider) {
        return new DialogUpdate_MembersInjector(mHttpClientProvider, mSettingsProvider);
    }

    @Override
    public void injectMembers(DialogUpdate instance) {
        // Each provider's get() is called once per injected dialog, so whether dialogs share an
        // instance depends on how the provider is scoped.
        injectMHttpClient(instance, mHttpClientProvider.get());
        injectMSettings(instance, mSettingsProvider.get());
    }

    /**
     * These static setters let a caller assign a field directly without a provider. They can write
     * the field because they are in the same package.
     */
    public static void injectMHttpClient(DialogUpdate instance, HttpClient mHttpClient) {
        instance.mHttpClient = mHttpClient;
    }

    public static void injectMSettings(DialogUpdate instance, AppSettings mSettings) {
        instance.mSettings = mSettings;
    }
}
