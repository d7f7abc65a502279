/*
 * Supplies BaseProvider with a DatabaseHelper, an empty table list and a matcher holding no URIs,
 * so getType returns null for every Uri.
 */
package com.ralrivia.cctool.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.cctool.provider.base.BaseProvider;

import app.db.DatabaseHelper;

public class NetProvider extends BaseProvider {

	@Override
	public UriMatcher createUriMatcher() {
		return new UriMatcher(UriMatcher.NO_MATCH);
	}

	@Override
	public String[] getTableNames() {
		String[] tables = {
				};
		return tables;
	}

	@Override
	public SQLiteOpenHelper createDbHelper() {
		return new DatabaseHelper(getContext());
	}

}
