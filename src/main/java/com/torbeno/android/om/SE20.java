/*
 * Maps one row of the SE20 table to this object and back through a DbSession, signalling each
 * result in rid. processDownload chains the methods: it sets company, customer, item number and
 * sale date, calls findByKey to load the stored row and its SerialID, overlays the downloaded
 * values, then inserts, updates or deletes. queryByCustomer returns a list of new objects for a
 * company and customer instead of filling this one.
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

public class SE20 extends BaseSE20 implements ProcessDownloadInterface {
	/**
	 * Binds column positions 2 to 13 in the order that findByKey reads cursor columns 1 to 12, and
	 * leaves position 1 unbound. SELL_DATE is written as sdf text, which is the form findByKey
	 * compares and parses. rid is set to 0 only on success, and a failed execute leaves it
	 * unchanged.
	 */
	@Override
	public SE20 doInsert(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		
		DatabaseUtils.InsertHelper ih = dbsession.getInsertHelper(this.getTableName());
		
		ih.prepareForInsert();
		ih.bind(2, this.getCompanyID());
		ih.bind(3, this.getCustomerID());
		ih.bind(4, this.getPRDT_ITEM_NO());
		ih.bind(5, this.getPRDT_CH_NAME());
		ih.bind(6, this.getPRDT_DIMENSION());
		ih.bind(7, this.getPDDA_ENSURE_MONTHS());
		ih.bind(8, this.getSELL_DATE()==null?null:sdf.format(this.getSELL_DATE()));
		ih.bind(9, this.getSEDL_QUANTITY());
		ih.bind(10, this.getSEDL_QT_UNIT());
		ih.bind(11, this.getSEDL_UPRICE());
		ih.bind(12, this.getSEDL_DISCRATE());
		ih.bind(13, this.getSEDL_AMOUNT());
		
		long rid= ih.execute();
		if(rid!=-1){
			this.setRid(0);
		}
		return this;
	}
	
	/**
	 * Rewrites all fields except SerialID on the row with this SerialID. rid is the changed-row
	 * count, or -1 when none matched, so SerialID must first come from findByKey or
	 * queryBySerialID.
	 */
	@Override
	public SE20 doUpdate(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		ContentValues contentvalues = new ContentValues();
			contentvalues.put("CompanyID", this.getCompanyID());
			contentvalues.put("CustomerID", this.getCustomerID());
			contentvalues.put("PRDT_ITEM_NO", this.getPRDT_ITEM_NO());
			contentvalues.put("PRDT_CH_NAME", this.getPRDT_CH_NAME());
			contentvalues.put("PRDT_DIMENSION", this.getPRDT_DIMENSION());
			contentvalues.put("PDDA_ENSURE_MONTHS", this.getPDDA_ENSURE_MONTHS());
			contentvalues.put("SELL_DATE", this.getSELL_DATE()==null?null:sdf.format(this.getSELL_DATE()));
			contentvalues.put("SEDL_QUANTITY", this.getSEDL_QUANTITY());
			contentvalues.put("SEDL_QT_UNIT", this.getSEDL_QT_UNIT());
			contentvalues.put("SEDL_UPRICE", this.getSEDL_UPRICE());
			contentvalues.put("SEDL_DISCRATE", this.getSEDL_DISCRATE());
			contentvalues.put("SEDL_AMOUNT", this.getSEDL_AMOUNT());
		
		String where = "SerialID=?";
		String[] whereValue = {String.valueOf(this.getSerialID())};
		long i=db.update(this.getTableName(), contentvalues, where, whereValue);
		
		this.setRid(i);
		if(i==0){
			this.setRid(-1);
		}
		
		closedb(dbsession);
		return this;
	}
	
	/**
	 * Deletes the row with this SerialID. rid is the removed-row count, for example 1, or -1 when
	 * nothing matched.
	 */
	@Override
	public SE20 doDelete(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		
		String where = "SerialID="+this.getSerialID();
		if(isDebug)Log.d(TAG,where);
		int i = db.delete(this.getTableName(), where, null) ;
		
		this.setRid(i);
		if(i==0){
			this.setRid(-1);
		}
		
		closedb(dbsession);
		
		return this;
	}
	
	/**
	 * Matches company, customer and item number, with the item number quoted by sqlEscapeString
	 * because it is text. The first matching row replaces every field and sets rid 0. Otherwise
	 * the fields stay as they were and rid is -1.
	 */
	@Override
	public SE20 findByKey(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID="+this.getCompanyID());
		qb.appendWhere(" and CustomerID="+this.getCustomerID());
		qb.appendWhere(" and PRDT_ITEM_NO="+DatabaseUtils.sqlEscapeString(String.valueOf(this.getPRDT_ITEM_NO())));
		//當SELL_DATE不為null時新增這個條件
		if(this.getSELL_DATE()!=null){
			// With a null SELL_DATE the date is left out of the match, so the first row for that
			// customer and item on any date is taken.
			qb.appendWhere(" and SELL_DATE='"+sdf.format(this.getSELL_DATE())+"'");
		}
		Cursor c = qb.query(db, READ_SE20_PROJECTION, null, null, null, null, null);
		if(c==null){
			this.setRid(-1);
		}else{
			if(c.moveToFirst()){
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setCustomerID(c.getInt(2));
				this.setPRDT_ITEM_NO(c.getString(3));
				this.setPRDT_CH_NAME(c.getString(4));
				this.setPRDT_DIMENSION(c.getString(5));
				this.setPDDA_ENSURE_MONTHS(c.getInt(6));
				// A null stored date keeps the current SELL_DATE, which is the date used in the
				// match, while unparsable text clears it.
				try{
					if(c.getString(7)!=null){
						this.setSELL_DATE(sdf.parse(c.getString(7)));
					}
				}catch(ParseException e){
					this.setSELL_DATE(null);
				}
				this.setSEDL_QUANTITY(c.getDouble(8));
				this.setSEDL_QT_UNIT(c.getString(9));
				this.setSEDL_UPRICE(c.getDouble(10));
				this.setSEDL_DISCRATE(c.getDouble(11));
				this.setSEDL_AMOUNT(c.getDouble(12));
				
				this.setRid(0);
			}else{
				this.setRid(-1);
			}
			c.close();
			closedb(dbsession);
		}
		return this;
	}
	
	/**
	 * Reads the row with this SerialID into this object, using the same column handling and rid
	 * values as findByKey.
	 */
	@Override
	public SE20 queryBySerialID(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID="+this.getSerialID());
		Cursor c = qb.query(db, READ_SE20_PROJECTION, null, null, null, null, null);
		if(c==null){
			this.setRid(-1);
		}else{
			if(c.moveToFirst()){
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setCustomerID(c.getInt(2));
				this.setPRDT_ITEM_NO(c.getString(3));
				this.setPRDT_CH_NAME(c.getString(4));
				this.setPRDT_DIMENSION(c.getString(5));
				this.setPDDA_ENSURE_MONTHS(c.getInt(6));
				try{
					if(c.getString(7)!=null){
						this.setSELL_DATE(sdf.parse(c.getString(7)));
					}
				}catch(ParseException e){
					this.setSELL_DATE(null);
				}
				this.setSEDL_QUANTITY(c.getDouble(8));
				this.setSEDL_QT_UNIT(c.getString(9));
				this.setSEDL_UPRICE(c.getDouble(10));
				this.setSEDL_DISCRATE(c.getDouble(11));
				this.setSEDL_AMOUNT(c.getDouble(12));
				
				this.setRid(0);
			}else{
				this.setRid(-1);
			}
			c.close();
			closedb(dbsession);
		}
		return this;
	}
	
	/**
	 * The decision rules match the RP101 download: a missing Flag counts as N, a D record with no
	 * stored row is skipped with rid 0, and the method returns true when rid ends at 0 or above.
	 */
	@Override
	public boolean processDownload(DbSession dbsession, Map map, boolean isONLKEY) {
		String flag =(String)(map.get("Flag")==null?"N":map.get("Flag"));
		this.setCompanyID(Integer.parseInt((String)map.get("CompanyID")));
		this.setCustomerID(Integer.parseInt((String)map.get("CustomerID")));
		this.setPRDT_ITEM_NO((String)map.get("PRDT_ITEM_NO"));
		// SELL_DATE is set before the lookup because findByKey narrows its match by this date. The
		// record text is parsed with sdf2, while the table text is written and compared with sdf.
		// A bad date is only logged.
		try{
			if(map.get("SELL_DATE")!=null){
				this.setSELL_DATE(sdf2.parse((String)map.get("SELL_DATE")));
			}
		}catch(ParseException e){
			Log.e(TAG, e.getMessage());
		}
		// The lookup runs after the key fields and before the remaining values, because it
		// overwrites every field from the stored row and supplies the SerialID that doUpdate and
		// doDelete use.
		if(!isONLKEY){
			this.findByKey(dbsession);
		}
		this.setPRDT_CH_NAME((String)map.get("PRDT_CH_NAME"));
		this.setPRDT_DIMENSION((String)map.get("PRDT_DIMENSION"));
		// Integer.parseInt and Double.parseDouble throw on a missing or non-numeric value, which
		// stops the record before any write.
		this.setPDDA_ENSURE_MONTHS(Integer.parseInt((String)map.get("PDDA_ENSURE_MONTHS")));
		this.setSEDL_QUANTITY(Double.parseDouble((String)map.get("SEDL_QUANTITY")));
		this.setSEDL_QT_UNIT((String)map.get("SEDL_QT_UNIT"));
		this.setSEDL_UPRICE(Double.parseDouble((String)map.get("SEDL_UPRICE")));
		this.setSEDL_DISCRATE(Double.parseDouble((String)map.get("SEDL_DISCRATE")));
		this.setSEDL_AMOUNT(Double.parseDouble((String)map.get("SEDL_AMOUNT")));
		if(isONLKEY){
			this.doInsert(dbsession);
		}else{
			if(this.getRid()<0){//資料庫沒有資料
				if(!flag.equals("D")){
					this.doInsert(dbsession);
				}else{
					this.setRid(0);
				}
			}else{//有資料
				if(flag.equals("D")){
					this.doDelete(dbsession);
				}else{
					this.doUpdate(dbsession);
				}
			}
		}
		// For example, a record with no Flag whose item is not stored gets rid -1 from the lookup,
		// is inserted, and returns true once the insert sets rid 0.
		return this.getRid()>=0;
	}

	/**
	 * Returns every row for this CompanyID and CustomerID as new SE20 objects with rid 0, limited
	 * to this SELL_DATE when one is set. No sort order is given, and the list is empty rather than
	 * null when the cursor is null or holds no rows.
	 */
	public List queryByCustomer(DbSession dbsession) {
		List all = new ArrayList();
		SQLiteDatabase db = getdb(dbsession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID="+this.getCompanyID());
		qb.appendWhere(" and CustomerID="+this.getCustomerID());
		if(this.getSELL_DATE()!=null){
			qb.appendWhere(" and SELL_DATE='"+sdf.format(this.getSELL_DATE())+"'");
		}
		Cursor c = qb.query(db, READ_SE20_PROJECTION, null, null, null, null, null);
		if(c!=null&&c.getCount()>0){
			for(c.moveToFirst();!c.isAfterLast(); c.moveToNext()){
				SE20 se20 = new SE20();
				se20.setSerialID(c.getInt(0));
				se20.setCompanyID(c.getInt(1));
				se20.setCustomerID(c.getInt(2));
				se20.setPRDT_ITEM_NO(c.getString(3));
				se20.setPRDT_CH_NAME(c.getString(4));
				se20.setPRDT_DIMENSION(c.getString(5));
				se20.setPDDA_ENSURE_MONTHS(c.getInt(6));
				try{
					if(c.getString(7)!=null){
						se20.setSELL_DATE(sdf.parse(c.getString(7)));
					}
				}catch(ParseException e){
					se20.setSELL_DATE(null);
				}
				se20.setSEDL_QUANTITY(c.getDouble(8));
				se20.setSEDL_QT_UNIT(c.getString(9));
				se20.setSEDL_UPRICE(c.getDouble(10));
				se20.setSEDL_DISCRATE(c.getDouble(11));
				se20.setSEDL_AMOUNT(c.getDouble(12));
				se20.setRid(0);
				all.add(se20);
			}
		}
		if(c!=null){
			c.close();
		}
		// The session is closed here even when the cursor was null, unlike findByKey, which closes
		// it only after a cursor is returned.
		closedb(dbsession);
		return all;
	}

}
