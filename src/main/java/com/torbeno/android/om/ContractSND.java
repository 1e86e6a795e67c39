/*
 * Keeps contract rows in a local SQLite table in step with downloaded data and reads them back for
 * listings. processDownload turns one downloaded row of strings into this object. It looks up the
 * stored row by five key columns, then inserts, updates, deletes or skips it. Results flow through
 * Rid: 0 or more means success, and -1 means not found or failed. The list queries build new
 * ContractSND objects, sales code/label items or distinct end-date years. They use the single,
 * year and dateFormat settings held on the calling object.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;
import com.torbeno.android.view.CodeLabelItem;
import com.torbeno.android.view.IndexLabelItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * 供銷商合約
 * ContractSND contract = new ContractSND();    
 * contract.doInsert(dbSession);
 * contract.doUpdate(dbSession);
 * contract.doDelete(dbSession);
 */
public class ContractSND extends BaseContractSND implements ProcessDownloadInterface{
	/** 查詢是否指定營養專員 */
	private boolean single;
	/** 西元年 */
	private int year;
	/** 日期型態：1為民國 */
	private String dateFormat;	
	
	@Override
	public boolean processDownload(DbSession dbSession,
			Map row, boolean isNewRole) {
		// Flag is read first; "D" marks the downloaded row as a deletion. Every value in row is
		// expected as a String, and CompanyID is always parsed, so row must carry it.
		String flag = (String)row.get("Flag");
		setCompanyID(Integer.parseInt((String)row.get("CompanyID")));
		setKind((String)row.get("Kind"));
		// BegDate arrives in the download format sdf2 and is later written with sdf; an unparsable
		// value is only logged and leaves BegDate as it was.
		try{
			if(row.get("BegDate")!=null) 
				setBegDate(sdf2.parse((String)row.get("BegDate")));
    	} catch (ParseException e) {
    		Log.e(TAG, e.getMessage());
    	}
		setClassify((String)row.get("Classify"));
		setCuspNo((String)row.get("CuspNo"));
		
       	// The five key fields (CompanyID, Kind, BegDate, Classify, CuspNo) are set before
       	// findByKey so it can find the stored row and load its SerialID. The remaining fields are
       	// set afterwards, so downloaded values replace the stored ones.
       	if(!isNewRole) this.findByKey(dbSession);
		try{
			if(row.get("EndDate")!=null)
				setEndDate(sdf2.parse((String)row.get("EndDate")));
    	} catch (ParseException e) {
    		Log.e(TAG, e.getMessage());
    	}		
		// Each numeric field is cleared to null when the download lacks it, so a later update
		// writes NULL rather than keeping the stored value.
		if(row.get("StoreQty")!=null) setStoreQty(Integer.parseInt((String)row.get("StoreQty")));
		else setStoreQty(null);
		
		if(row.get("Amount")!=null) setAmount(Double.parseDouble((String)row.get("Amount")));
		else setAmount(null);
		if(row.get("SendRate")!=null) setSendRate(Double.parseDouble((String)row.get("SendRate")));
		else setSendRate(null);
		if(row.get("SellAmount")!=null) setSellAmount(Double.parseDouble((String)row.get("SellAmount")));
		else setSellAmount(null);
		if(row.get("FactSend")!=null) setFactSend(Double.parseDouble((String)row.get("FactSend")));
		else setFactSend(null);
		if(row.get("Quantity")!=null) setQuantity(Double.parseDouble((String)row.get("Quantity")));
		else setQuantity(null);
		
		if(row.get("RewardAmount")!=null) setRewardAmount(Double.parseDouble((String)row.get("RewardAmount")));
		else setRewardAmount(null);
		if(row.get("SellQty")!=null) setSellQty(Double.parseDouble((String)row.get("SellQty")));
		else setSellQty(null);
		if(row.get("FactReward")!=null) setFactReward(Double.parseDouble((String)row.get("FactReward")));
		else setFactReward(null);

		setRemark((String)row.get("Remark"));
		setSalesNo((String)row.get("SalesNo"));
		setSalesName((String)row.get("SalesName"));
    	setCuspNo((String)row.get("CuspNo"));
    	setCuspName((String)row.get("CuspName"));		
		
		// New role: always insert. Otherwise a missing row is inserted, or skipped with Rid 0 when
		// its Flag is "D"; Flag "D" deletes a found row, and any other Flag updates it.
		if(isNewRole) this.doInsert(dbSession);
   		else{
			if(this.getRid()<0 && "D".equals(flag)) this.setRid(0);
			else if(this.getRid()<0) this.doInsert(dbSession);
			else{			
				if(flag.equals("D")) this.doDelete(dbSession);
				else this.doUpdate(dbSession);
   			}
   		}
    	// True when Rid ends at 0 or above: 0 after an insert or a skipped delete, or the affected
    	// row count after an update or delete.
    	return (this.getRid()>=0)?true:false;
	}
	/**
	 * 新增供銷商合約
	 * 
	 * @return ContractSND
	 */
	@Override
	public ContractSND doInsert(DbSession dbSession) {	
		SQLiteDatabase db = getdb(dbSession);    	
	    // The insert helper comes from the session for this table. prepareForInsert clears earlier
	    // bindings, so each null number skipped below goes in as NULL.
	    DatabaseUtils.InsertHelper inserter = dbSession.getInsertHelper(getTableName());

	    inserter.prepareForInsert();
		// Bind indices are column positions in the table, so they must follow the table's column
		// order; position 1 is never bound here.
		inserter.bind(2, this.getCompanyID());
		inserter.bind(3, this.getKind());
		// Dates are written as sdf text, the same format findByKey compares BegDate against.
		inserter.bind(4, this.getBegDate()==null?null:sdf.format(this.getBegDate()));
		inserter.bind(5, this.getEndDate()==null?null:sdf.format(this.getEndDate()));
		if(this.getStoreQty()!=null) inserter.bind(6, this.getStoreQty().intValue());
		inserter.bind(7, this.getClassify());
		if(this.getAmount()!=null) inserter.bind(8, this.getAmount().doubleValue());
		if(this.getSendRate()!=null) inserter.bind(9, this.getSendRate().doubleValue());
		if(this.getSellAmount()!=null) inserter.bind(10, this.getSellAmount().doubleValue());
		if(this.getFactSend()!=null) inserter.bind(11, this.getFactSend().doubleValue());
		if(this.getQuantity()!=null) inserter.bind(12, this.getQuantity().doubleValue());

		if(this.getRewardAmount()!=null) inserter.bind(13, this.getRewardAmount().doubleValue());
		if(this.getSellQty()!=null) inserter.bind(14, this.getSellQty().doubleValue());
		if(this.getFactReward()!=null) inserter.bind(15, this.getFactReward().doubleValue());
		
		inserter.bind(16, this.getRemark());
		inserter.bind(17, this.getSalesNo());
		inserter.bind(18, this.getSalesName());
		inserter.bind(19, this.getCuspNo());
		inserter.bind(20, this.getCuspName());

	    long rowId = inserter.execute();
	    
	    // Success sets Rid to 0, not to the row ID. A failed insert (-1) leaves Rid at its earlier
	    // value, which is -1 right after findByKey has missed, so processDownload then returns
	    // false.
	    if(rowId!=-1) this.setRid(0);	    
		return ContractSND.this;
	}
	
	/**
	 * 更新供銷商合約
	 * 
	 * @return ContractSND
	 */		
	@Override
	public ContractSND doUpdate(DbSession dbSession) {    	
		SQLiteDatabase db = getdb(dbSession);    
		
		ContentValues values = new ContentValues();
		// Only non-key columns are written, so CompanyID, Kind, BegDate, Classify and CuspNo stay
		// as stored. A download with changed keys misses in findByKey and is inserted as a new row
		// instead.
		values.put("EndDate", this.getEndDate()==null?null:sdf.format(this.getEndDate()));
		values.put("StoreQty", this.getStoreQty());
		values.put("Amount", this.getAmount());
		values.put("SendRate", this.getSendRate());
		values.put("SellAmount", this.getSellAmount());
		values.put("FactSend", this.getFactSend());
		values.put("Quantity", this.getQuantity());
		
		values.put("RewardAmount", this.getRewardAmount());
		values.put("SellQty", this.getSellQty());
		values.put("FactReward", this.getFactReward());		
		
		values.put("Remark", this.getRemark());
		values.put("SalesNo", this.getSalesNo());
		values.put("SalesName", this.getSalesName());
		values.put("CuspName", this.getCuspName());
     
		String[] id = {String.valueOf(getSerialID())};
        // The row is chosen by SerialID, which processDownload gets from findByKey; zero rows
        // changed becomes Rid -1.
        long count = db.update(getTableName(), values, "SerialID=?", id);
        this.setRid(count);
        if(count==0) this.setRid(-1);
        closedb(dbSession);
		return ContractSND.this;    	    			    		
    }
	
	/**
	 * 刪除供銷商合約
	 * 
	 * @return ContractSND
	 */
	@Override
	public ContractSND doDelete(DbSession dbSession) {    	
		SQLiteDatabase db = getdb(dbSession);    	    	
        // SerialID is numeric and concatenated directly; the deleted-row count becomes Rid, or -1
        // when none matched.
        String whereClause = "SerialID="+getSerialID();
        if(isDebug) Log.d(TAG, whereClause);
        int count = db.delete(getTableName(), whereClause, null);
        this.setRid(count);
        if(count==0) this.setRid(-1);
        closedb(dbSession);
		return ContractSND.this;    	    			    		
    }	
	
	/**
	 * 查詢供銷商合約
	 * @return ContractSND
	 */
	@Override
	public ContractSND findByKey(DbSession dbSession){
    	SQLiteDatabase db = getdb(dbSession);    		    	
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);        
        // 字串條件值經跳脫並加上引號，避免SQL注入
        qb.appendWhere("CompanyID="+this.getCompanyID()
        		+" and Kind="+DatabaseUtils.sqlEscapeString(String.valueOf(this.getKind()))
        		+" and BegDate='"+sdf.format(this.getBegDate())+"'"
        		+" and Classify="+DatabaseUtils.sqlEscapeString(String.valueOf(this.getClassify()))
        		+" and CuspNo="+DatabaseUtils.sqlEscapeString(String.valueOf(this.getCuspNo()))
        		);
        
        // Columns are read by position: 0 SerialID, 1 CompanyID, 2 Kind, 3 BegDate, 4 EndDate, 5
        // StoreQty, 6 Classify, 7 to 14 the amounts and quantities, 15 Remark, 16 SalesNo, 17
        // SalesName, 18 CuspNo, 19 CuspName. READ_CONTRACTSND_PROJECTION must keep that order.
        Cursor c = qb.query(db, READ_CONTRACTSND_PROJECTION, null, null, null,  null, null);        	
    	if (c == null) {
     		this.setRid(-1);
    	} else {
    		if (c.moveToFirst()) {
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setKind(c.getString(2));
				// A NULL date column leaves the field untouched, while text that sdf cannot parse
				// clears it to null.
				if(c.getString(3)!=null) {
	    			try{
	    				this.setBegDate(sdf.parse(c.getString(3)));
	            	} catch (ParseException e) {
	            		this.setBegDate(null);
	            	}
				}
				if(c.getString(4)!=null) {
	    			try{
	    				this.setEndDate(sdf.parse(c.getString(4)));
	            	} catch (ParseException e) {
	            		this.setEndDate(null);
	            	}
				}
				// getString is checked first so a NULL column is told apart from a number; a NULL
				// leaves the field's earlier value instead of setting one.
				if(c.getString(5)!=null) this.setStoreQty(c.getInt(5));
				this.setClassify(c.getString(6));

				if(c.getString(7)!=null) this.setAmount(c.getDouble(7));
				if(c.getString(8)!=null) this.setSendRate(c.getDouble(8));
				if(c.getString(9)!=null) this.setSellAmount(c.getDouble(9));			
				if(c.getString(10)!=null) this.setFactSend(c.getDouble(10));
				if(c.getString(11)!=null) this.setQuantity(c.getDouble(11));
				
				if(c.getString(12)!=null) this.setRewardAmount(c.getDouble(12));
				if(c.getString(13)!=null) this.setSellQty(c.getDouble(13));			
				if(c.getString(14)!=null) this.setFactReward(c.getDouble(14));			
				
				this.setRemark(c.getString(15));
				this.setSalesNo(c.getString(16));
				this.setSalesName(c.getString(17));
				this.setCuspNo(c.getString(18));
				this.setCuspName(c.getString(19));
				
				this.setRid(0);				//找到資料
	    	}else{
	    		// No match: Rid -1 tells processDownload to insert, or to skip a "D" row.
	    		this.setRid(-1);
	    	}
	    	c.close();
	    	closedb(dbSession);
    	}
    	return this;
	}
	
	/**
	 * 利用SerialID取得供銷商合約
	 * @return ContractSND
	 */
	@Override
	public ContractSND queryBySerialID(final DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);    		
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        qb.setProjectionMap(projectionMap);        
        // Same column mapping and Rid rules as findByKey, matched on SerialID alone.
        qb.appendWhere("SerialID="+this.getSerialID());
        
        Cursor c = qb.query(db, READ_CONTRACTSND_PROJECTION, null, null, null,  null, null);        	
    	if (c == null) {
     		this.setRid(-1);
    	} else {
    		if (c.moveToFirst()) {
				this.setSerialID(c.getInt(0));
				this.setCompanyID(c.getInt(1));
				this.setKind(c.getString(2));
				if(c.getString(3)!=null) {
	    			try{
	    				this.setBegDate(sdf.parse(c.getString(3)));
	            	} catch (ParseException e) {
	            		this.setBegDate(null);
	            	}
				}
				if(c.getString(4)!=null) {
	    			try{
	    				this.setEndDate(sdf.parse(c.getString(4)));
	            	} catch (ParseException e) {
	            		this.setEndDate(null);
	            	}
				}
				if(c.getString(5)!=null) this.setStoreQty(c.getInt(5));
				this.setClassify(c.getString(6));

				if(c.getString(7)!=null) this.setAmount(c.getDouble(7));
				if(c.getString(8)!=null) this.setSendRate(c.getDouble(8));
				if(c.getString(9)!=null) this.setSellAmount(c.getDouble(9));			
				if(c.getString(10)!=null) this.setFactSend(c.getDouble(10));
				if(c.getString(11)!=null) this.setQuantity(c.getDouble(11));
				
				if(c.getString(12)!=null) this.setRewardAmount(c.getDouble(12));
				if(c.getString(13)!=null) this.setSellQty(c.getDouble(13));			
				if(c.getString(14)!=null) this.setFactReward(c.getDouble(14));			
				
				this.setRemark(c.getString(15));
				this.setSalesNo(c.getString(16));
				this.setSalesName(c.getString(17));
				this.setCuspNo(c.getString(18));
				this.setCuspName(c.getString(19));
				
				this.setRid(0);				//找到資料
	    	}else{
	    		this.setRid(-1);
	    	}
	    	c.close();
	    	closedb(dbSession);
    	}
		return this;
	}

	/**
	 * single only matters in query, where true turns on the CuspNo filter.
	 */
	public boolean isSingle() {
		return single;
	}
	public void setSingle(boolean single) {
		this.single = single;
	}
	/**
	 * year is used by query as an EndDate year filter; 0 or less turns the filter off.
	 */
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}	
	/**
	 * 查詢營養專員合約對帳單頭
	 */
	public List query(final DbSession dbSession){
		// A new ContractSND is built for each matching row; this object only supplies CompanyID,
		// Kind and the optional filters.
		final List list = new ArrayList();
		SQLiteDatabase db = getdb(dbSession);    	
	    // Define a new query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
	    qb.setProjectionMap(projectionMap);      
	    // 字串條件值經跳脫並加上引號，避免SQL注入
	    qb.appendWhere("CompanyID="+this.getCompanyID()
	    		+" and Kind="+DatabaseUtils.sqlEscapeString(String.valueOf(this.getKind()))
	    		);
	    // CuspNo narrows the list only when single is true; SalesNo narrows it whenever it is set.
	    if(this.getCuspNo()!=null && this.single)
	    	qb.appendWhere(" and CuspNo="+DatabaseUtils.sqlEscapeString(this.getCuspNo()));
	    
	    if(this.getSalesNo()!=null)
	    	qb.appendWhere(" and SalesNo="+DatabaseUtils.sqlEscapeString(this.getSalesNo()));
	    
		// Kind 粉狀 sorts by Amount after BegDate, any other Kind by Quantity; getKind must not be
		// null here.
		Cursor c = qb.query(db, READ_CONTRACTSND_PROJECTION, null, null, null,  null, 
				(this.getKind().equals("粉狀")?"BegDate,Amount,SalesNo,CuspNo":"BegDate,Quantity,SalesNo,CuspNo"));
		// When the cursor is empty, the list stays empty and this object's Rid becomes -1;
		// otherwise this object's Rid is left alone.
		if (c != null && c.moveToFirst()) {
			// Locale.CHINESE still gives a Gregorian calendar, so YEAR compares directly with
			// year.
			Calendar cal = Calendar.getInstance(Locale.CHINESE);
			do{
				ContractSND contract = new ContractSND();
				contract.setSerialID(c.getInt(0));
				contract.setCompanyID(c.getInt(1));
				contract.setKind(c.getString(2));
				if(c.getString(3)!=null) {
	    			try{
	    				contract.setBegDate(sdf.parse(c.getString(3)));
	            	} catch (ParseException e) {
	            		contract.setBegDate(null);
	            	}
				}
				if(c.getString(4)!=null) {
	    			try{
	    				contract.setEndDate(sdf.parse(c.getString(4)));
	            	} catch (ParseException e) {
	            		contract.setEndDate(null);
	            	}
				}
				// With year set, rows are dropped when EndDate is missing or falls in another
				// year; with year 2023, EndDate 2023-06-30 is kept and 2024-01-15 dropped.
				// continue in this do-while still reaches moveToNext, so the loop advances.
				if(year>0){
					if(contract.getEndDate()!=null){
						cal.setTime(contract.getEndDate());
						if(year!=cal.get(Calendar.YEAR)) continue;
					}else
						continue;
				}
				
				if(c.getString(5)!=null) contract.setStoreQty(c.getInt(5));
				contract.setClassify(c.getString(6));

				if(c.getString(7)!=null) contract.setAmount(c.getDouble(7));
				if(c.getString(8)!=null) contract.setSendRate(c.getDouble(8));
				if(c.getString(9)!=null) contract.setSellAmount(c.getDouble(9));			
				if(c.getString(10)!=null) contract.setFactSend(c.getDouble(10));
				if(c.getString(11)!=null) contract.setQuantity(c.getDouble(11));
				
				if(c.getString(12)!=null) contract.setRewardAmount(c.getDouble(12));
				if(c.getString(13)!=null) contract.setSellQty(c.getDouble(13));			
				if(c.getString(14)!=null) contract.setFactReward(c.getDouble(14));			
				
				contract.setRemark(c.getString(15));
				contract.setSalesNo(c.getString(16));
				contract.setSalesName(c.getString(17));
				contract.setCuspNo(c.getString(18));
				contract.setCuspName(c.getString(19));			
				
				contract.setRid(0);				//找到资料
				list.add(contract);
			}while(c.moveToNext());	
			c.close();
		} else { if(c != null) c.close(); setRid(-1); }
		closedb(dbSession);
		return list;
	}
	/**
	 * 取得指定營養專員清單(CodeLabelItem)
	 * @return  List
	 * @see     CodeLabelItem
	 */
	public List querySalesList(final DbSession dbSession){
		final List list = new ArrayList();
		SQLiteDatabase db = getdb(dbSession);    	
	    // Define a new query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
	    qb.setProjectionMap(projectionMap);      
	    qb.appendWhere("CompanyID="+this.getCompanyID());
		// Grouping by SalesNo and SalesName yields one row per distinct pair, ordered by SalesNo.
		// Only columns 16 and 17 are read, as the item's code and label.
		Cursor c = qb.query(db, READ_CONTRACTSND_PROJECTION, null, null, "SalesNo,SalesName",  null, "SalesNo");
		if (c != null && c.moveToFirst()) {
			do{
				CodeLabelItem item = new CodeLabelItem();
				item.setCode(c.getString(16));
				item.setLabel(c.getString(17));
				list.add(item);
			}while(c.moveToNext());	
			c.close();
		} else { if(c != null) c.close(); setRid(-1); }
		closedb(dbSession);
		return list;
	}
	/**
	 * dateFormat must be set before queryYearList, which compares it with "1" to choose Republic
	 * of China year labels.
	 */
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	/**
	 * 取得合約民國年份清單(IndexLabelItem)
	 * @return  List
	 * @see     IndexLabelItem
	 */
	public List queryYearList(final DbSession dbSession){
		final List list = new ArrayList();
		SQLiteDatabase db = getdb(dbSession);    	
	    // Define a new query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
	    qb.setProjectionMap(projectionMap);      
	    qb.appendWhere("CompanyID="+this.getCompanyID());
		// Grouping by EndDate returns each distinct date once. Dates in the same year then
		// collapse in the TreeSet, which also sorts the years ascending.
		Cursor c = qb.query(db, READ_CONTRACTSND_PROJECTION, null, null, "EndDate",  null, "EndDate");
		if (c != null && c.moveToFirst()) {
			TreeSet set = new TreeSet();
			Calendar cal = Calendar.getInstance(Locale.CHINESE);
			do{
				// NULL or unparsable EndDate values add no year.
				if(c.getString(4)!=null) {
	    			try{
	    				cal.setTime(sdf.parse(c.getString(4)));
	    				set.add(cal.get(Calendar.YEAR));
	            	} catch (ParseException e) {
	            		continue;
	            	}
				}
			}while(c.moveToNext());	
			c.close();
			Iterator iterator = set.iterator();
			IndexLabelItem item;
			while(iterator.hasNext()){
				item = new IndexLabelItem();
				// This local year is the Gregorian year taken from the set, not the year filter
				// field.
				int year = ((Integer)iterator.next()).intValue();
				item.setIndex(year);
				// Index keeps the Gregorian year; the label subtracts 1911 when dateFormat is "1",
				// so 2024 becomes 113, and otherwise shows 2024.
				item.setLabel(String.valueOf(dateFormat.equals("1")?year-1911:year));
				list.add(item);
			}
		} else { if(c != null) c.close(); setRid(-1); }
		closedb(dbSession);
		return list;
	}
}//end of ContractSND
