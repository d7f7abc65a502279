/*
 * Hosts a WebView in a fragment that is started through ActivityLauncher in either a floating or a
 * transparent activity, with the page URL carried as an intent extra. onViewCreated applies a
 * fixed set of WebView settings, then installs a WebViewClient and a WebChromeClient whose
 * callbacks forward to overridable hooks on this class, so subclasses change behaviour by
 * overriding hooks rather than clients. Page start and finish record the current URL, which the
 * HTTP error check compares against. Connection failures, 404 or 500 on the current page, and,
 * below Android M, certain page titles all lead to showErrorPage. onDestroy clears cookies and
 * tears the WebView down.
 */
package app.web.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.build.presenter.user.UserPresenter;
import app.launch.ActivityLauncher;
import app.ui.dialog.BaseFragment;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment<UserPresenter>
{
    private final static String TAG = WebViewFragment.class.getSimpleName();
    private WebSettings settings;
    /**
     * Assigned in onViewCreated and set to null in onDestroy; evaluateJs checks for null, while
     * the other methods here use it directly and so expect to run between those two calls.
     */
    public WebView webView;
    /**
     * Updated on every page start and finish, so it holds the address of the main document rather
     * than of sub-resources; handleHttpError relies on this.
     */
    private String currentUrl;

    /**
     * Shortcut for a non-floating launch, which hosts the fragment in TransparentActivity.
     */
    public static void open(Context context, String url)
    {
        launch(context, url, false);
    }

    @Override
    public boolean onBackPressed()
    {
        // Back steps through the WebView history first; only when there is none does it finish the
        // hosting activity and report the press as unhandled.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            activity.finish();
            return false;
        }
    }

    @Override
    public String getTitle()
    {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first load happens here rather than in onViewCreated, and only while the WebView has
        // no URL, so returning to the fragment does not reload the page.
        if (webView.getUrl() == null) {
            loadUrl(presenter.getUserName());
        }
    }

    public static void launch(Context context, String url, boolean floating)
    {
        Intent intent = new Intent();
        // The floating flag only chooses the host activity class; the fragment itself is the same
        // in both cases.
        intent.setClass(context, floating ? BaseForFloatingActivity.class : TransparentActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // The intent carries the URL and a false flag under decoded keys; ActivityLauncher
        // receives the fragment class together with this intent.
        ActivityLauncher.start(context, WebViewFragment.class, intent);
    }

    public void loadUrl(String url)
    {
        webView.loadUrl(url);
    }


    @Override
    public boolean hasTitleBar()
    {
        return true;
    }


    @Override
    public int getLayoutId()
    {
        return R.layout.layout_webview;
    }

    /**
     * Called after the defaults below are applied, so a subclass can override any of them except
     * the layout algorithm, which is set again right after this call.
     */
    public void configureSettings(WebSettings settings)
    {
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view)
    {
        super.onViewCreated(inflater, view);
        webView = view.findViewById(R.id.layout_webview);
        // Ties the renderer's priority to the app's, and the true argument lets it drop while the
        // view is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        settings = webView.getSettings();
        // Content and file access stay on for this WebView, but pages loaded from file URLs may
        // not reach other file or cross-origin content.
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging of web contents is switched on only when the app is built debuggable;
        // the setting is static and covers every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(
                (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP sub-resources; the mode exists only from Lollipop,
            // hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setPluginState(WebSettings.PluginState.ON);

        configureSettings(settings);
        // Set after configureSettings, so SINGLE_COLUMN always wins over a subclass choice.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onLoadResource(WebView view, String url)
            {
                // A true result from the hook skips the default handling for that resource.
                if (interceptLoadResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Recording the URL at both finish and start keeps currentUrl pointing at the
                // latest main-frame navigation, including redirects.
                currentUrl = url;
                handlePageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                handlePageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onReceivedHttpError(view, request, errorResponse);
                handleHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Only the default handling runs, and by default WebViewClient cancels the load on
                // an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // Navigates back to a safe page and reports the hit to Safe Browsing; the true
                    // argument requests that report.
                    callback.backToSafety(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                if (interceptRequest(view, request)) {
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true tells the WebView not to load the URL itself, leaving navigation
                // to the subclass.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Titles arrive here for every page, and handleTitle decides whether one should be
                // treated as an error.
                handleTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
    }


    /**
     * Runs JavaScript in the page from any thread, posting to the UI thread when called off it;
     * silently does nothing once the WebView is destroyed.
     */
    public void evaluateJs(final String js, final ValueCallback<String> resultCallback)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (webView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ValueCallback<String> cb = resultCallback;
                        // evaluateJavascript is given a no-op callback when the caller passes
                        // none, so callers may pass null.
                        if (cb == null) {
                            cb = new ValueCallback<String>()
                            {
                                @Override
                                public void onReceiveValue(String s)
                                {
                                }
                            };
                        }
                        webView.evaluateJavascript(js, cb);
                    } else {
                        // Before KitKat the script is loaded as a URL, so callers targeting those
                        // versions must pass a javascript: URL.
                        webView.loadUrl(js);
                    }
                }
            }
        };
        // WebView calls must run on the main thread; the comparison of loopers decides whether to
        // post or run at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public void clearCookies()
    {
        // The sync manager is created for the activity before all cookies are removed; cookies are
        // shared by every WebView in the app, not only this one.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    public void evaluate(String js)
    {
        evaluateJs(js, null);
    }

    public boolean interceptRequest(WebView view, WebResourceRequest request)
    {
        return false;
    }

    public boolean interceptLoadResource(WebView view, String url)
    {
        return false;
    }

    public boolean shouldOverrideUrl(WebView view, String url)
    {
        return false;
    }

    public void handlePageFinished(WebView view, String url)
    {
        // Whatever loading indicator the base fragment shows is hidden once any page finishes,
        // including an error page.
        hideLoading();
    }

    public void handlePageStarted(WebView view, String url, Bitmap icon)
    {

    }

    public void handleReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Only host lookup, connection and timeout failures show the error page; other error codes
        // keep the WebView's own handling.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                ||
                errorCode == WebViewClient.ERROR_CONNECT
                ||
                errorCode == WebViewClient.ERROR_TIMEOUT) {
            showErrorPage();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        int code = errorResponse.getStatusCode();
        String url = request.getUrl().toString();
        if (url.equals(currentUrl) && (404 == code || 500 == code)) {
            showErrorPage();
        }
    }

    private void handleTitle(WebView view, String title)
    {
        // From Android M onward titles are not checked; below it, a title containing any of three
        // decoded strings shows the error page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
                    title.contains(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    ||
                    title.contains(StringDecoder.decode(new byte[]{},
                            new byte[]{}))) {
                showErrorPage();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cookies are cleared before the WebView is destroyed, so each session starts without
        // them.
        clearCookies();
        if (webView != null) {
            // Loading an empty URL, removing child views and stopping loading come before destroy,
            // since a destroyed WebView must not be used again.
            webView.loadUrl("");

            webView.removeAllViews();

            webView.stopLoading();

            webView.destroy();
            // Nulling the field makes later evaluateJs calls skip their work instead of touching a
            // destroyed view.
            webView = null;
        }
    }
}
