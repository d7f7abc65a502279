/*
 * Adjusts an activity's Android status bar: whether it is translucent or transparent, whether
 * content is laid out beneath it in immersive mode, whether its icons are drawn dark, and how tall
 * it is. Dark-icon requests go through applyStatusBarFont, which picks one of three strategies by
 * API level and RomDetector checks, then dispatches through setStatusBarFontMode. The reflective
 * lookups take their class, field, method and resource names from StringDecoder and swallow
 * exceptions, so a failed lookup leaves the window unchanged. The status bar height is measured
 * once, when the lazily created singleton is built from the App instance.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.build.StringDecoder;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile StatusBarUtil instance;
    /**
     * Pixel height filled in by initStatusBarHeight; it stays 0 if every lookup there fails.
     */
    private int statusBarHeight = 0;
    /**
     * Strategy codes accepted by setStatusBarFontMode; any other value matches no case and does
     * nothing.
     */
    public static final int TYPE_WINDOW_METHOD = 0, TYPE_LAYOUT_FIELD = 1, TYPE_M = 2;

    private StatusBarUtil() {
        // The height is read only here, so getStatusBarHeight returns this cached value for the
        // life of the singleton.
        initStatusBarHeight(App.getAppInstance());
    }

    public static StatusBarUtil getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (StatusBarUtil.class) {
                if (instance == null) {
                    instance = new StatusBarUtil();
                }
            }
        }
        return instance;
    }

    public static void setStatusBarLight(Activity activity) {
        applyStatusBarFont(activity, false);
    }

    public static void setStatusBarDark(Activity activity) {
        applyStatusBarFont(activity, true);
    }

    /**
     * 设置状态栏字体风格
     */
    public static void setStatusBarFontMode(Activity activity, int type, boolean fontIconDark) {
        switch (type) {
            case TYPE_M:
                setMStatusBarDark(activity, fontIconDark);
                break;
            case TYPE_LAYOUT_FIELD:
                setStatusBarDarkModeByLayoutField(activity, fontIconDark);
                break;
            case TYPE_WINDOW_METHOD:
                setStatusBarModeByWindowMethod(activity, fontIconDark);
                break;
        }
    }

    /**
     * 根据不同的手机系统设置不同的状态栏样式
     */
    public static void applyStatusBarFont(Activity activity, boolean fontIconDark) {
        // Only a dark-icon request goes on; with false, no branch below runs.
        if (!fontIconDark) {
            return;
        }

        // API 23 and above use the platform light-status-bar flag. Older versions use the
        // reflection path chosen by RomDetector, and a device matching neither check is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarFontMode(activity, TYPE_M, fontIconDark);
        } else if (RomDetector.isRomFive()) {
            setStatusBarFontMode(activity, TYPE_WINDOW_METHOD, fontIconDark);
        } else if (RomDetector.isRomSeven()) {
            setStatusBarFontMode(activity, TYPE_LAYOUT_FIELD, fontIconDark);
        }
    }

    /**
     * 沉浸式布局
     * <p>
     * isFullScreen = true时 隐藏状态栏和导航栏
     * </p>
     */
    public void setImmersiveMode(Activity activity, boolean isFullScreen) {
        Window window = activity.getWindow();
        // Full screen hides both the status and navigation bars, and sticky immersion lets a swipe
        // show them for a while. Otherwise the bars stay visible while content is laid out beneath
        // the status bar.
        if (isFullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // 布局位于状态栏下方
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // 全屏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * 设置状态栏透明
     *
     * @param hideNavBar 是否隐藏底部导航栏
     */
    public void setTranslucentStatusBar(Activity activity, boolean hideNavBar) {
        // Lollipop and later get a fully transparent bar, while KitKat only has the translucent
        // window flag. Versions below KitKat skip straight to the font call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransparentStatusBar(activity, hideNavBar);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWindowFlags(activity, Boolean.TRUE, hideNavBar);
        }

        applyStatusBarFont(activity, false);
    }

    public static final int getSystemDimensionSize(Context context) {
        Resources resources = context.getResources();
        int resourceId;
        try {
            // Resolves a resource by name, type and package. A missing resource gives id 0, which
            // makes getDimensionPixelSize throw, and the catch turns that into a 0 result.
            resourceId = resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isSystemFlagEnabled(Context context) {
        boolean enabled = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // getIdentifier returns 0 for a missing resource, so the boolean is read only when the
        // resource exists; otherwise enabled stays false.
        if (id > 0) {
            enabled = rs.getBoolean(id);
        }
        // a value read through reflection overrides the resource value
        try {
            Class<?> reflectedClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method getter = reflectedClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
            // The class object is passed as the receiver, which works only for a static method;
            // otherwise invoke throws and the resource value stands.
            String overrideValue = (String) getter.invoke(reflectedClass, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // There are three outcomes. A string equal to the first decoded value forces false,
            // one equal to the second forces true, and anything else, including null, keeps the
            // resource result.
            if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(overrideValue)) {
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(overrideValue)) {
                    enabled = true;
                }
            } else {
                enabled = false;
            }
        } catch (Exception e) {
        }

        return enabled;
    }

    @TargetApi(19)
    private void setWindowFlags(Activity activity, Boolean on, boolean hideNavBar) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        try {
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            // Navigation translucency is only ever added here, never cleared.
            if (hideNavBar) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            // Changes to the LayoutParams take effect only once they are set back on the window.
            window.setAttributes(winParams);
        } catch (Exception e) {
        }
    }

    @TargetApi(21)
    private void setTransparentStatusBar(Activity activity, boolean hideNavBar) {
        Window window = activity.getWindow();
        try {
            // The translucent flag is cleared because, while it is set, the system ignores the
            // colour given to setStatusBarColor below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (hideNavBar) {
                // Both branches replace the whole system UI visibility value, so flags set
                // earlier, for example by setImmersiveMode, are overwritten.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//hide navBar
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28, lets content extend into the display cutout on the short edges, so
                // the transparent bar also covers that area.
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            // setStatusBarColor takes effect only while the window draws system bar backgrounds,
            // so this flag is added before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }

    public static void setMStatusBarDark(Activity activity, boolean fontIconDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fontIconDark) {
                // This replaces the visibility flags rather than adding to them. The false branch
                // resets them all to 0, which also drops layout-fullscreen.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    public static void setStatusBarDarkModeByLayoutField(Activity activity, boolean darkMode) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            Field darkModeField = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Field flagsField = WindowManager.LayoutParams.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            darkModeField.setAccessible(true);
            flagsField.setAccessible(true);
            // The mode constant is a static field, hence the null receiver, while the flags are
            // read from this window's own params.
            int darkModeFlag = darkModeField.getInt(null);
            int originalFlags = flagsField.getInt(params);
            if (darkMode) {
                originalFlags |= darkModeFlag;   //添加黑色图标状态栏标记
            } else {
                originalFlags &= ~darkModeFlag;  //去除黑色图标状态栏标记
            }
            flagsField.setInt(params, originalFlags);
            window.setAttributes(params);
        } catch (Exception e) {
        }
    }

    public static void setStatusBarModeByWindowMethod(Activity activity, boolean darkMode) {
        try {
            Window window = activity.getWindow();
            Class clazz = activity.getWindow().getClass();
            Class flagsClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Reads a static int field; the argument to getInt is ignored for a static field.
            int value = flagsClass.getField(StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(flagsClass);
            Method method = clazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class, int.class);
            if (darkMode) {
                // In dark mode the flag is passed as both arguments; otherwise 0 goes first, with
                // the same flag second.
                method.invoke(window, value, value);
            } else {
                method.invoke(window, 0, value);
            }
        } catch (Exception e) {
        }
    }

    public void initStatusBarHeight(Context context) {
        try {
            // First tries a resource id held in a static int field of a reflectively created
            // class; any failure drops into the fallbacks in the catch block.
            Class<?> localClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object obj = localClass.newInstance();
            Field localField = localClass.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            statusBarHeight = context.getResources().getDimensionPixelSize(localField.getInt(obj));
        } catch (Exception e) {
            // The second attempt looks the dimension up by name through getIdentifier, reading it
            // only when the id is positive.
            int id = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            }
            // The last resort applies only to an Activity context, taking the top of the decor
            // view's visible display frame as the height.
            if (statusBarHeight == 0 && context instanceof Activity) {
                Rect localRect = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                statusBarHeight = localRect.top;
            }
        }
    }
}
