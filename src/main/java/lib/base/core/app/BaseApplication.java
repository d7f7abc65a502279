/*
 * onCreate runs the setupNetwork hook after the platform set-up; the other hooks return defaults
 * for subclasses to replace.
 */
package lib.base.core.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.ui.dialog.MvpBaseFragment;

/**
 * Application base: network set-up at start, shared preferences and the main-thread runner.
 */
public class BaseApplication extends Application {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        setupNetwork();
    }

    public void setupNetwork() {
    }

    public MvpBaseFragment createHomeFragment() {
        // There is no home fragment unless a subclass supplies one.
        return null;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void runOnMain(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than inline.
        mainHandler.post(runnable);
    }
}
