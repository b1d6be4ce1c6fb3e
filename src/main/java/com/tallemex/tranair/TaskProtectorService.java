package com.tallemex.tranair;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Keeps the app in front when it may not lock its task: whenever another app comes to the front,
 * the app is brought back. Stopped for navigation, settings and exit.
 */
public class TaskProtectorService extends Service {
    private static final String TAG = "TaskProtectorService";
    private static final int NOTIFICATION_ID = 2;
    private static final long CHECK_INTERVAL_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.info(TAG, "bringing the app back to the front");
                startActivity(App.newLauncherIntent(TaskProtectorService.this));
            }
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start must call startForeground, as it is started with startForegroundService.
        startForeground(NOTIFICATION_ID, MainService.foregroundNotification(this, R.string.notification_task_protection));
        mHandler.removeCallbacks(mCheckTask);
        mHandler.postDelayed(mCheckTask, CHECK_INTERVAL_MS);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckTask);
        stopForeground(true);
        super.onDestroy();
    }
}
