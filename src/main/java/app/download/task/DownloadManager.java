/*
 * Single shared front for downloads: each command goes to VSDownloadServer and the listener hears
 * of it at once, without waiting for the server. init() must run first, since it sets the context
 * and listener, both the App. startDownload turns an update item into a bean and starts it; resume
 * and retry are plain restarts through start.
 */
package app.download.task;

import android.content.Context;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;

import app.client.main.model.update.response.ResponseItem;
import app.util.CacheDirs;

/**
 * Sends download commands to {@link VSDownloadServer} and tells the app's listener what became of
 * each download; a download the receiver hands on for install reaches the listener's onComplete.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private Context context;
    private DownloadListener listener;

    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(App app) {
        context = app;
        listener = app;
    }

    /** Downloads the update that the item describes, as this app's own package. */
    public void startDownload(ResponseItem item) {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = context.getPackageName();
        // Title and version both come from versionCode, so 42 gives "42" for each.
        bean.title = String.valueOf(item.versionCode);
        bean.version = String.valueOf(item.versionCode);
        bean.url = item.url;
        bean.totalSize = item.size;
        // The target file is chosen from the package name and the version string.
        bean.file = CacheDirs.getCacheFile(bean.packageName, bean.version);
        start(bean);
    }

    public VSDownloadFileBean findBean(String packageName) {
        return DownloadFileStore.findBean(packageName);
    }

    public void start(VSDownloadFileBean bean) {
        VSDownloadServer.startDownload(bean);
        // onStart is reported as soon as the command is sent.
        listener.onStart(bean);
    }

    public void resume(VSDownloadFileBean bean) {
        start(bean);
    }

    public void retry(VSDownloadFileBean bean) {
        start(bean);
    }

    public void pause(VSDownloadFileBean bean) {
        VSDownloadServer.pauseDownload(bean);
        listener.onPaused(bean);
    }

    public void cancel(VSDownloadFileBean bean) {
        VSDownloadServer.cancelDownload(bean);
        listener.onCancelled(bean);
    }

    /**
     * Cancels the download, drops the stored bean, then reports the message as an error.
     */
    public void delete(VSDownloadFileBean bean, String message) {
        VSDownloadServer.cancelDownload(bean);
        DownloadFileStore.deleteBean(bean.packageName);
        listener.onError(bean, message);
    }

    /**
     * Sends nothing to the server; it only reports completion to the listener.
     */
    public void install(VSDownloadFileBean bean) {
        listener.onComplete(bean);
    }
}
