/*
 * Sets up the process-wide application object: it keeps a static instance, builds a cloned
 * LayoutInflater whose factory creates views by reflection, attaches request headers to the shared
 * HTTP client, and starts the download receiver and manager. onCreate must run before anything
 * calls getInstance, inflateView or the header setter, since all of them read state that onCreate
 * assigns. As the download listener it acts only on completion, opening the downloaded file and
 * ending the process when the file is an update of this app.
 */
package com.ralrivia.cctool.app;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.danke.R;

import java.lang.reflect.Constructor;

import okhttp3.Request;

import lib.base.core.util.resourcekeys.ResourceKeys;
import lib.base.core.util.resourcekeys.ResourceLoader;
import app.util.UrlLauncher;
import app.util.Analytics;
import app.util.IntentHelper;
import app.core.context.AppContextProvider;
import app.api.core.RequestHeaders;
import app.build.StringDecoder;
import lib.base.core.app.BaseApplication;
import app.client.main.dialog.UpdateDialog;
import app.config.HttpClient;
import app.home.fragment.HomeFragment;
import app.ui.dialog.MvpBaseFragment;
import app.download.task.DownloadReceiver;
import app.download.task.DownloadListener;
import app.download.task.DownloadManager;
import app.download.store.DownloadStore;
import app.util.log.DpUtil;
import app.client.main.manager.DialogManager;

/**
 * main application
 */
public class App extends BaseApplication implements DownloadListener {
    /**
     * Assigned in onCreate, so both static getters return null until the application has been
     * created.
     */
    private static App instance;

    /**
     * The four keys are decoded once, in the static block below, when the class is first loaded.
     */
    public static final String keyOne;
    public static final String keyTwo;
    public static final String keyThree;
    public static final String keyFour;
    /**
     * Built in initInflater during onCreate; inflateView and inflateViewInGroup throw before that.
     */
    private LayoutInflater inflater;
    private boolean debug = false;
    private int cachedIndex = -1;

    static {
        keyOne = StringDecoder.decode(new byte[]{}, new byte[]{});
        keyTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
        keyThree = StringDecoder.decode(new byte[]{}, new byte[]{});
        keyFour = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Uses a clone so the factory only affects views inflated through this class, not the shared
     * inflater of the context.
     */
    private void initInflater(Context base) {
        // 通过 factory2 反射创建 view 对象
        inflater = LayoutInflater.from(base).cloneInContext(base);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                try {
                    // Tags written without a package, such as TextView, fail to load here, so the
                    // catch returns null and LayoutInflater falls back to its own creation path.
                    Class<?> c = getClass().getClassLoader().loadClass(name);

                    // 一定要共有的，否则会反射出现异常
                    Constructor<?> declaredConstructor = c.getConstructor(Context.class, AttributeSet.class);
                    return (View) declaredConstructor.newInstance(context, attrs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public View onCreateView(View parent, final String name, Context context, final AttributeSet attrs) {
                try {
                    // The parent's context is preferred so a child picks up any theme its parent
                    // carries; the passed context is used for root views.
                    Context cc = parent != null ? parent.getContext() : context;
                    Class<?> c = getClass().getClassLoader().loadClass(name);

                    // 一定要共有的，否则会反射出现异常
                    Constructor<?> declaredConstructor = c.getConstructor(Context.class, AttributeSet.class);
                    return (View) declaredConstructor.newInstance(cc, attrs);
                } catch (Exception e) {
                }
                // Returning null hands creation back to the inflater's default behaviour instead
                // of failing inflation.
                return null;
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static App getAppInstance() {
        return instance;
    }

    // 显示前往搜索弹窗
    public static void showGotoSearchDialog(final Context context) {

        UpdateDialog updateDialog = new UpdateDialog(context);
        updateDialog.setCancelable(true);
        updateDialog.setCanceledOnTouchOutside(true);

        // Reads the current task from DownloadStore when the dialog is built, and renders its
        // message as HTML.
        updateDialog.setContent(Html.fromHtml(DownloadStore.getInstance().getTask().message));
        updateDialog.setTitle(R.string.dlg_goto_search);
        updateDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an entry in ResourceKeys before opening the task's URL, which is read
                // again at click time.
                ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                UrlLauncher.openUrl(context, DownloadStore.getInstance().getTask().url);

            }
        });
        DialogManager.getInstance().show(context, updateDialog);
    }

    public boolean isDebug() {
        return debug;
    }


    @Override
    public void setupNetwork() {
        super.setupNetwork();
        // Requests that HttpClient builds through this setter get their headers from
        // RequestHeaders, which reads the static instance.
        HttpClient.getInstance().setHeaderSetter(new HttpClient.HeaderSetter() {
            @Override
            public void setHeaders(Request.Builder builder) {
                RequestHeaders.addHeaders(App.getInstance(),builder);
            }
        });
    }

    @Override
    public MvpBaseFragment createHomeFragment() {

        return new HomeFragment();
    }

    public <T> T inflateView(int resId) {
        // With a null root, the layout params declared on the layout's root element are dropped.
        return (T) inflater.inflate(resId, null);
    }

    public <T> T inflateViewInGroup(int resId, ViewGroup root) {
        // The root only supplies layout params; attachToRoot is false, so the caller must add the
        // view itself.
        return (T) inflater.inflate(resId, root, false);
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }

    @Override
    public void onStart(VSDownloadFileBean bean) {
    }

    @Override
    public void onProgress(VSDownloadFileBean bean) {
    }

    @Override
    public void onCancelled(VSDownloadFileBean bean) {
    }

    @Override
    public void onPrepared(VSDownloadFileBean bean) {
    }

    @Override
    public void onPaused(VSDownloadFileBean bean) {
    }

    @Override
    public void onComplete(VSDownloadFileBean bean) {
        // Failures while showing the toast or opening the file are swallowed so the package check
        // below still runs.
        try {
            Analytics.getInstance().showToast(R.string.toast_installing);
            IntentHelper.openFile(this,bean.file.getAbsolutePath());
        } catch (Exception e) {
        }

        // When the finished package is this app, the process is ended so the installer can replace
        // it.
        if (TextUtils.equals(bean.packageName, this.getPackageName())) {
            // 下载的是本应用时退出程序以便更新
            System.exit(-1);
        }
    }

    @Override
    public void onError(VSDownloadFileBean bean, String error) {
    }

    public void onEventReported(String event) {

    }

    public void onAppHidden() {
    }

    /**
     * 计算弹窗尺寸
     */
    public int[] computeDialogBounds(boolean landscape) {
        // Example: if dpToPx(65) gives 130 and the screen is 1080 wide, portrait returns {950,
        // 130}; landscape instead subtracts 130 from the screen height and uses dpToPx(30) as the
        // second value.
        int offset = DpUtil.dpToPx(65);
        int screenWidth = DpUtil.getScreenWidth();
        int[] size = new int[]{(screenWidth - offset), offset};

        if (landscape) {
            int screenHeight = DpUtil.getScreenHeight();
            size = new int[]{(screenHeight - offset), DpUtil.dpToPx(30)};
        }
        return size;
    }

    @Override
    public void onCreate() {
        // Order matters: instance is set first because the inflater, loader and download parts
        // that follow may call getInstance.
        super.onCreate();
        instance = this;
        initInflater(getApplicationContext());
        ResourceLoader.load(this);
        registerActivityLifecycleCallbacks(AppContextProvider.getInstance());

        //广播注册
        DownloadReceiver.register(this);
        //下载管理者初始化
        DownloadManager.getInstance().init(this);
    }

    public void bindContentView(Object instance, View contentView) {
    }

    public void onRouteChanged(String fragment) {
    }
}
