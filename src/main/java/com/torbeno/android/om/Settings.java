/*
 * Reads and writes rows of a settings table by their Tag and SerialID. Each method opens the
 * database with getdb, runs one statement, records the outcome in rid and calls closedb before
 * returning this. A caller therefore sets the key field, calls a method and then checks getRid.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

/**
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by Tag for findByKey and
 * doDeleteByTag.
 */
public class Settings extends BaseSettings {

	/**
	 * Deletes every row with this Tag. rid is the number of rows deleted, or -1 when there were
	 * none.
	 */
	public Settings doDeleteByTag(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		if (isDebug) Log.d(TAG, "Tag=" + getTag());
		// String.valueOf turns a null Tag into the text "null", so only rows holding that text
		// would be deleted.
		int i = db.delete(getTableName(), "Tag=?", new String[] { String.valueOf(getTag()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	private Settings queryOne(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(db, READ_SETTINGS_PROJECTION, selection, selectionArgs, null, null, null);
		// Only the first matching row is read. When none matches, rid is -1 and SerialID and Tag
		// keep their earlier values.
		if (c.moveToFirst()) {
			setSerialID(c.getLong(READ_SETTINGS_SERIALID_INDEX));
			setTag(c.getString(READ_SETTINGS_TAG_INDEX));
			setRid(0);
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return this;
	}

	@Override
	public Settings doInsert(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_TAG, getTag());
		// insert returns the new row id or -1. The id becomes SerialID, so later update and delete
		// calls find the row.
		long rowId = db.insert(getTableName(), null, values);
		if (rowId != -1) {
			setSerialID(rowId);
			setRid(0);
		} else {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Settings doUpdate(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_TAG, getTag());
		long i = db.update(getTableName(), values, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		// Example: one matching row gives rid 1. No match gives 0, which becomes -1 so the caller
		// sees a failure.
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Settings doDelete(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		int i = db.delete(getTableName(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/** The first row with this Tag. */
	@Override
	public Settings findByKey(DbSession dbSession) {
		return queryOne(dbSession, "Tag=?", new String[] { String.valueOf(getTag()) });
	}

	@Override
	public Settings queryBySerialID(DbSession dbSession) {
		return queryOne(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}
}
