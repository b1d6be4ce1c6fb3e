package com.tallemex.tranair;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device and its user around the app under Robolectric: the permissions granted, the GPS
 * provider on with a fix downtown, network, the app provisioned as device owner, and an activity
 * manager that starts the activities and services the app asks for and hands results back.
 * Intents for other apps are kept in {@link #external}.
 */
public final class AppHost {
    public static final double LAT = 32.2226;
    public static final double LON = -110.9747;

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> external = new ArrayList<>();

    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final Deque<Integer> mRequestCodes = new ArrayDeque<>();
    private final Deque<Intent> mRequests = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final int mServerLogStart = serverLines().size();

    /**
     * @param unitId the unit ID the user stored before, or null for a new install
     */
    public AppHost(String unitId) {
        if (Boolean.getBoolean("host.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_CONNECT);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LON));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Wi-Fi is off, as its sticky broadcast tells receivers when they register
        app.sendStickyBroadcast(new Intent(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE, android.net.wifi.WifiManager.WIFI_STATE_DISABLED));
        // the device plays sounds: each lasts a third of a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DummyAdminReceiver.class);
        shadowOf(dpm).setDeviceOwner(admin);
        dpm.setLockTaskPackages(admin, new String[] {app.getPackageName()});
        // The app's process starts with these permissions granted, as on a device set up before.
        ((App) app).onCreate();
        if (unitId != null) {
            app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putString("unitId", unitId).commit();
        }
    }

    public static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * A new GPS fix, as the device reports it: a second after the one before, at the soonest.
     */
    public void moveTo(double lat, double lon) {
        run(1000);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = fix(lat, lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(lm).simulateLocation(location);
        run(100);
    }

    /**
     * Starts the app for the unit and logs the driver on: the safety agreement and the PIN.
     */
    public static AppHost logOn(String unit, String pin) {
        dispatcher(unit + " LOGOF");
        final AppHost host = new AppHost(unit);
        host.launch();
        if (!host.runUntil(30000, host::logonOffered)) {
            throw new AssertionError("no logon: " + host.screen());
        }
        host.click(R.id.logon_button);
        host.clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        host.type(pin);
        return host;
    }

    /**
     * Whether the screen shows the text, alone or within a longer one.
     */
    public boolean mentions(String text) {
        return screen().toString().contains(text);
    }

    /**
     * Whether the top activity's view shows and can be tapped.
     */
    public boolean visible(int id) {
        View view = top() == null ? null : top().findViewById(id);
        return view != null && view.isShown() && view.isEnabled();
    }

    /**
     * Whether the start screen offers to log on.
     */
    public boolean logonOffered() {
        return top() instanceof com.tallemex.tranair.ui.start.StartActivity && visible(R.id.logon_button);
    }

    /**
     * Opens the app from the launcher.
     */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        run(200);
        return top();
    }

    /**
     * The user comes back from another app or a system screen.
     */
    public void comeBack() {
        mStack.peek().restart().resume().windowFocusChanged(true);
        run(100);
    }

    /**
     * A line typed at the dispatch stand-in's console: "UNIT CMD|params".
     */
    public static void dispatcher(String line) {
        try (java.io.FileWriter out = new java.io.FileWriter(System.getProperty("standin.console"), true)) {
            out.write(line + "\n");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> serverLines() {
        try {
            return java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("standin.log")));
        } catch (java.io.IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The lines the dispatch stand-in's console showed since this host started: what units sent
     * ("UNIT > n|NAME|…") and were sent ("UNIT < id|CMD|…").
     */
    public List<String> serverLog() {
        List<String> lines = serverLines();
        return lines.subList(Math.min(mServerLogStart, lines.size()), lines.size());
    }

    /**
     * Whether the stand-in's console showed a line containing the text since this host started.
     */
    public boolean serverShows(String text) {
        for (String line : serverLog()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The top activity's saved state, as when the system stops it.
     */
    public android.os.Bundle saveState() {
        android.os.Bundle state = new android.os.Bundle();
        mStack.peek().saveInstanceState(state);
        return state;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.peek().get();
    }

    /**
     * Lets the app run for a while: the main looper and its clock, and real time for the threads
     * that talk to the servers.
     */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 20) {
            step();
        }
    }

    /**
     * Runs until the condition holds, and says whether it did within the time.
     */
    public boolean runUntil(long ms, Callable<Boolean> condition) {
        for (long t = 0; t < ms; t += 20) {
            step();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                // not yet
            }
        }
        return false;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowActivity.IntentForResult started;
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
        }
        while (!mStack.isEmpty() && mStack.peek().get().isFinishing()) {
            finishTop();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!mServices.containsKey(name)) {
                mServices.put(name, Robolectric.buildService(serviceClass(name), intent).create());
            }
            mServices.get(name).withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = mServices.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type;
        try {
            type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            // another app, or a system screen: the user is there until comeBack()
            external.add(intent);
            if (!mStack.isEmpty()) {
                mStack.peek().pause().stop();
            }
            return;
        }
        if (!mStack.isEmpty() && info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                && type.isInstance(top())) {
            mStack.peek().newIntent(intent);
            return;
        }
        if (!mStack.isEmpty()) {
            mStack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent));
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        if (!mStack.isEmpty()) {
            mStack.peek().stop();
        }
        mStack.push(controller);
        mRequestCodes.push(requestCode);
        mRequests.push(intent);
    }

    private void finishTop() {
        ActivityController<? extends Activity> finished = mStack.pop();
        int requestCode = mRequestCodes.pop();
        Intent request = mRequests.pop();
        Activity activity = finished.get();
        finished.pause().stop().destroy();
        if (!mStack.isEmpty()) {
            Activity previous = mStack.peek().get();
            if (requestCode >= 0) {
                shadowOf(previous).receiveResult(request, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            mStack.peek().restart().resume().windowFocusChanged(true);
        }
    }

    /**
     * Stops the app: its activities and services.
     */
    public void stop() {
        while (!mStack.isEmpty()) {
            mStack.pop().pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean isRunning(Class<? extends Service> service) {
        return mServices.containsKey(service.getName());
    }

    /**
     * Taps a view of the top activity, and lets the app run.
     */
    public void click(int id) {
        Dialog dialog = dialog();
        View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : top().findViewById(id);
        if (view == null || !view.isShown() || !view.isEnabled()) {
            throw new IllegalStateException("cannot tap " + top().getResources().getResourceEntryName(id));
        }
        view.performClick();
        run(100);
    }

    /**
     * Taps the view that shows the text, in the dialog on top or else in the top activity.
     */
    public void clickText(String text) {
        Dialog dialog = dialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
        found = found != null ? found : find(top().getWindow().getDecorView(), text);
        if (found == null) {
            throw new IllegalStateException("no " + text + " in " + screen());
        }
        if (found.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found.getParent();
            int position = list.getPositionForView(found);
            list.performItemClick(found, position, list.getItemIdAtPosition(position));
        } else {
            found.performClick();
        }
        run(100);
    }

    /**
     * Picks an item of the top activity's options menu.
     */
    public void menu(int id) {
        shadowOf(top()).clickMenuItem(id);
        run(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a button of the dialog on top, e.g. DialogInterface.BUTTON_POSITIVE.
     */
    public void clickDialog(int which) {
        ((android.app.AlertDialog) dialog()).getButton(which).performClick();
        run(100);
    }

    /**
     * Types digits on the keypad screen on top and confirms them.
     */
    public void type(String digits) {
        for (char digit : digits.toCharArray()) {
            click(top().getResources().getIdentifier("button_" + digit, "id", app.getPackageName()));
        }
        click(R.id.button_ok);
    }

    /**
     * Saves the top activity's screen as a PNG; needs GraphicsMode NATIVE.
     */
    public void snapshot(java.io.File png) throws java.io.IOException {
        View root = top().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 800;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        root.draw(canvas);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The dialog on top, if one shows.
     */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The views of a tree, in order.
     */
    public static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /**
     * The visible texts of a view tree, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * What the screen shows: the top activity's texts, then those of a dialog over it.
     */
    public List<String> screen() {
        List<String> texts = top() == null ? new ArrayList<String>() : texts(top().getWindow().getDecorView());
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }
}
