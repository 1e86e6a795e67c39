/*
 * Stores a quantity and a phrase for each combination of user, company, customer and item, and
 * applies downloaded records of them to the table. processDownload parses one record from the map
 * and looks up its key unless isONLKEY is true. It then inserts, updates or deletes according to
 * the record's Flag. Lookups fill this object and set rid to 0 or -1. Writes read this object's
 * fields and report in rid, so the lookup must run before any update or delete that needs the
 * stored SerialID.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by UserNO, CompanyID, CuspId and
 * ItemId for findByKey. Rid is the outcome flag: 0 or more means success, -1 means no row.
 */
public class SndSellSND extends BaseSndSellSND implements ProcessDownloadInterface {

	@Override
	public SndSellSND doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Positions count the table's columns from 1, so the first stays unbound and positions 2
		// to 7 take UserNO, CompanyID, CuspId, ItemId, Quantity and PhraseDesc. On failure rid
		// keeps its earlier value.
		iHelper.bind(2, getUserNO());
		iHelper.bind(3, getCompanyID());
		iHelper.bind(4, getCuspId());
		iHelper.bind(5, getItemId());
		iHelper.bind(6, getQuantity());
		iHelper.bind(7, getPhraseDesc());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public SndSellSND doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("UserNO", getUserNO());
		newValues.put("CompanyID", getCompanyID());
		newValues.put("CuspId", getCuspId());
		newValues.put("ItemId", getItemId());
		newValues.put("Quantity", getQuantity());
		newValues.put("PhraseDesc", getPhraseDesc());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public SndSellSND doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=?";
		if (isDebug) {
			Log.d(TAG, where + " " + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), where, new String[] { String.valueOf(getSerialID()) });
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/**
	 * The row of this user, customer and item. A null UserNO is matched as the text "null", so it
	 * finds no row.
	 */
	@Override
	public SndSellSND findByKey(DbSession dbSession) {
		// The three ints are compared as their decimal text, for example CompanyID 12 as "12".
		return query(dbSession, "UserNO=? and CompanyID=? and CuspId=? and ItemId=?",
				new String[] { String.valueOf(getUserNO()), String.valueOf(getCompanyID()),
						String.valueOf(getCuspId()), String.valueOf(getItemId()) });
	}

	@Override
	public SndSellSND queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private SndSellSND query(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_SNDSELLSND_PROJECTION, selection, selectionArgs, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				// Indices 0 to 6 follow READ_SNDSELLSND_PROJECTION, and Quantity is read as a
				// double.
				setSerialID(c.getLong(0));
				setUserNO(c.getString(1));
				setCompanyID(c.getInt(2));
				setCuspId(c.getInt(3));
				setItemId(c.getInt(4));
				setQuantity(c.getDouble(5));
				setPhraseDesc(c.getString(6));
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
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values.
		this.setUserNO((String) data.get("UserNO"));
		// Integer.parseInt throws when CompanyID, CuspId or ItemId is missing or not a whole
		// number, and this happens before any database call.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setCuspId(Integer.parseInt((String) data.get("CuspId")));
		this.setItemId(Integer.parseInt((String) data.get("ItemId")));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		// Quantity must parse as a double, such as "2.5". A missing value makes parseDouble throw
		// after the lookup has run.
		this.setQuantity(Double.parseDouble((String) data.get("Quantity")));
		this.setPhraseDesc((String) data.get("PhraseDesc"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			// Example: Flag "N" for a new key leaves rid at -1, so the record is inserted, while
			// Flag "D" for it just sets rid to 0. For a stored key, "D" deletes by that row's
			// SerialID and any other flag updates all six columns.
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
		// Success is any rid of 0 or more, for example 1 after one row was updated or deleted.
		return this.getRid() >= 0;
	}

}
