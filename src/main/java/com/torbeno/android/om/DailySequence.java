/*
 * Keeps one stored row per name holding a day and a count, and getSequence advances it: it loads
 * the row by Name, restarts the count at 1 when the stored day is not today, otherwise adds one,
 * then writes the row back before returning the count.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A counter per name that starts again at 1 each day: getSequence gives 1, 2, 3, ... on one day
 * and 1 again on the first call of the next day. Rows are keyed by Name for findByKey.
 */
public class DailySequence extends BaseDailySequence {

	public DailySequence(String name) {
		super();
		setName(name);
	}

	/**
	 * The next number of this name for today, stored before it is returned.
	 */
	public int getSequence(DbSession dbSession) {
		// Truncating to the start of the day gives one value for every call on the same day.
		Date today = DateUtils.truncate(Calendar.getInstance().getTime(), Calendar.DATE);
		// Loads the SerialID, day and count of this name into the fields, so the update below
		// writes to the found row.
		findByKey(dbSession);
		if (getRid() < 0) {
			setSeqDate(today);
			setSeqValue(1);
			doInsert(dbSession);
		} else {
			// Another day (or no day) stored means today's count has not begun.
			if (getSeqDate() == null || !sdf.format(getSeqDate()).equals(sdf.format(today))) {
				setSeqDate(today);
				setSeqValue(1);
			} else {
				// For example, a stored count of 3 from today becomes 4; the same count from an
				// earlier day becomes 1.
				setSeqValue(getSeqValue() + 1);
			}
			doUpdate(dbSession);
		}
		return getSeqValue();
	}

	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_NAME, getName());
		// A null day is stored as SQL NULL; otherwise as sdf text, the form queryOne parses back.
		values.put(COLUMN_NAME_SEQDATE, getSeqDate() == null ? null : sdf.format(getSeqDate()));
		values.put(COLUMN_NAME_SEQVALUE, getSeqValue());
		return values;
	}

	private DailySequence queryOne(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(db, READ_DAILYSEQUENCE_PROJECTION, selection, selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			setSerialID(c.getLong(READ_DAILYSEQUENCE_SERIALID_INDEX));
			setName(c.getString(READ_DAILYSEQUENCE_NAME_INDEX));
			try {
				String text = c.getString(READ_DAILYSEQUENCE_SEQDATE_INDEX);
				// Unreadable or null day text leaves the day null, so the next getSequence
				// restarts the count at 1.
				setSeqDate(text == null ? null : sdf.parse(text));
			} catch (ParseException e) {
				setSeqDate(null);
			}
			setSeqValue(c.getInt(READ_DAILYSEQUENCE_SEQVALUE_INDEX));
			setRid(0);
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return this;
	}

	@Override
	public DailySequence doInsert(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long rowId = db.insert(getTableName(), null, toContentValues());
		if (rowId != -1) {
			// Keeping the new row id lets a later doUpdate on this object match the inserted row.
			setSerialID(rowId);
			setRid(0);
		} else {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public DailySequence doUpdate(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long i = db.update(getTableName(), toContentValues(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public DailySequence doDelete(DbSession dbSession) {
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

	/** Looks up by Name. */
	@Override
	public DailySequence findByKey(DbSession dbSession) {
		// A null name becomes the text "null" through String.valueOf.
		return queryOne(dbSession, "Name=?", new String[] { String.valueOf(getName()) });
	}

	@Override
	public DailySequence queryBySerialID(DbSession dbSession) {
		return queryOne(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}
}
