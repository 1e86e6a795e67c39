/*
 * Reads, inserts, updates and deletes rows of the ConnectStatus table through the fields inherited
 * from BaseConnectStatus. Each call opens the database with getdb and closes it with closedb.
 * Lookups go by the ip, SiteName and ClientIP triple or by SerialID, and copy the first matching
 * row into this object. Results are reported through Rid: 0 means the row was found, and a
 * negative value means not found or failed, so callers check getRid after each doInsert, doUpdate,
 * doDelete, findByKey or queryBySerialID.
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

/**
 *  連線狀態物件
 *  ConnectStatus connectStatus = new ConnectStatus();    
 *  connectStatus.doInsert(dbSession);
 *  connectStatus.doUpdate(dbSession);
 *  connectStatus.doDelete(dbSession);
 */
public class ConnectStatus extends BaseConnectStatus{
	/**
	 * 依據複合主鍵IP,網點名稱,機號查詢連線狀態
	 */
	public ConnectStatus getConnectStatusByPrimaryKey(final DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);    	
        // Define a new query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("ConnectStatus");
        qb.setProjectionMap(projectionMap);        
        // 條件值經跳脫並加上引號，避免SQL注入
        qb.appendWhere("ip="+DatabaseUtils.sqlEscapeString(String.valueOf(getIp())) +" and SiteName="+DatabaseUtils.sqlEscapeString(String.valueOf(getSiteName()))
        		+" and ClientIP="+DatabaseUtils.sqlEscapeString(String.valueOf(getClientIP()))        	    
        	    );
        // Columns are read by position, so READ_CONNECTSTATUS_PROJECTION must list SerialID, ip,
        // SiteName, ClientIP, LastStatus and ConnectTime in that order.
        Cursor c = qb.query(db, READ_CONNECTSTATUS_PROJECTION, null, null, null,  null, null);        	
    	if (c != null) {
    		// Only the first matching row is loaded; any further matches are ignored.
    		if (c.moveToFirst()) {
    			setSerialID(c.getInt(0));
    	        setIp(c.getString(1));
    	        setSiteName(c.getString(2));
    	        setClientIP(c.getString(3));
    	        setLastStatus(c.getString(4));
    			try{
    				// ConnectTime is stored as text in the sdf format; text that sdf cannot parse
    				// leaves the time null instead of failing the lookup.
    				setConnectTime(sdf.parse(c.getString(5)));
        		} catch (ParseException e) {
        			setConnectTime(null);
        		}    	        
 				setRid(0);
    		} else {
     			// Not found: the other fields keep whatever the caller set, including the key
     			// values used in the query.
     			setRid(-1);
         	}    		
    	}
		c.close();
		closedb(dbSession);
		return this;
	}	
	
	/**
	 * 新增連線狀態
	 * 
	 * @return ConnectStatus  Rid 若小於0表示 Insert 失敗
	 */
	public ConnectStatus insertConnectStatus(DbSession dbSession) {	
		final SQLiteDatabase db = getdb(dbSession);    	    		
		
		//建立預計寫入資料庫的一行資料(Row)內容
		ContentValues values = new ContentValues();
		// SerialID is not written here, and this object's SerialID is not changed by the insert.
		values.put("ip", this.getIp());
		values.put("SiteName", this.getSiteName());
		values.put("ClientIP", this.getClientIP());
		values.put("LastStatus", this.getLastStatus());
		values.put("ConnectTime", sdf.format(getConnectTime()));
 	
		// 通知系統新增資料列(Row)
		long rowId = db.insert("ConnectStatus", null, values);
		
		// SQLiteDatabase.insert returns the new row ID, or -1 on failure, so a Rid below 0 means
		// the insert failed.
		this.setRid(rowId);		
		closedb(dbSession);
		return ConnectStatus.this;
	}    
	
	/**
	 * 更新連線狀態
	 * 
	 * @return ConnectStatus
	 */		
	public ConnectStatus updateConnectStatus(DbSession dbSession) {    	
		final SQLiteDatabase db = getdb(dbSession);    	
		ContentValues values = new ContentValues();
		values.put("ip", this.getIp());
		values.put("SiteName", this.getSiteName());
		values.put("ClientIP", this.getClientIP());
		values.put("LastStatus", this.getLastStatus());
		values.put("ConnectTime", sdf.format(getConnectTime()));
 	
		// Rewrites every listed column, the three lookup keys included, on the row whose SerialID
		// matches, so SerialID must come from an earlier lookup.
		long count = db.update("ConnectStatus", values, "SerialID=?", new String[]{String.valueOf(getSerialID())});
        this.setRid(count);
        // Zero rows changed means no row had that SerialID; it is reported as -1 so that a
        // negative Rid means failure for insert, update and delete alike.
        if(count==0) this.setRid(-1);
        closedb(dbSession);
		return ConnectStatus.this;    	    			    		
    }
	
	/**
	 * 刪除連線狀態
	 * 
	 * @return ConnectStatus
	 */
	public ConnectStatus deleteConnectStatus(DbSession dbSession) {    	
		final SQLiteDatabase db = getdb(dbSession);    	    	
        // SerialID is numeric, so it is concatenated straight into the WHERE clause; the
        // deleted-row count becomes Rid.
        String whereClause = "SerialID="+getSerialID();
        if(isDebug) Log.d(TAG, whereClause);
        int count = db.delete("ConnectStatus", whereClause, null);
        this.setRid(count);
        if(count==0) this.setRid(-1);
        closedb(dbSession);
		return ConnectStatus.this;    	    			    		
    }
	
 	/**
	 * 刪除/新增/修改 功能 
	 */	
	@Override
	public ConnectStatus doInsert(DbSession dbSession){
		// These overrides give callers that hold the base type the same behaviour; each forwards
		// to the table-specific method.
		return insertConnectStatus(dbSession);
	}	
	@Override
	public ConnectStatus doUpdate(DbSession dbSession){
		return updateConnectStatus(dbSession);
	}	
	@Override
	public ConnectStatus doDelete(DbSession dbSession){
		return deleteConnectStatus(dbSession);
	}	

	/**
	 * 查詢功能
	 */		
	@Override
	public ConnectStatus findByKey(DbSession dbSession){
		return getConnectStatusByPrimaryKey(dbSession);
	}	
	@Override
	public ConnectStatus queryBySerialID(final DbSession dbSession) {
		final SQLiteDatabase db = getdb(dbSession);    	
        // Define a new query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("ConnectStatus");
        qb.setProjectionMap(projectionMap);
        // Same column mapping and Rid rules as the key lookup, but matched on SerialID alone.
        qb.appendWhere("SerialID="+getSerialID());
        Cursor c = qb.query(db, READ_CONNECTSTATUS_PROJECTION, null, null, null,  null, null);        	
    	if (c != null) {
    		if (c.moveToFirst()) {
    			setSerialID(c.getInt(0));
    	        setIp(c.getString(1));
    	        setSiteName(c.getString(2));
    	        setClientIP(c.getString(3));
    	        setLastStatus(c.getString(4));
    			try{
    				setConnectTime(sdf.parse(c.getString(5)));
        		} catch (ParseException e) {
        			setConnectTime(null);
        		}    	        
    			
 				setRid(0);
    		} else {
     			setRid(-1);
         	}    		
    	}
		c.close();
		closedb(dbSession);
		return this;
	}
}//end of connectstatus
