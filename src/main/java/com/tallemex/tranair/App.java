/*
 * Application entry point. On start it builds the dependency component, injects the exception bus
 * and the GPS odometer, and subscribes a logger to that bus. It turns the odometer on if fine
 * location is already granted, and then publishes itself through a static instance. Other code
 * reaches the injector and the odometer through getInstance, which returns null until onCreate has
 * finished.
 */
package com.tallemex.tranair;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.dagger.AppComponent;
import com.tallemex.tranair.dagger.AppModule;
import com.tallemex.tranair.dagger.DaggerAppComponent;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.ui.start.StartActivity;

import javax.inject.Inject;

public class App extends Application {

    private static final String TAG = "App";

    @Inject
    EventBus<Exception> mExceptionBus;

    @Inject
    GpsOdometer mOdometer;

    /**
     * Each exception posted on the bus is only logged as a warning and is never rethrown.
     */
    private final EventReceiver<Exception> mExceptionReceiver = new EventReceiver<Exception>() {
        @Override
        public void onEvent(final EventBus<Exception> bus, final Exception o) {
            Log.warn(TAG, "exception from event receiver", o);
        }
    };

    private AppComponent mAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Injection must come before the register call below, because mExceptionBus and mOdometer
        // are null until it runs.
        mAppComponent.inject(this);

        mExceptionBus.register(mExceptionReceiver);

        // If fine location is not granted at startup, the odometer stays off; enableGpsOdometer
        // can be called later once permission exists.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableGpsOdometer();
        }

        // This is set last, so getInstance never returns an App whose injector is not built yet.
        gInstance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mOdometer.disable();
    }

    private static App gInstance;

    public static App getInstance() {
        return gInstance;
    }

    // returns the Dagger injector
    public AppComponent getInjector() {
        return mAppComponent;
    }

    public static Intent newLauncherIntent(Context context) {
        final Intent intent = new Intent(context, StartActivity.class);
        // NEW_TASK lets callers start the activity from a non-Activity context such as a broadcast
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    public void enableGpsOdometer() {
        mOdometer.enable();
    }

    public String getOdometerReading() {
        return String.valueOf(mOdometer.getRunningOdometer());
    }

    public GpsOdometer getGpsOdometer() {
        return mOdometer;
    }

}
