/*
 * Each helper does nothing when the handler is null, so callers need no null check of their own.
 */
package app.util.log;

import android.os.Handler;

/**
 * Posts to a handler that may be null.
 */
public class HandlerUtils {

    public static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void clearHandler(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
