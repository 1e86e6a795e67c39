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
 * Rows are keyed by SerialID for update, delete and lookup, and by PhkindNO and PhraseNO for
 * findByKey. Rid is the outcome flag: 0 or more means success, -1 means no row.
 */
public class Phrase extends BasePhrase implements ProcessDownloadInterface {

	@Override
	public Phrase doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getPhkindNO());
		iHelper.bind(3, getPhraseNO());
		iHelper.bind(4, getPhraseDESC());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Phrase doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("PhkindNO", getPhkindNO());
		newValues.put("PhraseNO", getPhraseNO());
		newValues.put("PhraseDESC", getPhraseDESC());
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
	public Phrase doDelete(DbSession dbSession) {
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
	 * The phrase of this kind with this number. A null PhraseNO is matched as the text "null", so
	 * it finds no row.
	 */
	@Override
	public Phrase findByKey(DbSession dbSession) {
		return query(dbSession, "PhkindNO=? and PhraseNO=?",
				new String[] { String.valueOf(getPhkindNO()), String.valueOf(getPhraseNO()) });
	}

	/**
	 * The first phrase of this kind whose text equals PhraseDESC exactly.
	 */
	public Phrase findByDesc(DbSession dbSession) {
		return query(dbSession, "PhkindNO=? and PhraseDESC=?",
				new String[] { String.valueOf(getPhkindNO()), String.valueOf(getPhraseDESC()) });
	}

	@Override
	public Phrase queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private Phrase query(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PHRASE_PROJECTION, selection, selectionArgs, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setPhkindNO(c.getInt(1));
				setPhraseNO(c.getString(2));
				setPhraseDESC(c.getString(3));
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
	 * All phrases of the kind in PhkindNO, in PhraseNO order (the spinners list them so). Rid of
	 * this object is 0 when there are some and -1 when there are none; the list is then empty,
	 * never null.
	 */
	public List<Phrase> getPhraseByPhkindNO(DbSession dbSession) {
		List<Phrase> list = new ArrayList<Phrase>();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_PHRASE_PROJECTION, "PhkindNO=?",
				new String[] { String.valueOf(getPhkindNO()) }, null, null, "PhraseNO");
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Phrase bean = new Phrase();
				bean.setSerialID(c.getLong(0));
				bean.setPhkindNO(c.getInt(1));
				bean.setPhraseNO(c.getString(2));
				bean.setPhraseDESC(c.getString(3));
				bean.setRid(0);
				list.add(bean);
			}
			c.close();
		}
		setRid(list.isEmpty() ? -1 : 0);
		closedb(dbSession);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the text after it so it overwrites the stored
		// value.
		this.setPhkindNO(Integer.parseInt((String) data.get("PhkindNO")));
		this.setPhraseNO((String) data.get("PhraseNO"));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setPhraseDESC((String) data.get("PhraseDESC"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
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
