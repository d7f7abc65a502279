/*
 * Holds one static reference to the activity most recently resumed.
 */
package lib.core.common.util.tracker;

import android.app.Activity;

/**
 * Tracks the activity in front.
 */
public class ActivityTracker {
    private static Activity resumed;

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        // A pause from any other activity leaves the reference alone, so an out-of-order pause
        // cannot clear a newer resume.
        if (resumed == activity) {
            resumed = null;
        }
    }
}
