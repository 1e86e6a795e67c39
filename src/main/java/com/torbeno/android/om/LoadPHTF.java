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
import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and lookup, and by CompanyID, Title and StartDate
 * for findByKey. The server sends the rows (processDownload); the camera asks getBulletinByDate
 * whether any bulletin is on for the day.
 */
public class LoadPHTF extends BaseLoadPHTF implements ProcessDownloadInterface {

	//	INSERT INTO LoadPHTF(CompanyID,Title,StartDate,EndDate) VALUES (:CompanyID,:Title,:StartDate,:EndDate)
	@Override
	public LoadPHTF doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// 第1欄為自動產生的SerialID,從第2欄開始綁定
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getTitle());
		iHelper.bind(4, getStartDate() == null ? null : sdf.format(getStartDate()));
		iHelper.bind(5, getEndDate() == null ? null : sdf.format(getEndDate()));
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	//	UPDATE LoadPHTF SET EndDate=:EndDate WHERE SerialID=:SerialID
	@Override
	public LoadPHTF doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		// The key columns are not rewritten by the update.
		newValues.put("EndDate", getEndDate() == null ? null : sdf.format(getEndDate()));
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	DELETE FROM LoadPHTF WHERE SerialID=:SerialID
	@Override
	public LoadPHTF doDelete(DbSession dbSession) {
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

	//	SELECT ... FROM LoadPHTF WHERE CompanyID=:CompanyID and Title=:Title and StartDate=:StartDate
	@Override
	public LoadPHTF findByKey(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("CompanyID=?");
		qb.appendWhere(" and Title=?");
		qb.appendWhere(" and StartDate=?");
		String[] keyArgs = new String[] { String.valueOf(getCompanyID()), String.valueOf(getTitle()),
				String.valueOf(getStartDate() == null ? null : sdf.format(getStartDate())) };
		Cursor c = qb.query(mDb, READ_LOADPHTF_PROJECTION, null, keyArgs, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setTitle(c.getString(2));
				try {
					if (c.getString(3) != null) {
						setStartDate(sdf.parse(c.getString(3)));
					}
					if (c.getString(4) != null) {
						setEndDate(sdf.parse(c.getString(4)));
					}
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage());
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

	//	SELECT ... FROM LoadPHTF WHERE SerialID=:SerialID
	@Override
	public LoadPHTF queryBySerialID(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=?");
		Cursor c = qb.query(mDb, READ_LOADPHTF_PROJECTION, null,
				new String[] { String.valueOf(getSerialID()) }, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setTitle(c.getString(2));
				try {
					if (c.getString(3) != null) {
						setStartDate(sdf.parse(c.getString(3)));
					}
					if (c.getString(4) != null) {
						setEndDate(sdf.parse(c.getString(4)));
					}
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage());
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
	 * Lists the bulletins of CompanyID that are on at Date: StartDate <= Date <= EndDate, both ends
	 * counted, in StartDate order, each with rid 0. The stored dates are days (downloaded without a
	 * time), so Date is given truncated to the day. When there are none, this object's rid becomes
	 * -1 and the list is empty.
	 */
	//	SELECT ... FROM LoadPHTF WHERE CompanyID=:CompanyID and StartDate<=:Date and EndDate>=:Date ORDER BY StartDate
	public List getBulletinByDate(DbSession dbSession) {
		List list = new ArrayList();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("CompanyID=?");
		qb.appendWhere(" and StartDate<=?");
		qb.appendWhere(" and EndDate>=?");
		String day = sdf.format(getDate());
		Cursor c = qb.query(mDb, READ_LOADPHTF_PROJECTION, null,
				new String[] { String.valueOf(getCompanyID()), day, day }, null, null,
				COLUMN_NAME_STARTDATE);

		if (c != null && c.moveToFirst()) {
			do {
				LoadPHTF bean = new LoadPHTF();
				bean.setSerialID(c.getInt(0));
				bean.setCompanyID(c.getInt(1));
				bean.setTitle(c.getString(2));
				try {
					if (c.getString(3) != null) {
						bean.setStartDate(sdf.parse(c.getString(3)));
					}
					if (c.getString(4) != null) {
						bean.setEndDate(sdf.parse(c.getString(4)));
					}
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage());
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

	@Override
	public boolean processDownload(DbSession dbSession, Map map, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (map.get("Flag") == null ? "N" : map.get("Flag"));
		// The key fields are set before findByKey, which looks up by them. Downloaded dates are
		// parsed with sdf2 and stored with sdf; an unparsable one is logged and left as it was.
		this.setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		this.setTitle((String) map.get("Title"));
		try {
			if (map.get("StartDate") != null) {
				this.setStartDate(sdf2.parse((String) map.get("StartDate")));
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		// Set after findByKey so it overwrites the stored value.
		try {
			if (map.get("EndDate") != null) {
				this.setEndDate(sdf2.parse((String) map.get("EndDate")));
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
