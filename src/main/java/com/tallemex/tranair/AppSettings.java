/*
 * Stores per-unit settings in a private SharedPreferences file, including the unit's Config, which
 * is kept as JSON text through the given Jackson mapper. Config and unit ID are coupled: setConfig
 * refuses a Config whose unit ID differs from the stored one, and changing the unit ID drops the
 * stored Config. So the unit ID must be set before a matching Config. Getters fall back to fixed
 * defaults when a key is unset, and every write uses apply, which updates the in-memory values at
 * once.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.config.Config;

import java.io.IOException;
import java.util.UUID;

public class AppSettings {

    private static final String TAG = "AppSettings";
    private static final String FILENAME = "AppSettings";
    private static final String UNIT_ID = "unitId";
    private static final String DRIVER_NAME = "driverName";
    private static final String DRIVER_NUMBER = "driverNumber";
    private static final String CONFIG_JSON = "configJson";
    private static final String CONFIG_NAME = "configName";
    private static final String INSTALL_UUID = "installUuid";
    private static final String RUN_UNPRIVILEGED = "runUnprivileged";

    private static final String DEFAULT_CONFIG_NAME = "live";

    /**
     * Public key under which setConfig copies the config's distance unit, so the unit can be read
     * as a plain string without parsing the stored JSON.
     */
    public static final String DISTANCE_UNIT = "distanceUnitType";


    private final SharedPreferences mPrefs;
    private final ObjectMapper mMapper;

    public AppSettings(final Context context, final ObjectMapper mapper) {
        // The application context is used, so this object does not keep a passed-in Activity
        // alive.
        mPrefs = context.getApplicationContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        mMapper = mapper;
    }

    public boolean hasConfig() {
        return mPrefs.contains(CONFIG_JSON);
    }

    /**
     * Returns null when no config is stored; stored JSON that Jackson cannot read surfaces as an
     * unchecked RuntimeException.
     */
    public Config getConfig() {
        final String configJson = mPrefs.getString(CONFIG_JSON, null);

        if (configJson == null) {
            return null;
        } else {
            try {
                return mMapper.readValue(configJson, Config.class);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A null config only removes the JSON and leaves DISTANCE_UNIT as it was.
     */
    public void setConfig(final Config config) {
        if (config == null) {
            mPrefs.edit().remove(CONFIG_JSON).apply();
        } else {
            if (!config.getUnitId().equals(getUnitId())) {
                throw new IllegalArgumentException("config unit ID = " + config.getUnitId() + ", settings unit ID = " + getUnitId());
            }
            try {
                // The JSON and the distance unit go in two separate edits; because apply updates
                // memory at once, the getString just after already sees the new value.
                mPrefs.edit().putString(CONFIG_JSON, mMapper.writeValueAsString(config)).apply();
                Log.debug(TAG, "commiting distance unit : " + config.getDistanceUnit());
                mPrefs.edit().putString(DISTANCE_UNIT, config.getDistanceUnit()).apply();
                Log.debug(TAG, "distance unit " + mPrefs.getString(DISTANCE_UNIT, ""));
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public String getDistanceUnitType(){
        return mPrefs.getString(DISTANCE_UNIT, "no pref");
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same
     * value for this install until the preferences are cleared.
     */
    public String getInstallUuid() {
        if (mPrefs.contains(INSTALL_UUID)) {
            return mPrefs.getString(INSTALL_UUID, "");
        } else {
            final UUID uuid = UUID.randomUUID();
            mPrefs.edit().putString(INSTALL_UUID, uuid.toString()).apply();
            return uuid.toString();
        }
    }

    /**
     * Empty string when never set.
     */
    public String getUnitId() {
        return mPrefs.getString(UNIT_ID, "");
    }

    /**
     * Rejects null and any ID that Config.isValidUnitId refuses; setting the current ID again
     * writes nothing, so the stored Config survives.
     */
    public void setUnitId(final String unitId) {
        if (unitId == null) {
            throw new NullPointerException("unitId is null");
        } else if (!Config.isValidUnitId(unitId)) {
            throw new IllegalArgumentException("invalid unit ID: " + unitId);
        } else if (!getUnitId().equals(unitId)) {
            // A new unit ID invalidates the stored Config, which is removed in the same edit so
            // the two never disagree.
            mPrefs.edit().putString(UNIT_ID, unitId).remove(CONFIG_JSON).apply();
        }
    }

    /**
     * Driver name and number read as "unknown" until set, and null values are refused on write.
     */
    public void setDriverName(final String driverName) {
        if (driverName == null) {
            throw new NullPointerException("driverName is null");
        } else {
            Log.debug(TAG, "setting driver name: " + driverName);
            mPrefs.edit().putString(DRIVER_NAME, driverName).apply();
        }
    }

    public String getDriverName() {
        return mPrefs.getString(DRIVER_NAME, "unknown");
    }

    public void setDriverNumber(final String driverNumber) {
        if (driverNumber == null) {
            throw new NullPointerException("driverNumber is null");
        } else {
            Log.debug(TAG, "setting driver number: " + driverNumber);
            mPrefs.edit().putString(DRIVER_NUMBER, driverNumber).apply();
        }
    }

    public String getDriverNumber() {
        return mPrefs.getString(DRIVER_NUMBER, "unknown");
    }

    /**
     * Returns "live" until another name is stored.
     */
    public String getConfigName() {
        return mPrefs.getString(CONFIG_NAME, DEFAULT_CONFIG_NAME);
    }

    public void setConfigName(final String configName) {
        if (configName == null) {
            throw new NullPointerException("configName is null");
        } else {
            mPrefs.edit().putString(CONFIG_NAME, configName).apply();
        }
    }

    /**
     * Returns true if this unit is configured to run without elevated privileges.
     * @return true if run unprivileged
     */
    public boolean isRunUnprivileged() {
        return mPrefs.getBoolean(RUN_UNPRIVILEGED, false);
    }

    public void setRunUnprivileged(final boolean runUnprivileged) {
        mPrefs.edit().putBoolean(RUN_UNPRIVILEGED, runUnprivileged).apply();
    }

}
