/*
 * Base for peripheral drivers, which supply a display name and enable/disable hooks and may
 * override the empty default config.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import org.json.JSONObject;

/**
 * Device interface.
 */
abstract public class Device {

    abstract public String getName(Context context);

    abstract public void enable();

    abstract public void disable();

    public JSONObject getDefaultConfig(Context context) {
        return new JSONObject();
    }
}
