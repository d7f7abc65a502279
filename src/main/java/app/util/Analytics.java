/*
 * A single shared instance forwards events to the application object and shows toasts.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrivia.cctool.app.App;

/**
 * Reports events to the app and shows short messages.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void trackEvent(String event) {
        App.getAppInstance().onEventReported(event);
    }

    public void showToast(String text) {
        // Posted to the main looper, so toasts can be asked for from any thread.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(App.getAppInstance(), text, Toast.LENGTH_SHORT).show());
    }

    public void showToast(int resId) {
        // The string is resolved on the calling thread.
        showToast(App.getAppInstance().getString(resId));
    }
}
