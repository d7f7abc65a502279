/*
 * Stores download records as rows in a content provider at DownloadProviderContract.CONTENT_URI,
 * reached through the app's content resolver. loadAll and findBean query rows and turn each into a
 * VSDownloadFileBean through fillBean, which also recomputes the bean's cache file from its
 * package name and status. saveBean writes one bean as a row stamped with the current time, and
 * deleteBean removes the rows for a package name. Each public method catches every exception,
 * prints it and returns normally, so a failure shows up only as an unchanged map, a default bean
 * or an absent row.
 */
package app.download.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.build.StringDecoder;
import app.util.CacheDirs;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import java.util.concurrent.ConcurrentMap;

/**
 * Reads and writes download file records through the download provider.
 */
public class DownloadFileStore {

    private static final String TAG = "";

    /**
     * Loads all download records into the map, keyed by package name.
     */
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> map) {
        // Any exception from the query or from fillBean ends the load early, but rows already put
        // into the map stay there.
        try {
            Uri uri = DownloadProviderContract.CONTENT_URI;
            String orderBy = StringDecoder.decode(new byte[]{}, new byte[]{});
            // A null projection returns every column, which fillBean needs because it looks
            // columns up by name.
            Cursor cursor = App.getAppInstance().getContentResolver().query(uri, null, null, null, orderBy);
            if (cursor != null) {
                // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
                // never runs and the map is left unchanged.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row gets its own bean because the map keeps the reference rather than a
                    // copy of its contents.
                    final VSDownloadFileBean fileInfo = new VSDownloadFileBean();
                    fillBean(cursor, fileInfo);
                    // If two rows share a package name, the later one in the sort order overwrites
                    // the earlier entry.
                    map.put(fileInfo.packageName, fileInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the record for a package name; if none is found, returns a new bean with status 0.
     */
    public static VSDownloadFileBean findBean(String packageName) {
        // The default bean is built before the query, so a missing row or a failed query still
        // returns status 0 with the cache file for status "0".
        VSDownloadFileBean fileInfo = new VSDownloadFileBean();
        fileInfo.status = 0;
        fileInfo.packageName = packageName;
        fileInfo.file = CacheDirs.getCacheFile(packageName, String.valueOf(0));

        try {
            Uri uri = DownloadProviderContract.CONTENT_URI;
            String selection = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The package name is bound as a selection argument rather than spliced into the SQL
            // text.
            String[] args = new String[] {packageName};
            String orderBy = StringDecoder.decode(new byte[]{}, new byte[]{});
            Cursor cursor = App.getAppInstance().getContentResolver().query(uri, null, selection, args, orderBy);
            if (cursor != null) {
                // When several rows match, only the first one in the sort order is used.
                if (cursor.moveToFirst()) {
                    fillBean(cursor, fileInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfo;
    }

    /**
     * Reads nine named columns into the bean. The timestamp that saveBean writes is not read back
     * here.
     */
    private static void fillBean(Cursor cursor, VSDownloadFileBean bean) {
        bean.title = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.totalSize = BaseProvider.getLongColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.status = BaseProvider.getIntColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.version = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.url = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.sign = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.md5 = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.packageName = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
        bean.extraJson = BaseProvider.getStringColumn(cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // always re-evaluate the actual file
        bean.file = CacheDirs.getCacheFile(bean.packageName, String.valueOf(bean.status));
    }

    /**
     * 删除一条下载记录，但并不会真正删除文件
     */
    public static void deleteBean(String packageName) {
        try {
            // Every row matching the selection bound to packageName is removed, and the count of
            // deleted rows is ignored.
            App.getAppInstance().getContentResolver().delete(DownloadProviderContract.CONTENT_URI, StringDecoder.decode(new byte[]{}, new byte[]{}), new String[] {
                    packageName
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the file info to the provider, stamped with the current time.
     */
    public static void saveBean(VSDownloadFileBean fileInfo) {
        try {
            Uri uri = DownloadProviderContract.CONTENT_URI;
            // Holds ten entries: the nine fields that fillBean reads plus a write time.
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.title);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.totalSize);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.status);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.version);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.url);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.sign);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.md5);
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.packageName);
            // The time is stored as milliseconds since the epoch, taken when saveBean is called.
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            // This goes through getExtraJson(), while fillBean assigns the extraJson field
            // directly.
            values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileInfo.getExtraJson());

            // The single row is sent as a one-element bulkInsert, and the returned insert count is
            // ignored.
            App.getAppInstance().getContentResolver().bulkInsert(uri, new ContentValues[] {
                    values
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
