package com.welsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import social.SocialServer;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's host under Robolectric: starts the backend stand-in, launches the manifest's launcher
 * activity and follows the activities each screen starts, as the device would.
 */
public final class AppHost {
    private static BackendServer backend;

    private AppHost() {
    }

    /**
     * Starts the server once and keeps it for later tests. After stopBackend, the next call starts
     * a new one.
     */
    static synchronized void backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start();
        }
    }

    private static SocialServer social;

    /** The Facebook and Twitter stand-in. */
    static synchronized SocialServer social() throws Exception {
        if (social == null) {
            social = SocialServer.start();
        }
        return social;
    }

    /** Frees the backend's port for a test that answers the app itself. */
    public static synchronized void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** The launcher activity, resolved as the home screen would. */
    static Activity start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest has no launcher activity. The class name is set because
        // open() reads the intent's component.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return open(main);
    }

    private static Object device;
    /** The location service the device runs for a binding. */
    static LocationService locationService;

    /** The device the app runs on: the SD card is mounted and a bound service gets its binder. */
    private static void device() {
        // Robolectric makes a new application for each test, so this runs once per test. It
        // registers the binder on the current application and replaces locationService.
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            locationService = Robolectric.buildService(LocationService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), locationService.onBind(null));
        }
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        device();
        // The intent must name a component. setup() creates, starts and resumes the activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept by activity so close and leaveAndReturn drive the same controller. Closing an
        // activity not opened here throws a NullPointerException.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    /** Closes a screen as the system does when it goes: paused, stopped and destroyed. */
    static void close(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** The user leaves a screen for another and comes back: paused and stopped, then started and resumed again. */
    static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /** Runs the main looper for a while, its clock moving with real time, for timers and background tasks. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Runs at least one step, even for 0 ms. Because the loop ends by wall-clock time,
        // idle(1000) gives about 50 steps of 20 ms, or fewer if steps run slow.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper for a while of its clock, drawing the window each frame as the device's display does. */
    static void frames(View window, long millis) throws InterruptedException {
        // The window must be laid out first: a zero width or height makes createBitmap throw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Ends by the looper's clock, which step() moves 20 ms at a time, so 500 ms draws about 25
        // frames.
        long end = android.os.SystemClock.uptimeMillis() + millis;
        do {
            step();
            window.draw(canvas);
        } while (android.os.SystemClock.uptimeMillis() < end);
    }

    private static void step() throws InterruptedException {
        // Moving the looper clock fires due timers, and the real sleep gives background threads
        // time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The next started activity's intent, waiting up to timeout ms; null if none was started. */
    static Intent nextIntent(long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (true) {
            // Idling first lets a posted startActivity run before the check. Each call takes one
            // intent off the queue. With a timeout of 0, it returns after at most one more step.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            step();
        }
    }

    /** Opens the next started activity, or null if none was started within timeout ms. */
    static Activity next(long timeout) throws Exception {
        Intent intent = nextIntent(timeout);
        // An intent without a component is taken off the queue but not opened.
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    /** Hands a finished activity's result to the activity that started it for one. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        // Polls until the queue is empty, so services started by a running service are run too.
        // Each gets a new instance, started with flags 0 and start id 1, and is never destroyed.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().get().onStartCommand(intent, 0, 1);
        }
    }

    /** Taps the item with the given title in the open popup menu. */
    static void clickMenuItem(String title) {
        View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        // The title text often has no listener of its own, so the nearest ancestor that has one
        // takes the tap.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The shown view whose text is the given text. */
    static View find(View view, String text) {
        // Searches depth first in child order, and the first match wins. Visibility is not
        // checked. Returns null when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** The screen's class and the texts it shows. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Views that are GONE or INVISIBLE are left out together with their children, as are empty
        // texts. A result reads like "HomeActivity | Title | 2".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
