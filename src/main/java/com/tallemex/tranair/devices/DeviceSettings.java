/*
 * Persists the configured devices as a JSON array string under one key in a private
 * SharedPreferences file. It reads them back as DeviceConfig objects and skips any class that the
 * registry does not support.
 */
package com.tallemex.tranair.devices;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallemex.tranair.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings related to external device peripherals.
 */
public class DeviceSettings {

    private final static String TAG = DeviceSettings.class.getSimpleName();

    private static final String FILENAME = "DeviceSettings";
    private static final String DEVICES = "devices";

    private final SharedPreferences mPrefs;

    public DeviceSettings(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    private String getDevicesJson() {
        // An unset key reads as an empty array, so a store that was never written yields an empty
        // list.
        return mPrefs.getString(DEVICES, "[]");
    }

    public List<DeviceConfig> getDevices() {
        String json = getDevicesJson();
        try {
            JSONArray array = new JSONArray(json);
            List<DeviceConfig> devices = new ArrayList<DeviceConfig>(array.length());
            for (int i = 0, l = array.length(); i < l; i++) {
                DeviceConfig device = new DeviceConfig(array.getJSONObject(i));
                // Unsupported entries are only left out of the result and logged; they stay in
                // storage until the next setDevices overwrites the whole array.
                if (SupportedDevices.isSupported(device.getClassName())) {
                    devices.add(device);
                } else {
                    Log.debug(TAG, "removed unsupported device: " + device.getClassName());
                }
            }
            return devices;
        } catch (JSONException e) {
            // Covers both stored text that cannot be parsed and array elements that are not JSON
            // objects.
            throw new RuntimeException(e);
        }
    }

    public void setDevices(List<DeviceConfig> devices) {
        JSONArray json = new JSONArray();
        for (DeviceConfig device : devices) {
            json.put(device.getJsonUnsafe());
        }
        mPrefs.edit().putString(DEVICES, json.toString()).commit();
    }

}
