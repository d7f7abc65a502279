package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TransparentActivity;

import app.build.StringDecoder;
import app.core.context.AppContextProvider;

/**
 * Activity 启动器
 * 可通过设置不同的模式，启动不同风格的的 Activity（透明、普通）
 */
public class ActivityLauncher {
    private static final String TAG = ActivityLauncher.class.getSimpleName();

    public static final int BASE_MODE = 2;
    public static final int TRANSPARENT_MODE = 1;

    public static final String EXTRA_KEY_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_CLASS_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_TITLE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_THREE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_FOUR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_FIVE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_MODE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_SIX = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_SEVEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_EIGHT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_NINE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_ELEVEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWELVE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_LISTENER = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_THIRTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_FOURTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_FIFTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_SIXTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_SEVENTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_EIGHTEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_NINETEEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY_ONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY_TWO = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY_THREE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY_FOUR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_KEY_TWENTY_FIVE = StringDecoder.decode(new byte[]{}, new byte[]{});

    //region 启动 Activity 核心调度方法
    /**
     * 统一启动入口
     * 1. 准备 Intent。
     * 2. 安全启动 Activity。
     *
     * @param context       上下文
     * @param cls           目标 Activity 类
     * @param title         页面标题
     * @param activityTitle Activity 标题
     * @param intent        跳转 Intent（可以包含额外数据）
     */
    public static void launch(Context context, Class cls, String title, String activityTitle, Intent intent) {
        prepareIntent(context, intent, cls, title);
        startActivitySafely(context, intent);
    }
    //endregion

    //region 启动方法，带 requestCode
    /**
     * start for result 对外包装方法
     *
     * @param act         启动 Activity 的上下文
     * @param cls         目标类
     * @param title       标题
     * @param requestCode startActivityForResult 请求码
     */
    public static void startForResult(Activity act, Class cls, String title, int requestCode) {
        startForResult(act, cls, title, new Intent(), requestCode);
    }

    /**
     * start for result 对外包装方法（无标题）
     *
     * @param act         启动 Activity 的上下文
     * @param cls         目标类
     * @param requestCode startActivityForResult 请求码
     */
    public static void startForResult(Activity act, Class cls, int requestCode) {
        startForResult(act, cls, "", new Intent(), requestCode);
    }

    /**
     * start activity 对外包装方法
     *
     * @param context 上下文
     * @param cls     目标类
     * @param title   标题
     */
    public static void start(Context context, Class cls, String title) {
        start(context, cls, title, title);
    }

    /**
     * start activity 对外包装方法
     *
     * @param context       上下文
     * @param cls           目标类
     * @param title         标题
     * @param activityTitle Activity 标题
     */
    public static void start(Context context, Class cls, String title, String activityTitle) {
        launch(context, cls, title, activityTitle, new Intent());
    }

    /**
     * 结束 Activity 并带返回结果
     * @param activity  来源 Activity
     * @param intent        承载返回数据的 Intent
     */
    public static void finishWithResult(Activity activity, Intent intent) {
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 结束 Activity 并返回结果（纯状态）
     * @param activity 来源 Activity
     */
    public static void finishWithOk(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
    //endregion

    //region 启动方法，不带 requestCode
    /**
     * start activity 对外包装方法
     *
     * @param context 上下文
     * @param cls     目标类
     */
    public static void start(Context context, Class cls) {
        start(context, cls, "");
    }

    /**
     * start activity 对外包装方法
     *
     * @param context 上下文
     * @param cls     目标类
     * @param intent  跳转 Intent
     */
    public static void start(Context context, Class cls, Intent intent) {
        start(context, cls, "", intent);
    }
    //endregion

    //region 带 Intent 的启动方法
    /**
     * start activity 对外包装方法
     *
     * @param context 上下文
     * @param cls     目标类
     * @param title   标题
     * @param intent  额外 Intent 数据
     */
    public static void start(Context context, Class cls, String title, Intent intent) {
        launch(context, cls, title, title, intent);
    }

    /**
     * start for result 对外包装方法
     *
     * @param act     启动 Activity 的上下文
     * @param cls     目标类
     * @param title   标题
     * @param intent  额外 Intent 数据
     * @param requestCode startActivityForResult 请求码
     */
    public static void startForResult(Activity act, Class cls, String title, Intent intent, int requestCode) {
        prepareIntent(act, intent, cls, title);
        act.startActivityForResult(intent, requestCode);
    }
    //endregion

    //region Intent 预处理
    /**
     * 安全启动 Activity 的工具方法
     *
     * @param context 上下文
     * @param intent  要启动的 Intent
     * @return 是否启动成功
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            Context startContext = (context != null) ? context : AppContextProvider.getInstance().getContext();

            if (startContext instanceof Activity) {
                startContext.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startContext.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 准备 Intent：设置默认组件
     */
    private static void prepareIntent(Context context, Intent intent, Class cls, String title) {
        if (intent.getComponent() == null) {
            if (intent.getIntExtra(EXTRA_MODE, 0) == TRANSPARENT_MODE) {
                intent.setClass(context, TransparentActivity.class);
            } else if (intent.getComponent() == null) {
                intent.setClass(context, BaseActivity.class);
            }
        }

        intent.putExtra(ActivityLauncher.EXTRA_CLASS_NAME, cls.getName());
        intent.putExtra(ActivityLauncher.EXTRA_TITLE, title);
    }
    //endregion

    //region Binder 相关工具方法
    /**
     * 将监听器的 Binder 放入 Intent
     */
    public static void putListenerExtra(Intent intent, IInterface listener) {
        if (listener != null) {
            final Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, EXTRA_LISTENER, listener.asBinder());
            intent.putExtras(bundle);
        }
    }

    /**
     * 从 Bundle 中取出监听器的 Binder
     */
    public static IBinder getListenerExtra(Bundle bundle) {
        return BundleCompat.getBinder(bundle, EXTRA_LISTENER);
    }
    //endregion

    //region 资源访问工具方法
    /**
     * 读取字符串资源
     */
    public static String getStringRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }
    //endregion
}
