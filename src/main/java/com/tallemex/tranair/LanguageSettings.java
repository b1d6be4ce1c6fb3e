/*
 * Keeps the user's UI locale in its own SharedPreferences file, limited to three supported locales
 * keyed by Locale.toString (en_US, es_US, fr_CA), with en_US as the fallback. Each call to
 * setPreferredLocale pushes the resulting locale into the stored context's resources.
 * populateSpinner wires a Spinner so that picking an entry stores and applies that locale. Writes
 * use commit, so they are on disk when the call returns.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageSettings {

    private static final String TAG = "LanguageSettings";
    private static final String FILENAME = "LanguageSettings";
    private static final String PREFERRED_LOCALE = "preferredLocale";
    private static final Map<String, Locale> gSupportedLocales = new HashMap<>();
    private static final Locale DEFAULT_LOCALE;

    static {
        gSupportedLocales.put(Locale.US.toString(), Locale.US);
        final Locale es = new Locale("es", "US");
        gSupportedLocales.put(es.toString(), es);
        gSupportedLocales.put(Locale.CANADA_FRENCH.toString(), Locale.CANADA_FRENCH);
        DEFAULT_LOCALE = Locale.US;
    }

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public LanguageSettings(final Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);

        // Normalizes the stored value on creation. A missing or unsupported entry, say de_DE,
        // reads back as en_US, which is then written, and the locale is applied to the context
        // either way.
        setPreferredLocale(getPreferredLocale());
    }

    public void updateContext(final Context context) {
        Configuration config = new Configuration();

        // Applies the stored preference rather than a passed locale, so the context always
        // reflects whatever is saved at the time of the call.
        config.setLocale(getPreferredLocale());
        context.getResources().updateConfiguration(config, null);
    }

    public void populateSpinner(final Spinner spinner) {
        final Locale selected = getPreferredLocale();
        // Maps each locale's name, written in its own language, back to the locale, so the
        // listener can turn the chosen text into a Locale.
        final Map<String, Locale> localeMap = new HashMap<>();

        for (Locale loc : gSupportedLocales.values()) {
            localeMap.put(loc.getDisplayName(loc), loc);
        }

        final List<String> items = new ArrayList<>(localeMap.keySet());
        Collections.sort(items);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The preferred locale is always one of the supported ones, so its name is always in the
        // list.
        spinner.setSelection(items.indexOf(selected.getDisplayName(selected)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.debug(TAG, "listener called for selected index " + position);
                // Picking the item that is already preferred writes nothing, because
                // setPreferredLocale skips equal values, but the locale is still reapplied.
                setPreferredLocale(localeMap.get(parent.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With the key removed, getPreferredLocale falls back to en_US.
                mPrefs.edit().remove(PREFERRED_LOCALE).commit();
            }
        });
    }

    /**
     * Registers a listener that is notified when the language preferences change.
     * @param listener the listener to register
     */
    public void addChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * SharedPreferences holds registered listeners weakly, so a caller must keep its own reference
     * for as long as it wants updates.
     */
    public void removeChangeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private void setPreferredLocale(final Locale locale) {
        final String localeName = locale.toString();

        // An unsupported locale leaves the preference unchanged, but the currently stored locale
        // is still applied below.
        if (!gSupportedLocales.containsKey(localeName)) {
            // ignore
        } else if (!localeName.equals(mPrefs.getString(PREFERRED_LOCALE, null))) {
            mPrefs.edit().putString(PREFERRED_LOCALE, localeName).commit();
            Log.debug(TAG, "set preferred locale to " + localeName);
        }
        updateContext(mContext);
    }

    public Locale getPreferredLocale() {
        final String localeName = mPrefs.getString(PREFERRED_LOCALE, null);

        if (gSupportedLocales.containsKey(localeName)) {
            return gSupportedLocales.get(localeName);
        } else {
            return DEFAULT_LOCALE;
        }
    }

}
