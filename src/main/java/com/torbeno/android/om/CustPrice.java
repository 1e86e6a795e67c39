/*
 * Maps rows of the customer price table to this object and back, through a DbSession. A price row
 * is found either by its composite key or by SerialID, and each lookup copies the stored values
 * into this object's fields. doUpdate and doDelete then act on that SerialID. EffectDate is kept
 * as text in the sdf2 format, parsed on read and formatted on write. processDownload sets the key
 * from a downloaded map, looks up the local row, and inserts, rewrites or deletes it, reporting
 * the result through Rid.
 */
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

public class CustPrice extends BaseCustPrice implements ProcessDownloadInterface {
	
	/**
	 * Download rows are keyed by UserNo, CompanyID, CustomerID, ItemID and Kind. Rid >= 0 on
	 * return means the write succeeded, or that a "D" row not held locally was skipped.
	 */
	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isWins) {
		// A missing CompanyID, CustomerID, ItemID or Kind makes parseInt throw
		// NumberFormatException before any database call.
		String flag = (String) data.get("Flag");
		this.setUserNo((String) data.get("UserNo"));
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setCustomerID(Integer.parseInt((String) data.get("CustomerID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		this.setKind(Integer.parseInt((String) data.get("Kind")));
		// findByKey fills SerialID and overwrites every field, so the values below are read from
		// data only after it runs.
		if (!isWins) {
			this.findByKey(dbSession);
		}
		try {
			// An unparsable date is only logged, and EffectDate keeps whatever findByKey or an
			// earlier call left.
			if (data.get("EffectDate") != null) {
				this.setEffectDate(sdf2.parse(((String) data.get("EffectDate"))));
			} else {
				this.setEffectDate(null);
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		this.setUnit((String) data.get("Unit"));
		// Price and DiscRate must be present, since Double.parseDouble throws on null or
		// non-numeric text.
		this.setPrice(Double.parseDouble((String) data.get("Price")));
		this.setDiscRate(Double.parseDouble((String) data.get("DiscRate")));
		//excute insert or update or delete
		if (isWins) {
			doInsert(dbSession);
		} else {
			// Rid below 0 means no local row matched the key; the "D".equals form lets a null Flag
			// count as not D.
			if (this.getRid() < 0) {
				if (!"D".equals(flag)) {
					doInsert(dbSession);
				} else {
					setRid(0);
				}
			} else {
				// Flag must not be null here, because equals is called on it.
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}	
			}
		}
		return this.getRid() >= 0;
	}

	//	INSERT INTO CustPrice(UserNo,CompanyID,CustomerID,ItemID,Kind,EffectDate,Unit,Price,DiscRate) VALUES (:UserNo,:CompanyID,:CustomerID,:ItemID,:Kind,:EffectDate,:Unit,:Price,:DiscRate)
	@Override
	public CustPrice doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Indexes follow the table's column order as InsertHelper numbers it from 1; index 1 is
		// not bound, and the nine fields fill indexes 2 to 10.
		iHelper.bind(2, getUserNo());
		iHelper.bind(3, getCompanyID());
		iHelper.bind(4, getCustomerID());
		iHelper.bind(5, getItemID());
		iHelper.bind(6, getKind());
		// The date is bound as text in sdf2's format, the same format findByKey parses back, and a
		// null date binds as null.
		iHelper.bind(7, (getEffectDate() == null ? null : sdf2.format(getEffectDate())));
		iHelper.bind(8, getUnit());
		iHelper.bind(9, getPrice());
		iHelper.bind(10, getDiscRate());
		long rowNum = iHelper.execute();
		
		// A failed insert leaves Rid unchanged, so processDownload's result then depends on the
		// value set before.
		if (rowNum != -1) {
			setRid(0);
		}
		
		return this;
	}

	//	UPDATE CustPrice SET UserNo=:UserNo,CompanyID=:CompanyID,CustomerID=:CustomerID,ItemID=:ItemID,Kind=:Kind,EffectDate=:EffectDate,Unit=:Unit,Price=:Price,DiscRate=:DiscRate WHERE SerialID=:SerialID
	@Override
	public CustPrice doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		// Every column, the key columns included, is rewritten on the row with this SerialID, so
		// changing a key field here moves that row to the new key.
		newValues.put("UserNo", getUserNo());
		newValues.put("CompanyID", getCompanyID());
		newValues.put("CustomerID", getCustomerID());
		newValues.put("ItemID", getItemID());
		newValues.put("Kind", getKind());
		newValues.put("EffectDate", (getEffectDate() == null ? null : sdf2.format(getEffectDate())));
		newValues.put("Unit", getUnit());
		newValues.put("Price", getPrice());
		newValues.put("DiscRate", getDiscRate());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?" , args);
		// The changed-row count becomes Rid, for example 1 for one match, and 0 becomes -1.
		setRid(rowNum);	
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		
		return this;
	}

	//	DELETE FROM CustPrice WHERE SerialID=:SerialID
	@Override
	public CustPrice doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=" + getSerialID();	
		if (isDebug) {
			Log.d(TAG, where);
		}
		int deletedNum = mDb.delete(getTableName(), where, null);
		// The deleted-row count becomes Rid, with 0 mapped to -1.
		setRid(deletedNum);	
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	SELECT SerialID,UserNo,CompanyID,CustomerID,ItemID,Kind,EffectDate,Unit,Price,DiscRate FROM CustPrice WHERE UserNo=:UserNo and CompanyID=:CompanyID and CustomerID=:CustomerID and ItemID=:ItemID and Kind=:Kind
	@Override
	public CustPrice findByKey(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// UserNo is quoted by sqlEscapeString, and a null becomes the text null; the integer keys
		// go in unquoted.
		qb.appendWhere("UserNo=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.getUserNo())));
		qb.appendWhere(" and CompanyID=" + this.getCompanyID());
		qb.appendWhere(" and CustomerID="+ this.getCustomerID());
		qb.appendWhere(" and ItemID="+ this.getItemID());
		qb.appendWhere(" and Kind="+ this.getKind());
		Cursor c = qb.query(mDb, READ_CUSTPRICE_PROJECTION, null, null, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			// Only the first match is read, with indexes that must follow
			// READ_CUSTPRICE_PROJECTION.
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setUserNo(c.getString(1));
				setCompanyID(c.getInt(2));
				setCustomerID(c.getInt(3));
				setItemID(c.getInt(4));
				setKind(c.getInt(5));
				// A null date column leaves EffectDate unchanged, and an unparsable one sets it to
				// null.
				if (c.getString(6) != null) {
					try {
					setEffectDate(sdf2.parse(c.getString(6)));
					} catch (ParseException e) {
						setEffectDate(null);
					}
				}
				setUnit(c.getString(7));
				setPrice(c.getDouble(8));
				setDiscRate(c.getDouble(9));
				setRid(0);
			} else {
				setRid(-1);
			}
			//releas cursor resource
			c.close();
			closedb(dbSession);
		}
		
		return this;
	}
	
	//	SELECT SerialID,UserNo,CompanyID,CustomerID,ItemID,Kind,EffectDate,Unit,Price,DiscRate FROM CustPrice WHERE SerialID=:SerialID
	@Override
	public CustPrice queryBySerialID(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=" + this.getSerialID());
		Cursor c = qb.query(mDb, READ_CUSTPRICE_PROJECTION, null, null, null, null, null);
		
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setUserNo(c.getString(1));
				setCompanyID(c.getInt(2));
				setCustomerID(c.getInt(3));
				setItemID(c.getInt(4));
				setKind(c.getInt(5));
				// This date handling matches findByKey, so both lookups leave EffectDate in the
				// same state for the same stored text.
				if (c.getString(6) != null) {
					try {
					setEffectDate(sdf2.parse(c.getString(6)));
					} catch (ParseException e) {
						setEffectDate(null);
					}
				}
				setUnit(c.getString(7));
				setPrice(c.getDouble(8));
				setDiscRate(c.getDouble(9));
				setRid(0);
			} else {
				setRid(-1);
			}
			//releas cursor resource
			c.close();
			closedb(dbSession);
		}
		
		return this;
	}
	
}
