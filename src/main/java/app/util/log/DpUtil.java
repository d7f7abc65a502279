/*
 * Reads the system display metrics, so its values follow the device screen.
 */
package app.util.log;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen size.
 */
public class DpUtil {

    public static int dpToPx(float dp) {
        // Example: 12 dp at density 2.75 is 33 px; 10 dp at density 1.5 is 15 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
