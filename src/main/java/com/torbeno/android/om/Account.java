/*
 * Reads and writes account rows through DbSession. insertAccount looks the AccountNo up with
 * findByKey, then either inserts or updates, reusing the SerialID it found; updates and deletes
 * address the row by SerialID. Rid reports the outcome: 0 when a query found a row or an insert
 * succeeded, the affected row count after an update or delete, and -1 when nothing was found or
 * changed.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.text.ParseException;

/**
 * Rows are keyed by AccountNo. LastModifiedDate is stored as sdf text.
 */
public class Account extends BaseAccount {

	/**
	 * Stores the account the server has just verified: the stored row of its AccountNo is
	 * overwritten (keeping that row's SerialID), or a row is added when there is none, so each
	 * login leaves one row per account. Rid is 0 or more on success, -1 on failure.
	 */
	public Account insertAccount(DbSession dbSession) {
		Account stored = new Account();
		stored.setAccountNo(getAccountNo());
		stored.findByKey(dbSession);
		if (stored.getRid() < 0) {
			return doInsert(dbSession);
		}
		// Taking the stored SerialID makes doUpdate rewrite that row: AccountNo "A01" stored as
		// SerialID 7 updates SerialID=7, which leaves Rid at 1.
		setSerialID(stored.getSerialID());
		return doUpdate(dbSession);
	}

	@Override
	public Account doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Binding starts at column 2, so column 1 is not bound here.
		iHelper.bind(2, getAccountNo());
		iHelper.bind(3, getAccountName());
		iHelper.bind(4, getPassword());
		iHelper.bind(5, getLOOK_MAPTRACK());
		iHelper.bind(6, getBOSS_USERNO());
		iHelper.bind(7, getLastModifiedDate() == null ? null : sdf.format(getLastModifiedDate()));
		long rowNum = iHelper.execute();
		// A failed insert leaves Rid as it was, and SerialID is not read back from rowNum.
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Account doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_ACCOUNTNO, getAccountNo());
		newValues.put(COLUMN_NAME_ACCOUNTNAME, getAccountName());
		newValues.put(COLUMN_NAME_PASSWORD, getPassword());
		newValues.put(COLUMN_NAME_LOOK_MAPTRACK, getLOOK_MAPTRACK());
		newValues.put(COLUMN_NAME_BOSS_USERNO, getBOSS_USERNO());
		newValues.put(COLUMN_NAME_LASTMODIFIEDDATE,
				getLastModifiedDate() == null ? null : sdf.format(getLastModifiedDate()));
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		// rowNum counts the updated rows, so 0 means no row had this SerialID.
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Account doDelete(DbSession dbSession) {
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
	public Account findByKey(DbSession dbSession) {
		// String.valueOf turns a null AccountNo into the text "null", which is then looked up as
		// it stands.
		return query(dbSession, "AccountNo=?", String.valueOf(getAccountNo()));
	}

	@Override
	public Account queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", String.valueOf(getSerialID()));
	}

	private Account query(DbSession dbSession, String selection, String arg) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_ACCOUNT_PROJECTION, selection, new String[] { arg },
				null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			// Only the first matching row is read, and the cursor columns follow
			// READ_ACCOUNT_PROJECTION's order.
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setAccountNo(c.getString(1));
				setAccountName(c.getString(2));
				setPassword(c.getString(3));
				setLOOK_MAPTRACK(c.getString(4));
				setBOSS_USERNO(c.getString(5));
				try {
					// A stored null leaves LastModifiedDate as it was, while text that sdf cannot
					// parse clears it.
					if (c.getString(6) != null) {
						setLastModifiedDate(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					setLastModifiedDate(null);
				}
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

}
