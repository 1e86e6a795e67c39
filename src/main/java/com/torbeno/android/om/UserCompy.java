/*
 * Stores the links between an AccountNo and a CompanyID in a SQLite table, one row each.
 * processDownload applies a row sent by the server: it sets the key fields, looks the row up with
 * findByKey unless isONLKEY, then inserts, deletes or updates it. Each step reports through rid: 0
 * or a positive row count means success, -1 means not found or nothing changed. doUpdate and
 * doDelete use the SerialID that a preceding lookup loaded.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are keyed by AccountNo and CompanyID.
 */
public class UserCompy extends BaseUserCompy implements ProcessDownloadInterface {

	@Override
	public UserCompy doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getAccountNo());
		iHelper.bind(3, getCompanyID());
		long rowNum = iHelper.execute();
		// rid is set only on success. After a failed insert, rid keeps its earlier value, for
		// example the -1 from findByKey, so processDownload returns false.
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public UserCompy doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_ACCOUNTNO, getAccountNo());
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		// rid becomes the number of rows changed; 0 is turned into -1 so callers test rid < 0 for
		// failure.
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public UserCompy doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String[] args = { String.valueOf(getSerialID()) };
		if (isDebug) {
			Log.d(TAG, "SerialID=" + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), "SerialID=?", args);
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public UserCompy findByKey(DbSession dbSession) {
		return query(dbSession, "AccountNo=? and CompanyID=?", new String[] {
				String.valueOf(getAccountNo()), String.valueOf(getCompanyID()) });
	}

	@Override
	public UserCompy queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	/**
	 * Loads the first matching row into this object's fields, with rid 0 when a row was found and
	 * -1 otherwise. The cursor and the database are closed only when the query returned a cursor.
	 */
	private UserCompy query(DbSession dbSession, String selection, String[] args) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_USERCOMPY_PROJECTION, selection, args, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setAccountNo(c.getString(1));
				setCompanyID(c.getInt(2));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

	/**
	 * The companies of this AccountNo, in CompanyID order: the order the login screen lists them.
	 * Empty when the account has none.
	 */
	public List getUserCompyByAccountNo(DbSession dbSession) {
		List list = new ArrayList();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		String[] args = { String.valueOf(getAccountNo()) };
		Cursor c = qb.query(mDb, READ_USERCOMPY_PROJECTION, "AccountNo=?", args, null, null,
				COLUMN_NAME_COMPANYID);
		// Each row becomes a new bean with rid 0. When nothing matches, only this object's rid is
		// set to -1 and the returned list is empty.
		if (c != null && c.moveToFirst()) {
			do {
				UserCompy bean = new UserCompy();
				bean.setSerialID(c.getLong(0));
				bean.setAccountNo(c.getString(1));
				bean.setCompanyID(c.getInt(2));
				bean.setRid(0);
				list.add(bean);
			} while (c.moveToNext());
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	/**
	 * Every field is part of the key, so an existing row is only deleted ("D") or written back
	 * unchanged.
	 */
	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is written back rather than deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		this.setAccountNo((String) data.get("AccountNo"));
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		// With isONLKEY the lookup is skipped and every row is inserted. rid is not reset here, so
		// the insert must succeed for the call to return true.
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			if (this.getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession);
				} else {
					// A "D" for a row that is not stored counts as done: rid 0 makes the call
					// return true.
					setRid(0);
				}
			} else {
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					// The row is rewritten with the same key values, under the SerialID that
					// findByKey loaded.
					doUpdate(dbSession);
				}
			}
		}
		return this.getRid() >= 0;
	}

}
