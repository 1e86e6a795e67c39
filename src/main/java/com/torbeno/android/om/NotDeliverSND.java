/*
 * Keeps rows of undelivered sales lines (user, company, sale id and sequence, customer,
 * salesperson, item, quantity, price, amount) in a SQLite table and applies downloaded changes to
 * it. processDownload fills this object from a map of strings and looks up the stored row by user,
 * company, sale id and sequence. It then inserts, updates or deletes according to the Flag entry.
 * Reads copy projection columns 0 to 18 into an object in a fixed order, with SellDate stored as
 * text formatted by sdf. Each operation reports through rid: 0 for found or inserted, the affected
 * count for update and delete, and -1 when nothing matched.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.android.DbSession;
import com.torbeno.android.view.LabelItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotDeliverSND extends BaseNotDeliverSND implements ProcessDownloadInterface{

	@Override
	public boolean processDownload(DbSession session, Map map, boolean isLocalNew) {
		String flag;
		// Map values are strings. The integer and decimal fields below are parsed with parseInt
		// and parseDouble, which throw on a missing or non-numeric value.
		flag = (String) map.get("Flag"); 
		this.setUserNO((String)map.get("UserNO"));
		this.setCompanyID(Integer.parseInt((String)map.get("CompanyID")));
		this.setSellId(Integer.parseInt((String)map.get("SellId")));
		this.setSellSeq(Integer.parseInt((String)map.get("SellSeq")));
		
		// The four key fields are set first so findByKey can locate the stored row. A match
		// overwrites every field, SerialID included, and the map values below then replace the
		// non-key ones.
		if (!isLocalNew) findByKey(session);
		
		try {
			// SellDate is replaced only when the map holds it. A parse failure is logged, and the
			// previous value, whether stored or set earlier, is kept.
			if (map.get("SellDate")!=null) this.setSellDate(sdf2.parse((String) map.get("SellDate")));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		
		this.setCuspNo((String)map.get("CuspNo"));
		this.setCuspName((String)map.get("CuspName"));
		this.setDeliverView(Integer.parseInt((String)map.get("DeliverView")));
		this.setDeliverAdr((String)map.get("DeliverAdr"));
		this.setSaleNo((String)map.get("SaleNo"));
		this.setSaleName((String)map.get("SaleName"));
		this.setItemNo((String)map.get("ItemNo"));
		this.setItemName((String)map.get("ItemName"));
		this.setDimension((String)map.get("Dimension"));
		this.setQuantity(Double.parseDouble((String)map.get("Quantity")));
		this.setUnit((String)map.get("Unit"));
		this.setUprice(Double.parseDouble((String)map.get("Uprice")));
		this.setAmount(Double.parseDouble((String)map.get("Amount")));
		
		// When the caller marks the row as new locally, no lookup ran, so it is inserted straight
		// away.
		if (isLocalNew) this.doInsert(session);
		else {
			// A "D" record with no local row is skipped rather than inserted. Flag must not be null
			// once a row has been found.
			if (this.getRid()<0) {
				if (!"D".equals(flag)) this.doInsert(session);
				else setRid(0);
			} else {
				if (flag.equals("D")) this.doDelete(session);
				else this.doUpdate(session);
			}
		}
		
		// True when the chosen operation left rid at 0 or above, including a skipped delete.
		return (this.getRid()>=0);
	}

	@Override
	public NotDeliverSND doInsert(DbSession session) {
		this.getdb(session);
		
		// The insert goes through the session's shared helper and leaves the database open.
		// Binding starts at index 2, leaving index 1 unbound, and SellDate is written as sdf text
		// or null.
		DatabaseUtils.InsertHelper ih = session.getInsertHelper(getTableName());
		ih.prepareForInsert();
		ih.bind(2, getUserNO());
		ih.bind(3, getCompanyID());
		ih.bind(4, getSellId());
		ih.bind(5, getSellSeq());
		ih.bind(6, getSellDate()==null ? null : sdf.format(this.getSellDate()));
		ih.bind(7, getCuspNo());
		ih.bind(8, getCuspName());
		ih.bind(9, getDeliverView());
		ih.bind(10, getDeliverAdr());
		ih.bind(11, getSaleNo());
		ih.bind(12, getSaleName());
		ih.bind(13, getItemNo());
		ih.bind(14, getItemName());
		ih.bind(15, getDimension());
		ih.bind(16, getQuantity().doubleValue());
		ih.bind(17, getUnit());
		ih.bind(18, getUprice().doubleValue());
		ih.bind(19, getAmount().doubleValue());
		
		// rid is set to 0 only when execute succeeds; otherwise it keeps its earlier value.
		if (ih.execute()!=-1) setRid(0);
		
		return this;
	}
	
	@Override
	public NotDeliverSND doUpdate(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		ContentValues values = new ContentValues();
		values.put("UserNO", getUserNO());
		values.put("CompanyID", getCompanyID());
		values.put("SellId", getSellId());
		values.put("SellSeq", getSellSeq());
		values.put("SellDate", getSellDate()==null ? null : sdf.format(this.getSellDate()));
		values.put("CuspNo", getCuspNo());
		values.put("CuspName", getCuspName());
		values.put("DeliverView", getDeliverView());
		values.put("DeliverAdr", getDeliverAdr());
		values.put("SaleNo", getSaleNo());
		values.put("SaleName", getSaleName());
		values.put("ItemNo", getItemNo());
		values.put("ItemName", getItemName());
		values.put("Dimension", getDimension());
		values.put("Quantity", getQuantity());
		values.put("Unit", getUnit());
		values.put("Uprice", getUprice());
		values.put("Amount", getAmount());

		// The row is located by SerialID, which in processDownload comes from the earlier
		// findByKey. rid becomes the updated count, or -1 when no row had this SerialID.
		String where = "SerialID=?";
		String[] whereArgs = {String.valueOf(this.getSerialID())};
		long UpdateID = db.update(getTableName(), values, where ,whereArgs);
		
		setRid(UpdateID);
		if (UpdateID==0) setRid(-1);
		
		this.closedb(session);
		
		return this;
	}
	
	@Override
	public NotDeliverSND doDelete(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		String where;
		where = "SerialID=" + this.getSerialID();
		
		if (isDebug) Log.d(TAG, where); 
		
		// rid is the deleted count, or -1 when no row had this SerialID.
		int delCount = db.delete(getTableName(), where, null);
		
		setRid(delCount);
		if (delCount==0) setRid(-1);
		
		this.closedb(session);

		return this;
	}
	
	@Override
	public NotDeliverSND findByKey(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap); 
		// Only UserNO is bound as an argument, and the three integer key parts are concatenated
		// into the clause. Example: CompanyID 3, SellId 10 and SellSeq 2 give "UserNO=? and
		// CompanyID=3 and SellId=10 and SellSeq=2".
		StringBuilder where;
		where = new StringBuilder("UserNO=?");
		where.append(" and CompanyID="+this.getCompanyID());
		where.append(" and SellId="+this.getSellId());
		where.append(" and SellSeq="+this.getSellSeq());
		String[] whereArgs = {String.valueOf(this.getUserNO())};
		
		Cursor c= qb.query(db, READ_NOTDELIVERSND_PROJECTION, where.toString(), whereArgs, null, null, null);

		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				this.setSerialID(c.getInt(0));this.setUserNO(c.getString(1));
				this.setCompanyID(c.getInt(2));this.setSellId(c.getInt(3));
				this.setSellSeq(c.getInt(4));
				try {
					// An unparseable stored date sets SellDate to null, while a null column leaves
					// the current value unchanged.
					if (c.getString(5)!=null) this.setSellDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					this.setSellDate(null);
				}
				this.setCuspNo(c.getString(6));this.setCuspName(c.getString(7));
				this.setDeliverView(c.getInt(8));this.setDeliverAdr(c.getString(9));
				this.setSaleNo(c.getString(10));this.setSaleName(c.getString(11));
				this.setItemNo(c.getString(12));this.setItemName(c.getString(13));
				this.setDimension(c.getString(14));this.setQuantity(c.getDouble(15));
				this.setUnit(c.getString(16));this.setUprice(c.getDouble(17));
				this.setAmount(c.getDouble(18));
				
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		
		return this;
	}

	@Override
	public NotDeliverSND queryBySerialID(DbSession session){
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap); 
		StringBuilder where;
		where = new StringBuilder("SerialID="+this.getSerialID());
		// The filter goes into the builder through appendWhere, so the query is called without a
		// selection or arguments.
		qb.appendWhere(where);
		
		Cursor c= qb.query(db, READ_NOTDELIVERSND_PROJECTION, null, null, null, null, null);

		if (c==null) setRid(-1);
		else {
			if (c.moveToFirst()){
				this.setSerialID(c.getInt(0));this.setUserNO(c.getString(1));
				this.setCompanyID(c.getInt(2));this.setSellId(c.getInt(3));
				this.setSellSeq(c.getInt(4));
				try {
					if (c.getString(5)!=null) this.setSellDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					this.setSellDate(null);
				}
				this.setCuspNo(c.getString(6));this.setCuspName(c.getString(7));
				this.setDeliverView(c.getInt(8));this.setDeliverAdr(c.getString(9));
				this.setSaleNo(c.getString(10));this.setSaleName(c.getString(11));
				this.setItemNo(c.getString(12));this.setItemName(c.getString(13));
				this.setDimension(c.getString(14));this.setQuantity(c.getDouble(15));
				this.setUnit(c.getString(16));this.setUprice(c.getDouble(17));
				this.setAmount(c.getDouble(18));

				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			this.closedb(session);
		}
		
		return this;
	}
	
	
	public List queryByUserNoCompanyID(DbSession session){
		List lst = new ArrayList();
		SQLiteDatabase db = this.getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap); 
		StringBuilder where;
		List<String> whereArgs = new ArrayList<String>();
		where = new StringBuilder("UserNO=?");
		// SaleNo and SellDate narrow the query only when set. With both null, the clause is
		// "UserNO=? and CompanyID=N" with one argument. With both set, it adds SaleNo=? and
		// SellDate=? for three arguments, the date formatted with sdf to match the stored text.
		whereArgs.add(String.valueOf(this.getUserNO()));
		where.append(" and CompanyID="+this.getCompanyID());
		if (this.getSaleNo()!=null) {
			where.append(" and SaleNo=?");
			whereArgs.add(this.getSaleNo());
		}
		if (this.getSellDate()!=null) {
			where.append(" and SellDate=?");
			whereArgs.add(sdf.format(getSellDate()));
		}
		
		// Rows come back in SerialID order, each as a new object with rid 0. This object's rid
		// becomes -1 only when nothing matched.
		Cursor c= qb.query(db, READ_NOTDELIVERSND_PROJECTION, where.toString(), whereArgs.toArray(new String[whereArgs.size()]), null, null, "SerialID");

		if (c!=null && c.moveToFirst()){
			do {
				NotDeliverSND temp = new NotDeliverSND();
				temp.setSerialID(c.getInt(0));temp.setUserNO(c.getString(1));
				temp.setCompanyID(c.getInt(2));temp.setSellId(c.getInt(3));
				temp.setSellSeq(c.getInt(4));
				try {
					if (c.getString(5)!=null) temp.setSellDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					temp.setSellDate(null);
				}
				temp.setCuspNo(c.getString(6));temp.setCuspName(c.getString(7));
				temp.setDeliverView(c.getInt(8));temp.setDeliverAdr(c.getString(9));
				temp.setSaleNo(c.getString(10));temp.setSaleName(c.getString(11));
				temp.setItemNo(c.getString(12));temp.setItemName(c.getString(13));
				temp.setDimension(c.getString(14));temp.setQuantity(c.getDouble(15));
				temp.setUnit(c.getString(16));temp.setUprice(c.getDouble(17));
				temp.setAmount(c.getDouble(18));
				temp.setRid(0);
				
				lst.add(temp);
			} while (c.moveToNext());
		} else {
			setRid(-1);
		}
		c.close();
		this.closedb(session);
		
		return lst;
	}
	
	
	public List querySalesList(DbSession session){
		ArrayList lst=new ArrayList();

		SQLiteDatabase db = this.getdb(session);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		// Filters on CompanyID alone, so salespeople from rows of every user in that company are
		// included.
		qb.appendWhere("CompanyID=" + this.getCompanyID());
		
		// Grouping by SaleNo and SaleName gives one row per distinct pair, ordered by SaleNo.
		// Columns 10 and 11 become each LabelItem's code and label.
		Cursor c = qb.query(db, READ_NOTDELIVERSND_PROJECTION, null, null, "SaleNo,SaleName" , null, "SaleNo");
		
		if (c!=null && c.moveToFirst()){
			do{
				LabelItem item = new LabelItem();
				item.setCode(c.getString(10));
				item.setLabel(c.getString(11));
				lst.add(item);
			} while (c.moveToNext());
			c.close();
		}else{
			// The cursor is closed on both branches. An empty result returns an empty list and
			// sets rid to -1.
			if (c!=null) c.close();
			setRid(-1);
		}
		this.closedb(session);
		
		return lst;
	}
}
