/*
 * Works out once which vendor ROM the device runs and answers yes/no checks against that result.
 * The first call to isRom reads several system properties in turn, each through a child process
 * started by executeCommand. If none of them has a value, it falls back to Build.DISPLAY and then
 * to the upper-cased manufacturer. The result is kept in two static fields, so later checks only
 * compare strings, and getRomType and getRomInfo start detection themselves when it has not run
 * yet.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import app.build.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    // ROM类型
    private static String romType;
    // ROM信息
    private static String romInfo;
    private static final String defaultKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    // ROM类型标记
    public static final String romTypeMarkerA = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerB = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerF = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerC = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerD = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerE = StringDecoder.decode(new byte[]{}, new byte[]{});
    // ROM类型标记
    public static final String romTypeMarkerG = StringDecoder.decode(new byte[]{}, new byte[]{});

   // 依次查询的属性键
    private static final String romKeyA = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * isRom queries these keys in the order A, B, C, E, D, so on a device where both E and D have
     * values, the type becomes marker E.
     */
    private static final String romKeyB = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String romKeyC = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String romKeyD = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String romKeyE = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 检查当前设备的ROM是否为ROM One类型。
     *
     * @return 如果设备的ROM是ROM One类型则返回true，否则返回false。
     */
    public static boolean isRomOne() {
        // True when property key C was the first probe to return output.
        return isRom(romTypeMarkerC);
    }

    // region of Status Bar Color

    /**
     * 设置状态栏文字的深浅模式，并让布局延伸到状态栏下方。
     *
     * <p>注意这里不做是否切换color模式是否成功的判断
     *
     * @param activity     the activity
     * @param darkStatusBarText The dark status bar color.
     */
    private static void setStatusBarMode(Activity activity, boolean darkStatusBarText) {
        // Both branches include LAYOUT_FULLSCREEN, so content always draws under the status bar.
        // setSystemUiVisibility replaces the whole flag set instead of adding to it, so any other
        // flags already set on the decor view are cleared.
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (darkStatusBarText) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 检查当前设备的ROM是否为ROM Two类型。
     *
     * @return 如果设备的ROM是ROM Two类型则返回true，否则返回false。
     */
    public static boolean isRomTwo() {
        return isRom(romTypeMarkerB);
    }

    /**
     * 检查当前设备的ROM是否为ROM Three类型。
     *
     * @return 如果设备的ROM是ROM Three类型则返回true，否则返回false。
     */
    public static boolean isRomThree() {
        return isRom(romTypeMarkerE);
    }

    /**
     * 检查设备的显示信息是否符合特定模式。
     *
     * @return 如果设备的显示信息符合特定模式，返回true；否则返回false。
     */
    private static boolean matchesDisplayPattern() {
        // 获取设备的显示信息
        String displayInfo = Build.DISPLAY;

        // 检查显示信息是否为空或不含关键字
        if (TextUtils.isEmpty(displayInfo)||!displayInfo.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Returns early when DISPLAY is empty or lacks the keyword, so the split and regex
            // work below only happens on likely candidates.
            return false;
        }

        // 将显示信息按空格分割成数组
        String[] versionArray = displayInfo.split(" ");

        // 遍历分割后的数组，检查是否有匹配特定模式的项
        for (String str : versionArray) {
            // String.matches must match the whole token, not just part of it, so a token with
            // extra characters around the pattern does not count.
            if (str.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return true;
            }
        }
        // 如果没有匹配项，返回false
        return false;
    }

    /**
     * 判断设备是否为指定的ROM类型之一。
     *
     * @return 如果设备是两种指定ROM类型之一，返回true；否则返回false。
     */
    public static boolean isRomFour() {
        // isRom never assigns romTypeMarkerG itself, so this side can only be true when another
        // branch produces the same text, such as the upper-cased manufacturer.
        return isRom(romTypeMarkerG) || isRom(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isRomFive() {
        return isRom(romTypeMarkerA);
    }

    public static boolean isRomSix() {
        return isRom(romTypeMarkerD);
    }

    /**
     * 根据给定的key以系统属性的形式获取并返回对应的value。
     *
     * @param key 属性key
     * @return 返回对应的属性值。
     */
    public static String getSystemProperty(String key) {
        // The property key is appended to a command prefix, and Runtime.exec splits the string on
        // whitespace, so a key with spaces becomes several arguments. The result keeps a trailing
        // newline, is empty if the wait was interrupted, and is null on an IOException;
        // TextUtils.isEmpty treats both empty and null as "not set".
        String line = executeCommand(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);

        // 返回获取到的属性值
        return line;
    }

    /**
     * 获取系统的ROM类型。
     *
     * @return 系统的ROM类型。
     */
    public static String getRomType() {
        // 如果romType为空，则先检测ROM类型
        if (romType == null) {
            // Passing an empty string only forces detection to run; the boolean it returns is
            // thrown away.
            RomDetector.isRom("");
        }
        return romType;
    }

    /**
     * 获取ROM的信息。
     *
     * @return ROM的信息，如果ROM信息为null，则判断ROM类型后再返回。
     */
    public static String getRomInfo() {
        // 如果romInfo为null，则判断ROM类型后再返回
        if (romInfo == null) {
            RomDetector.isRom("");
        }
        return romInfo;
    }

    /**
     * 检测当前设备的ROM是否为ROM Seven。
     *
     * @return 如果当前设备的ROM是ROM Seven，则返回true；否则返回false。
     */
    public static boolean isRomSeven() {
        return isRom(romTypeMarkerF);
    }

    /**
     * 检测并缓存当前系统ROM的类型，判断其是否与指定类型相匹配。
     *
     * @param rom 待检查的ROM类型。
     * @return 如果当前系统ROM的类型与指定类型相匹配，则返回true；否则返回false。
     */
    public static boolean isRom(String rom) {
        // Fast path once detection has run: only a string comparison, with no process launched.
        if (romType != null) {
            return romType.equals(rom);
        }
        // 检查是否为ROM Type A
        if (!TextUtils.isEmpty(romInfo = getSystemProperty(romKeyA))) {
            romType = romTypeMarkerA;
        } else if (!TextUtils.isEmpty(romInfo = getSystemProperty(romKeyB))) {
            romType = romTypeMarkerB;
        } else if (!TextUtils.isEmpty(romInfo = getSystemProperty(romKeyC))) {
            romType = romTypeMarkerC;
        } else if (!TextUtils.isEmpty(romInfo = getSystemProperty(romKeyE))) {
            romType = romTypeMarkerE;
        } else if (!TextUtils.isEmpty(romInfo = getSystemProperty(romKeyD))) {

            romType = romTypeMarkerD;
        } else {
            // 检查是否为ROM Type F
            romInfo = Build.DISPLAY;
            if (romInfo.toUpperCase().contains(romTypeMarkerF)) {
                romType = romTypeMarkerF;
            } else {
                // 默认情况下，以制造商作为ROM类型
                romInfo = StringDecoder.decode(new byte[]{}, new byte[]{});
                // Last resort: for example, a manufacturer of "abc" becomes the type "ABC", which
                // no marker check matches unless a marker has that same text.
                romType = Build.MANUFACTURER.toUpperCase();
            }
        }
        // 检查当前系统ROM的类型是否与指定类型相匹配
        return romType.equals(rom);
    }

    /**
     * @return 设备制造商是否为指定品牌之一
     * @desc 检测设备的制造商
     */
    public static boolean isManufacturer() {
        String brand = Build.MANUFACTURER;
        // equalsIgnoreCase returns false for a null argument, so a missing manufacturer yields
        // false instead of throwing.
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(brand) ||
                StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(brand);
    }

    /**
     * executeCommand()方法用于执行命令并返回命令输出的字符串。
     *
     * @param command 要执行的命令
     * @return 命令输出的字符串
     */
    public static String executeCommand(String command) {
        StringBuffer mStringBuffer = new StringBuffer();// 用于存储命令输出内容
        BufferedReader mBufferedReader = null;// 用于读取命令输出内容

        try {
            // 调用Runtime.getRuntime().exec()方法执行命令
            Process mProcess = Runtime.getRuntime().exec(command);
            // 等待命令执行完毕
            try {
                mProcess.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 被中断时不读取输出，直接返回空内容
                return mStringBuffer.toString();
            }
            // 获取命令输出流
            mBufferedReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()), 8 * 1024);

            String line = null;
            // 逐行读取命令输出内容并添加到mStringBuffer中
            while ((line = mBufferedReader.readLine()) != null) {
                mStringBuffer.append(line);
                // Every line, including the last, gets a "\n" appended, so one line of output "x"
                // comes back as "x\n".
                mStringBuffer.append("\n");
            }
            // 关闭命令输出流
            mBufferedReader.close();
            mProcess.destroy();
        } catch (IOException e) {
            e.printStackTrace();

            // Null tells an I/O failure apart from empty output. The finally block still closes
            // the reader if it was opened.
            return null;
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mStringBuffer.toString();
    }


    /**
     * 由系统属性识别出的厂商ROM在 6.0 及以上使用自己的悬浮窗权限开关。
     */
    public static boolean usesCustomOverlayPermission() {
        // Groups the ROMs detected through properties. The first of these checks runs detection,
        // and the rest just compare the cached type.
        return isRomOne() || isRomTwo() || isRomThree() || isRomFive() || isRomSix();
    }

    /**
     * 由显示信息或品牌识别出的ROM在 5.1 上使用自己的悬浮窗权限开关。
     */
    public static boolean usesLegacyOverlayPermission() {
        // Groups the ROMs matched by display text or a brand name.
        return isRomFour() || isRomSeven();
    }
}
