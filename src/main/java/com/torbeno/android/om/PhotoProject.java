/*
 * Stores photo project rows in the table named by getTableName and applies downloaded rows to it.
 * processDownload sets the natural key: CompanyID, UserNO, YearMonth, trimmed Name and SupplierNO.
 * Unless told to insert, it looks the row up with findByKey, fills the remaining fields, and then
 * inserts, updates or deletes based on the lookup result and Flag. Inserts use the session's
 * InsertHelper with positional binds. Updates and deletes find the row by SerialID, which
 * findByKey or queryBySerialID must have loaded. rid carries the outcome: -1 for not found or
 * nothing changed.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoProject extends BasePhotoProject implements ProcessDownloadInterface{
	@Override
	public boolean processDownload(DbSession dbSession, Map map, boolean isInsert) {
		String flag = (String) map.get("Flag");

		setCompanyID(Integer.parseInt(((String) map.get("CompanyID"))));
		setUserNO(((String) map.get("UserNO")));
		setYearMonth(((String) map.get("YearMonth")));
		// Name is trimmed before the lookup, so stored names and key matches use trimmed text. A
		// missing Name throws NullPointerException here.
		setName(((String) map.get("Name")).trim());
		setSupplierNO(((String) map.get("SupplierNO")));
		if (!isInsert) {
			findByKey(dbSession);
		}	
		setSupplierNM(((String) map.get("SupplierNM")));
		setRemark(((String) map.get("Remark")));
		setSalesId(Integer.parseInt(((String) map.get("SalesId"))));
		setSalesNo((String)map.get("SalesNo"));
		setSalesName((String)map.get("SalesName"));
		
		// Count, FinishDate, TakePhotoID and TakePhotoSEQ are set only when present in the map. If
		// a key is missing, the field keeps the value findByKey loaded, so an update without Count
		// keeps the stored Count.
		if(map.get("Count")!=null) setCount(Integer.parseInt(((String) map.get("Count"))));
		
		try {
			// Downloaded dates are parsed with sdf2, while the database column is written and read
			// with sdf. A date that fails to parse is logged and the earlier FinishDate is kept.
			if(map.get("FinishDate")!=null) setFinishDate(sdf2.parse(((String) map.get("FinishDate"))));
		} catch (ParseException ex) {
			Log.e(TAG, ex.getMessage());
		}	
		if(map.get("TakePhotoID")!=null) setTakePhotoID(Integer.parseInt(((String) map.get("TakePhotoID"))));
		if(map.get("TakePhotoSEQ")!=null) setTakePhotoSEQ(Integer.parseInt(((String) map.get("TakePhotoSEQ"))));
		
		setNoWaterMark(((String) map.get("NoWaterMark")));
		
		
		if (isInsert) {
			doInsert(dbSession);
		}else{
			if (getRid() < 0l) {
				if (!"D".equals(flag)) {
					doInsert(dbSession);
				}else{
					setRid(0);
				}
			}else{
				if (flag.equals("D")) {
					doDelete(dbSession);
				}else {
					doUpdate(dbSession);
				}
			}
		}
		
		return (getRid() >= 0);	
	}

	@Override
	public PhotoProject doInsert(DbSession dbSession) {
		// getdb is called only for its effect on the session. The insert goes through the
		// session's InsertHelper for this table.
		this.getdb(dbSession);
		
		DatabaseUtils.InsertHelper ih = dbSession.getInsertHelper(this.getTableName());

	    ih.prepareForInsert();
	    // Bind indexes 2 to 16 are positional and must match the table's column order; index 1 is
	    // never bound.
	    ih.bind(2, this.getCompanyID());
	    ih.bind(3, this.getUserNO());
	    ih.bind(4, this.getYearMonth());
	    ih.bind(5, this.getName());
	    ih.bind(6, this.getSupplierNO());
	    ih.bind(7, this.getSupplierNM());
	    
	    ih.bind(8, this.getRemark());
	    ih.bind(9, this.getSalesId());
	    ih.bind(10, this.getSalesNo());
	    ih.bind(11, this.getSalesName());
	    ih.bind(12, this.getCount());
	    
	    ih.bind(13, this.getFinishDate()==null?null:sdf.format(this.getFinishDate()));
	    ih.bind(14, this.getTakePhotoID());
	    ih.bind(15, this.getTakePhotoSEQ());
	    ih.bind(16, this.getNoWaterMark());
	    
	    // execute returns the new row id, or -1 on failure. rid is set only on success, so a
	    // failure leaves the earlier rid in place. After a failed lookup that earlier value is -1,
	    // so processDownload returns false.
	    if(ih.execute() != -1){
	    	setRid(0);
	    }
		
		return this;
	}

	@Override
	public PhotoProject doUpdate(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);		
		ContentValues args = new ContentValues();	
		
		args.put("SupplierNO", getSupplierNO());
		args.put("SupplierNM", getSupplierNM());
		
		args.put("Remark", getRemark());
		args.put("SalesId", getSalesId());
		args.put("SalesNo", getSalesNo());
		args.put("SalesName", getSalesName());		
		args.put("Count", getCount());
		
		args.put("FinishDate", getFinishDate()==null?null:sdf.format(getFinishDate()));
		args.put("TakePhotoID", getTakePhotoID());
		args.put("TakePhotoSEQ", getTakePhotoSEQ());
		args.put("NoWaterMark", getNoWaterMark());
		
		String[] whereArgs= new String[]{String.valueOf(this.getSerialID())};
		long caseID = db.update(this.getTableName(), args, "SerialID=?", whereArgs);		
		setRid(caseID);
		if (caseID == 0)
			setRid(-1);
			
		this.closedb(dbSession);
		return this;
	}

	@Override
	public PhotoProject doDelete(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		String where = "SerialID=" + getSerialID();
		if (isDebug) Log.d(TAG, where);
		long caseID = db.delete(this.getTableName(), where, null);
				
		setRid(caseID);
		if (caseID == 0)
			setRid(-1);
		
		this.closedb(dbSession);
	
		return this;
	}

	@Override
	public PhotoProject findByKey(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and UserNO=?");
		qb.appendWhere(" and YearMonth=?");
		qb.appendWhere(" and Name=?");
		qb.appendWhere(" and SupplierNO=?");
		String[] keyArgs = new String[]{String.valueOf(getUserNO()), String.valueOf(getYearMonth()),
				String.valueOf(getName()), String.valueOf(getSupplierNO())};
		
	    Cursor cur = qb.query(db, READ_PHOTOPROJECT_PROJECTION, null, keyArgs, null, null, null);
	    
		if(cur == null){
			setRid(-1);
		}else {
			if (cur.moveToFirst()) {
		       	setSerialID(cur.getInt(0));
		       	//suplier
				setSupplierNO(cur.getString(5));
				setSupplierNM(cur.getString(6));
				//remark
				setRemark(cur.getString(7));
				//sales
				setSalesId(cur.getInt(8));
				setSalesNo(cur.getString(9));
				setSalesName(cur.getString(10));
				//count
				setCount(cur.getInt(11));
				//finishdate
				if (cur.getString(12) != null) {
					try {
						setFinishDate(sdf.parse(cur.getString(12)));
					}catch(ParseException e) {
						setFinishDate(null);
					}
				}
				//taketakephotoid
				setTakePhotoID(cur.getInt(13));
				//taketakephotoseq
				setTakePhotoSEQ(cur.getInt(14));
				setNoWaterMark(cur.getString(15));
				setRid(0);
		    } else {
		    	setRid(-1);
		    }
		    cur.close();		
		    this.closedb(dbSession);
		}
	    
		return this;
	}

	@Override
	public PhotoProject queryBySerialID(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID=" + getSerialID());
		
	    Cursor cur = qb.query(db, READ_PHOTOPROJECT_PROJECTION, null, null, null, null, null);
	    
		if(cur == null){
			setRid(-1);
		}else {
			if (cur.moveToFirst()) {
		       	setSerialID(cur.getInt(0));
		       	//companyid
				setCompanyID(cur.getInt(1));
		       	//userno
				setUserNO(cur.getString(2));
		       	//yearmonth
				setYearMonth(cur.getString(3));
		       	//name
				setName(cur.getString(4));
		       	//suplier
				setSupplierNO(cur.getString(5));
				setSupplierNM(cur.getString(6));
				//remark
				setRemark(cur.getString(7));
				//sales
				setSalesId(cur.getInt(8));
				setSalesNo(cur.getString(9));
				setSalesName(cur.getString(10));
				//count
				setCount(cur.getInt(11));
				//finishdate
				if (cur.getString(12) != null) {
					try {
						setFinishDate(sdf.parse(cur.getString(12)));
					}catch(ParseException e) {
						setFinishDate(null);
					}
				}
				//taketakephotoid
				setTakePhotoID(cur.getInt(13));
				//taketakephotoseq
				setTakePhotoSEQ(cur.getInt(14));
				setNoWaterMark(cur.getString(15));
				setRid(0);
		    } else {
		    	setRid(-1);
		    }
		    cur.close();		
		    this.closedb(dbSession);
		}
	    
		return this;
	}
	
	@SuppressWarnings("unchecked")
	public List getProjects(DbSession dbSession){
		List s = new ArrayList();
		PhotoProject p;
		
		SQLiteDatabase db = this.getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and UserNO=?");
		
	    Cursor cur = qb.query(db, READ_PHOTOPROJECT_PROJECTION, null, new String[]{String.valueOf(getUserNO())}, null, null, null);

		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do{
				p=new PhotoProject();
		       	p.setSerialID(cur.getInt(0));
		       	//companyid
				p.setCompanyID(cur.getInt(1));
		       	//userno
				p.setUserNO(cur.getString(2));
		       	//yearmonth
				p.setYearMonth(cur.getString(3));
		       	//name
				p.setName(cur.getString(4));
		       	//suplier
				p.setSupplierNO(cur.getString(5));
				p.setSupplierNM(cur.getString(6));
				//remark
				p.setRemark(cur.getString(7));
				//sales
				p.setSalesId(cur.getInt(8));
				p.setSalesNo(cur.getString(9));
				p.setSalesName(cur.getString(10));
				//count
				p.setCount(cur.getInt(11));
				//finishdate
				if (cur.getString(12) != null) {
					try {
						p.setFinishDate(sdf.parse(cur.getString(12)));
					}catch(ParseException e) {
						p.setFinishDate(null);
					}
				}
				//taketakephotoid
				p.setTakePhotoID(cur.getInt(13));
				//taketakephotoseq
				p.setTakePhotoSEQ(cur.getInt(14));
				
				p.setNoWaterMark(cur.getString(15));
				p.setRid(0);
				s.add(p);
			}while(cur.moveToNext());
			
		}else{
			setRid(-1);
		}
		
	    cur.close();		
	    this.closedb(dbSession);
	    
		return s;
	}
}
