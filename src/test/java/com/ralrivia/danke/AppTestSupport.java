/*
 * Base class for the Robolectric tests. Before each test it starts BackendStub on a JSON data
 * file, sets AppConfig.baseUrl to the address start returns, takes the running App and nulls the
 * DownloadStore and NetworkUtil singletons. After each test it stops the backend. Subclasses
 * typically call standInHiddenNetworkValues, then startApp or a fragment host, then waitUntil,
 * which pumps the main looper so that callbacks posted from background work get to run.
 */
package com.ralrivia.danke;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.config.HttpClient;
import app.download.store.DownloadStore;
import app.util.NetworkUtil;
import backend.BackendStub;

/**
 * Starts the backend stand-in on loopback, points the app at it, and waits for the app's
 * background work to reach the main thread.
 */
public abstract class AppTestSupport {
    protected BackendStub backend;
    protected App app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(Paths.get("stubs/backend/data.json"));
        AppConfig.baseUrl = backend.start();
        app = (App) RuntimeEnvironment.getApplication();
        // Nulls the static instances so that state left by an earlier test in the same JVM does
        // not carry over.
        resetSingleton(DownloadStore.class);
        resetSingleton(NetworkUtil.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * A request stops at two hidden strings: the name of the connectivity service NetworkUtil asks
     * for (null manager) and the device header (its name, and DeviceInfo's window service name).
     * This puts the real connectivity manager in place and sends no device header, so that a
     * request gets past them and reaches the backend.
     */
    protected void standInHiddenNetworkValues() throws Exception {
        Field manager = NetworkUtil.class.getDeclaredField("connectivityManager");
        manager.setAccessible(true);
        // Sets the field on the object NetworkUtil.getInstance returns, so later calls must return
        // that same object for the value to be seen.
        manager.set(NetworkUtil.getInstance(), app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // An empty lambda adds nothing to each request builder.
        HttpClient.getInstance().setHeaderSetter(builder -> { });
    }

    protected ActivityController<InitActivity> startApp() {
        // setup drives the activity through create, start and resume; idle then runs what that
        // posted to the main looper.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time because background threads run in real time; the 20 ms
        // sleep gives them time between looper runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything posted by the work that made the condition true.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets a singleton kept in a static "instance" field, so that a test starts fresh. */
    protected static void resetSingleton(Class<?> type) throws Exception {
        // Works only for a class with a static field named exactly instance; the null target in
        // set is allowed because the field is static.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
