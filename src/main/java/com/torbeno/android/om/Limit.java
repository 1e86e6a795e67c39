/*
 * Keeps one local SQLite row per company, user, customer and item, written from server rows by
 * processDownload. processDownload sets the key fields, may call findByKey to load the stored row,
 * then inserts, updates or deletes depending on whether a row was found and on Flag. findByKey and
 * queryBySerialID share one query helper that fills this object from the first matching row, and
 * each operation reports its outcome in rid.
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
import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, UserNo, CustomerID
 * and ItemID for findByKey. Rid is the outcome flag: 0 or more means success, -1 means no row.
 */
public class Limit extends BaseLimit implements ProcessDownloadInterface {

	@Override
	public Limit doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Positions are the table's 1-based column indexes; position 1 is left unbound here.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getUserNo());
		iHelper.bind(4, getCustomerID());
		iHelper.bind(5, getItemID());
		iHelper.bind(6, getStradeDate() == null ? null : sdf.format(getStradeDate()));
		iHelper.bind(7, getRemark());
		long rowNum = iHelper.execute();
		// When the insert fails, rid is left as it was before the call.
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Limit doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("CompanyID", getCompanyID());
		newValues.put("UserNo", getUserNo());
		newValues.put("CustomerID", getCustomerID());
		newValues.put("ItemID", getItemID());
		newValues.put("StradeDate", getStradeDate() == null ? null : sdf.format(getStradeDate()));
		newValues.put("Remark", getRemark());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		// rid holds the count of rows changed, such as 1; zero becomes -1 so a missing row reads
		// the same as in the lookups.
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Limit doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=?";
		if (isDebug) {
			Log.d(TAG, where + " " + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), where, new String[] { String.valueOf(getSerialID()) });
		// Same rid rule as doUpdate: rows deleted, or -1 when no row had this SerialID.
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/**
	 * The limit of this user, customer and item. A null UserNo is matched as the text "null", so
	 * it finds no row.
	 */
	@Override
	public Limit findByKey(DbSession dbSession) {
		return query(dbSession, "CompanyID=? and UserNo=? and CustomerID=? and ItemID=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getUserNo()),
						String.valueOf(getCustomerID()), String.valueOf(getItemID()) });
	}

	@Override
	public Limit queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	/**
	 * Only the first matching row is read; any further matches are ignored. Fields are read by
	 * position in READ_LIMIT_PROJECTION, so its column order must stay as used here.
	 */
	private Limit query(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_LIMIT_PROJECTION, selection, selectionArgs, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setUserNo(c.getString(2));
				setCustomerID(c.getInt(3));
				setItemID(c.getInt(4));
				try {
					// A stored date that fails to parse becomes null instead of failing the
					// lookup.
					setStradeDate(c.getString(5) == null ? null : sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					setStradeDate(null);
				}
				setRemark(c.getString(6));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		// Only "D" deletes; any other value, or none, inserts or updates.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setUserNo((String) data.get("UserNo"));
		// Integer.parseInt throws NumberFormatException when CustomerID or ItemID is missing or
		// not a number.
		this.setCustomerID(Integer.parseInt((String) data.get("CustomerID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		// With isONLKEY the lookup is skipped and the row is inserted without checking for one
		// already stored.
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		try {
			// Downloaded dates are read with sdf2 and stored with sdf; on a parse failure the
			// value loaded by findByKey stays.
			this.setStradeDate(data.get("StradeDate") == null ? null : sdf2.parse((String) data.get("StradeDate")));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		this.setRemark((String) data.get("Remark"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			// A negative rid means findByKey found no row. Example: Flag "D" for a row not stored
			// sets rid 0, so nothing is written and true is returned.
			if (this.getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession);
				} else {
					setRid(0);
				}
			} else {
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}
			}
		}
		return this.getRid() >= 0;
	}

}
