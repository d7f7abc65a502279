/*
 * Keeps download bookkeeping in the app's shared preferences: a current ItemBean task, a JSON list
 * of Record entries and an integer counter. A lazily created singleton loads the saved task once,
 * at construction, and keeps it in memory. Later saveTask calls update both the memory copy and
 * the preferences. canStartMore compares the counter with the task's maxCount to decide whether
 * more may start, unless a package lookup succeeds first.
 */
package app.download.store;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.build.StringDecoder;
import app.model.Record;
import app.client.main.model.game.ItemBean;
import app.util.JsonUtil;
import app.util.PackageUtils;

public class DownloadStore {
  private static final String KEY_TASK = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final String KEY_TASK_LIST = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static final String KEY_COUNT = StringDecoder.decode(new byte[]{}, new byte[]{});
  private static volatile DownloadStore instance;
  /**
   * Starts as an empty ItemBean and is only ever replaced by a non-null bean, so getTask and
   * canStartMore never see null.
   */
  private ItemBean currentTask = new ItemBean();

  private DownloadStore() {
    // Any failure while reading or parsing is swallowed, which leaves the default bean in place.
    try {
      String json = App.getAppInstance().getPreferences()
          .getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
      ItemBean bean = JsonUtil.getInstance().fromJson(json, ItemBean.class);
      if (bean != null) {
        currentTask = bean;
      }
    } catch (Exception e) {

    }
  }

  /**
   * Double-checked locking on the volatile field, so only one instance is ever constructed.
   */
  public static final DownloadStore getInstance() {
    if (instance == null) {
      synchronized (DownloadStore.class) {
        if (instance == null) {
          instance = new DownloadStore();
        }
      }
    }

    return instance;
  }

  /**
   * A null list is ignored. Otherwise the whole list replaces the stored JSON, and apply() writes
   * to disk asynchronously.
   */
  public void saveTaskList(List<Record> list) {
    if (list == null) {
      return;
    }
    String json = JsonUtil.getInstance().toJson(list, null);
    App.getAppInstance().getPreferences().edit().putString(KEY_TASK_LIST, json).apply();
  }

  public void saveCount(int count) {
    App.getAppInstance().getPreferences().edit().putInt(KEY_COUNT, count).apply();
  }

  /**
   * A null bean is ignored and the previous task stays current.
   */
  public void saveTask(ItemBean bean) {
    if (bean == null) {
      return;
    }

    this.currentTask = bean;
    String json = JsonUtil.getInstance().toJson(currentTask, ItemBean.class);
    App.getAppInstance().getPreferences().edit().putString(KEY_TASK, json).apply();
  }

  public int getCount() {
    return App.getAppInstance().getPreferences().getInt(KEY_COUNT, 0);
  }

  public ItemBean getTask() {
    return currentTask;
  }

  public void incrementCount() {
    // The stored count defaults to 0, so the first call on a fresh install stores 1.
    int count = getCount() + 1;
    App.getAppInstance().getPreferences().edit().putInt(KEY_COUNT, count).apply();
  }

  public boolean canStartMore() {
    // A non-null package lookup bypasses the limit. Otherwise, with count 2 and maxCount 3 this
    // returns true, and with count 3 it returns false.
    if (PackageUtils.getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{})) != null) {
      return true;
    }
    return getCount() < currentTask.maxCount;
  }

  public List<Record> loadTaskList() {
    String json = App.getAppInstance().getPreferences().getString(KEY_TASK_LIST, "");
    return JsonUtil.getInstance().fromJsonList(json, Record.class);
  }
}
