/*
 * Obtains the unit's configuration either from a bundled JSON asset named after the unit id, or by
 * posting a device report to a remote endpoint and parsing the reply with Jackson. It then stores
 * the configuration in AppSettings and notifies the hosting StartActivity through onConfigSaved.
 * checkConfig is the entry point, and it skips loading when a config was already saved and
 * settings still hold one. At most one download runs at a time, tracked by mDownloadAsync. A
 * failure shows DialogConfigError, whose retry calls updateConfig(true).
 */
package com.tallemex.tranair.ui.start;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.config.ReportBuilder;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.util.IO;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ConfigFragment extends Fragment {
    private static final String TAG = "ConfigFragment";
    private static final String CONFIG_URL = "https://config.vendor.example/endpoint.php";
    private static final String RECEIPT_URL = "https://webservices.vendor.example/TA/endpoint.php";
    private static final String KEY_CONFIG_SAVED = "configSaved";
    private static final String CONFIG_ASSET_PATH = "config";
    @Inject
    AppSettings mSettings;
    @Inject
    ObjectMapper mMapper;
    @Inject
    HttpClient mClient;
    /**
     * Set once saveConfig has run. It survives re-creation through the saved-state bundle under
     * KEY_CONFIG_SAVED.
     */
    private boolean mConfigSaved;
    /**
     * Non-null only while a remote request is in flight, and it doubles as the guard against
     * starting a second one.
     */
    private AsyncHandle<HttpResponse> mDownloadAsync;


    public ConfigFragment() {
        setRetainInstance(true); // Don't destroy when the activity is recreated
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mConfigSaved = savedInstanceState.getBoolean(KEY_CONFIG_SAVED, false);
        }

        // The @Inject fields stay null until this call, so settings, mapper and client must not be
        // used before onCreate.
        App.getInstance().getInjector().inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CONFIG_SAVED, mConfigSaved);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadAsync != null) {
            mDownloadAsync.cancel(true);
            mDownloadAsync = null;
        }
    }

    private StartActivity getStartActivity() {
        return (StartActivity) getActivity();
    }

    void checkConfig() {
        // Skip the config check if one has already been saved.
        if (mConfigSaved && mSettings.hasConfig()) {
            getStartActivity().onConfigSaved();
        } else {
            // Download the config.
            updateConfig(false);
        }
    }

    void updateConfig(boolean clearCache) {
        // A call made while a download is pending does nothing, so repeated retries cannot stack
        // requests.
        if (mDownloadAsync == null) {
            String unitId = mSettings.getUnitId();

            // When clearCache is true, the bundled asset is skipped even if it exists. For
            // example, unit id "42" is looked up as config/42.json and used only when clearCache
            // is false.
            if (!clearCache && localConfigExists(unitId)) {
                Log.debug(TAG, "reading local config for " + unitId);
                Config config = getLocalConfig(unitId);
                saveConfig(config);
            } else {
                Log.debug(TAG, "getting remote config for " + unitId);
                String report = new ReportBuilder(getContext(), mSettings).buildReport();
                Log.debug(TAG, "sending report: " + report);
                mDownloadAsync = mClient.post(getContext(), CONFIG_URL, report,
                        new CallbackAdapter<HttpResponse>() {
                            @Override
                            public void onFinished(AsyncHandle<HttpResponse> handle) {
                                // Cleared first, so that a retry started from the error dialog is
                                // not blocked by this finished request.
                                mDownloadAsync = null;
                                if (handle.getState() == AsyncHandle.State.SUCCESS) {
                                    HttpResponse response = handle.getResult();
                                    try {
                                        String body = response.getBody();
                                        Log.debug(TAG, "received config: " + body);
                                        Config config = mMapper.readValue(body, Config.class);
                                        saveConfig(config);
                                    } catch (IOException e) {
                                        Log.debug(TAG, "error parsing config", e);
                                        Fragments.show(getActivity(), DialogConfigError.class);
                                    }
                                } else {
                                    // Every state other than SUCCESS ends here; the error is
                                    // logged only when one was recorded.
                                    if (handle.getError() != null) {
                                        Log.debug(TAG, "error getting config", handle.getError());
                                    }
                                    Fragments.show(getActivity(), DialogConfigError.class);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Serves both the local and the remote path, and it calls the activity synchronously, after
     * the new config is already stored.
     */
    private void saveConfig(Config config) {
        Log.debug(TAG, "saving config");
        mSettings.setConfig(config);
        mConfigSaved = true;

        // Load the default shared preferences before reading the distance unit.
        PreferenceManager.getDefaultSharedPreferences(getContext());
        Log.debug(TAG, "distance unit " + mSettings.getDistanceUnitType());

        getStartActivity().onConfigSaved();
    }

    /**
     * Lists the config asset folder and looks for an exact file name match. An unreadable folder
     * counts as no local config, which sends updateConfig to the network.
     */
    private boolean localConfigExists(String unitId) {
        String filename = unitId + ".json";
        try {
            List<String> list = Arrays.asList(getContext().getAssets().list(CONFIG_ASSET_PATH));
            return list.contains(filename);
        } catch (IOException e) {
            Log.warn(TAG, "error reading config asset", e);
            return false;
        }
    }

    /**
     * Unlike localConfigExists, a read or parse failure here is rethrown unchecked, and
     * updateConfig does not catch it either.
     */
    private Config getLocalConfig(String unitId) {
        String assetPath = CONFIG_ASSET_PATH + "/" + unitId + ".json";
        try {
            InputStream in = getContext().getAssets().open(assetPath);
            String json = IO.readFully(in);
            return mMapper.readValue(json, Config.class);
        } catch (IOException e) {
            throw new RuntimeException("error reading config asset", e);
        }
    }

}
