/*
 * Lets the tests run the app in Robolectric as a device would, against the backend stub. The app's
 * screens start each other; Host takes each started intent, checks that it names the expected
 * class and builds that activity. Its polling loops run the main looper and hand started services
 * their start commands. The backend is started once per JVM and kept in a static field, and
 * service instances are kept in a static map across tests. backend must run before a test opens
 * any screen, because it clears preferences and sets BaseURL; waitUntil, open and tap then drive
 * the flow.
 */
package com.ixnorex.thinkexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.bitmovin.player.config.media.SourceConfiguration;
import com.ixnorex.thinkexam.activities.DashboardActivity;
import com.ixnorex.thinkexam.activities.LoginActivity;
import com.ixnorex.thinkexam.activities.SplashActivity;
import com.ixnorex.thinkexam.helper.AppPreferenceManager;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Backend;

/**
 * Runs the app in Robolectric against the backend stand-in as a device would: the app's own
 * classes start each other, and this class only starts the screen each one asks for.
 */
public final class Host {

    /**
     * Started on first use and shared by every test in the JVM.
     */
    private static Backend backend;
    /**
     * Keyed by service class name; an entry is rebuilt when it belongs to an application other
     * than the current one, because Robolectric makes a new application for each test.
     */
    private static final Map<String, Service> services = new HashMap<>();

    private Host() {
    }

    /**
     * The backend for this JVM (the app fixes its base URL on its first call), with the app's
     * preferences cleared and BaseURL pointed at it, as a run sets it.
     */
    public static Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        // Reset on every call, so that a test which changed the session lifetime does not affect
        // the next one.
        backend.setSessionLifetime(Duration.ofHours(1));
        // The last test's calls still on their way answer into this one: let them land first.
        poll(() -> System.currentTimeMillis() - backend.lastAnsweredAt() > 300, 5_000);
        // Drains every activity intent queued so far, so that nextStarted in this test sees only
        // the screens this test causes.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what they opened is not this test's
        }
        AppPreferenceManager preferences = AppPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Clearing comes first, so the stored session and any other leftover keys go, and BaseURL
        // is then written afresh.
        preferences.clearAll();
        preferences.saveString("BaseURL", backend.url());
        preferences.saveString("vimeoPlayerLink", backend.url() + Backend.VIDEO_PLAYER + "?videourl=");
        return backend;
    }

    public static String preference(String key) {
        // A missing key reads as an empty string, which callers test with isEmpty.
        return AppPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /** Runs the main looper while the app's network calls go on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Times out after about 20 s of polling and fails the test.
        if (!poll(condition, 20_000)) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /**
     * Each round idles the main looper, starts queued services, checks the condition and then
     * sleeps 10 ms of real time so the app's network threads can progress. With 20_000 there are
     * 2001 rounds before it returns false; the time the looper work takes is not counted, so the
     * real wait can be longer.
     */
    private static boolean poll(BooleanSupplier condition, int timeoutMillis) {
        for (int waited = 0; waited <= timeoutMillis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** A player source of one item, a file of the backend stand-in (a path such as /bucket/media/clip.mp4). */
    public static SourceConfiguration source(String path) throws IOException {
        SourceConfiguration source = new SourceConfiguration();
        // Calls backend(), which clears preferences as well as returning the backend, so this
        // should be built before the app's state is set up.
        source.addSourceItem(backend().url() + path);
        return source;
    }

    /**
     * Runs the player's clock: advances Robolectric's clock in small steps, giving the player's
     * threads as much real time, until the condition holds (within a minute of real time, which a
     * loaded machine may need).
     */
    public static void playUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofMinutes(1).toNanos();
        // Checks the condition before each 20 ms step, so a condition that already holds advances
        // nothing.
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            play(20);
        }
        assertTrue("the player did not get there", condition.getAsBoolean());
    }

    /** Advances Robolectric's clock by the given time in 10 ms steps, each after 10 ms of real time. */
    public static void play(int millis) {
        // Example: play(20) makes two steps, each with 10 ms of clock and 10 ms of real sleep.
        for (int elapsed = 0; elapsed < millis; elapsed += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Services started during a step get their start command in the same step.
            startServices();
        }
    }

    /**
     * The device's network, as the system reports it: connected over Wi-Fi (not metered) with a
     * validated internet connection; the program's network callbacks are told.
     */
    public static void network() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Sets the network as connected over Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        // The capabilities are attached to the network just made active, so a lookup through
        // getActiveNetwork finds them.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The app's registered callbacks are called directly with the new capabilities.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
    }

    /**
     * Hands the services the program started their start commands, as the system would (Robolectric
     * only records them): one instance of each service, created on its first start.
     */
    public static void startServices() {
        Intent intent;
        // Drains every service intent queued so far, so one call handles several starts in order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            // A new instance is built when none exists or when the stored one belongs to an
            // earlier test's application.
            if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            // Each start goes to the same instance with flags and start id 0.
            service.onStartCommand(intent, 0, 0);
        }
    }

    /**
     * The next of the app's screens that the app started, or null when it starts none within the
     * time given. The system's own screens (the permission request) are passed over.
     */
    public static Intent nextStarted(int timeoutMillis) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        poll(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component, such as the permission request, are skipped within the
            // same round.
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        }, timeoutMillis);
        // Still null when the timeout passed with no screen started, because poll's result is not
        // checked.
        return next[0];
    }

    /** Starts the screen the app asked for next, which must be the given one. */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted(20_000);
        assertNotNull("no screen was opened", intent);
        // Compares class names, so the test fails at once when the app opened a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps a view once the screen has handled the last tap (ButterKnife drops a tap until then). */
    public static void tap(Activity screen, int view) {
        // Idles first so that the previous tap's work is done before this one.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(view).performClick();
    }

    /** Starts the app from its launcher and logs the student in, as a user would. */
    public static DashboardActivity signIn(String email, String password) {
        // The splash screen is built directly as the launcher would, and the login screen is then
        // expected as the next screen it starts.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        // Login goes to the backend, and open waits for the dashboard that a successful sign-in
        // starts.
        tap(login, R.id.btn_login);
        return open(DashboardActivity.class);
    }
}
