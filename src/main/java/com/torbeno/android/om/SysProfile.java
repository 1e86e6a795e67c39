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
 * The tablet's registration, stored once it is registered. findByKey needs no key: it reads the
 * profile stored last. A secure web server (WebIsSecure "Y") is the cloud; otherwise the tablet
 * works with the site servers of SiteIPList and reaches WebURL over plain HTTP only to verify
 * users.
 */
public class SysProfile extends BaseSysProfile {

	/** Sets SerialID to the new row's id, so the stored profile can be updated later. */
	@Override
	public SysProfile doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		iHelper.bind(2, getCompanyNo());
		iHelper.bind(3, getSystemNo());
		iHelper.bind(4, getVersionInfo());
		iHelper.bind(5, getStockInfo());
		iHelper.bind(6, getCameraInfo());
		iHelper.bind(7, getTelephoneInfo());
		iHelper.bind(8, getMapInfo());
		iHelper.bind(9, getMapTrackerInfo());
		iHelper.bind(10, getButtonAlign());
		iHelper.bind(11, getInstantMessengerInfo());
		iHelper.bind(12, getWebIsSecure());
		iHelper.bind(13, getWebURL());
		iHelper.bind(14, getQueuePort());
		iHelper.bind(15, getDownLoadMinute());
		iHelper.bind(16, getHistoryPeriod());
		iHelper.bind(17, getLastModifiedDate() == null ? null : sdf.format(getLastModifiedDate()));
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setSerialID(rowNum);
			setRid(0);
		}
		return this;
	}

	@Override
	public SysProfile doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYNO, getCompanyNo());
		newValues.put(COLUMN_NAME_SYSTEMNO, getSystemNo());
		newValues.put(COLUMN_NAME_VERSIONINFO, getVersionInfo());
		newValues.put(COLUMN_NAME_STOCKINFO, getStockInfo());
		newValues.put(COLUMN_NAME_CAMERAINFO, getCameraInfo());
		newValues.put(COLUMN_NAME_TELEPHONEINFO, getTelephoneInfo());
		newValues.put(COLUMN_NAME_MAPINFO, getMapInfo());
		newValues.put(COLUMN_NAME_MAPTRACKERINFO, getMapTrackerInfo());
		newValues.put(COLUMN_NAME_BUTTONALIGN, getButtonAlign());
		newValues.put(COLUMN_NAME_INSTANTMESSENGERINFO, getInstantMessengerInfo());
		newValues.put(COLUMN_NAME_WEBISSECURE, getWebIsSecure());
		newValues.put(COLUMN_NAME_WEBURL, getWebURL());
		newValues.put(COLUMN_NAME_QUEUEPORT, getQueuePort());
		newValues.put(COLUMN_NAME_DOWNLOADMINUTE, getDownLoadMinute());
		newValues.put(COLUMN_NAME_HISTORYPERIOD, getHistoryPeriod());
		newValues.put(COLUMN_NAME_LASTMODIFIEDDATE,
				getLastModifiedDate() == null ? null : sdf.format(getLastModifiedDate()));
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
	public SysProfile doDelete(DbSession dbSession) {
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
	 * Fills this object from the profile stored last (highest SerialID). Rid is 0 when the tablet
	 * holds a profile, -1 when it is not registered yet.
	 */
	@Override
	public SysProfile findByKey(DbSession dbSession) {
		return query(dbSession, null, null);
	}

	@Override
	public SysProfile queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private SysProfile query(DbSession dbSession, String selection, String[] args) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(mDb, READ_SYSPROFILE_PROJECTION, selection, args, null, null,
				COLUMN_NAME_SERIALID + " DESC", "1");
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setCompanyNo(c.getString(1));
				setSystemNo(c.getString(2));
				setVersionInfo(c.getString(3));
				setStockInfo(c.getString(4));
				setCameraInfo(c.getString(5));
				setTelephoneInfo(c.getString(6));
				setMapInfo(c.getString(7));
				setMapTrackerInfo(c.getString(8));
				setButtonAlign(c.getString(9));
				setInstantMessengerInfo(c.getString(10));
				setWebIsSecure(c.getString(11));
				setWebURL(c.getString(12));
				setQueuePort(c.getInt(13));
				setDownLoadMinute(c.getInt(14));
				setHistoryPeriod(c.getInt(15));
				try {
					if (c.getString(16) != null) {
						setLastModifiedDate(sdf.parse(c.getString(16)));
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

	/** A secure web server ("Y") is the cloud; otherwise the site servers serve the tablet. */
	public boolean isCloud() {
		return "Y".equals(getWebIsSecure());
	}

	/**
	 * The web server's base URL: "https://" when WebIsSecure is "Y", else "http://", then WebURL,
	 * as in "https://cloud.example.com:8443". WebURL ends without a '/', so the paths callers
	 * append (R.string ...Cloud, verifyUserURICloud) start with one, as the site-server paths do
	 * after "http://ip:port".
	 */
	public String getProtocolURL() {
		return ("Y".equals(getWebIsSecure()) ? "https://" : "http://") + getWebURL();
	}

	/** The host of WebURL, without port or path: the host of the message queue as well. */
	public String getWebIp() {
		String host = getWebURL().split("/")[0];
		int colon = host.indexOf(':');
		return colon < 0 ? host : host.substring(0, colon);
	}

	/** The port of WebURL, or the scheme's default (443 or 80) when WebURL names none. */
	public int getWebPort() {
		String host = getWebURL().split("/")[0];
		int colon = host.indexOf(':');
		if (colon < 0) {
			return "Y".equals(getWebIsSecure()) ? 443 : 80;
		}
		return Integer.parseInt(host.substring(colon + 1));
	}

}
