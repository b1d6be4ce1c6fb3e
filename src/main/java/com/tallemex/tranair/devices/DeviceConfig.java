/*
 * Wraps one JSON object of the form {"class": name, "config": object} that describes a configured
 * device. It crosses process boundaries as a Parcel by writing the whole object as a single string
 * and parsing it back.
 */
package com.tallemex.tranair.devices;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a device "class" and its "config" (as a JSON value).
 */
public class DeviceConfig implements Parcelable {

    private final JSONObject mConfig;

    private static final String PROP_CLASS = "class";
    private static final String PROP_CONFIG = "config";

    public DeviceConfig(String className, JSONObject config) {
        this.mConfig = new JSONObject();
        try {
            mConfig.put(PROP_CLASS, className);
            mConfig.put(PROP_CONFIG, config);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Package-local constructor.
     * 
     * @param json non-null JSON object
     */
    DeviceConfig(JSONObject json) {
        // Keeps the given object itself rather than a copy, so later changes to it show up in this
        // config; DeviceSettings.getDevices builds its entries this way.
        this.mConfig = json;
    }

    /**
     * Parses the string that writeToParcel wrote; malformed JSON becomes an
     * IllegalArgumentException.
     */
    DeviceConfig(String string) {
        try {
            this.mConfig = new JSONObject(string);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Package-local accessor.
     * 
     * @return the backing JSONObject.
     */
    JSONObject getJsonUnsafe() {
        // Callers that change the returned object change this config; DeviceSettings.setDevices
        // puts it straight into the stored array.
        return mConfig;
    }

    public String getClassName() {
        try {
            return mConfig.getString(PROP_CLASS);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject getConfig() {
        try {
            // Throws if "config" is missing or is not a JSON object; the object returned is the
            // stored one, so edits to it change this config.
            return mConfig.getJSONObject(PROP_CONFIG);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setConfig(JSONObject object) {
        try {
            mConfig.put(PROP_CONFIG, object);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static final Parcelable.Creator<DeviceConfig> CREATOR = new Parcelable.Creator<DeviceConfig>() {

        @Override
        public DeviceConfig createFromParcel(Parcel source) {
            return new DeviceConfig(source.readString());
        }

        @Override
        public DeviceConfig[] newArray(int size) {
            return new DeviceConfig[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConfig.toString());
    }

}
