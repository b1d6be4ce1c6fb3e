/*
 * Base for activities that keeps the screen on, holds the window in sticky immersive full-screen
 * mode, shows the driver's header in a status bar text view and locks the task when the config
 * asks for it. onCreate injects the dependencies first. onResume applies task protection and
 * subscribes to driver events, and onPause unsubscribes, so the receiver runs only while resumed.
 * Full-screen flags are reapplied on creation, on regaining window focus and whenever the system
 * UI becomes fully visible.
 */
package com.tallemex.tranair.ui;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.R;
import com.tallemex.tranair.TaskProtectorService;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;

import javax.inject.Inject;

/**
 * Base activity. Keeps the screen on and hides the system UI.
 */
public abstract class TranAirActivity extends FragmentActivity {

    private static final String TAG = "TranAirActivity";

    @Inject
    AppSettings mSettings;
    @Inject
    LanguageSettings mLanguageSettings;
    @Inject
    LogSender mLogSender;
    @Inject
    Dispatch mDispatch;
    @Inject
    EventBus<Driver> mDriverBus;

    /**
     * Updates the status bar text from each Driver event, and a null event clears it. The null
     * check skips activities whose layout lacks R.id.status_bar_text.
     */
    private final EventReceiver<Driver> mDriverReceiver = new EventReceiver<Driver>() {
        @Override
        public void onEvent(EventBus<Driver> eventBus, Driver event) {
            Log.debug(TAG, "received driver");
            TextView view = (TextView) findViewById(R.id.status_bar_text);
            if (view != null)
                view.setText(event == null ? "" : event.getHeader());
        }
    };
    /**
     * True only between onResumeFragments and onPause, so isForeground still reports false while
     * fragments are being resumed.
     */
    private boolean mForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because mLanguageSettings is used on the next line and the other
        // fields are read in later callbacks.
        App.getInstance().getInjector().inject(this);

        mLanguageSettings.updateContext(this);

        View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this fires only when every flag has been
                // cleared; partial visibility changes are left alone.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
                    enableFullScreenMode();
            }
        };
        enableFullScreenMode();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);

        //Keep the screen on for the user.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the decor view's listener is cleared, since the anonymous
        // listener holds a reference to this activity.
        super.onDestroy();

        // Unset the listener
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    public boolean isForeground() {
        return mForeground;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so a change to the config's task-protection setting takes
        // effect when the activity returns.
        setTaskProtection();

        mDriverBus.register(mDriverReceiver);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        mForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mDriverBus.unregister(mDriverReceiver);

        mForeground = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            enableFullScreenMode();
        }
    }

    private void enableFullScreenMode() {

        // With IMMERSIVE_STICKY a swipe shows the bars only briefly. The LAYOUT_* flags lay the
        // content out as if the bars were hidden, so the layout does not jump when they appear.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        // Apply the flags once more from a posted runnable
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        });

    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // When unregistering a receiver, you could get this exception:
        // IllegalArgumentException: Receiver not registered
        try {
            // Any IllegalArgumentException, not only the not-registered case, is logged and
            // swallowed, so callers never see it.
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.debug(TAG, "receiver not registered", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch that returns reports true, including the default one, whatever the
        // superclass answered.
        switch (item.getItemId()) {
            case R.id.item_crash:
                throw new RuntimeException("simulated crash");

            case R.id.item_send_log:
                mLogSender.send();
                break;

            case R.id.item_sync:
                mDispatch.start();
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    /**
     * Enables/Disables task protection
     */
    protected void setTaskProtection() {
        // A missing config counts as disabled, so protection is stopped rather than left in its
        // previous state.
        boolean enabled = false;
        Config config = mSettings.getConfig();
        if (config != null)
            enabled = config.isTaskProtectionEnabled();

        if (enabled) {
            Log.debug(TAG, "startTaskProtection");
            startTaskProtection();
        } else {
            Log.debug(TAG, "stopTaskProtection");
            stopTaskProtection();
        }
    }

    private void startTaskProtection() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // isLockTaskPermitted is true only for packages a device owner has allowed. In that case
        // lock task is entered unless the task is already pinned or locked; otherwise protection
        // falls back to TaskProtectorService.
        if (dpm.isLockTaskPermitted(getPackageName())) {
            if (!isTaskLocked())
                startLockTask();
        } else {
            // Fallback to the TaskProtectorService
            startTaskProtectorService();
        }
    }

    private void startTaskProtectorService() {
        Intent intent = new Intent(this, TaskProtectorService.class);
        // From API 26 the service is started in the foreground, where Android requires it to call
        // startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ContextCompat.startForegroundService(this, intent);
        else
            startService(intent);
    }

    public void stopTaskProtection() {
        if (isTaskLocked())
            stopLockTask();
        stopService(new Intent(this, TaskProtectorService.class));
    }

    private boolean isTaskLocked() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getLockTaskModeState needs API 23. PINNED means screen pinning by the user and LOCKED
        // means a device-policy lock task, while NONE gives false.
        int state = am.getLockTaskModeState();
        return (state == ActivityManager.LOCK_TASK_MODE_PINNED || state == ActivityManager.LOCK_TASK_MODE_LOCKED);
    }

}
