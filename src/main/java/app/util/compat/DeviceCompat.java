/*
 * Answers questions about the running Android platform. Its static flags pair each API level from
 * 14 to 29 with its complement, and all of them are computed once from Build.VERSION.SDK_INT at
 * class load. getPreviewSDKInt, isArt, isEMUI and isMIUI probe the system through Build fields, a
 * system property and MethodRefs lookups, using keys and prefixes decoded by StringDecoder. No
 * method keeps state between calls, so callers may use them in any order.
 */
package app.util.compat;

import android.os.Build;
import android.text.TextUtils;

import app.build.StringDecoder;
import app.reflect.methods.MethodRefs;

public final class DeviceCompat {
    /**
     * Each pair is exact complements. For SDK_INT 21, SDK_21_LOLLIPOP is true and
     * SDK_21_LOLLIPOP_LESS is false, while SDK_22_LOLLIPOP_MR1 is false and
     * SDK_22_LOLLIPOP_MR1_LESS is true.
     */
    public static final boolean SDK_14_ICE = Build.VERSION.SDK_INT >= 14;
    public static final boolean SDK_14_ICE_LESS = Build.VERSION.SDK_INT < 14;

    public static final boolean SDK_15_ICE_MR1 = Build.VERSION.SDK_INT >= 15;
    public static final boolean SDK_15_ICE_MR1_LESS = Build.VERSION.SDK_INT < 15;

    public static final boolean SDK_16_JELLY_BEAN = Build.VERSION.SDK_INT >= 16;
    public static final boolean SDK_16_JELLY_BEAN_LESS = Build.VERSION.SDK_INT < 16;

    public static final boolean SDK_17_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= 17;
    public static final boolean SDK_17_JELLY_BEAN_MR1_LESS = Build.VERSION.SDK_INT < 17;

    public static final boolean SDK_18_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= 18;
    public static final boolean SDK_18_JELLY_BEAN_MR2_LESS = Build.VERSION.SDK_INT < 18;

    public static final boolean SDK_19_KITKAT = Build.VERSION.SDK_INT >= 19;
    public static final boolean SDK_19_KITKAT_LESS = Build.VERSION.SDK_INT < 19;

    public static final boolean SDK_20_KITKAT_WATCH = Build.VERSION.SDK_INT >= 20;
    public static final boolean SDK_20_KITKAT_WATCH_LESS = Build.VERSION.SDK_INT < 20;

    public static final boolean SDK_21_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public static final boolean SDK_21_LOLLIPOP_LESS = Build.VERSION.SDK_INT < 21;

    public static final boolean SDK_22_LOLLIPOP_MR1 = Build.VERSION.SDK_INT >= 22;
    public static final boolean SDK_22_LOLLIPOP_MR1_LESS = Build.VERSION.SDK_INT < 22;

    public static final boolean SDK_23_M = Build.VERSION.SDK_INT >= 23;
    public static final boolean SDK_23_M_LESS = Build.VERSION.SDK_INT < 23;

    public static final boolean SDK_24_N = Build.VERSION.SDK_INT >= 24;
    public static final boolean SDK_24_N_LESS = Build.VERSION.SDK_INT < 24;

    public static final boolean SDK_25_N_MR1 = Build.VERSION.SDK_INT >= 25;
    public static final boolean SDK_25_N_MR1_LESS = Build.VERSION.SDK_INT < 25;

    public static final boolean SDK_26_O = Build.VERSION.SDK_INT >= 26;
    public static final boolean SDK_26_O_LESS = Build.VERSION.SDK_INT < 26;

    public static final boolean SDK_27_O_MR1 = Build.VERSION.SDK_INT >= 27;
    public static final boolean SDK_27_O_MR1_LESS = Build.VERSION.SDK_INT < 27;

    public static final boolean SDK_28_P = Build.VERSION.SDK_INT >= 28;
    public static final boolean SDK_28_P_LESS = Build.VERSION.SDK_INT < 28;

    public static final boolean SDK_29_Q = Build.VERSION.SDK_INT >= 29;
    public static final boolean SDK_29_Q_LESS = Build.VERSION.SDK_INT < 29;


    public static final int
    getPreviewSDKInt() {
        // Stays 0 below API 23, or when reading the field throws.
        int previewSDKInt = 0;

        // Build.VERSION.PREVIEW_SDK_INT exists only from API 23, so the read is attempted only
        // there, and the catch covers any failure that still occurs.
        if (DeviceCompat.SDK_23_M) {
            try {
                previewSDKInt = Build.VERSION.PREVIEW_SDK_INT;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return previewSDKInt;
    }

    /**
     * If the property is unset, getProperty returns null, and the startsWith call then throws
     * NullPointerException to the caller.
     */
    public static final boolean
    isArt() {
        return System.getProperty(StringDecoder.decrypt(new byte[]{}, new byte[]{}))
                .startsWith(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
    }

    public static final boolean
    isEMUI() {
        // The display string is upper-cased before the prefix test, so a match does not depend on
        // the letter case of Build.DISPLAY.
        if (Build.DISPLAY.toUpperCase().startsWith(StringDecoder.decrypt(new byte[]{}, new byte[]{}))) {
            return true;
        }

        String name = (String) new ValueInvoker<>().invoke();
        // Looks up a value through MethodRefs.get by a decoded key. A null or empty result makes
        // the method return false, and otherwise the answer depends on a decoded substring.
        String version = MethodRefs.get.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
        boolean emui = !TextUtils.isEmpty(version)
                && version.contains(StringDecoder.decrypt(new byte[]{}, new byte[]{}));

        return emui;
    }

    public static final boolean
    isMIUI() {
        // MethodRefs.getInt is passed a decoded key and 0 as its second argument. A null or
        // non-positive result gives false, so only a positive value counts as MIUI.
        Integer ver = MethodRefs.getInt.invoke(StringDecoder.decrypt(new byte[]{}, new byte[]{}), 0);

        return ver != null && ver > 0;
    }
}
