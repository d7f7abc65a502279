/*
 * Download stage callbacks; DownloadManager calls onStart, onPaused, onCancelled, onComplete and
 * onError right after each command it sends, and never calls onPrepared or onProgress.
 */
package app.download.task;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * The stages of one download, as {@link DownloadTask} reports them.
 */
public interface DownloadListener {
    void onPrepared(VSDownloadFileBean bean);

    void onStart(VSDownloadFileBean bean);

    void onProgress(VSDownloadFileBean bean);

    void onPaused(VSDownloadFileBean bean);

    void onCancelled(VSDownloadFileBean bean);

    void onComplete(VSDownloadFileBean bean);

    void onError(VSDownloadFileBean bean, String message);
}
