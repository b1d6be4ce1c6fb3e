/*
 * Static registry that maps fully qualified driver class names to their classes. It answers
 * whether a saved class name can be used and creates fresh driver instances by reflection,
 * including instances made only to read display names and default configs.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import com.tallemex.tranair.devices.drivers.GpsOdometer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registry of supported external device peripherals.
 */
public class SupportedDevices {

    /**
     * Insertion-ordered, so getDisplayNames lists the drivers in the order that add is called
     * below.
     */
    private final static Map<String, Class<? extends Device>> gSupportedDevices;

    static {
        gSupportedDevices = new LinkedHashMap<String, Class<? extends Device>>();
        add(GpsOdometer.class);
    }

    private static void add(Class<? extends Device> klass) {
        gSupportedDevices.put(klass.getName(), klass);
    }

    public static boolean isSupported(String className) {
        return gSupportedDevices.containsKey(className);
    }

    public static Map<String, String> getDisplayNames(Context context) {
        LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
        for (String className : gSupportedDevices.keySet()) {
            // Each name comes from a throwaway instance that was never injected, so a driver's
            // getName must work without its injected fields.
            Device device = newInstance(className);
            names.put(className, device.getName(context));
        }
        return names;
    }

    public static String getDisplayName(String className, Context context) {
        Device device = newInstance(className);
        return device.getName(context);
    }

    public static JSONObject getDefaultConfig(String className, Context context) {
        Device device = newInstance(className);
        return device.getDefaultConfig(context);
    }

    public static Device newInstance(String className) {
        if (!gSupportedDevices.containsKey(className)) {
            throw new IllegalArgumentException(className + " is not supported");
        }
        try {
            Class<? extends Device> klass = gSupportedDevices.get(className);
            // Needs a public no-argument constructor, and any reflection failure is wrapped in a
            // RuntimeException; unknown names have already failed above with
            // IllegalArgumentException.
            return klass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("error instantiating device", e);
        }
    }

}
