/*
 * Tracks running download tasks keyed by package name and drives them from command intents.
 * handleIntent matches one string extra against several commands. It then cancels every task,
 * stops a single task, or builds a new DownloadTask and registers it with TaskMonitor when none
 * exists for that package. The inner TaskListener receives each task's lifecycle callbacks,
 * persists the file bean through DownloadFileStore and broadcasts a matching action through
 * DownloadReceiver. On cancel, delete, error and completion it also drops the task from the map.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.build.StringDecoder;

public class DownloadTaskManager {
  private static final String EMPTY = "";
  private static volatile DownloadTaskManager instance;
  /**
   * Keyed by VSDownloadFileBean.packageName, so at most one task runs per package.
   */
  private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
  /**
   * One listener instance is shared by every task this manager creates.
   */
  private TaskListener listener = new TaskListener();
  private Context context;

  private DownloadTaskManager() {
    context = App.getAppInstance();
  }

  /**
   * Removes the task from the map and monitor, pauses it, then reports onCancelled, which saves
   * and broadcasts even when no task was running. Exceptions, such as a null file, are printed and
   * swallowed.
   */
  private synchronized void cancelTask(VSDownloadFileBean file) {
    try {
      DownloadTask task = tasks.remove(file.packageName);
      TaskMonitor.getInstance().remove(task);
      if (task != null) {
        task.pause();
      }

      listener.onCancelled(file);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the monitor first, then pauses each task and reports it cancelled. Each onCancelled
   * calls removeTask during iteration, which ConcurrentHashMap's weakly consistent iterator
   * tolerates. The final clear drops any entries that are left.
   */
  private synchronized void cancelAll() {
    if (tasks != null) {
      Iterator<Map.Entry<String, DownloadTask>> iter = tasks.entrySet().iterator();
      TaskMonitor.getInstance().clear();
      while (iter.hasNext()) {
        Map.Entry<String, DownloadTask> entry = iter.next();
        DownloadTask task = entry.getValue();
        if (task != null) {
          task.pause();
          listener.onCancelled(task.getFileBean());
        }
      }
      tasks.clear();
    }
  }

  public static DownloadTaskManager getInstance() {
    // Always takes the class lock, even after the instance exists.
    synchronized (DownloadTaskManager.class) {
      if (instance == null) {
        instance = new DownloadTaskManager();
      }
    }

    return instance;
  }

  /**
   * Removes the task and calls cancel on it, then onTaskDeleted deletes the downloaded file and
   * the stored bean entry.
   */
  private synchronized void pauseTask(VSDownloadFileBean file) {
    try {
      DownloadTask task = tasks.remove(file.packageName);
      TaskMonitor.getInstance().remove(task);
      if (task != null) {
        task.cancel();
      }
      listener.onTaskDeleted(file);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called from listener callbacks, including from inside the synchronized cancel methods. Java
   * monitors are reentrant, so that same-thread call does not block.
   */
  private synchronized void removeTask(String packageName) {
    tasks.remove(packageName);
  }

  /**
   * A command that matches none of the branches, including a missing extra, does nothing.
   */
  public void handleIntent(Intent intent) {
    String command = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(command)) {
      cancelAll();
    } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(command)) {
      VSDownloadFileBean file = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
      cancelTask(file);
    } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(command)) {
      VSDownloadFileBean record = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
      pauseTask(record);
    } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(command)) {
      try {
        VSDownloadFileBean file = intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (file != null) {
          String packageName = file.packageName;

          // A package already in the map is ignored, so a repeated start intent never creates a
          // second task.
          if (!tasks.containsKey(packageName)) {
            VSDownloadFileBean record = DownloadManager.getInstance().findBean(packageName);

            // Compares against the stored bean for that package. For example, a stored title A
            // with an incoming title B deletes the old local file, while matching titles keep it.
            if (!file.title.equals(record.title)) {
              File localFile = record.file;
              if (localFile != null) {
                localFile.delete();
              }
            }

            // The task is added to the monitor and the map only after construction; the shared
            // listener receives its callbacks.
            DownloadTask task = new DownloadTask(context, file, listener);
            TaskMonitor.getInstance().add(task);
            tasks.put(packageName, task);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public class TaskListener implements DownloadListener {
    private TaskListener() {}

    @Override
    public void onCancelled(VSDownloadFileBean file) {
      removeTask(file.packageName);

      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onPrepared(VSDownloadFileBean file) {
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onStart(VSDownloadFileBean file) {
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Not an interface override; pauseTask calls it directly. It removes the bean from the store
     * instead of saving it.
     */
    public void onTaskDeleted(VSDownloadFileBean file) {
      removeTask(file.packageName);
      file.file.delete();
      DownloadFileStore.deleteBean(file.packageName);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onPaused(VSDownloadFileBean file) {
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // 下载失败
    @Override
    public void onError(VSDownloadFileBean file, String message) {
      removeTask(file.packageName);

      // The error message is stored in appName before saving, so both the stored and the broadcast
      // bean carry it.
      file.appName = message;
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // 下载完成
    @Override
    public void onComplete(VSDownloadFileBean file) {
      removeTask(file.packageName);
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastAction(context, file, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // 下载进度：保存并通知，接收方不处理
    @Override
    public void onProgress(VSDownloadFileBean file) {
      // Every progress update is written to the store before it is broadcast.
      DownloadFileStore.saveBean(file);
      DownloadReceiver.broadcastActionWithSource(context, file, DownloadReceiver.ACTION_RESUME);
    }
  }
}
