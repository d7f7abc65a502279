/*
 * Implements insert, bulk insert, query, update and delete once for subclasses, which supply only
 * table names, a UriMatcher and an SQLiteOpenHelper. onCreate fetches the names and matcher, while
 * every data method creates the helper lazily on first use and opens a writable database. Writes
 * notify the resolver of their Uri, and query registers that Uri on its cursor, so observers
 * reload after changes. Static helpers read typed columns and fall back to -1 or null.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.build.StringDecoder;
import app.util.log.DebugLog;

/**
 * Base ContentProvider over several SQLite tables.
 * The first path segment of a content Uri names the table;
 * an optional second segment narrows the row selection.
 */
public abstract class BaseProvider extends ContentProvider {
	private static final String logTag = BaseProvider.class.getSimpleName();

	/**
	 * Created by whichever data method runs first, not in onCreate.
	 */
	public SQLiteOpenHelper dbHelper;

	/**
	 * Filled by onCreate; getType indexes it by half the matcher code.
	 */
	public String[] tables;

	public UriMatcher uriMatcher;

	/**
	 * 返回所要操作的表名
	 */
	public abstract String[] getTableNames();

	/**
	 * 子类需要的提供的UriMatcher
	 */
	public abstract UriMatcher createUriMatcher();

	/**
	 * 子类所提供的dbHelper
	 */
	public abstract SQLiteOpenHelper createDbHelper();

	/**
	 * Consulted by query when selection arguments are present; a non-null result is returned
	 * without touching the database.
	 */
	public Cursor getCachedCursor(final String[] uris) {
		return null;
	}

	/**
	 * Writes all values into the first-segment table in one transaction, using replace so a row
	 * with an existing key is overwritten. If anything throws, the transaction rolls back and 0 is
	 * returned; otherwise the count is values.length.
	 */
	@Override
	public final int bulkInsert(Uri uri, ContentValues[] values) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int numInserted = 0;
		db.beginTransaction();
		try {
			final List<String> paths = new ArrayList<String>(uri.getPathSegments());
			final String tableName;
			// For a path items/5 the segments are [items, 5], so the table is items.
			tableName = paths.remove(0);

			final int len = values.length;
			for (int i = 0; i < len; i++) {
				db.replace(tableName, null, values[i]);
			}
			numInserted = len;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Commits only if setTransactionSuccessful ran; otherwise the batch is rolled back.
			db.endTransaction();
		}
		if (this.getContext().getContentResolver() != null)
			this.getContext().getContentResolver().notifyChange(uri, null);

		return numInserted;
	}

	/**
	 * Returns the deleted row count, or -1 if any step throws, in which case no notification is
	 * sent.
	 */
	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		try {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			final List<String> paths = new ArrayList<String>(uri.getPathSegments());
			final String tableName;
			tableName = paths.remove(0);;

			String uid = "";
			if (!paths.isEmpty()) {
				uid = paths.remove(0);
			}
			// A second path segment is added to the WHERE clause
			if (!TextUtils.isEmpty(uid)) {
				// With a selection, the segment and selection are joined by decoded fragments into
				// one clause; without one, only the segment after a decoded prefix is used. The
				// segment goes in as text, not as a bound argument.
				if (!TextUtils.isEmpty(selection)) {
					selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + uid
							+ StringDecoder.decode(new byte[]{}, new byte[]{}) + selection
							+ StringDecoder.decode(new byte[]{}, new byte[]{});
				}else{
					selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + uid;
				}
			}

			DebugLog.print(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), tableName);

			int rowsDeleted = 0;
			rowsDeleted = db.delete(tableName, selection, selectionArgs);
			if (this.getContext().getContentResolver() != null)
				this.getContext().getContentResolver().notifyChange(uri, null);
			return rowsDeleted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Even matcher codes take the first decoded prefix and odd codes the second, each followed by
	 * tables[code / 2]; code 3 gives the second prefix and tables[1]. Subclass codes must stay
	 * below twice the table count.
	 */
	@Override
	public final String getType(Uri uri) {
		final int def = 0;
		final int type = uriMatcher.match(uri);
		if (type == UriMatcher.NO_MATCH) {
			return null;
		}
		return (type % 2 == def)
				? StringDecoder.decode(new byte[]{}, new byte[]{}) + tables[type / 2]
				: StringDecoder.decode(new byte[]{}, new byte[]{}) + tables[type / 2];
	}

	/**
	 * Inserts a copy of the values, or an empty set when null, and returns the Uri with the row id
	 * appended, so items with row 7 becomes items/7. A negative id throws an SQLException naming
	 * the Uri.
	 */
	@Override
	public final Uri insert(Uri uri, ContentValues initialValues) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final List<String> paths = new ArrayList<String>(uri.getPathSegments());
		final String tableName;
		tableName = paths.remove(0);
		// Copy the given values, or start with empty ones
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// The second argument is the null-column hack, needed when values is empty.
		long rowId = db.insert(tableName, StringDecoder.decode(new byte[]{}, new byte[]{}), values);
		// If record is added successfully
		if (rowId >= 0) {
			Uri newUri = ContentUris.withAppendedId(uri, rowId);
			if (this.getContext().getContentResolver() != null) {
				this.getContext().getContentResolver()
						.notifyChange(newUri, null);
			}
			return newUri;
		}
		throw new SQLException(StringDecoder.decode(new byte[]{}, new byte[]{}) + uri);
	}

	/**
	 * Runs before any data call, leaving database creation to the first one.
	 */
	@Override
	public boolean onCreate() {
		tables = getTableNames();
		uriMatcher = createUriMatcher();
		return false;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}

		// The base hook returns null, so the database is queried.
		Cursor c;
		if (selectionArgs != null && selectionArgs.length > 0) {
			c = getCachedCursor(selectionArgs);
			if (c != null) {
				return c;
			}
		}

		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final List<String> paths = new ArrayList<String>(uri.getPathSegments());
		final String tableName;
		tableName = paths.remove(0);

		String uid;
		if (!paths.isEmpty()) {
			uid = paths.remove(0);
		}else{
			uid = "";
		}
		// SQLiteQueryBuilder ANDs this appended clause with the caller's selection.
		if (!TextUtils.isEmpty(uid)) {
			qb.appendWhere(StringDecoder.decode(new byte[]{}, new byte[]{}));
			qb.appendWhere(uid);
		}

		qb.setTables(tableName);
		c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets notifyChange calls from the write methods reach observers of this cursor.
		if (c != null && this.getContext().getContentResolver() != null) {
			c.setNotificationUri(this.getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}

		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final List<String> paths = new ArrayList<String>(uri.getPathSegments());
		final String tableName;
		tableName = paths.remove(0);
		String uid;
		if (!paths.isEmpty()) {
			uid = paths.remove(0);
		}else{
			uid = "";
		}
		// The segment replaces the caller's selection entirely and drops its arguments.
		if (!TextUtils.isEmpty(uid)) {
			selection = StringDecoder.decode(new byte[]{}, new byte[]{}) + uid;
			selectionArgs = null;
		}
		int rowsUpdated = 0;
		rowsUpdated = db.update(tableName, values, selection, selectionArgs);
		if (this.getContext().getContentResolver() != null)
			this.getContext().getContentResolver().notifyChange(uri, null);

		return rowsUpdated;
	}


	/**
	 * Any exception yields -1, which cannot be told apart from a stored -1.
	 */
	public static final long getLongColumn(Cursor cursor, String col) {
		long result = -1;
		try {
			result = cursor.getLong(cursor.getColumnIndex(col));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same -1 fallback as getLongColumn, but prints the trace.
	 */
	public static final int getIntColumn(Cursor cursor, String col) {
		int result = -1;
		try {
			result = cursor.getInt(cursor.getColumnIndex(col));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null both on any exception and for a stored null.
	 */
	public static final String getStringColumn(Cursor cursor, String col) {
		String result = null;
		try {
			result = cursor.getString(cursor.getColumnIndex(col));
		} catch (Exception e) {
		}
		return result;
	}

	public static final void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
