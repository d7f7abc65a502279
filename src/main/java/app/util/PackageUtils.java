/*
 * Asks the package manager for a package's info with no extra flags; a lookup failure of any kind
 * returns null.
 */
package app.util;

import android.content.pm.PackageInfo;

import com.ralrivia.cctool.app.App;

/**
 * Looks up installed packages.
 */
public class PackageUtils {

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return App.getAppInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
