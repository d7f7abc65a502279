/*
 * Download task base: TaskMonitor orders tasks by getPriority() and runs download() on its worker.
 */
package app.download.task;

/**
 * A queued download: higher priority runs first.
 */
public abstract class BaseDownloadTask {

    public abstract int getPriority();

    /** Runs the download on the caller's thread; true when it finished or was handed on. */
    public abstract boolean download() throws Exception;
}
