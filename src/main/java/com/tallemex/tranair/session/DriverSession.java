package com.tallemex.tranair.session;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;

/**
 * The driver's session on the unit. Nothing reads it yet; it only holds what it is built with.
 */
public class DriverSession {
    private final EventBus<EventWrapper<Location>> mLocationBus;
    private final AppSettings mSettings;

    public DriverSession(EventBus<EventWrapper<Location>> locationBus, AppSettings settings) {
        mLocationBus = locationBus;
        mSettings = settings;
    }
}
