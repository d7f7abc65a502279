/*
 * Single shared executor for background work.
 */
package app.client.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread.
 */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    /**
     * Cached pool: threads are created as needed and reused when idle, so many submissions run at
     * once rather than queueing.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
