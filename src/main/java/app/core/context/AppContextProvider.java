/*
 * Tracks the most recently created or resumed activity through lifecycle callbacks and hands it
 * out as the context, falling back to the application when none is tracked.
 */
package app.core.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralrivia.cctool.app.App;

/**
 * Follows the activities' lifecycle and hands out the current activity, or the app when none is open.
 */
public class AppContextProvider implements Application.ActivityLifecycleCallbacks {
    private static final AppContextProvider instance = new AppContextProvider();
    private Activity current;

    public static AppContextProvider getInstance() {
        return instance;
    }

    public Context getContext() {
        // The fallback means callers never get null, for example before any activity exists or
        // after the tracked one is destroyed.
        return current != null ? current : App.getAppInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so destroying a background
        // activity leaves the current one in place.
        if (current == activity) {
            current = null;
        }
    }
}
