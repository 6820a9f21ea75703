package com.raldeto.maiysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/**
 * Shared by the tests: one platform server stand-in on loopback for the JVM, Api pointed at it,
 * and the SDK's static singletons put back to their first state before each test.
 */
public final class SdkTestSupport {
    /**
     * One server for the whole JVM: started by the first reset and kept for every later test and
     * test class, so accounts and seed changes made by one test stay visible to the next.
     */
    public static PlatformServer server;

    private SdkTestSupport() {
    }

    /** Starts the server once, points Api at it and resets the SDK's statics. */
    public static Application reset() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() then carries the chosen one.
            server = PlatformServer.start(0);
        }
        // Set on every reset and before Api.init below.
        Api.miluurl = server.url();
        setStatic(MaiySDKManager.class, "instance", null);
        ((List<?>) getStatic(MaiySDKManager.class, "lists")).clear();
        // An empty cache of Api instances, so none built in an earlier test is reused.
        setStatic(Api.class, "sRetrofitManager", new SparseArray<Api>(1));
        setStatic(DataRequestUtil.class, "instance", null);
        // the clock starts again in each test, the click guard's timer does not
        setStatic(ClickUtils.class, "lastClickTime", -1000L);
        Application app = RuntimeEnvironment.getApplication();
        Api.init(app);
        return app;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give about 10 s of wall time. A condition that already
        // holds returns after one idle and no sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A null answer counts as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }

    /** A test's step that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the platform server answers the endpoint with a server error. */
    public static void whileFailing(String endpoint, Step step) throws Exception {
        server.failing.add(endpoint);
        try {
            step.run();
        } finally {
            server.failing.remove(endpoint);
        }
    }

    /** Waits for the activity to start another one and starts it in turn. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array, since the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // Intents for other activity types are taken off the queue and dropped on the way, so
            // a later search can no longer see them. Every started intent must name a component.
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        // setup() drives the new activity from create through resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        return controller.get();
    }

    /** A person's tap: guarded clicks need 500 ms since the last one. */
    public static void tap(View view) {
        // One second is more than the 500 ms guard, so every tap passes it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // Lets work posted by the click run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The floating ball: the image view the SDK laid over the host's decor view, or null. */
    public static ImageView ball(Activity host) {
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Returns the first ImageView child, whoever added it.
            if (decor.getChildAt(i) instanceof ImageView) {
                return (ImageView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** POSTs a JSON body to the platform server stand-in and returns its answer. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // "\\A" makes the whole body one token. An empty body throws here, and so does an
            // error status, because getInputStream fails on it.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The texts of every visible TextView under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, INVISIBLE included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. EditText is a TextView, so typed values are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on this class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields only: the null owner fails for an instance field.
        return field.get(null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
