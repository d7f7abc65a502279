/*
 * Opens a device "auto start" settings screen by building a fixed, ordered list of explicit
 * component intents, picking the first one that an installed activity can handle, and starting it
 * for a result. Component names and extra keys are produced by StringDecoder each time the list is
 * built. getAutoStartIntents feeds findResolvableIntent, which checks each candidate through
 * isIntentResolvable, and openAutoStartSettings ties these together. The class keeps no state, so
 * every call rebuilds the list. The remaining checks delegate to OverlayPermissionUtils.
 */
package app.autostart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.build.StringDecoder;
import app.floatwindow.permission.OverlayPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoStartSettings {

    /**
     * Builds the list of candidate intents for the "Auto Start" settings screens.
     */
    private static List<Intent> getAutoStartIntents(Context context) {
        // Order matters here: findResolvableIntent returns the first match, so earlier entries win
        // whenever several of them resolve.
        List<Intent> intents = new ArrayList<>();

        final Intent firstIntent = new Intent();
        firstIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(firstIntent);

        final Intent secondIntent = new Intent();
        // Only the second, seventh and eighth candidates carry this app's package name as an extra
        // under a decoded key. The other eight set just a component.
        secondIntent.putExtra(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                context.getPackageName());
        secondIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(secondIntent);

        final Intent thirdIntent = new Intent();
        thirdIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(thirdIntent);

        final Intent fourthIntent = new Intent();
        fourthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(fourthIntent);

        final Intent fifthIntent = new Intent();
        fifthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(fifthIntent);

        final Intent sixthIntent = new Intent();
        sixthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(sixthIntent);

        final Intent seventhIntent = new Intent();
        seventhIntent.putExtra(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                context.getPackageName());
        seventhIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(seventhIntent);

        final Intent eighthIntent = new Intent();
        eighthIntent.putExtra(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                context.getPackageName());
        eighthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(eighthIntent);

        final Intent ninthIntent = new Intent();
        ninthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(ninthIntent);

        final Intent tenthIntent = new Intent();
        tenthIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(tenthIntent);

        final Intent eleventhIntent = new Intent();
        eleventhIntent.setClassName(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        intents.add(eleventhIntent);

        // Holds eleven intents in a new list on every call. Nothing is cached between calls.
        return intents;
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT. An empty result
        // means the candidate is skipped.
        return context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }

    /**
     * Delegates to {@link OverlayPermissionUtils#canDrawOverlays(Context)}.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isSupported(Context context) {
        // Callers must be on API 19 or higher, as the annotation requires.
        return OverlayPermissionUtils.canDrawOverlays(context);
    }

    /**
     * Opens a settings screen to allow managing the "Auto Start" setting, if a resolvable one is found.
     * Failures while starting the activity are caught and logged.
     */
    public static void openAutoStartSettings(Activity activity, int requestCode) throws ActivityNotFoundException {
        // find a resolvable intent to the Auto Start settings
        Intent foundIntent = findResolvableIntent(activity, getAutoStartIntents(activity));
        // if an intent was found, attempt to open the intent
        if (null != foundIntent) {
            // Starting can still fail after the intent resolved. ActivityNotFoundException is a
            // RuntimeException and is caught here as well, so this method returns normally.
            try {
                // Any result comes back to the activity's onActivityResult with the given
                // requestCode. When no candidate resolves, nothing is started and no result
                // arrives.
                activity.startActivityForResult(foundIntent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first intent that an installed activity can handle, or null.
     */
    public static Intent findResolvableIntent(Activity activity, List<Intent> intents) {
        // Checks candidates in list order and stops at the first hit. An empty list returns null,
        // and a null list throws NullPointerException.
        for (Intent intent : intents) {
            if (isIntentResolvable(activity, intent)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Whether the ROM's own overlay switch allows this app.
     */
    public static boolean isPermissionGranted(Context context) {
        // Reports the overlay operation state from OverlayPermissionUtils. It is separate from
        // isSupported, which calls canDrawOverlays instead.
        return OverlayPermissionUtils.isOverlayOpAllowed(context);
    }
}
