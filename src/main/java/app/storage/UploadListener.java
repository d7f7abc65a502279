/*
 * Callbacks for a multi-file upload: start, byte and file progress, completion, then a result or
 * an error message.
 */
package app.storage;

/**
 * Hears how an upload of several files goes.
 */
public interface UploadListener<T> {
    void onStart();

    void onProgress(long total, long done);

    void onFileProgress(int done, int count);

    void onAllComplete();

    void onSuccess(T result);

    void onError(String message);
}
