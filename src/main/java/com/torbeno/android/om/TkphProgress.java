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
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, UserNO,
 * TakePhotoID, TakePhotoSEQ and CustID for findByKey. The server sends the rows
 * (processDownload); ProjectListAdapter reads FinalDate for each project of the customer.
 */
public class TkphProgress extends BaseTkphProgress implements ProcessDownloadInterface {

	//	INSERT INTO TkphProgress(CompanyID,UserNO,TakePhotoID,TakePhotoSEQ,CustID,FinalDate) VALUES (:CompanyID,:UserNO,:TakePhotoID,:TakePhotoSEQ,:CustID,:FinalDate)
	@Override
	public TkphProgress doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// 第1欄為自動產生的SerialID,從第2欄開始綁定
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getUserNO());
		iHelper.bind(4, getTakePhotoID());
		iHelper.bind(5, getTakePhotoSEQ());
		iHelper.bind(6, getCustID());
		iHelper.bind(7, getFinalDate() == null ? null : sdf.format(getFinalDate()));
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	//	UPDATE TkphProgress SET FinalDate=:FinalDate WHERE SerialID=:SerialID
	@Override
	public TkphProgress doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		// The key columns are not rewritten by the update.
		newValues.put("FinalDate", getFinalDate() == null ? null : sdf.format(getFinalDate()));
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	DELETE FROM TkphProgress WHERE SerialID=:SerialID
	@Override
	public TkphProgress doDelete(DbSession dbSession) {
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

	//	SELECT ... FROM TkphProgress WHERE CompanyID=:CompanyID and UserNO=:UserNO and TakePhotoID=:TakePhotoID and TakePhotoSEQ=:TakePhotoSEQ and CustID=:CustID
	@Override
	public TkphProgress findByKey(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("CompanyID=?");
		qb.appendWhere(" and UserNO=?");
		qb.appendWhere(" and TakePhotoID=?");
		qb.appendWhere(" and TakePhotoSEQ=?");
		qb.appendWhere(" and CustID=?");
		String[] keyArgs = new String[] { String.valueOf(getCompanyID()), String.valueOf(getUserNO()),
				String.valueOf(getTakePhotoID()), String.valueOf(getTakePhotoSEQ()),
				String.valueOf(getCustID()) };
		Cursor c = qb.query(mDb, READ_TKPHPROGRESS_PROJECTION, null, keyArgs, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setUserNO(c.getString(2));
				setTakePhotoID(c.getInt(3));
				setTakePhotoSEQ(c.getInt(4));
				setCustID(c.getInt(5));
				try {
					if (c.getString(6) != null) {
						setFinalDate(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					setFinalDate(null);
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

	//	SELECT ... FROM TkphProgress WHERE SerialID=:SerialID
	@Override
	public TkphProgress queryBySerialID(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=?");
		Cursor c = qb.query(mDb, READ_TKPHPROGRESS_PROJECTION, null,
				new String[] { String.valueOf(getSerialID()) }, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setUserNO(c.getString(2));
				setTakePhotoID(c.getInt(3));
				setTakePhotoSEQ(c.getInt(4));
				setCustID(c.getInt(5));
				try {
					if (c.getString(6) != null) {
						setFinalDate(sdf.parse(c.getString(6)));
					}
				} catch (ParseException e) {
					setFinalDate(null);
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

	@Override
	public boolean processDownload(DbSession dbSession, Map map, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (map.get("Flag") == null ? "N" : map.get("Flag"));
		// The key fields are set before findByKey, which looks up by them.
		this.setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		this.setUserNO((String) map.get("UserNO"));
		this.setTakePhotoID(Integer.parseInt((String) map.get("TakePhotoID")));
		this.setTakePhotoSEQ(Integer.parseInt((String) map.get("TakePhotoSEQ")));
		this.setCustID(Integer.parseInt((String) map.get("CustID")));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		// Set after findByKey so it overwrites the stored value. Downloaded dates are parsed with
		// sdf2; a missing or unparsable date keeps the value held before.
		try {
			if (map.get("FinalDate") != null) {
				this.setFinalDate(sdf2.parse((String) map.get("FinalDate")));
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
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
