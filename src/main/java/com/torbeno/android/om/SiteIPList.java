/*
 * Stores the addresses and the web and queue ports of site servers, and applies downloaded address
 * records to the table. processDownload copies one record from the map into this object and looks
 * its key up unless isONLKEY is true. It then inserts, updates or deletes according to the
 * record's Flag, and the lookup's rid of 0 or -1 decides which.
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
 * Rows are keyed by SiteName, Type and Ip: a site may list several addresses of one type.
 */
public class SiteIPList extends BaseSiteIPList implements ProcessDownloadInterface {

	@Override
	public SiteIPList doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind positions count table columns from 1, so the first column stays unbound and
		// positions 2 to 6 take SiteName, Type, Ip and the two ports.
		iHelper.bind(2, getSiteName());
		iHelper.bind(3, getType());
		iHelper.bind(4, getIp());
		iHelper.bind(5, getWebPort());
		iHelper.bind(6, getQueuePort());
		long rowNum = iHelper.execute();
		// rid is set only on success. After a failed insert it keeps its earlier value, such as
		// the -1 that findByKey leaves in processDownload.
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public SiteIPList doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_SITENAME, getSiteName());
		newValues.put(COLUMN_NAME_TYPE, getType());
		newValues.put(COLUMN_NAME_IP, getIp());
		newValues.put(COLUMN_NAME_WEBPORT, getWebPort());
		newValues.put(COLUMN_NAME_QUEUEPORT, getQueuePort());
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
	public SiteIPList doDelete(DbSession dbSession) {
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
	public SiteIPList findByKey(DbSession dbSession) {
		// A null key field is matched as the text "null". The first matching row fills this
		// object.
		return query(dbSession, "SiteName=? and Type=? and Ip=?", new String[] {
				String.valueOf(getSiteName()), String.valueOf(getType()), String.valueOf(getIp()) });
	}

	@Override
	public SiteIPList queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private SiteIPList query(DbSession dbSession, String selection, String[] args) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_SITEIPLIST_PROJECTION, selection, args, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setSiteName(c.getString(1));
				setType(c.getString(2));
				setIp(c.getString(3));
				setWebPort(c.getInt(4));
				setQueuePort(c.getInt(5));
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
	 * The addresses of this SiteName and Type ("U" or "D"), in the order they were stored, so
	 * get(0) is the first one the server sent. Empty when there are none.
	 */
	public List<SiteIPList> getSiteIPListBySiteNameAndType(DbSession dbSession) {
		List<SiteIPList> list = new ArrayList<SiteIPList>();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		String[] args = { String.valueOf(getSiteName()), String.valueOf(getType()) };
		Cursor c = qb.query(mDb, READ_SITEIPLIST_PROJECTION, "SiteName=? and Type=?", args,
				null, null, COLUMN_NAME_SERIALID);
		if (c != null && c.moveToFirst()) {
			do {
				SiteIPList bean = new SiteIPList();
				bean.setSerialID(c.getLong(0));
				bean.setSiteName(c.getString(1));
				bean.setType(c.getString(2));
				bean.setIp(c.getString(3));
				bean.setWebPort(c.getInt(4));
				bean.setQueuePort(c.getInt(5));
				bean.setRid(0);
				list.add(bean);
			} while (c.moveToNext());
		} else {
			// Only this object's rid is set to -1 here. On success it is left unchanged, and each
			// returned bean has rid 0.
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		this.setSiteName((String) data.get("SiteName"));
		this.setType((String) data.get("Type"));
		this.setIp((String) data.get("Ip"));
		// findByKey sets rid to 0 and copies the stored SerialID, or sets rid to -1 for a new key.
		// The ports are set afterwards so they replace the stored ones.
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		// Integer.parseInt throws when WebPort or QueuePort is missing or not a whole number, so
		// the record is not applied.
		this.setWebPort(Integer.parseInt((String) data.get("WebPort")));
		this.setQueuePort(Integer.parseInt((String) data.get("QueuePort")));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			// Example: a Flag "D" record for a key with no row leaves rid at -1, so nothing is
			// deleted and rid becomes 0, which counts as success. With a stored row, the record is
			// deleted by that row's SerialID.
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
		// For example, rid 1 after one row was updated or deleted gives true.
		return this.getRid() >= 0;
	}

}
