/*
 * Maps one downloaded company record onto the Company table and keeps it in step with the server.
 * processDownload parses the record into fields, looks up the stored row by CompanyID and UserNO
 * unless told to insert outright, then inserts, updates or deletes according to a Flag value; a
 * non-negative rid afterwards is what it reports as success. Reads go through one private query
 * that fills every field from the first matching row.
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
 * Rows are keyed by CompanyID and UserNO: each user has his own settings row of a company.
 */
public class Company extends BaseCompany implements ProcessDownloadInterface {

	@Override
	public Company doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		// Binding starts at 2, leaving position 1, SerialID, to AUTOINCREMENT; positions 2 to 17
		// must follow the table's column order.
		iHelper.prepareForInsert();
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getUserNO());
		iHelper.bind(4, getCompanyNo());
		iHelper.bind(5, getCompanyNM());
		iHelper.bind(6, getAddress());
		iHelper.bind(7, getTelNo());
		iHelper.bind(8, getDateFormat());
		iHelper.bind(9, getUiFormat());
		iHelper.bind(10, getIsDiscount());
		iHelper.bind(11, getSdisctInteger());
		iHelper.bind(12, getSdisctDecimal());
		iHelper.bind(13, getNsuprDecimal());
		iHelper.bind(14, getNsamtDecimal());
		iHelper.bind(15, getBsqtyDecimal());
		iHelper.bind(16, getTkqtyDecimal());
		iHelper.bind(17, getAcDecimal());
		long rowNum = iHelper.execute();
		// Rid becomes 0 only when a row id comes back; on -1 it keeps its earlier value, and the
		// new SerialID is not read back.
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Company doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		newValues.put(COLUMN_NAME_USERNO, getUserNO());
		newValues.put(COLUMN_NAME_COMPANYNO, getCompanyNo());
		newValues.put(COLUMN_NAME_COMPANYNM, getCompanyNM());
		newValues.put(COLUMN_NAME_ADDRESS, getAddress());
		newValues.put(COLUMN_NAME_TELNO, getTelNo());
		newValues.put(COLUMN_NAME_DATEFORMAT, getDateFormat());
		newValues.put(COLUMN_NAME_UIFORMAT, getUiFormat());
		newValues.put(COLUMN_NAME_ISDISCOUNT, getIsDiscount());
		newValues.put(COLUMN_NAME_SDISCTINTEGER, getSdisctInteger());
		newValues.put(COLUMN_NAME_SDISCTDECIMAL, getSdisctDecimal());
		newValues.put(COLUMN_NAME_NSUPRDECIMAL, getNsuprDecimal());
		newValues.put(COLUMN_NAME_NSAMTDECIMAL, getNsamtDecimal());
		newValues.put(COLUMN_NAME_BSQTYDECIMAL, getBsqtyDecimal());
		newValues.put(COLUMN_NAME_TKQTYDECIMAL, getTkqtyDecimal());
		newValues.put(COLUMN_NAME_ACDECIMAL, getAcDecimal());
		// Matches on SerialID, so this object must already hold the stored row's id, as findByKey
		// leaves it.
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		// Rid is the number of rows changed, so one matching row gives 1; no match gives -1.
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Company doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String[] args = { String.valueOf(getSerialID()) };
		if (isDebug) {
			Log.d(TAG, "SerialID=" + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), "SerialID=?", args);
		// As in doUpdate, rid is the count deleted, with 0 turned into -1.
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/**
	 * Fills this object from the row of its CompanyID and UserNO. Rid is 0 when found; otherwise
	 * -1 and the fields keep their values.
	 */
	public Company getCompanyByKey(DbSession dbSession) {
		// String.valueOf turns a null UserNO into the text "null", which matches only a row
		// storing that text.
		return query(dbSession, "CompanyID=? and UserNO=?", new String[] {
				String.valueOf(getCompanyID()), String.valueOf(getUserNO()) });
	}

	@Override
	public Company findByKey(DbSession dbSession) {
		return getCompanyByKey(dbSession);
	}

	@Override
	public Company queryBySerialID(DbSession dbSession) {
		return query(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	private Company query(DbSession dbSession, String selection, String[] args) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// Cursor positions 0 to 16 follow READ_COMPANY_PROJECTION, since the projection array sets
		// the column order of the result.
		Cursor c = qb.query(mDb, READ_COMPANY_PROJECTION, selection, args, null, null, null);
		if (c == null) {
			setRid(-1);
		} else {
			// Only the first row is read; with no ORDER BY, which of several rows sharing a key
			// comes first is not fixed.
			if (c.moveToFirst()) {
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setUserNO(c.getString(2));
				setCompanyNo(c.getString(3));
				setCompanyNM(c.getString(4));
				setAddress(c.getString(5));
				setTelNo(c.getString(6));
				setDateFormat(c.getString(7));
				setUiFormat(c.getString(8));
				setIsDiscount(c.getString(9));
				setSdisctInteger(c.getInt(10));
				setSdisctDecimal(c.getInt(11));
				setNsuprDecimal(c.getInt(12));
				setNsamtDecimal(c.getInt(13));
				setBsqtyDecimal(c.getInt(14));
				setTkqtyDecimal(c.getInt(15));
				setAcDecimal(c.getInt(16));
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
		// A record with no Flag counts as "N", so it is inserted or updated, never deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setUserNO((String) data.get("UserNO"));
		// The lookup must come before the setters below: it overwrites every field from the stored
		// row, while the record's values must win and only the found SerialID should survive.
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setCompanyNo((String) data.get("CompanyNo"));
		this.setCompanyNM((String) data.get("CompanyNM"));
		this.setAddress((String) data.get("Address"));
		this.setTelNo((String) data.get("TelNo"));
		this.setDateFormat((String) data.get("DateFormat"));
		this.setUiFormat((String) data.get("UiFormat"));
		this.setIsDiscount((String) data.get("IsDiscount"));
		// Each of these keys, like CompanyID, must hold integer text; a missing or non-numeric
		// value throws NumberFormatException before anything is written.
		this.setSdisctInteger(Integer.parseInt((String) data.get("SdisctInteger")));
		this.setSdisctDecimal(Integer.parseInt((String) data.get("SdisctDecimal")));
		this.setNsuprDecimal(Integer.parseInt((String) data.get("NsuprDecimal")));
		this.setNsamtDecimal(Integer.parseInt((String) data.get("NsamtDecimal")));
		this.setBsqtyDecimal(Integer.parseInt((String) data.get("BsqtyDecimal")));
		this.setTkqtyDecimal(Integer.parseInt((String) data.get("TkqtyDecimal")));
		this.setAcDecimal(Integer.parseInt((String) data.get("AcDecimal")));
		// With isONLKEY no lookup ran, so the record is always inserted.
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			if (this.getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession);
				} else {
					// Deleting a row that is not stored counts as done: rid 0, so the method
					// returns true.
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
		// For example, a found row with Flag "U" whose update changes one row leaves rid 1 and
		// returns true.
		return this.getRid() >= 0;
	}

}
