package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by UserNo and PublishTime (the
 * server's MessageKey) for findByKey, so a message the server sends again is not stored twice.
 * The messages are not fed by a download: InstantMessengerMqttService inserts them.
 */
public class InstantMessages extends BaseInstantMessages {

	//	INSERT INTO InstantMessages(UserNo,Content,Owner,Subject,PublishTime,ReceiveTime) VALUES (:UserNo,:Content,:Owner,:Subject,:PublishTime,:ReceiveTime)
	@Override
	public InstantMessages doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// 第1欄為自動產生的SerialID,從第2欄開始綁定
		iHelper.bind(2, getUserNo());
		iHelper.bind(3, getContent());
		iHelper.bind(4, getOwner());
		iHelper.bind(5, getSubject());
		iHelper.bind(6, getPublishTime() == null ? null : sdf.format(getPublishTime()));
		iHelper.bind(7, getReceiveTime() == null ? null : sdf.format(getReceiveTime()));
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	//	UPDATE InstantMessages SET ... WHERE SerialID=:SerialID
	@Override
	public InstantMessages doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("UserNo", getUserNo());
		newValues.put("Content", getContent());
		newValues.put("Owner", getOwner());
		newValues.put("Subject", getSubject());
		newValues.put("PublishTime", getPublishTime() == null ? null : sdf.format(getPublishTime()));
		newValues.put("ReceiveTime", getReceiveTime() == null ? null : sdf.format(getReceiveTime()));
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	DELETE FROM InstantMessages WHERE SerialID=:SerialID
	@Override
	public InstantMessages doDelete(DbSession dbSession) {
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
	 * SELECT ... FROM InstantMessages WHERE UserNo=:UserNo and PublishTime=:PublishTime. A message
	 * whose MessageKey could not be parsed has no PublishTime; it is then matched against the
	 * user's stored message without one, so the server sending it again adds no new row.
	 */
	@Override
	public InstantMessages findByKey(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("UserNo=?");
		String[] keyArgs;
		if (getPublishTime() != null) {
			qb.appendWhere(" and PublishTime=?");
			keyArgs = new String[] { String.valueOf(getUserNo()), sdf.format(getPublishTime()) };
		} else {
			qb.appendWhere(" and PublishTime is null");
			keyArgs = new String[] { String.valueOf(getUserNo()) };
		}
		Cursor c = qb.query(mDb, READ_INSTANTMESSAGES_PROJECTION, null, keyArgs, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setUserNo(c.getString(1));
				setContent(c.getString(2));
				setOwner(c.getString(3));
				setSubject(c.getString(4));
				try {
					if (c.getString(5) != null) {
						setPublishTime(sdf.parse(c.getString(5)));
					}
				} catch (ParseException e) {
					setPublishTime(null);
				}
				try {
					if (c.getString(6) != null) {
						setReceiveTime(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					setReceiveTime(null);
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

	//	SELECT ... FROM InstantMessages WHERE SerialID=:SerialID
	@Override
	public InstantMessages queryBySerialID(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=?");
		Cursor c = qb.query(mDb, READ_INSTANTMESSAGES_PROJECTION, null,
				new String[] { String.valueOf(getSerialID()) }, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setUserNo(c.getString(1));
				setContent(c.getString(2));
				setOwner(c.getString(3));
				setSubject(c.getString(4));
				try {
					if (c.getString(5) != null) {
						setPublishTime(sdf.parse(c.getString(5)));
					}
				} catch (ParseException e) {
					setPublishTime(null);
				}
				try {
					if (c.getString(6) != null) {
						setReceiveTime(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					setReceiveTime(null);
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

	/**
	 * Lists the messages of UserNo, newest first, each with rid 0; the badge shows how many there
	 * are. When there are none, this object's rid becomes -1 and the list is empty.
	 */
	//	SELECT ... FROM InstantMessages WHERE UserNo=:UserNo ORDER BY PublishTime DESC
	public List getMessages(DbSession dbSession) {
		List list = new ArrayList();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("UserNo=?");
		Cursor c = qb.query(mDb, READ_INSTANTMESSAGES_PROJECTION, null,
				new String[] { String.valueOf(getUserNo()) }, null, null, "PublishTime DESC");

		if (c != null && c.moveToFirst()) {
			do {
				InstantMessages bean = new InstantMessages();
				bean.setSerialID(c.getInt(0));
				bean.setUserNo(c.getString(1));
				bean.setContent(c.getString(2));
				bean.setOwner(c.getString(3));
				bean.setSubject(c.getString(4));
				try {
					if (c.getString(5) != null) {
						bean.setPublishTime(sdf.parse(c.getString(5)));
					}
				} catch (ParseException e) {
					bean.setPublishTime(null);
				}
				try {
					if (c.getString(6) != null) {
						bean.setReceiveTime(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					bean.setReceiveTime(null);
				}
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
}
