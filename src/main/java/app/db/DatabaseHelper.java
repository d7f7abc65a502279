/*
 * Opens the app's SQLite database and creates the download table from DownloadProviderContract
 * when the database is first created.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.build.StringDecoder;
import app.download.task.DownloadProviderContract;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2022111417;

    public DatabaseHelper(Context ctx) {
        super(ctx, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DownloadProviderContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change just re-runs the create statement, so no existing rows are migrated
        // or dropped here.
        onCreate(db);
    }

}
