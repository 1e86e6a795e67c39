/*
 * Stores each site's name and parent site, and applies downloaded site records to the table.
 * processDownload copies a record from the map and looks its SiteName up unless isONLKEY is true.
 * It then inserts, updates or deletes according to the record's Flag. Each step reports through
 * rid, and the lookup's 0 or -1 chooses the step.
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
 * Rows are keyed by SiteName. The screens that talk to a site server look up their own site, then
 * its Parent, and take the parent's SiteIPList entries.
 */
public class SiteInfo extends BaseSiteInfo implements ProcessDownloadInterface {

	@Override
	public SiteInfo doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind positions count table columns from 1, so the first column stays unbound and
		// positions 2 and 3 take SiteName and Parent. rid is set only when the insert succeeds.
		iHelper.bind(2, getSiteName());
		iHelper.bind(3, getParent());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public SiteInfo doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_SITENAME, getSiteName());
		newValues.put(COLUMN_NAME_PARENT, getParent());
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
	public SiteInfo doDelete(DbSession dbSession) {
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

	/**
	 * Fills this object from the row of its SiteName. Rid is 0 when found; otherwise -1 and the
	 * fields keep their values. A null SiteName is matched as the text "null", so it finds nothing.
	 */
	public SiteInfo getSiteInfoBySiteName(DbSession dbSession) {
		return query(dbSession, "SiteName=?", String.valueOf(getSiteName()));
	}

	@Override
	public SiteInfo findByKey(DbSession dbSession) {
		return getSiteInfoBySiteName(dbSession);
	}

	@Override
	public SiteInfo queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", String.valueOf(getSerialID()));
	}

	private SiteInfo query(DbSession dbSession, String selection, String arg) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_SITEINFO_PROJECTION, selection, new String[] { arg },
				null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				// Indices 0 to 2 follow READ_SITEINFO_PROJECTION and are read into SerialID,
				// SiteName and Parent.
				setSerialID(c.getLong(0));
				setSiteName(c.getString(1));
				setParent(c.getString(2));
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
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		this.setSiteName((String) data.get("SiteName"));
		// When the site is found, SerialID comes from the stored row. Parent is set after the
		// lookup so the downloaded value replaces the stored one.
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setParent((String) data.get("Parent"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			// A Flag "D" record for an unknown SiteName changes nothing and still counts as
			// success (rid 0). A known one is deleted by its stored SerialID, and any other flag
			// updates it.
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
