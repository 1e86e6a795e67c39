/*
 * Maps rows of the customers table to this object and back through Android's SQLite API, using the
 * object's own fields both as the values to write and as the filter for lookups. Inserts bind
 * fields by column position, updates bind them by name and match on SerialID, and reads copy
 * projection columns 0 to 36 into setters, so the projection order, the helper indices and the
 * setters must stay aligned. Results are reported through rid, either on the object the method ran
 * on or on each returned row: 0 or a row count means success, and -1 means no row was found or
 * changed. processDownload ties these together: it loads one downloaded record from a string map,
 * looks up the stored row by key, then inserts, updates, deletes or skips it.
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
 *
 * 該類別用於資料庫Table Customers 的 object relative mapping
 */
public class Customers extends BaseCustomers implements ProcessDownloadInterface{

	/**
	 * Leaves every field at its BaseCustomers default; the lookup methods read their filter values
	 * from these fields, so callers set them before querying.
	 */
	public Customers(){
		
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal; null stays "null" as before
	private static String escapeSql(String value){
		// For example, A'B becomes A''B, which SQLite reads back as A'B inside a '...' literal.
		return value==null?null:value.replace("'", "''");
	}
		
	/**
	 * InsertCustomers(資料新增)
	 * @param dbSession
	 */
	public Customers insertCustomers(DbSession dbSession){
		getdb(dbSession);
		//using InsertHelper
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		// prepareForInsert clears earlier bindings, so any index not bound below (index 1 always,
		// and 29, 32 or 33 when their value is null) is inserted as NULL instead of keeping a
		// value from a previous row.
		iHelper.prepareForInsert();
		// Helper indices are 1-based table column positions and run one ahead of the 0-based
		// cursor columns the read methods use: CompanyID is bound at 2 and read at 1, and
		// VersionNo is bound at 37 and read at 36.
		iHelper.bind(2,getCompanyID());
		iHelper.bind(3,getUserNO());
		iHelper.bind(4,getCustomerID());
		iHelper.bind(5,getCustomerNO());
		iHelper.bind(6,getShortName());
		iHelper.bind(7,getFullName());
		iHelper.bind(8,getZipNo());
		iHelper.bind(9,getAddress());
		iHelper.bind(10,getTel1());
		iHelper.bind(11,getTel2());
		iHelper.bind(12,getActTel());
		iHelper.bind(13,getPayType());
		iHelper.bind(14,getSalesID());
		iHelper.bind(15,getPriceGrade());
		iHelper.bind(16,getPromoteGroupID());
		iHelper.bind(17,getBeVisit());
		iHelper.bind(18,getSettleDay());
		iHelper.bind(19,getRevCash_Disrate());
		iHelper.bind(20,getSalesName());
		iHelper.bind(21,getSalesNO());		
		// IsLimit defaults to "N" on insert and on update (updateCustomers).
		iHelper.bind(22,getIsLimit()==null?"N":getIsLimit());
		iHelper.bind(23,getDeliveryWay());
		iHelper.bind(24,getRequestDay());
		iHelper.bind(25,getCheckDay());
		iHelper.bind(26,getVisitLine());
		iHelper.bind(27,getNoReturn());				
		iHelper.bind(28,getCustType());				
		// DeliverOrder, BillDays and BackRate are boxed and may be null; they are bound only when
		// set, because calling intValue or doubleValue on null would throw, and the unbound column
		// then stays NULL.
		if(getDeliverOrder()!=null)
			iHelper.bind(29,getDeliverOrder().intValue());
		iHelper.bind(30,getSellAmount());
		iHelper.bind(31,getDirtyPay());
		
		if(getBillDays()!=null)
			iHelper.bind(32,getBillDays().intValue());
		if(getBackRate()!=null)
			iHelper.bind(33,getBackRate().doubleValue());		
		iHelper.bind(34,getIsDirty());
		iHelper.bind(35,getUserName());
		iHelper.bind(36,getDiscRate());
		iHelper.bind(37,getVersionNo());
		// execute returns the new row id, or -1 when the insert fails. Only success sets rid to 0;
		// on failure rid keeps its earlier value, so after a lookup that left -1, a failed insert
		// still reads as a failure in processDownload.
		long l=iHelper.execute();
		if(l!=-1)
			setRid(0);
		return this;
	}

	/**
	 * UpdateCustomers(資料更新)
	 * @param dbSession
	 */
	public Customers updateCustomers(DbSession dbSession){	
		SQLiteDatabase db = getdb(dbSession);
		ContentValues args = new ContentValues();
		// Only non-key columns are written; CompanyID, UserNO and CustomerID keep their stored
		// values, and the row is chosen by SerialID alone, so SerialID must already hold a value
		// read by a lookup such as getCustomersByKey or getCustomersByNo.
		args.put("CustomerNO",getCustomerNO());
		args.put("ShortName",getShortName());
		args.put("FullName",getFullName());
		args.put("ZipNo",getZipNo());
		args.put("Address",getAddress());
		args.put("Tel1",getTel1());
		args.put("Tel2",getTel2());
		args.put("ActTel",getActTel());
		args.put("PayType",getPayType());
		args.put("SalesID",getSalesID());
		args.put("PriceGrade",getPriceGrade());
		args.put("PromoteGroupID",getPromoteGroupID());
		args.put("BeVisit",getBeVisit());
		args.put("SettleDay",getSettleDay());
		args.put("RevCash_Disrate",getRevCash_Disrate());
		args.put("SalesName",getSalesName());
		args.put("SalesNO",getSalesNO());		
		args.put("IsLimit",getIsLimit()==null?"N":getIsLimit());
		args.put("DeliveryWay",getDeliveryWay());
		args.put("RequestDay",getRequestDay());
		args.put("CheckDay",getCheckDay());
		args.put("VisitLine",getVisitLine());
		args.put("NoReturn",getNoReturn());
		args.put("CustType",getCustType());
		// A null boxed value is put as null, so a null DeliverOrder, BillDays or BackRate writes
		// NULL over the stored value.
		args.put("DeliverOrder",getDeliverOrder());
		args.put("SellAmount",getSellAmount());
		args.put("DirtyPay",getDirtyPay());
		args.put("BillDays",getBillDays());
		args.put("BackRate",getBackRate());	
		args.put("IsDirty",getIsDirty());
		args.put("UserName",getUserName());
		args.put("DiscRate",getDiscRate());
		args.put("VersionNo",getVersionNo());
				
		String[] changeIds=new String[1];
		// The id is passed as a bound argument for the ? placeholder instead of being spliced into
		// the clause text.
		changeIds[0]=String.valueOf(getSerialID());
		// update returns the number of rows changed and rid takes that count; 0, meaning no row
		// had this SerialID, becomes -1. Example: SerialID 42 matching one row gives rid 1.
		long l=db.update(getTableName(),args, "SerialID=?", changeIds);
		setRid(l);
		if(l==0)
			setRid(-1);
		closedb(dbSession);	
		return this;
	}
	
	/**
	 * DeleteCustomers(資料刪除)
	 * @param dbSession
	 */
	public Customers deleteCustomers(DbSession dbSession){	
		SQLiteDatabase db = getdb(dbSession);
		// The clause is built as text, so SerialID 42 gives SerialID=42; it is logged only when
		// isDebug is set.
		String sql="SerialID="+getSerialID();
		
		if (isDebug) {
			Log.d(TAG, sql);
		}
		// rid becomes the number of rows deleted, or -1 when nothing matched.
		long l=db.delete(getTableName(),sql,null);
		setRid(l);
		if(l==0)
			setRid(-1);
		closedb(dbSession);
		return this;
	}


	/**
	 * Loads the row matching CompanyID, UserNO, CustomerID and, when set, DeliverOrder into this
	 * object, setting rid to 0 when found and -1 when not. The three key fields are not copied
	 * back, since they already equal the row's values.
	 */
	public Customers getCustomersByKey(DbSession dbSession){
		
		SQLiteDatabase db=getdb(dbSession);
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	// READ_CUSTOMERS_PROJECTION fixes the column order that the index-based reads below depend
    	// on.
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
		
  	    // appendWhere joins fragments with no separator, so every fragment after the first starts
  	    // with " and ". With CompanyID 3, UserNO A'B and CustomerID 17 the clause becomes
  	    // CompanyID=3 and UserNO='A''B' and CustomerID=17.
  	    qb.appendWhere("CompanyID="+getCompanyID());
  	    qb.appendWhere(" and UserNO='"+ escapeSql(getUserNO()) + "'");
  	    qb.appendWhere(" and CustomerID="+ getCustomerID());
  	    // DeliverOrder narrows the match only when non-null; null accepts any DeliverOrder.
  	    if(this.getDeliverOrder()!=null)
  	    	qb.appendWhere(" and DeliverOrder="+ getDeliverOrder());
  	    
		Cursor c = qb.query(db,columns,null,null,null,null,null);
		if(c==null){
			setRid(-1);
		}
		else{
			// Only the first matching row is copied; any further matches are ignored.
			if (c.moveToFirst()){
				this.setSerialID(c.getInt(0));				
				this.setCustomerNO(c.getString(4));
				this.setShortName(c.getString(5));
				this.setFullName(c.getString(6));
				this.setZipNo(c.getString(7));
				this.setAddress(c.getString(8));
				this.setTel1(c.getString(9));
				this.setTel2(c.getString(10));
				this.setActTel(c.getString(11));
				this.setPayType(c.getString(12));
				this.setSalesID(c.getInt(13));
				this.setPriceGrade(c.getString(14));
				this.setPromoteGroupID(c.getInt(15));
				this.setBeVisit(c.getString(16));
				this.setSettleDay(c.getInt(17));
				this.setRevCash_Disrate(c.getDouble(18));
				this.setSalesName(c.getString(19));
				this.setSalesNO(c.getString(20));
				this.setIsLimit(c.getString(21));
				this.setDeliveryWay(c.getString(22));
				this.setRequestDay(c.getString(23));
				this.setCheckDay(c.getString(24));
				this.setVisitLine(c.getString(25));
				this.setNoReturn(c.getString(26));
				this.setCustType(c.getInt(27));
				// getInt returns 0 for SQL NULL, so the column is first read as a string to tell
				// NULL apart; on NULL the setter is skipped and the field keeps its earlier value.
				if(c.getString(28)!=null)
					this.setDeliverOrder(c.getInt(28));
				this.setSellAmount(c.getDouble(29));
				this.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					this.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					this.setBackRate(c.getDouble(32));				
				this.setIsDirty(c.getString(33));
				this.setUserName(c.getString(34));			
				this.setDiscRate(c.getDouble(35));
				this.setVersionNo(c.getString(36));	
				setRid(0);	
			}
			else{
				 setRid(-1);
			}
			c.close();	
			closedb(dbSession);
		}
		return this;	
	}
	
	/**
	 * get All Customers By CompanyID and UserNO
	 * @param dbSession
	 * @return List
	 */
	public List getCustomersByUserNoCompanyID(DbSession dbSession){
		List mList = new ArrayList();
	
        SQLiteDatabase db=getdb(dbSession);
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
	 
  	    qb.appendWhere("CompanyID="+getCompanyID());
  	    qb.appendWhere(" and UserNO='"+ escapeSql(getUserNO()) + "'");
  	    // BeVisit filters only when non-null and CustType only when non-zero, so 0 means any type.
  	    // Example: CustType 2 with BeVisit null adds only " and CustType=2".
  	    if(this.getBeVisit()!=null)
  	    	qb.appendWhere(" and BeVisit='"+ escapeSql(getBeVisit()) + "'");

  	    if(this.getCustType()!=0)
  	    	qb.appendWhere(" and CustType="+ this.getCustType() );
		Cursor c = qb.query(db,columns,null,null,null,null,null);
	
		// Each row becomes a new Customers with rid 0; this object's fields and rid are left
		// unchanged, and no match returns an empty list.
		if(c!=null&&c.getCount()>0){			 				
			for (c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
			    Customers mCusomters =new Customers(); 
			    
				mCusomters.setSerialID(c.getInt(0));				
				mCusomters.setCompanyID(c.getInt(1));				
				mCusomters.setUserNO(c.getString(2));
				mCusomters.setCustomerID(c.getInt(3));
				mCusomters.setCustomerNO(c.getString(4));
				mCusomters.setShortName(c.getString(5));
				mCusomters.setFullName(c.getString(6));
				mCusomters.setZipNo(c.getString(7));
				mCusomters.setAddress(c.getString(8));
				mCusomters.setTel1(c.getString(9));
				mCusomters.setTel2(c.getString(10));
				mCusomters.setActTel(c.getString(11));
				mCusomters.setPayType(c.getString(12));
				mCusomters.setSalesID(c.getInt(13));
				mCusomters.setPriceGrade(c.getString(14));
				mCusomters.setPromoteGroupID(c.getInt(15));
				mCusomters.setBeVisit(c.getString(16));
				mCusomters.setSettleDay(c.getInt(17));
				mCusomters.setRevCash_Disrate(c.getDouble(18));
				mCusomters.setSalesName(c.getString(19));
				mCusomters.setSalesNO(c.getString(20));
				mCusomters.setIsLimit(c.getString(21));
				mCusomters.setDeliveryWay(c.getString(22));
				mCusomters.setRequestDay(c.getString(23));
				mCusomters.setCheckDay(c.getString(24));
				mCusomters.setVisitLine(c.getString(25));
				mCusomters.setNoReturn(c.getString(26));
				mCusomters.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					mCusomters.setDeliverOrder(c.getInt(28));
				mCusomters.setSellAmount(c.getDouble(29));
				mCusomters.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					mCusomters.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					mCusomters.setBackRate(c.getDouble(32));
				mCusomters.setIsDirty(c.getString(33));
				mCusomters.setUserName(c.getString(34));				
				mCusomters.setDiscRate(c.getDouble(35));
				mCusomters.setVersionNo(c.getString(36));	
				mCusomters.setRid(0);								
				mList.add(mCusomters);	
			}
		}
		if(c!=null)
			c.close();
		closedb(dbSession);
		return mList;
	}
	
	/**
	 * search Customers by ShortName or CustomerNO keyword and UserNO
	 * @param dbSession
	 * @return List
	 */
	public List searchByKeyWord(DbSession dbSession){
		List mList = new ArrayList();
	
        SQLiteDatabase db=getdb(dbSession);
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
	 
  	    // Unlike the other filtered lookups this one has no CompanyID condition, so rows of every
  	    // company for this UserNO can match.
  	    qb.appendWhere("UserNO='"+ escapeSql(getUserNO()) + "'");
  	    // ShortName takes precedence over CustomerNO: ShortName matches anywhere in the name,
  	    // CustomerNO only as a prefix, and with both null every row for the user is returned.
  	    // Example: ShortName ab gives ShortName like '%ab%', matching xaby; CustomerNO C1 gives
  	    // CustomerNO like 'C1%', matching C12 but not AC1. A % or _ in the keyword still acts as a
  	    // LIKE wildcard, because only quotes are doubled.
  	    if(this.getShortName()!=null)
  	    	qb.appendWhere( " and ShortName like '%"+escapeSql(getShortName())+"%'");
  	    else if(this.getCustomerNO()!=null)
	  	    qb.appendWhere( " and CustomerNO like '"+escapeSql(getCustomerNO())+"%'");

		Cursor c = qb.query(db,columns,null,null,null,null,null);
	
		if(c!=null&&c.getCount()>0){			 				
			for (c.moveToFirst();!c.isAfterLast();c.moveToNext()) {
			    Customers mCusomters =new Customers(); 
			    
				mCusomters.setSerialID(c.getInt(0));				
				mCusomters.setCompanyID(c.getInt(1));				
				mCusomters.setUserNO(c.getString(2));
				mCusomters.setCustomerID(c.getInt(3));
				mCusomters.setCustomerNO(c.getString(4));
				mCusomters.setShortName(c.getString(5));
				mCusomters.setFullName(c.getString(6));
				mCusomters.setZipNo(c.getString(7));
				mCusomters.setAddress(c.getString(8));
				mCusomters.setTel1(c.getString(9));
				mCusomters.setTel2(c.getString(10));
				mCusomters.setActTel(c.getString(11));
				mCusomters.setPayType(c.getString(12));
				mCusomters.setSalesID(c.getInt(13));
				mCusomters.setPriceGrade(c.getString(14));
				mCusomters.setPromoteGroupID(c.getInt(15));
				mCusomters.setBeVisit(c.getString(16));
				mCusomters.setSettleDay(c.getInt(17));
				mCusomters.setRevCash_Disrate(c.getDouble(18));
				mCusomters.setSalesName(c.getString(19));
				mCusomters.setSalesNO(c.getString(20));
				mCusomters.setIsLimit(c.getString(21));
				mCusomters.setDeliveryWay(c.getString(22));
				mCusomters.setRequestDay(c.getString(23));
				mCusomters.setCheckDay(c.getString(24));
				mCusomters.setVisitLine(c.getString(25));
				mCusomters.setNoReturn(c.getString(26));
				mCusomters.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					mCusomters.setDeliverOrder(c.getInt(28));
				mCusomters.setSellAmount(c.getDouble(29));
				mCusomters.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					mCusomters.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					mCusomters.setBackRate(c.getDouble(32));
				mCusomters.setIsDirty(c.getString(33));				
				mCusomters.setUserName(c.getString(34));				
				mCusomters.setDiscRate(c.getDouble(35));
				mCusomters.setVersionNo(c.getString(36));
				mCusomters.setRid(0);								
				mList.add(mCusomters);	
			}
		}
		if(c!=null)
			c.close();
		closedb(dbSession);
		return mList;
	}
		
	/**
	 * get All Customers
	 * @param dbSession
	 * @return List<Customers>
	 */
	public List getAllCustomers(DbSession dbSession){
		List mList = new ArrayList();
		SQLiteDatabase db=getdb(dbSession);
	
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;		  	  	    
		// No where clause is set, so every row in the table is returned whatever its CompanyID or
		// UserNO.
		Cursor c = qb.query(db,columns,null,null,null,null,null);
		// A false moveToFirst means an empty table; otherwise the do/while reads each row once and
		// ends when moveToNext runs past the last row.
		if(c!=null&&c.moveToFirst()){
			do{			
			    Customers mCusomters =new Customers(); 
			    
				mCusomters.setSerialID(c.getInt(0));				
				mCusomters.setCompanyID(c.getInt(1));				
				mCusomters.setUserNO(c.getString(2));
				mCusomters.setCustomerID(c.getInt(3));
				mCusomters.setCustomerNO(c.getString(4));
				mCusomters.setShortName(c.getString(5));
				mCusomters.setFullName(c.getString(6));
				mCusomters.setZipNo(c.getString(7));
				mCusomters.setAddress(c.getString(8));
				mCusomters.setTel1(c.getString(9));
				mCusomters.setTel2(c.getString(10));
				mCusomters.setActTel(c.getString(11));
				mCusomters.setPayType(c.getString(12));
				mCusomters.setSalesID(c.getInt(13));
				mCusomters.setPriceGrade(c.getString(14));
				mCusomters.setPromoteGroupID(c.getInt(15));
				mCusomters.setBeVisit(c.getString(16));
				mCusomters.setSettleDay(c.getInt(17));
				mCusomters.setRevCash_Disrate(c.getDouble(18));
				mCusomters.setSalesName(c.getString(19));
				mCusomters.setSalesNO(c.getString(20));
				mCusomters.setIsLimit(c.getString(21));
				mCusomters.setDeliveryWay(c.getString(22));
				mCusomters.setRequestDay(c.getString(23));
				mCusomters.setCheckDay(c.getString(24));
				mCusomters.setVisitLine(c.getString(25));
				mCusomters.setNoReturn(c.getString(26));
				mCusomters.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					mCusomters.setDeliverOrder(c.getInt(28));
				mCusomters.setSellAmount(c.getDouble(29));
				mCusomters.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					mCusomters.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					mCusomters.setBackRate(c.getDouble(32));
				mCusomters.setIsDirty(c.getString(33));
				mCusomters.setUserName(c.getString(34));			
				mCusomters.setDiscRate(c.getDouble(35));
				mCusomters.setVersionNo(c.getString(36));	
				mCusomters.setRid(0);	
				
				mList.add(mCusomters);					
			}while (c.moveToNext());
		}
		if(c!=null)
			c.close();
		closedb(dbSession);
		return mList;
	}
	
	/**
	 * Returns every row whose ShortName exactly equals this object's, for the same CompanyID and
	 * UserNO, each with rid 0. When nothing matches it sets rid -1 on this object and returns an
	 * empty list; on a match this object's rid is left as it was.
	 */
	public List getCustomersByShortName(DbSession dbSession){
		List mList = new ArrayList();
		
        SQLiteDatabase db=getdb(dbSession);
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
	 
  	    qb.appendWhere("CompanyID="+getCompanyID());
  	    qb.appendWhere(" and UserNO='"+ escapeSql(getUserNO()) + "'");
  	    qb.appendWhere(" and ShortName='"+ escapeSql(getShortName()) + "'");
  	    
		Cursor c = qb.query(db,columns,null,null,null,null,null);
		if(c!=null&&c.moveToFirst()){				
			do{						
				Customers mCusomters = new Customers();							
				mCusomters.setSerialID(c.getInt(0));				
				mCusomters.setCompanyID(c.getInt(1));								
				mCusomters.setCustomerID(c.getInt(3));
				mCusomters.setCustomerNO(c.getString(4));
				mCusomters.setUserNO(c.getString(2));
				mCusomters.setShortName(c.getString(5));
				mCusomters.setFullName(c.getString(6));
				mCusomters.setZipNo(c.getString(7));
				mCusomters.setAddress(c.getString(8));
				mCusomters.setTel1(c.getString(9));
				mCusomters.setTel2(c.getString(10));
				mCusomters.setActTel(c.getString(11));
				mCusomters.setPayType(c.getString(12));
				mCusomters.setSalesID(c.getInt(13));
				mCusomters.setPriceGrade(c.getString(14));
				mCusomters.setPromoteGroupID(c.getInt(15));
				mCusomters.setBeVisit(c.getString(16));
				mCusomters.setSettleDay(c.getInt(17));
				mCusomters.setRevCash_Disrate(c.getDouble(18));
				mCusomters.setSalesName(c.getString(19));
				mCusomters.setSalesNO(c.getString(20));
				mCusomters.setIsLimit(c.getString(21));
				mCusomters.setDeliveryWay(c.getString(22));
				mCusomters.setRequestDay(c.getString(23));
				mCusomters.setCheckDay(c.getString(24));
				mCusomters.setVisitLine(c.getString(25));
				mCusomters.setNoReturn(c.getString(26));
				mCusomters.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					mCusomters.setDeliverOrder(c.getInt(28));
				mCusomters.setSellAmount(c.getDouble(29));
				mCusomters.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					mCusomters.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					mCusomters.setBackRate(c.getDouble(32));
				mCusomters.setIsDirty(c.getString(33));
				mCusomters.setUserName(c.getString(34));			
				mCusomters.setDiscRate(c.getDouble(35));
				mCusomters.setVersionNo(c.getString(36));	
				mCusomters.setRid(0);	
														
				mList.add(mCusomters);			
			}while (c.moveToNext());
		}
		else{
			setRid(-1);
		}
		if(c!=null)
			c.close();
		closedb(dbSession);
		return mList;
	}
	
	/**
	 * Loads the first row with this CompanyID, UserNO and CustomerNO into this object, including
	 * its CustomerID and SerialID, so a record known only by its number can then be updated or
	 * deleted by SerialID. rid is 0 when found and -1 otherwise.
	 */
	public Customers getCustomersByNo(DbSession dbSession){
		
        SQLiteDatabase db=getdb(dbSession);
        SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
	 
  	    qb.appendWhere("CompanyID="+getCompanyID());
  	    qb.appendWhere(" and UserNO='"+ escapeSql(getUserNO()) + "'");
  	    qb.appendWhere(" and CustomerNO='"+ escapeSql(getCustomerNO()) + "'");
  	    
		Cursor c = qb.query(db,columns,null,null,null,null,null);
		if(c==null){
			setRid(-1);
		}
		else{
			if (c.moveToFirst()) {	
				this.setSerialID(c.getInt(0));								
				this.setCustomerID(c.getInt(3));
				this.setCustomerNO(c.getString(4));
				this.setShortName(c.getString(5));
				this.setFullName(c.getString(6));
				this.setZipNo(c.getString(7));
				this.setAddress(c.getString(8));
				this.setTel1(c.getString(9));
				this.setTel2(c.getString(10));
				this.setActTel(c.getString(11));
				this.setPayType(c.getString(12));
				this.setSalesID(c.getInt(13));
				this.setPriceGrade(c.getString(14));
				this.setPromoteGroupID(c.getInt(15));
				this.setBeVisit(c.getString(16));
				this.setSettleDay(c.getInt(17));
				this.setRevCash_Disrate(c.getDouble(18));
				this.setSalesName(c.getString(19));
				this.setSalesNO(c.getString(20));
				this.setIsLimit(c.getString(21));
				this.setDeliveryWay(c.getString(22));
				this.setRequestDay(c.getString(23));
				this.setCheckDay(c.getString(24));
				this.setVisitLine(c.getString(25));
				this.setNoReturn(c.getString(26));
				this.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					this.setDeliverOrder(c.getInt(28));
				this.setSellAmount(c.getDouble(29));
				this.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					this.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					this.setBackRate(c.getDouble(32));
				this.setIsDirty(c.getString(33));
				this.setUserName(c.getString(34));
				this.setDiscRate(c.getDouble(35));
				setVersionNo(c.getString(36));
				setRid(0);	
				
			}
			else{
				setRid(-1);
			}				
			c.close();	
			closedb(dbSession);
		}
		return this;	
	}
			
	/**
	 * Returns true when the final rid is 0 or more. Values arrive as strings, and the parse calls
	 * throw if a required numeric entry such as CompanyID, SalesID, SellAmount or DiscRate is
	 * missing or not a number.
	 */
	@Override
	public boolean processDownload(DbSession dbSession,Map paramMap,boolean extVersionColumn){
			
		String downloadSeq = "";
		
		downloadSeq = (String)paramMap.get("DownloadSeq");
		Log.d(TAG,"seq="+downloadSeq);
		
		String flag_sign = (String)paramMap.get("Flag");
		// The three key fields are set before the lookup because getCustomersByKey filters on
		// them; the lookup fills SerialID and rid, and the other fields it loads from the row are
		// then overwritten from the map below.
		this.setCompanyID(Integer.parseInt((String)paramMap.get("CompanyID")));
		this.setUserNO((String)paramMap.get("UserNO"));
		this.setCustomerID(Integer.parseInt((String)paramMap.get("CustomerID")));
		// With extVersionColumn the lookup is skipped and the record is always inserted. The
		// lookup filters on whatever DeliverOrder this object already holds, since the map's
		// DeliverOrder is applied only afterwards.
		if(!extVersionColumn)
			this.getCustomersByKey(dbSession);
		this.setCustomerNO((String)paramMap.get("CustomerNO"));
		this.setShortName((String)paramMap.get("ShortName"));
		this.setFullName((String)paramMap.get("FullName"));
		this.setZipNo((String)paramMap.get("ZipNo"));
		this.setAddress((String)paramMap.get("Address"));
		this.setTel1((String)paramMap.get("Tel1"));
		this.setTel2((String)paramMap.get("Tel2"));
		this.setActTel((String)paramMap.get("ActTel"));
		this.setPayType((String)paramMap.get("PayType"));
		this.setSalesID(Integer.parseInt((String)paramMap.get("SalesID")));
		this.setPriceGrade((String)paramMap.get("PriceGrade"));
		this.setPromoteGroupID(Integer.parseInt((String)paramMap.get("PromoteGroupID")));
		this.setBeVisit((String)paramMap.get("BeVisit"));
		this.setSettleDay(Integer.parseInt((String)paramMap.get("SettleDay")));
		this.setRevCash_Disrate(Double.parseDouble((String)paramMap.get("RevCash_Disrate")));
		this.setSalesName((String)paramMap.get("SalesName"));
		this.setSalesNO((String)paramMap.get("SalesNO"));
		this.setIsLimit((String)paramMap.get("IsLimit"));
		this.setDeliveryWay((String)paramMap.get("DeliveryWay"));
		this.setRequestDay((String)paramMap.get("RequestDay"));
		this.setCheckDay((String)paramMap.get("CheckDay"));
		this.setVisitLine((String)paramMap.get("VisitLine"));
		this.setNoReturn((String)paramMap.get("NoReturn"));
		this.setCustType(Integer.parseInt((String)paramMap.get("CustType")));
		// A missing DeliverOrder, BillDays or BackRate is set to null explicitly so a value loaded
		// by the lookup does not carry over; insert then leaves the column NULL and update writes
		// NULL.
		if(paramMap.get("DeliverOrder")!=null)
			this.setDeliverOrder(Integer.parseInt((String)paramMap.get("DeliverOrder")));
		else
			this.setDeliverOrder(null);
		this.setSellAmount(Double.parseDouble((String)paramMap.get("SellAmount")));
		this.setDirtyPay((String)paramMap.get("DirtyPay"));
		if(paramMap.get("BillDays")!=null)
			this.setBillDays(Integer.parseInt((String)paramMap.get("BillDays")));
		else
			this.setBillDays(null);
		if(paramMap.get("BackRate")!=null)
			this.setBackRate(Double.parseDouble((String)paramMap.get("BackRate")));
		else
			this.setBackRate(null);
		
		this.setIsDirty((String)paramMap.get("IsDirty"));
		this.setUserName((String)paramMap.get("UserName"));		
		this.setDiscRate(Double.parseDouble((String)paramMap.get("DiscRate")));
		this.setVersionNo((String)paramMap.get("VersionNo"));
		
		// On this path Flag and the lookup result play no part; the outcome depends only on
		// whether the insert succeeds.
		if(extVersionColumn)
			insertCustomers(dbSession);
		else{
			// A negative rid means the lookup found no row, so the record is inserted, or skipped
			// with rid 0 when flagged "D". "Flag" must be present when the row exists.
			if(this.getRid()<0){
				if(!"D".equals(flag_sign))
					insertCustomers(dbSession);
				else
					setRid(0);
			}
			else if(flag_sign.equals("D")){
				// doDelete and updateCustomers both act on the SerialID that the lookup filled in.
				doDelete(dbSession);
			}
			else{
				updateCustomers(dbSession);			
			}
		}
		
		// Example: the lookup misses (rid -1) and the insert succeeds and sets rid 0, giving true;
		// if the insert fails rid stays -1 and the result is false. A delete or update that
		// changes no row also ends at -1 and returns false.
		if(this.getRid()>=0)//Success
			return true;
		else
			return false;
		
	}

	/**
	 * The do* and findByKey overrides delegate to the matching methods above, so both entry points
	 * share the same rid conventions.
	 */
	@Override
	public Customers doInsert(DbSession dbSession) {
		return this.insertCustomers(dbSession);
	}

	@Override
	public Customers doUpdate(DbSession dbSession) {
		return this.updateCustomers(dbSession);
	}

	@Override
	public Customers doDelete(DbSession dbSession) {
		return this.deleteCustomers(dbSession);
	}

	@Override
	public Customers findByKey(DbSession dbSession) {
		return this.getCustomersByKey(dbSession);
	}

	/**
	 * Loads the row with this SerialID into every field, key fields included, and sets rid to 0
	 * when found and -1 when not; unlike getCustomersByKey it needs only SerialID to be set.
	 */
	@Override
	public Customers queryBySerialID(DbSession dbSession) {
		SQLiteDatabase db=getdb(dbSession);
		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
       	qb.setTables(getTableName());
    	qb.setProjectionMap(projectionMap);			        	
  	    String columns[] = READ_CUSTOMERS_PROJECTION;
		
  	    qb.appendWhere("SerialID="+getSerialID());  	    
		Cursor c = qb.query(db,columns,null,null,null,null,null);
		if(c==null){
			setRid(-1);
		}
		else{
			if (c.moveToFirst()){

				this.setSerialID(c.getInt(0));				
				this.setCompanyID(c.getInt(1));
				this.setUserNO(c.getString(2));
				this.setCustomerID(c.getInt(3));
				this.setCustomerNO(c.getString(4));
				this.setShortName(c.getString(5));
				this.setFullName(c.getString(6));
				this.setZipNo(c.getString(7));
				this.setAddress(c.getString(8));
				this.setTel1(c.getString(9));
				this.setTel2(c.getString(10));
				this.setActTel(c.getString(11));
				this.setPayType(c.getString(12));
				this.setSalesID(c.getInt(13));
				this.setPriceGrade(c.getString(14));
				this.setPromoteGroupID(c.getInt(15));
				this.setBeVisit(c.getString(16));
				this.setSettleDay(c.getInt(17));
				this.setRevCash_Disrate(c.getDouble(18));
				this.setSalesName(c.getString(19));
				this.setSalesNO(c.getString(20));
				this.setIsLimit(c.getString(21));
				this.setDeliveryWay(c.getString(22));
				this.setRequestDay(c.getString(23));
				this.setCheckDay(c.getString(24));
				this.setVisitLine(c.getString(25));
				this.setNoReturn(c.getString(26));
				this.setCustType(c.getInt(27));
				if(c.getString(28)!=null)
					this.setDeliverOrder(c.getInt(28));
				this.setSellAmount(c.getDouble(29));
				this.setDirtyPay(c.getString(30));
				if(c.getString(31)!=null)
					this.setBillDays(c.getInt(31));
				if(c.getString(32)!=null)
					this.setBackRate(c.getDouble(32));				
				this.setIsDirty(c.getString(33));
				this.setUserName(c.getString(34));			
				this.setDiscRate(c.getDouble(35));
				setVersionNo(c.getString(36));
				setRid(0);	
			}
			else{
				 setRid(-1);
			}
			c.close();	
			closedb(dbSession);
		}
		return this;	
	}

		
}
