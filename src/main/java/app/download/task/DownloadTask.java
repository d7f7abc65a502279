/*
 * Downloads one file described by a bean over HTTP into its target file, resuming from the file's
 * current length and passing every lifecycle event on to an optional listener. download() compares
 * the local file with the expected total size and checks free storage. It then opens a connection
 * with a header whose value embeds the current length, and copies the stream in 16 KB chunks while
 * the shared state field stays at running. pause() and cancel() only change that state: the copy
 * loop notices the change after its next read, and the final state picks which callback fires. On
 * failure it closes its resources and, while connected, may call download() again through
 * retryDownload(), which times attempts with startTime and lastAttemptTime.
 */
package app.download.task;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.build.StringDecoder;
import app.util.NetworkUtil;
import app.util.StorageSize;

public class DownloadTask extends BaseDownloadTask implements DownloadListener {
    /**
     * download() checks state against the literals 1, 2 and 3, so these values must stay in step
     * with those checks.
     */
    private static final int STATE_CANCELLED = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RUNNING = 1;
    private static final int RETRY_DELAY_MS = 10000;
    /**
     * retryDownload() subtracts 10000 from this, giving a retry window of 50000 ms after
     * startTime.
     */
    private static final int TIMEOUT_MS = 60000;

    private static final String TAG = DownloadTask.class.getSimpleName();
    public Context context;
    public VSDownloadFileBean fileBean;
    public DownloadListener listener;
    /**
     * Set to running in the constructor; download() does nothing unless it is still 1 when called.
     */
    public int state;
    private long lastAttemptTime;
    /**
     * Zero means no retry has happened yet; the first retry stamps it and starts the window.
     */
    private long startTime;

    public DownloadTask(Context context, VSDownloadFileBean fileBean, DownloadListener listener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = listener;
        this.startTime = 0;
        this.state = STATE_RUNNING;
        // The listener is assigned before this call, so onPrepared reaches it.
        onPrepared(fileBean);
    }

    // Retries only within 50 s of the first retry, at most once every 10 s.
    private boolean retryDownload() throws Exception {
        // Without a mobile connection no retry is attempted and the caller reports the error.
        if (NetworkUtil.getInstance().isMobileConnected()) {
            long now = System.currentTimeMillis();
            if (startTime == 0) {
                startTime = lastAttemptTime = now;
                return download();
            } else if (now - startTime <= TIMEOUT_MS - 10000) {
                long sinceLastAttempt = now - lastAttemptTime;
                if (sinceLastAttempt < 10000) {
                    // If the last attempt was 4000 ms ago, this sleeps 6000 ms so attempts stay 10
                    // s apart.
                    Thread.sleep(10000 - sinceLastAttempt);
                }
                // The time is read again after the sleep so the next gap is measured from this
                // attempt.
                lastAttemptTime = System.currentTimeMillis();
                return download();
            }
        }
        return false;
    }

    private boolean isRunning() {
        return 1 == state;
    }

    /**
     * Fires no callback itself; download() calls onPaused once its loop sees the new state.
     */
    public void pause() {
        this.state = STATE_PAUSED;
    }

    @Override
    public void onPaused(VSDownloadFileBean downloadFileBean) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onPaused(downloadFileBean);
        }
    }

    @Override
    public int getPriority() {
        // A fixed priority of 0 for every task.
        return 0;
    }

    @Override
    public boolean download() throws Exception {
        // A paused or cancelled task returns false with no callback.
        if (!isRunning()) {
            return false;
        }
        onStart(this.fileBean);
        System.currentTimeMillis();
        System.currentTimeMillis();
        try {
            // A missing file has length 0. A file larger than totalSize is deleted so the download
            // restarts, and an equal one is reported complete without any network use.
            if (this.fileBean.totalSize < this.fileBean.file.length()) {
                this.fileBean.file.delete();
            } else if (this.fileBean.totalSize == this.fileBean.file.length()) {
                onComplete(this.fileBean);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File targetFile = this.fileBean.file;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        RandomAccessFile randomAccessFile = null;
        Exception e;
        try {
            // Free space must exceed the bytes still needed: with totalSize 100 MB and 40 MB on
            // disk, more than 60 MB must be available.
            if (StorageSize.getAvailableSpace(this.context) <= this.fileBean.totalSize - this.fileBean.file.length()) {
                onError(this.fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            URL url = new URL(this.fileBean.url.replaceAll(" ", StringDecoder.decode(new byte[]{}, new byte[]{})));
            HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
            try {
                HttpURLConnection.setFollowRedirects(true);
                openConnection.setConnectTimeout(5000);
                openConnection.setReadTimeout(12000);//readtimeout
                openConnection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), this.fileBean.url);
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The value carries the current file length, so a server that honours it sends
                // only the remaining bytes.
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.fileBean.file.length() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                openConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Opening the stream makes the request; connection and HTTP failures throw here
                // and reach the catch below.
                inputStream = openConnection.getInputStream();
                openConnection.getURL().toExternalForm();
                onStart(this.fileBean);
                byte[] bytes = new byte[16384];
                randomAccessFile = new RandomAccessFile(targetFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A server that ignores the range sends the whole file: write it from the start.
                if (openConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    randomAccessFile.setLength(0);
                }
                // After setLength(0) the length is 0, so writing starts at the beginning;
                // otherwise it appends at the end.
                randomAccessFile.seek(this.fileBean.file.length());
                long lastProgressTime = System.currentTimeMillis();
                while (isRunning()) {
                    int read = inputStream.read(bytes, 0, 16384);
                    // State is checked again after the blocking read so a pause or cancel that
                    // arrives during it stops before the chunk is written.
                    if (read == -1 || !isRunning()) {
                        break;
                    }

                    randomAccessFile.write(bytes, 0, read);
                    long now = System.currentTimeMillis();
                    // Progress is reported when at least 750 ms have passed or the file has
                    // reached totalSize. With writes at 0, 300 and 800 ms, only the 800 ms write
                    // reports, because continue skips resetting lastProgressTime.
                    if (now - lastProgressTime >= 750) {
                        onProgress(this.fileBean);
                    } else if (this.fileBean.file.length() < this.fileBean.totalSize) {
                        continue;
                    } else {
                        onProgress(this.fileBean);
                    }
                    lastProgressTime = now;
                }

                // Captured before closing so the callback matches the state that ended the loop.
                int currentState = this.state;
                try {
                    randomAccessFile.close();
                    inputStream.close();
                    openConnection.disconnect();
                    // Cleared so the shared cleanup after a later throw skips the file and stream
                    // already closed.
                    randomAccessFile = null;
                    inputStream = null;
                    httpURLConnection = null;
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
                // Any other state fires no callback but still returns true.
                if (2 == currentState) {
                    onPaused(this.fileBean);
                } else if (3 == currentState) {
                    onCancelled(this.fileBean);
                } else if (1 == currentState) {
                    new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The stream ended before the whole file came: retry or report the error.
                    if (this.fileBean.file.length() < this.fileBean.totalSize) {
                        throw new EOFException();
                    }
                    Thread.sleep(200);
                    onComplete(this.fileBean);
                }
                return true;
            } catch (Exception ex) {
                e = ex;
                // Kept so the cleanup below can disconnect it.
                httpURLConnection = openConnection;
            }
        } catch (Exception ex) {
            // Catches failures before a connection exists, such as URL parsing or the storage
            // check.
            e = ex;
        }
        e.printStackTrace();
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (Exception closeException) {
            closeException.printStackTrace();
        }
        Thread.sleep(200);
        // A successful retry ends the method here; otherwise the error is reported once for this
        // attempt.
        if (NetworkUtil.getInstance().isConnected() && retryDownload()) {
            return true;
        }
        // The return value is true here as on success, so the onError callback is what marks the
        // failure.
        onError(this.fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return true;
    }

    @Override
    public void onProgress(VSDownloadFileBean downloadFileBean) {
        // Every callback forwards only when a listener is set, so a task without one runs
        // silently.
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onProgress(downloadFileBean);
        }
    }

    public void cancel() {
        this.state = STATE_CANCELLED;
    }

    public VSDownloadFileBean getFileBean() {
        return this.fileBean;
    }

    @Override
    public void onComplete(VSDownloadFileBean downloadFileBean) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onComplete(downloadFileBean);
        }
    }

    @Override
    public void onCancelled(VSDownloadFileBean downloadFileBean) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onCancelled(downloadFileBean);
        }
    }

    @Override
    public void onStart(VSDownloadFileBean downloadFileBean) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onStart(downloadFileBean);
        }
    }

    @Override
    public void onError(VSDownloadFileBean downloadFileBean, String message) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onError(downloadFileBean, message);
        }
    }

    @Override
    public void onPrepared(VSDownloadFileBean downloadFileBean) {
        DownloadListener downloadListener = this.listener;
        if (downloadListener != null) {
            downloadListener.onPrepared(downloadFileBean);
        }
    }
}
