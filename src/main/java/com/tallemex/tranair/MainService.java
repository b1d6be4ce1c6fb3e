package com.tallemex.tranair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.Middleware;

import javax.inject.Inject;

/**
 * Keeps the unit on dispatch while the app runs: connects to the dispatch server, pumps GPS fixes
 * and reports them, and runs the configured devices. Each start gets a new ServiceComponent, so
 * the unit ID and dispatch URI are read afresh.
 */
public class MainService extends Service {
    private static final String TAG = "MainService";
    private static final String CHANNEL_ID = "tranair";
    private static final int NOTIFICATION_ID = 1;

    @Inject
    Middleware mMiddleware;
    @Inject
    MessageGenerator mGenerator;
    @Inject
    Dispatch mDispatch;
    @Inject
    LocationPump mLocationPump;
    @Inject
    GpsUpdater mGpsUpdater;
    @Inject
    DeviceManager mDeviceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        App.getInstance().getInjector().newServiceComponent().inject(this);

        // Started with startForegroundService, so this has to come promptly.
        startForeground(NOTIFICATION_ID, foregroundNotification(this, R.string.notification_dispatch));

        mDispatch.setMessageGenerator(mGenerator);
        mLocationPump.enable();
        mGpsUpdater.enable();
        mDeviceManager.enable();
        mMiddleware.connect();
        Log.info(TAG, "started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mMiddleware.disconnect();
        mDispatch.setMessageGenerator(null);
        mGpsUpdater.disable();
        mLocationPump.disable();
        mDeviceManager.disable();
        stopForeground(true);
        Log.info(TAG, "stopped");
        super.onDestroy();
    }

    /**
     * The ongoing notification of the app's foreground services; tapping it brings the app back.
     */
    static Notification foregroundNotification(Context context, int textResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0, App.newLauncherIntent(context),
                PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textResId))
                .setContentIntent(intent)
                .setOngoing(true)
                .build();
    }
}
