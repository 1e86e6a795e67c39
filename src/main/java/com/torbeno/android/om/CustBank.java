/*
 * Maps rows of the customer bank table to this object and back, on a database reached through a
 * DbSession. The two lookups copy one stored row into this object's fields, and doUpdate and
 * doDelete act on the row whose SerialID those fields hold. Each method reports through Rid: 0 or
 * more after a successful write or find, and -1 for no match or nothing changed. processDownload
 * chains these calls, using findByKey to choose between insert, update and delete for one
 * downloaded row.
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

public class CustBank extends BaseCustBank implements ProcessDownloadInterface {

	//	INSERT INTO CustBank(CompanyID,CustomerID,UserNO,BankName,BankNo,IsDefault) VALUES (:CompanyID,:CustomerID,:UserNO,:BankName,:BankNo,:IsDefault)
	@Override
	public CustBank doInsert(DbSession dbSession) {
		// The returned database is not used here, as the insert goes through the session's
		// InsertHelper for this table.
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind indexes follow the table's column order, which InsertHelper numbers from 1; index 1
		// is not bound, and the six fields fill indexes 2 to 7.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getCustomerID());
		iHelper.bind(4, getUserNO());
		iHelper.bind(5, getBankName());
		iHelper.bind(6, getBankNo());
		iHelper.bind(7, getIsDefault());
		long rowNum = iHelper.execute();
		
		// A failed insert returns -1 and leaves Rid as it was, so the caller still sees the value
		// set by findByKey or an earlier call.
		if (rowNum != -1) {
			setRid(0);
		}
		
		return this;
	}

	//	UPDATE CustBank SET BankName=:BankName,IsDefault=:IsDefault WHERE SerialID=:SerialID
	@Override
	public CustBank doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put("BankName", getBankName());
		newValues.put("IsDefault", getIsDefault());
		// Only BankName and IsDefault are rewritten, on the row picked by SerialID, which
		// findByKey or queryBySerialID must have filled in.
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?" , args);
		// update returns the count of changed rows, so one match gives Rid 1 and no match gives
		// -1.
		setRid(rowNum);	
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		
		return this;
	}

	//	DELETE FROM CustBank WHERE SerialID=:SerialID
	@Override
	public CustBank doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=" + getSerialID();	
		if (isDebug) {
			Log.d(TAG, where);
		}
		int deletedNum = mDb.delete(getTableName(), where, null);
		// The deleted-row count becomes Rid, with 0 mapped to -1 as in doUpdate.
		setRid(deletedNum);	
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	SELECT SerialID,CompanyID,CustomerID,UserNo,BankName,BankNo,IsDefault FROM CustBank WHERE CompanyID=:CompanyID and CustomerID=:CustomerID and UserNO=:UserNO and BankNo=:BankNo
	@Override
	public CustBank findByKey(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// Integer keys go in unquoted, while UserNO and BankNo are quoted by sqlEscapeString;
		// String.valueOf turns a null into the text null, so a null key matches only a stored
		// 'null' string.
		qb.appendWhere("CompanyID=" + this.getCompanyID());
		qb.appendWhere(" and CustomerID="+ this.getCustomerID());
		qb.appendWhere(" and UserNO="+ DatabaseUtils.sqlEscapeString(String.valueOf(this.getUserNO())));
		qb.appendWhere(" and BankNo="+ DatabaseUtils.sqlEscapeString(String.valueOf(this.getBankNo())));
		Cursor c = qb.query(mDb, READ_CUSTBANK_PROJECTION, null, null, null, null, null);

		if (c == null) {
			setRid(-1);
		} else {
			// Only the first matching row is read, and the column indexes must follow
			// READ_CUSTBANK_PROJECTION.
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setUserNO(c.getString(3));
				setBankName(c.getString(4));
				setBankNo(c.getString(5));
				setIsDefault(c.getString(6));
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
	
	//	SELECT SerialID,CompanyID,CustomerID,UserNo,BankName,BankNo,IsDefault FROM CustBank WHERE SerialID=:SerialID
	@Override
	public CustBank queryBySerialID(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID=" + this.getSerialID());
		Cursor c = qb.query(mDb, READ_CUSTBANK_PROJECTION, null, null, null, null, null);
		
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setUserNO(c.getString(3));
				setBankName(c.getString(4));
				setBankNo(c.getString(5));
				setIsDefault(c.getString(6));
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

	//	SELECT SerialID,CompanyID,CustomerID,UserNo,BankName,BankNo,IsDefault FROM CustBank WHERE CompanyID=:CompanyID and CustomerID=:CustomerID and UserNO=:UserNO and BankName like :BankName+'%'
	public List queryByCustomer(DbSession dbSession) {
		List list = new ArrayList();
		SQLiteDatabase mDb = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("CompanyID="+getCompanyID());
		qb.appendWhere(" and CustomerID="+getCustomerID());
		qb.appendWhere(" and UserNO="+DatabaseUtils.sqlEscapeString(String.valueOf(getUserNO())));
		// A null BankName drops the name filter, while a name such as Ab becomes LIKE 'Ab%', a
		// prefix match.
		if (getBankName() != null) {
			qb.appendWhere(" and BankName like "+DatabaseUtils.sqlEscapeString(getBankName()+"%"));
		}
		Cursor c = qb.query(mDb, READ_CUSTBANK_PROJECTION, null, null, null, null, null);
		
		// Each row becomes a new CustBank with Rid 0; when nothing matches, the list comes back
		// empty and only this object's Rid is set to -1.
		if (c != null && c.moveToFirst()) {
			do {
				CustBank bean = new CustBank();
				bean.setSerialID(c.getInt(0));
				bean.setCompanyID(c.getInt(1));
				bean.setCustomerID(c.getInt(2));
				bean.setUserNO(c.getString(3));
				bean.setBankName(c.getString(4));
				bean.setBankNo(c.getString(5));
				bean.setIsDefault(c.getString(6));
				bean.setRid(0);
				list.add(bean);
			} while (c.moveToNext());
		}else{
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isWins){
		// The key fields are set first because findByKey searches on them.
		String flag = (String) data.get("Flag");
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setCustomerID(Integer.parseInt((String) data.get("CustomerID")));
		this.setUserNO((String) data.get("UserNO"));
		this.setBankNo((String) data.get("BankNo"));
		// With isWins no lookup is done, and every row is inserted.
		if (!isWins) {
			findByKey(dbSession);
		}
		// These are set after findByKey, which overwrites every field from the stored row, so the
		// downloaded values are the ones doUpdate writes.
		this.setBankName((String) data.get("BankName"));
		this.setIsDefault((String) data.get("IsDefault"));
		//excute insert or update or delete
		if (isWins) {
			doInsert(dbSession);
		} else {
			// Rid below 0 means findByKey found no row, and a null Flag counts as not D here.
			if (this.getRid() < 0) {
				if (!"D".equals(flag)) {
					doInsert(dbSession);
				} else {
					setRid(0);
				}
			} else {
				// A "D" for a missing row was skipped above, with Rid set to 0 so that it counts as
				// handled.
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}	
			}
		}
		// For example, a non-D row with no local match: findByKey sets -1, doInsert sets 0, and
		// the method returns true, while a failed insert leaves -1 and returns false.
		return this.getRid() >= 0;
	}

	
	
}
