/*
 * Builds one driver for each supported saved config, injects and enables it, and keeps it in a
 * list so callers can look drivers up by type; disable shuts them all down and empties the list.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import com.tallemex.tranair.dagger.AppComponent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceManager {

    private final Context mContext;
    private final AppComponent mAppComponent;
    private final DeviceSettings mDeviceSettings;
    private final List<Device> mDevices = new ArrayList<Device>();

    public DeviceManager(DeviceSettings deviceSettings, Context context, AppComponent appComponent) {
        mDeviceSettings = deviceSettings;
        mContext = context;
        mAppComponent = appComponent;
    }

    /**
     * Each call appends new drivers without clearing the list, so two calls without a disable
     * between them leave two drivers enabled per config.
     */
    public void enable() {
        List<DeviceConfig> configs = mDeviceSettings.getDevices();
        for (DeviceConfig config : configs) {
            if (SupportedDevices.isSupported(config.getClassName())) {
                // Each device is built new and filled in by the component's inject method for its type.
                Device device = SupportedDevices.newInstance(config.getClassName());
                try {
                    // Needs an inject overload whose parameter is exactly the driver's runtime
                    // class; if there is none, the call fails before this driver is enabled, and
                    // drivers already enabled stay in the list.
                    AppComponent.class.getMethod("inject", device.getClass()).invoke(mAppComponent, device);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("error injecting device", e);
                }
                device.enable();
                mDevices.add(device);
            }
        }
    }

    public void disable() {
        for (Device device : mDevices) {
            device.disable();
        }
        mDevices.clear();
    }

    public <T> List<T> getDevicesByType(Class<T> klass) {
        List<T> list = new LinkedList<T>();
        for (Device device : mDevices) {
            // Subclasses and implemented interfaces also match, so asking for Device returns every
            // enabled driver; no match gives an empty list.
            if (klass.isAssignableFrom(device.getClass())) {
                list.add(klass.cast(device));
            }
        }
        return list;
    }

}
