/*
 * Stores the same sales-figure record as its sibling class, a sales number, a name and twelve
 * amounts, in the table named by BaseSEe5a, reached through a DbSession. Insert, update, delete
 * and both lookups report their result only through Rid, which is -1 when no row was found or
 * touched. processDownload ties them together: it reads the stored row by SALE_SALES_NO,
 * overwrites its fields with the downloaded map, and then chooses insert, update, delete or skip
 * from the lookup result and the Flag. Cursor reads depend on the column order of
 * READ_SEE5_PROJECTION.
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

public class SEe5a extends BaseSEe5a  implements ProcessDownloadInterface{
	@Override
	public SEe5a doInsert(DbSession _db){						
		super.getdb(_db);
		
		DatabaseUtils.InsertHelper ih = _db.getInsertHelper(this.getTableName());
		ih.prepareForInsert();
		ih.bind(2, this.getSALE_SALES_NO()); 
		ih.bind(3, this.getSALE_NAME());
		ih.bind(4, this.getS_AMOUNT());
		ih.bind(5, this.getS_RETURNED());
		ih.bind(6, this.getS_BAD_DEBT());
		ih.bind(7, this.getS_SAMPLE_COST());
		ih.bind(8, this.getS_SELL_COST());
		ih.bind(9, this.getS_SALE_COST());
		ih.bind(10, this.getS_BACK_COST());
		ih.bind(11, this.getS_SEND_COST());
		ih.bind(12, this.getS_RECEIVABLE());
		ih.bind(13, this.getS_GROSS_PROFIT());
		ih.bind(14, this.getS_RATE());
		ih.bind(15, this.getS_RETURN_RATE());
		long id= ih.execute();
		// A failed insert sets Rid to -1.
		if(id != -1){
			this.setRid(0);
		}else{
			this.setRid(-1);
		}
		return this;
	}
	@Override
	public SEe5a doUpdate(DbSession _db){				
			SQLiteDatabase _db1 = this.getdb(_db);
			ContentValues args = new ContentValues();			
			args.put("SALE_SALES_NO", this.getSALE_SALES_NO());
			args.put("SALE_NAME", this.getSALE_NAME());
			args.put("S_AMOUNT", this.getS_AMOUNT());
			args.put("S_RETURNED", this.getS_RETURNED());
			args.put("S_BAD_DEBT", this.getS_BAD_DEBT());
			args.put("S_SAMPLE_COST", this.getS_SAMPLE_COST());
			args.put("S_SELL_COST", this.getS_SELL_COST());
			args.put("S_SALE_COST", this.getS_SALE_COST());
			args.put("S_BACK_COST", this.getS_BACK_COST());
			args.put("S_SEND_COST", this.getS_SEND_COST());
			args.put("S_RECEIVABLE", this.getS_RECEIVABLE());
			args.put("S_GROSS_PROFIT", this.getS_GROSS_PROFIT());
			args.put("S_RATE", this.getS_RATE());
			args.put("S_RETURN_RATE", this.getS_RETURN_RATE());
			String[] _arg = {String.valueOf(getSerialID())};
			long id = _db1.update(this.getTableName(), args, "SerialID=?",_arg);
			this.setRid(id);
			if(id==0){
				this.setRid(-1);
			}					
		closedb(_db);
		return this;
	}
	@Override
	public SEe5a doDelete(DbSession _db){
		String _where = "";	
		SQLiteDatabase _db1 = this.getdb(_db);	
		_where = "SerialID"+"="+this.getSerialID();
		if(this.isDebug) Log.d(TAG,_where);
		int id = _db1.delete(this.getTableName(), _where,null);
		this.setRid(id);
		if(id==0)
			this.setRid(-1);
		closedb(_db);
		return this;
	}
	/** 依傳入物件的key(s)去查詢DB，如果有找到資料就傳回object，並且Rid=0，如果沒有找到資料或是有錯誤則Rid=-1  */
	@Override
	public SEe5a findByKey(DbSession _db){
		SQLiteDatabase _db1 = this.getdb(_db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		String salesNo = this.getSALE_SALES_NO();
		// The escaped key is written as a SQL literal, so O'Brien becomes 'O''Brien'. A null sales
		// number gives SALE_SALES_NO=null, which never matches, leaving Rid at -1.
		qb.appendWhere("SALE_SALES_NO"+"="+(salesNo == null ? "null" : DatabaseUtils.sqlEscapeString(salesNo)));				
		Cursor c = qb.query(_db1, READ_SEE5_PROJECTION, null, null, null, null, null);
		if(c == null){//沒有找到記錄
			this.setRid(-1);
		}else{	
			// Reads only the first matching row, filling every field by projection index starting
			// with SerialID at 0. This replaces all values the object held before.
			if (c.moveToFirst()) {						
				this.setSerialID(c.getInt(0));
				this.setSALE_SALES_NO(c.getString(1));
				this.setSALE_NAME(c.getString(2));
				this.setS_AMOUNT(c.getDouble(3));
				this.setS_RETURNED(c.getDouble(4));
				this.setS_BAD_DEBT(c.getDouble(5));
				this.setS_SAMPLE_COST(c.getDouble(6));
				this.setS_SELL_COST(c.getDouble(7));
				this.setS_SALE_COST(c.getDouble(8));
				this.setS_BACK_COST(c.getDouble(9));
				this.setS_SEND_COST(c.getDouble(10));
				this.setS_RECEIVABLE(c.getDouble(11));
				this.setS_GROSS_PROFIT(c.getDouble(12));
				this.setS_RATE(c.getDouble(13));
				this.setS_RETURN_RATE(c.getDouble(14));
				this.setRid(0);												
			}else{
				this.setRid(-1);
			}
			c.close();
			closedb(_db);
		}		
		
		return this;
	}
	@Override
	public SEe5a queryBySerialID(DbSession _db){
		SQLiteDatabase _db1 = this.getdb(_db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.appendWhere("SerialID"+"="+this.getSerialID());				
		Cursor c = qb.query(_db1, READ_SEE5_PROJECTION, null, null, null, null, null);
		if(c == null){//沒有找到記錄
			this.setRid(-1);
		}else{
			if (c.moveToFirst()) {						
				this.setSerialID(c.getInt(0));
				this.setSALE_SALES_NO(c.getString(1));
				this.setSALE_NAME(c.getString(2));
				this.setS_AMOUNT(c.getDouble(3));
				this.setS_RETURNED(c.getDouble(4));
				this.setS_BAD_DEBT(c.getDouble(5));
				this.setS_SAMPLE_COST(c.getDouble(6));
				this.setS_SELL_COST(c.getDouble(7));
				this.setS_SALE_COST(c.getDouble(8));
				this.setS_BACK_COST(c.getDouble(9));
				this.setS_SEND_COST(c.getDouble(10));
				this.setS_RECEIVABLE(c.getDouble(11));
				this.setS_GROSS_PROFIT(c.getDouble(12));
				this.setS_RATE(c.getDouble(13));
				this.setS_RETURN_RATE(c.getDouble(14));
				this.setRid(0);												
			}else{
				this.setRid(-1);
			}
			c.close();			
			closedb(_db);
		}
		
		return this;
	}
	@Override
	public boolean processDownload(DbSession _db,Map _data,boolean _isNew) {
		String flag="";
		if(_data.get("Flag")==null){flag="N";}else{flag=(String) _data.get("Flag");}
		this.setSALE_SALES_NO((String) _data.get("SALE_SALES_NO"));
		// Runs before the fields are overlaid because findByKey replaces them with stored values.
		// What this step must leave behind is the stored SerialID and Rid.
		if(!_isNew){
			this.findByKey(_db);//利用key(s)去取得原本所對應的 SerialID
		}
		this.setSALE_NAME((String) _data.get("SALE_NAME")); 
		this.setS_AMOUNT(Double.parseDouble((String)_data.get("S_AMOUNT"))); 
		this.setS_RETURNED(Double.parseDouble((String)_data.get("S_RETURNED"))); 
		this.setS_BAD_DEBT(Double.parseDouble((String)_data.get("S_BAD_DEBT"))); 
		this.setS_SAMPLE_COST(Double.parseDouble((String)_data.get("S_SAMPLE_COST")));
		this.setS_SELL_COST(Double.parseDouble((String)_data.get("S_SELL_COST"))); 
		this.setS_SALE_COST(Double.parseDouble((String)_data.get("S_SALE_COST"))); 
		this.setS_BACK_COST(Double.parseDouble((String)_data.get("S_BACK_COST"))); 
		this.setS_SEND_COST(Double.parseDouble((String)_data.get("S_SEND_COST"))); 
		this.setS_RECEIVABLE(Double.parseDouble((String)_data.get("S_RECEIVABLE"))); 
		this.setS_GROSS_PROFIT(Double.parseDouble((String)_data.get("S_GROSS_PROFIT"))); 
		this.setS_RATE(Double.parseDouble((String)_data.get("S_RATE"))); 
		this.setS_RETURN_RATE(Double.parseDouble((String)_data.get("S_RETURN_RATE"))); 
		if(_isNew){
			this.doInsert(_db);
		}else{
			// A "D" row for an unknown key is skipped, and Rid is set to 0 so it counts as handled.
			if(this.getRid()<0){ //去DB中找不到：D則略過，否則直接insert
				if(!flag.equals("D")){
					this.doInsert(_db);
				}else{
					this.setRid(0);
				}
			}else if(flag.equals("D")){
				this.doDelete(_db);
			}else{
				this.doUpdate(_db);	
			}			
		}
		return (this.getRid()>=0);
	}
	/**
	 * Returns one new SEe5a per table row, each with Rid 0, without changing this object. An empty
	 * table or a null cursor gives an empty list.
	 */
	public List queryAllSEe5(DbSession _db){
		List l1=new ArrayList();
		SEe5a vt1 = null;
		SQLiteDatabase _db1 = this.getdb(_db);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(_db1, READ_SEE5_PROJECTION, null,null,null,null,null);
		if(c != null && c.getCount()>0){
			c.moveToFirst();
			do{
				vt1 = new SEe5a();
				vt1.setSerialID(c.getInt(0));
				vt1.setSALE_SALES_NO(c.getString(1));
				vt1.setSALE_NAME(c.getString(2));
				vt1.setS_AMOUNT(c.getDouble(3));
				vt1.setS_RETURNED(c.getDouble(4));
				vt1.setS_BAD_DEBT(c.getDouble(5));
				vt1.setS_SAMPLE_COST(c.getDouble(6));
				vt1.setS_SELL_COST(c.getDouble(7));
				vt1.setS_SALE_COST(c.getDouble(8));
				vt1.setS_BACK_COST(c.getDouble(9));
				vt1.setS_SEND_COST(c.getDouble(10));
				vt1.setS_RECEIVABLE(c.getDouble(11));
				vt1.setS_GROSS_PROFIT(c.getDouble(12));
				vt1.setS_RATE(c.getDouble(13));
				vt1.setS_RETURN_RATE(c.getDouble(14));
				vt1.setRid(0);	
				l1.add(vt1);
			}while(c.moveToNext());
		}		
		if(c != null) c.close();
		closedb(_db);
		return l1;
	}

	
}
