/*
 * Follows an update from the dialog that offers it, to the service that downloads it, to the
 * installer that receives the file. DownloadTask is driven directly with beans built by bean(),
 * whose bytes on disk and totalSize decide the outcome. Calls records the task's listener
 * callbacks in order, so each test compares the whole sequence. ShadowStatFs supplies the free
 * space, Robolectric's shadows capture started services and activities, and ReflectionHelpers
 * reaches DownloadTaskManager's private fields. The last test checks BaseProvider's row operations
 * on an in-memory table.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.helper.download.VSDownloadServer;
import com.ralrivia.cctool.provider.base.BaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.client.main.dialog.UpdateDialog;
import app.download.task.DownloadListener;
import app.download.task.DownloadManager;
import app.download.task.DownloadTask;
import app.download.task.DownloadTaskManager;
import com.ralrivia.cctool.network.db.NetProvider;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest extends AppTestSupport {

    /** Records the calls a download task makes on its listener. */
    static class Calls implements DownloadListener {
        /**
         * Names are appended in call order, so comparing with a list checks both which callbacks
         * ran and their sequence.
         */
        final List<String> names = new ArrayList<>();

        @Override public void onPrepared(VSDownloadFileBean bean) { names.add("prepared"); }
        @Override public void onStart(VSDownloadFileBean bean) { names.add("start"); }
        @Override public void onProgress(VSDownloadFileBean bean) { names.add("progress"); }
        @Override public void onPaused(VSDownloadFileBean bean) { names.add("paused"); }
        @Override public void onCancelled(VSDownloadFileBean bean) { names.add("cancelled"); }
        @Override public void onComplete(VSDownloadFileBean bean) { names.add("complete"); }
        @Override public void onError(VSDownloadFileBean bean, String message) { names.add("error"); }
    }

    /**
     * Builds a bean whose file in the cache directory already holds bytesOnDisk zero bytes.
     * Comparing totalSize with that count decides whether the task finds the download already
     * done. Every call overwrites the same game.apk.
     */
    private VSDownloadFileBean bean(long totalSize, int bytesOnDisk) throws Exception {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "com.example.game";
        // The failed-connection test relies on nothing answering at this url.
        bean.url = "http://127.0.0.1:1/game.apk";
        bean.totalSize = totalSize;
        bean.file = new File(app.getCacheDir(), "game.apk");
        Files.write(bean.file.toPath(), new byte[bytesOnDisk]);
        return bean;
    }

    @Test
    public void updateDialogConfirmHandsTheItemToTheDownloadService() throws Exception {
        standInHiddenNetworkValues();
        startApp();
        // The dialog is awaited rather than expected at once, because it appears some time after
        // start.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts VSDownloadServer with the item as a parcelable bean. The url and size
        // are those of the update item that the backend serves; 1048576 is 1024 × 1024 bytes.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VSDownloadServer.class.getName(), service.getComponent().getClassName());
        VSDownloadFileBean bean = service.getParcelableExtra("");
        assertEquals("https://example.com/danke-update.apk", bean.url);
        assertEquals(1048576, bean.totalSize);
        // The bean carries the app's own package name, the same kind of key that
        // DownloadTaskManager's task map uses.
        assertEquals(app.getPackageName(), bean.packageName);
    }

    @Test
    public void finishedDownloadHandedOnForInstallOpensTheInstaller() throws Exception {
        // All four of the bean's four bytes are on disk, so install() can hand the file straight
        // to the installer.
        VSDownloadFileBean bean = bean(4, 4);
        DownloadManager.getInstance().install(bean);
        idle();
        assertEquals(app.getString(R.string.toast_installing), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals(Uri.fromFile(bean.file), started.getData());
    }

    @Test
    public void fileAlreadyCompleteOnDiskIsReportedComplete() throws Exception {
        Calls calls = new Calls();
        // Four of four bytes on disk: the task goes from start straight to complete, and
        // download() returns true.
        assertTrue(new DownloadTask(app, bean(4, 4), calls).download());
        assertEquals(List.of("prepared", "start", "complete"), calls.names);
    }

    @Test
    public void pausedTaskDoesNotDownload() throws Exception {
        Calls calls = new Calls();
        DownloadTask task = new DownloadTask(app, bean(8, 0), calls);
        // Pausing before download() makes it return false right after onPrepared, without onStart.
        task.pause();
        assertFalse(task.download());
        assertEquals(List.of("prepared"), calls.names);
    }

    @Test
    public void notEnoughSpaceIsAnError() throws Exception {
        // Registers only 10 available blocks for the data directory. That is far below the 1 TiB
        // (1L << 40 bytes) the bean needs, so the space check fails after onStart.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        Calls calls = new Calls();
        assertFalse(new DownloadTask(app, bean(1L << 40, 0), calls).download());
        assertEquals(List.of("prepared", "start", "error"), calls.names);
    }

    @Test
    public void failedConnectionIsReportedAsAnError() throws Exception {
        standInHiddenNetworkValues();
        // Robolectric's network infos have no type name, which a device's always have.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // 1000 available blocks against a totalSize of 8 bytes let the space check pass, so the
        // task goes on to connect.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        Calls calls = new Calls();
        // download() returns true here even though the listener gets onError, unlike the paused
        // and out-of-space cases, which return false. So true does not mean the file arrived.
        assertTrue(new DownloadTask(app, bean(8, 0), calls).download());
        assertEquals(List.of("prepared", "start", "error"), calls.names);
    }

    @Test
    public void taskManagerKeepsARunningTaskUntilItEndsAndASilentCancelStopsIt() throws Exception {
        // The manager's private task map and listener are read by reflection. The map is keyed by
        // package name and is cleared so that it holds only this test's task.
        Map<String, DownloadTask> tasks = ReflectionHelpers.getField(DownloadTaskManager.getInstance(), "tasks");
        DownloadListener listener = ReflectionHelpers.getField(DownloadTaskManager.getInstance(), "listener");
        tasks.clear();
        VSDownloadFileBean bean = bean(8, 0);
        DownloadTask task = new DownloadTask(app, bean, listener);
        tasks.put(bean.packageName, task);
        // Calling the manager's own listener plays the task's events: onStart keeps the entry, and
        // onComplete removes it.
        listener.onStart(bean);
        assertSame(task, tasks.get(bean.packageName));
        listener.onComplete(bean);
        assertFalse(tasks.containsKey(bean.packageName));

        tasks.put(bean.packageName, task);
        // cancelSilentDownload leads to a started-service intent. The test delivers it to a
        // freshly created VSDownloadServer (flags 0, start id 1) and then expects the task to be
        // gone.
        VSDownloadServer.cancelSilentDownload(bean);
        Robolectric.buildService(VSDownloadServer.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertFalse(tasks.containsKey(bean.packageName));
    }

    /** A provider over one table in an in-memory SQLite database. */
    public static class RecordsProvider extends BaseProvider {
        @Override
        public String[] getTableNames() {
            return new String[]{"records"};
        }

        @Override
        public UriMatcher createUriMatcher() {
            // No URIs are added to this matcher, so it matches nothing.
            return new UriMatcher(UriMatcher.NO_MATCH);
        }

        @Override
        public SQLiteOpenHelper createDbHelper() {
            // A null name makes SQLiteOpenHelper open an in-memory database, so each provider
            // instance starts with an empty table.
            return new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // name is UNIQUE, and the bulkInsert step of the test below relies on that.
                    db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, size INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesRows() {
        // setupContentProvider creates the provider, attaches it under authority test.records and
        // calls its onCreate.
        BaseProvider provider = Robolectric.setupContentProvider(RecordsProvider.class, "test.records");
        Uri table = Uri.parse("content://test.records/records");
        ContentValues values = new ContentValues();
        values.put("name", "game");
        values.put("size", 10);
        Uri row = provider.insert(table, values);
        // The returned row Uri has the table name as its first path segment.
        assertEquals("records", row.getPathSegments().get(0));
        values.put("size", 20);
        // The second insert reuses the name "game" and reports one row. The query further down
        // still finds a single row, so the unique name does not yield a duplicate.
        assertEquals(1, provider.bulkInsert(table, new ContentValues[]{values}));

        ContentValues size = new ContentValues();
        size.put("size", 30);
        // The update matches by name and reports one changed row.
        assertEquals(1, provider.update(table, size, "name = ?", new String[]{"game"}));
        try (Cursor cursor = provider.query(table, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            // getLongColumn and getStringColumn read the cursor's current row by column name.
            assertEquals(30, BaseProvider.getLongColumn(cursor, "size"));
            assertEquals("game", BaseProvider.getStringColumn(cursor, "name"));
        }
        assertEquals(1, provider.delete(table, "name = ?", new String[]{"game"}));
        try (Cursor cursor = provider.query(table, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The records provider knows no type for a Uri its matcher does not hold.
        assertNull(Robolectric.setupContentProvider(NetProvider.class, "test.net").getType(table));
    }
}
