/*
 * Checks and requests the permission to draw windows over other apps, choosing the check and the
 * settings screen by Android version and by what RomDetector reports. On M and later the platform
 * check and intent are used, unless usesCustomOverlayPermission() is true, in which case
 * AutoStartSettings handles both. On LOLLIPOP_MR1 the same delegation happens when
 * usesLegacyOverlayPermission() is true. Two further checks call methods by reflection and return
 * false on any failure. No state is kept between calls.
 */
package app.floatwindow.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ralrivia.danke.R;

import java.lang.reflect.Method;

import app.build.StringDecoder;
import app.autostart.AutoStartSettings;
import app.util.RomDetector;

/**
 * 工具类：权限判断和申请
 */
public class OverlayPermissionUtils {

    /**
     * 通过反射调用 AppOpsManager 判断操作码 10021 是否允许
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isOverlayOpAllowed(Context ctx) {
        try {
            AppOpsManager manager = (AppOpsManager) ctx.getSystemService(StringDecoder.decode(new byte[]{},new byte[]{}));
            Method dispatchMethod = manager.getClass().getMethod(StringDecoder.decode(new byte[]{},new byte[]{}), int.class, int.class, String.class);
            // Outside a binder transaction, Binder.getCallingUid() returns this process's own uid,
            // so the mode is read for this app.
            int mode = (Integer) dispatchMethod.invoke(manager, 10021, Binder.getCallingUid(), ctx.getPackageName());
            // Only MODE_ALLOWED counts. Every other mode, and every exception below, yields false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}), e);
        }

        return false;//默认情况下返回无权限，以免出错
    }

    /**
     * 判断 悬浮窗口权限
     * 不同OS的判断方法不一样
     */
    public static boolean canDrawOverlays(Context ctx) {
        // From M on, the answer comes from AutoStartSettings when RomDetector reports a custom
        // permission, and otherwise from the platform check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RomDetector.usesCustomOverlayPermission()) {
                return AutoStartSettings.isPermissionGranted(ctx);
            } else {
                return Settings.canDrawOverlays(ctx);
            }
        }

        // Below M, the permission is checked only on LOLLIPOP_MR1 devices that use the legacy
        // permission. Every other older version is treated as granted, so on KITKAT this returns
        // true.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                && RomDetector.usesLegacyOverlayPermission()) ?
                AutoStartSettings.isPermissionGranted(ctx) :
                true;
    }

    /**
     * 判断悬浮窗口权限，无法判断时返回false
     */
    public static boolean hasOverlayPermission(Context context) {
        // Unlike canDrawOverlays, M and later use only the platform check and ignore RomDetector.
        // Older versions outside the legacy case return false instead of true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && RomDetector.usesLegacyOverlayPermission()) {
            if (AutoStartSettings.isPermissionGranted(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过反射判断“显示悬浮窗”是否允许
     */
    public static boolean checkMiuiOverlayOp(Context context) {
        String className = StringDecoder.decode(new byte[]{},new byte[]{});
        try {
            @SuppressWarnings("unchecked")
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{},new byte[]{}),
                    Context.class, int.class, String.class, boolean.class);

            // A null receiver means a static method is called, with this process's uid and package
            // and false as the last argument.
            Object object = method.invoke(null, context, Process.myUid(), context.getPackageName(), false);

            // The result is read through its string form, so only a value that prints as true, in
            // any case, gives true. A null result throws inside the try and ends as false.
            return Boolean.parseBoolean(object.toString());

        } catch (ClassNotFoundException e) {
            // ignore
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开携带本应用包名的设置页面
     */
    public static void openOverlaySettings(Activity activity, int requestCode) {
        // If no activity handles this intent, the exception is printed and the caller gets no
        // result callback.
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(new byte[]{},new byte[]{}));
        intent.addCategory(StringDecoder.decode(new byte[]{},new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按系统版本跳转到对应的悬浮窗权限设置页面，并提示用户
     */
    public static void requestOverlayPermission(Activity activity, int requestCode){
        // All branches share one try, so any exception, including a missing settings screen, also
        // skips the toast.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (RomDetector.usesCustomOverlayPermission()) {
                    AutoStartSettings.openAutoStartSettings(activity, requestCode);
                } else {
                    // The URI is built by appending the package name to a decoded prefix.
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{},new byte[]{}), Uri.parse(StringDecoder.decode(new byte[]{},new byte[]{}) + activity.getPackageName()));
                    activity.startActivityForResult(intent, requestCode);
                }
            }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                    && RomDetector.usesLegacyOverlayPermission()) {
                AutoStartSettings.openAutoStartSettings(activity, requestCode);

            }
            // The toast also shows below M outside the legacy case, where no settings screen was
            // opened.
            String name = activity.getResources().getString(R.string.app_name);
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_2_find_floating_permission, name), Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }

}
