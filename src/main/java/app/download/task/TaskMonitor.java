/*
 * Download queue: add() puts a task in a priority queue and schedules one run on a single worker
 * thread, which takes the top task and runs it there.
 */
package app.download.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs the queued downloads off the main thread, one at a time, highest priority first.
 */
public class TaskMonitor {
    private static final TaskMonitor instance = new TaskMonitor();
    private final PriorityBlockingQueue<BaseDownloadTask> queue =
            new PriorityBlockingQueue<>(4, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static TaskMonitor getInstance() {
        return instance;
    }

    public void add(BaseDownloadTask task) {
        queue.add(task);
        // One run is scheduled per add, and each run takes whatever is on top then, so a later
        // high-priority task can run before an earlier one.
        worker.execute(this::runNext);
    }

    public void remove(BaseDownloadTask task) {
        if (task != null) {
            queue.remove(task);
        }
    }

    public void clear() {
        queue.clear();
    }

    private void runNext() {
        BaseDownloadTask task = queue.poll();
        // A removed or cleared task leaves a run that finds nothing and returns.
        if (task == null) {
            return;
        }
        try {
            task.download();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
