/*
 * Saves and reads one user's sales notes about a customer in a SQLite table, through a DbSession
 * that each database method opens with getdb and closes with closedb before returning. Reads go
 * through fill, which maps READ_SALESNOTE_PROJECTION columns onto fields, and writes go through
 * toContentValues. Results come back in rid: 0 for a found or inserted row, the number of rows
 * changed for update and delete, and -1 when nothing matched or the insert failed.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by UserNo, CustomerID
 * and ReportKey for findByKey.
 */
public class SalesNote extends BaseSalesNote {

	/** Query key only, not a column: getSalesNote includes uploaded notes when set. */
	private boolean all;

	/**
	 * Must be set before getSalesNote; until then the list holds only notes not uploaded.
	 */
	public void setAll(boolean all) {
		this.all = all;
	}

	/**
	 * The notes of UserNo about CustomerID in IssueTime order: those not uploaded yet, or all of
	 * them after setAll(true).
	 */
	public List<SalesNote> getSalesNote(DbSession dbSession) {
		List<SalesNote> list = new ArrayList<SalesNote>();
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		String selection = "UserNo=? and CustomerID=?";
		String[] selectionArgs = { String.valueOf(getUserNo()), String.valueOf(getCustomerID()) };
		if (!all) {
			// The null test is needed because a NULL UploadFlag makes "<>" neither true nor false,
			// so such never-flagged notes would drop out.
			selection += " and (UploadFlag is null or UploadFlag<>?)";
			selectionArgs = new String[] { selectionArgs[0], selectionArgs[1], UPLOADFLAG_Y };
		}
		// SerialID breaks ties between notes with the same IssueTime.
		Cursor c = qb.query(db, READ_SALESNOTE_PROJECTION, selection, selectionArgs, null, null,
				COLUMN_NAME_ISSUETIME + "," + COLUMN_NAME_SERIALID);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Each row fills a new object, so this one keeps its UserNo and CustomerID.
			list.add(new SalesNote().fill(c));
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	private SalesNote fill(Cursor c) {
		setSerialID(c.getLong(READ_SALESNOTE_SERIALID_INDEX));
		setUserNo(c.getString(READ_SALESNOTE_USERNO_INDEX));
		setCustomerID(c.getInt(READ_SALESNOTE_CUSTOMERID_INDEX));
		// Checked first so a NULL DeliverOrder stays null instead of reading as a number.
		setDeliverOrder(c.isNull(READ_SALESNOTE_DELIVERORDER_INDEX) ? null : c.getInt(READ_SALESNOTE_DELIVERORDER_INDEX));
		setReportKey(c.getString(READ_SALESNOTE_REPORTKEY_INDEX));
		setNote(c.getString(READ_SALESNOTE_NOTE_INDEX));
		try {
			String text = c.getString(READ_SALESNOTE_ISSUETIME_INDEX);
			setIssueTime(text == null ? null : sdf.parse(text));
		} catch (ParseException e) {
			setIssueTime(null);
		}
		// Any other flag, null or "N" included, reads as not uploaded.
		setUpload(UPLOADFLAG_Y.equals(c.getString(READ_SALESNOTE_UPLOADFLAG_INDEX)));
		setRid(0);
		return this;
	}

	private SalesNote queryOne(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(db, READ_SALESNOTE_PROJECTION, selection, selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			fill(c);
		} else {
			// No row: rid -1, and the fields keep the values they had before the lookup.
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return this;
	}

	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_USERNO, getUserNo());
		values.put(COLUMN_NAME_CUSTOMERID, getCustomerID());
		values.put(COLUMN_NAME_DELIVERORDER, getDeliverOrder());
		values.put(COLUMN_NAME_REPORTKEY, getReportKey());
		values.put(COLUMN_NAME_NOTE, getNote());
		values.put(COLUMN_NAME_ISSUETIME, getIssueTime() == null ? null : sdf.format(getIssueTime()));
		// A note not uploaded is written as "N", which getSalesNote still lists by default.
		values.put(COLUMN_NAME_UPLOADFLAG, isUpload() ? UPLOADFLAG_Y : "N");
		return values;
	}

	@Override
	public SalesNote doInsert(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long rowId = db.insert(getTableName(), null, toContentValues());
		// insert returns -1 on failure; otherwise the new row id becomes SerialID, which update
		// and delete then match on.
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
	public SalesNote doUpdate(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long i = db.update(getTableName(), toContentValues(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		// No row with this SerialID: 0 becomes -1, so callers can test rid < 0.
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public SalesNote doDelete(DbSession dbSession) {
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

	/** Looks up by UserNo, CustomerID and ReportKey. */
	@Override
	public SalesNote findByKey(DbSession dbSession) {
		// A null ReportKey is bound as the text "null".
		return queryOne(dbSession, "UserNo=? and CustomerID=? and ReportKey=?",
				new String[] { String.valueOf(getUserNo()), String.valueOf(getCustomerID()),
						String.valueOf(getReportKey()) });
	}

	@Override
	public SalesNote queryBySerialID(DbSession dbSession) {
		return queryOne(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}
}
