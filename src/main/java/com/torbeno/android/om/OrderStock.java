/*
 * Reads and writes rows of the OrderStock SQLite table and applies downloaded rows to it. Each
 * method gets the database through getdb and runs one query or statement. Results are copied into
 * this object, or into new OrderStock objects for the list queries. Outcomes are reported through
 * rid rather than exceptions, with -1 meaning not found or nothing changed. processDownload sets
 * the key fields, optionally looks up the stored row, overwrites the other fields from the map,
 * and then picks insert, update or delete. Key lookups bind TabletSerialNO as an argument and join
 * the integer keys straight into the SQL text.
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

public class OrderStock extends BaseOrderStock implements ProcessDownloadInterface {
	/**
	 * Used only by deleteAllOrderStockByUserNo, where it is bound to match Orders.UserNO.
	 */
	private String userNO;
	
	/**
	 * Finds the row by TabletSerialNO, OrderID, CompanyID and OrderSEQ. On a hit it copies
	 * SerialID and the non-key columns and sets rid to 0; on a miss rid is -1. Only the first
	 * matching row is read.
	 */
	public OrderStock getOrderStockByKey(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("OrderStock");
		qb.setProjectionMap(columnMap);
		// appendWhere joins fragments with no separator, so each later fragment must begin with "
		// and ".
		qb.appendWhere("TabletSerialNO=?");
		qb.appendWhere(" and OrderID=" + getOrderID());
		qb.appendWhere(" and CompanyID=" + getCompanyID());		
		qb.appendWhere(" and OrderSEQ=" + getOrderSEQ());		
		
	    // The selection is null because the WHERE text comes from appendWhere, and the single
	    // selection argument fills its one "?".
	    Cursor cur = qb.query(db, READ_ORDERSTOCK_PROJECTION, null, new String[]{String.valueOf(getTabletSerialNO())}, null, null, null);
	    
		if(cur == null){
			setRid(-1);
		}else {
			if (cur.moveToFirst()) {
		       	// Cursor indexes follow READ_ORDERSTOCK_PROJECTION. Positions 1, 2, 4 and 5 are
		       	// the key columns and are skipped, because this object already holds those values.
		       	setSerialID(cur.getInt(0));
				setViewOrder(cur.getInt(3));
				setOrderKind(cur.getInt(6));
				setItemID(cur.getInt(7));
				setUnit1(cur.getString(8));
				setUnit2(cur.getString(9));
				setUnit3(cur.getString(10));
				setQTY11(cur.getDouble(11));
				setQTY12(cur.getDouble(12));
				setQTY13(cur.getDouble(13));
				setNote(cur.getString(14));
				setItemNO(cur.getString(15));
				setOrdersSerialID(cur.getInt(16));
				
				setRid(0);
		    } else {
		    	setRid(-1);
		    }
		    cur.close();		
		    this.closedb(dbSession);
		}
	    
		return this;
	}

	/**
	 * Writes every field except SerialID as a new row. SQLiteDatabase.insert returns the new row
	 * id, or -1 on error, and that value becomes rid. This object's SerialID is not filled in
	 * here.
	 */
	public OrderStock insertOrderStock(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);	
		
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("TabletSerialNO", getTabletSerialNO());
		initialValues.put("OrderID", getOrderID());
		initialValues.put("ViewOrder", getViewOrder());
		initialValues.put("CompanyID", getCompanyID());
		initialValues.put("OrderSEQ", getOrderSEQ());
		initialValues.put("OrderKind", getOrderKind());
		initialValues.put("ItemID", getItemID());
		initialValues.put("Unit1", getUnit1());
		initialValues.put("Unit2", getUnit2());
		initialValues.put("Unit3", getUnit3());
		initialValues.put("QTY11", getQTY11());
		initialValues.put("QTY12", getQTY12());
		initialValues.put("QTY13", getQTY13());
		initialValues.put("Note", getNote());
		initialValues.put("ItemNO", getItemNO());
		initialValues.put("OrdersSerialID", getOrdersSerialID());
		
		long caseID = db.insert("OrderStock", null, initialValues);
				
		setRid(caseID);
		
		this.closedb(dbSession);
		
		return this;
	}

	/**
	 * Finds the row only by SerialID, so SerialID must be loaded first, by getOrderStockByKey or
	 * queryBySerialID. TabletSerialNO, OrderID and CompanyID are not written, but OrderSEQ is.
	 */
	public OrderStock updateOrderStock(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);		
		ContentValues args = new ContentValues();
		args.put("ViewOrder", getViewOrder());
		args.put("OrderSEQ", getOrderSEQ());
		args.put("OrderKind", getOrderKind());
		args.put("ItemID", getItemID());
		args.put("Unit1", getUnit1());
		args.put("Unit2", getUnit2());
		args.put("Unit3", getUnit3());
		args.put("QTY11", getQTY11());
		args.put("QTY12", getQTY12());
		args.put("QTY13", getQTY13());
		args.put("Note", getNote());
		args.put("ItemNO", getItemNO());
		args.put("OrdersSerialID", getOrdersSerialID());
		
		
		// update returns the number of rows changed. A count of 0 becomes -1, so a missing
		// SerialID reads as failure.
		long caseID = db.update("OrderStock", args, "SerialID=?", new String[]{String.valueOf(this.getSerialID())});
		setRid(caseID);
		if (caseID == 0)
			setRid(-1);
		
		this.closedb(dbSession);
		
		return this;
	}
	
	/**
	 * Deletes by SerialID alone. rid becomes the deleted row count, or -1 when nothing matched.
	 */
	public OrderStock deleteOrderStock(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		String where = "SerialID=" + getSerialID();
		if (isDebug) Log.d(TAG, where);
		long caseID = db.delete("OrderStock", where, null);
				
		setRid(caseID);
		if (caseID == 0)
			setRid(-1);
		
		this.closedb(dbSession);
	
		return this;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map m, boolean isInsert) {
		String flag = (String) m.get("Flag");
		
		setTabletSerialNO(((String) m.get("TabletSerialNO")));
		setOrderID(Integer.parseInt(((String) m.get("OrderID"))));
		setCompanyID(Integer.parseInt(((String) m.get("CompanyID"))));
		setOrderSEQ(Integer.parseInt(((String) m.get("OrderSEQ"))));
		// The key fields are set above so the lookup can find the stored row. The lookup then
		// overwrites the non-key fields, and the lines below overwrite them again from the map.
		// The only values left from the stored row are SerialID and rid. For example, a row that
		// exists and has Flag "U" gets rid 0 from the lookup, is updated by SerialID, and then has
		// rid 1, so the method returns true.
		if (!isInsert) {
			getOrderStockByKey(dbSession);
		}
		setViewOrder(Integer.parseInt(((String) m.get("ViewOrder"))));
		setOrderKind(Integer.parseInt(((String) m.get("OrderKind"))));
		setItemID(Integer.parseInt(((String) m.get("ItemID"))));
		setUnit1(((String) m.get("Unit1")));
		setUnit2(((String) m.get("Unit2")));
		setUnit3(((String) m.get("Unit3")));
		setQTY11(Double.parseDouble(((String) m.get("QTY11"))));
		setQTY12(Double.parseDouble(((String) m.get("QTY12"))));
		setQTY13(Double.parseDouble(((String) m.get("QTY13"))));
		setNote(((String) m.get("Note")));
		setItemNO(((String) m.get("ItemNO")));
		setOrdersSerialID(Integer.parseInt(((String) m.get("OrdersSerialID"))));
		
		// A row that is not found (rid < 0) is inserted, or skipped with rid 0 when flagged "D".
		// When a matching row exists, "D" deletes it instead of updating.
		if (isInsert) {
			insertOrderStock(dbSession);
		}else{
			if (getRid() < 0l) {
				if (!"D".equals(flag)) {
					insertOrderStock(dbSession);
				}else{
					setRid(0);
				}
			}else{
				if (flag.equals("D")) {
					doDelete(dbSession);
				}else {
					updateOrderStock(dbSession);
				}
			}
		}
		
		// The result is true when the chosen action left rid >= 0: the new row id after an insert,
		// the affected row count after an update or delete, or 0 for a skipped "D" row.
		return (getRid() >= 0);	
	}

	/**
	 * doInsert, doUpdate, doDelete and findByKey delegate to the named methods, so callers using
	 * the shared interface reach the same SQL.
	 */
	@Override
	public OrderStock doInsert(DbSession dbSession) {
		return insertOrderStock(dbSession);		
	}

	@SuppressWarnings("unchecked")
	@Override
	public OrderStock doUpdate(DbSession dbSession) {
		return updateOrderStock(dbSession);
	}

	@SuppressWarnings("unchecked")
	@Override
	public OrderStock doDelete(DbSession dbSession) {
		return deleteOrderStock(dbSession);
	}

	@Override
	public OrderStock findByKey(DbSession dbSession) {
		return getOrderStockByKey(dbSession);
	}

	/**
	 * Like getOrderStockByKey, but it selects by SerialID and also copies the key columns at
	 * positions 1, 2, 4 and 5.
	 */
	@Override
	public OrderStock queryBySerialID(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("OrderStock");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID=" + getSerialID());
		
	    Cursor cur = qb.query(db, READ_ORDERSTOCK_PROJECTION, null, null, null, null, null);
	    
		if(cur == null){
			setRid(-1);
		}else {
			if (cur.moveToFirst()) {
		       	setSerialID(cur.getInt(0));
				setTabletSerialNO(cur.getString(1));
				setOrderID(cur.getInt(2));
				setViewOrder(cur.getInt(3));
				setCompanyID(cur.getInt(4));
				setOrderSEQ(cur.getInt(5));
				setOrderKind(cur.getInt(6));
				setItemID(cur.getInt(7));
				setUnit1(cur.getString(8));
				setUnit2(cur.getString(9));
				setUnit3(cur.getString(10));
				setQTY11(cur.getDouble(11));
				setQTY12(cur.getDouble(12));
				setQTY13(cur.getDouble(13));
				setNote(cur.getString(14));
				setItemNO(cur.getString(15));
				setOrdersSerialID(cur.getInt(16));
				
				setRid(0);
		    } else {
		    	setRid(-1);
		    }
		    cur.close();		
		    this.closedb(dbSession);
		}
	    
		return this;
	}
	
	/**
	 * 取得OrderStock之MAX ViewOrder
	 * @return int
	 */
	public int getMaxViewOrder(DbSession dbSession){		
		// An aggregate with no GROUP BY returns one row even when no stock lines match, so the
		// count check passes in that case too. With stored ViewOrder values 1, 2 and 5 the result
		// is 5.
		int max = 0;
		SQLiteDatabase db = this.getdb(dbSession);
				
		String query = "select max(ViewOrder) from OrderStock";		
		query += " where TabletSerialNO=?";			
		// OrderSEQ is not part of this filter, so the maximum covers every line of the order.
		query += " and OrderID=" + getOrderID();
		query += " and CompanyID=" + getCompanyID();

		Log.d(TAG, query);
		Cursor c = db.rawQuery(query, new String[]{String.valueOf(getTabletSerialNO())});
	
		if(c!=null&&c.getCount()>0){
			c.moveToFirst();
			
			max=c.getInt(0);
			Log.d(TAG,"max ViewOrder=" +max);
		}
		c.close();	

		this.closedb(dbSession);
		return max;
	}	

	/**
	 * Returns new OrderStock objects for every line of one order, matched by TabletSerialNO,
	 * OrderID and CompanyID, with the highest ViewOrder first. Each object has rid 0. The list is
	 * empty when nothing matches, and this object's rid is left unchanged.
	 */
	public List getOrderStockByOrdersKey(DbSession dbSession) {
		List ps = new ArrayList();
		SQLiteDatabase db = this.getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("OrderStock");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("TabletSerialNO=?");
		qb.appendWhere(" and OrderID=" + getOrderID());
		qb.appendWhere(" and CompanyID=" + getCompanyID());		
	    Cursor cur = qb.query(db, READ_ORDERSTOCK_PROJECTION, null, new String[]{String.valueOf(getTabletSerialNO())}, null, null, "ViewOrder desc");
	    
	    // The count check must come before the do-while, because the loop reads the current row
	    // before it tests moveToNext.
	    if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				OrderStock p = new OrderStock();
		       	p.setSerialID(cur.getInt(0));
				p.setTabletSerialNO(cur.getString(1));
				p.setOrderID(cur.getInt(2));
				p.setViewOrder(cur.getInt(3));
				p.setCompanyID(cur.getInt(4));
				p.setOrderSEQ(cur.getInt(5));
				p.setOrderKind(cur.getInt(6));
				p.setItemID(cur.getInt(7));
				p.setUnit1(cur.getString(8));
				p.setUnit2(cur.getString(9));
				p.setUnit3(cur.getString(10));
				p.setQTY11(cur.getDouble(11));
				p.setQTY12(cur.getDouble(12));
				p.setQTY13(cur.getDouble(13));
				p.setNote(cur.getString(14));
				p.setItemNO(cur.getString(15));
				p.setOrdersSerialID(cur.getInt(16));
				
				p.setRid(0);
				ps.add(p);
			}while(cur.moveToNext());
		}
	    cur.close();
		this.closedb(dbSession);
		return ps;
	}

	/**
	 * Removes every row in the table, with no filter.
	 */
	public void deleteAllOrderStock(DbSession dbSession) {		
		String sql = "delete from OrderStock";
		SQLiteDatabase sqlDB = this.getdb(dbSession);
		
		sqlDB.execSQL(sql);
		
		this.closedb(dbSession);
	}
	
	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}
	
	/**
	 * The delete matches each stock line to its own order by TabletSerialNO, OrderID and
	 * CompanyID, among the orders of this CompanyID and UserNO.
	 */
	public void deleteAllOrderStockByUserNo(DbSession dbSession) {		
		SQLiteDatabase db = this.getdb(dbSession);		
		String query = "delete from OrderStock";
		query += " where CompanyID=" + getCompanyID();
		query += " and exists( select 1 from Orders where Orders.TabletSerialNO=OrderStock.TabletSerialNO";
		query += " and Orders.OrderID=OrderStock.OrderID and Orders.CompanyID=OrderStock.CompanyID";
		query += " and Orders.UserNO=?)";	
		
		Log.d(TAG, query);
		// userNO is a String, so String.valueOf binds the four-letter text "null" instead of SQL
		// NULL when it is unset.
		db.execSQL(query, new Object[]{String.valueOf(getUserNO())});
		
		this.closedb(dbSession);
	}
	
	public void deleteOrderStockByOrdersKey(DbSession dbSession) {		
		SQLiteDatabase db = this.getdb(dbSession);		
		String query = "delete from OrderStock";
		query += " where TabletSerialNO=?";	
		query += " and OrderID=" + getOrderID();	
		query += " and CompanyID=" + getCompanyID();					
		
		Log.d(TAG, query);
		db.execSQL(query, new Object[]{String.valueOf(getTabletSerialNO())});
		// rid as BaseOM tells it; DeleteOrderClickListener reloads the list when rid >= 0
		long deleted = DatabaseUtils.longForQuery(db, "SELECT changes()", null);
		setRid(deleted > 0 ? deleted : -1);
		
		this.closedb(dbSession);
	}
	
	/**
	 * Matches on ItemID across all orders and reads the first row. With no ORDER BY, which row
	 * comes first when several match is not fixed.
	 */
	public OrderStock queryByItemID(DbSession dbSession) {
		SQLiteDatabase db = this.getdb(dbSession);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("OrderStock");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("ItemID=" + getItemID());
		
	    Cursor cur = qb.query(db, READ_ORDERSTOCK_PROJECTION, null, null, null, null, null);
	    
		if(cur == null){
			setRid(-1);
		}else {
			if (cur.moveToFirst()) {
		       	setSerialID(cur.getInt(0));
				setTabletSerialNO(cur.getString(1));
				setOrderID(cur.getInt(2));
				setViewOrder(cur.getInt(3));
				setCompanyID(cur.getInt(4));
				setOrderSEQ(cur.getInt(5));
				setOrderKind(cur.getInt(6));
				setItemID(cur.getInt(7));
				setUnit1(cur.getString(8));
				setUnit2(cur.getString(9));
				setUnit3(cur.getString(10));
				setQTY11(cur.getDouble(11));
				setQTY12(cur.getDouble(12));
				setQTY13(cur.getDouble(13));
				setNote(cur.getString(14));
				setItemNO(cur.getString(15));
				setOrdersSerialID(cur.getInt(16));
				
				
				setRid(0);
		    } else {
		    	setRid(-1);
		    }
		    cur.close();		
		    this.closedb(dbSession);
		}
	    
		return this;
	}

	/**
	 * Collects the lines that point to an order through OrdersSerialID instead of the three-part
	 * order key. They are returned newest ViewOrder first, each with rid 0.
	 */
	public List queryByOrdersSerialID(DbSession dbSession) {
		List ps = new ArrayList();
		SQLiteDatabase db = this.getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("OrderStock");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("OrdersSerialID=" + getOrdersSerialID());		
		
	    Cursor cur = qb.query(db, READ_ORDERSTOCK_PROJECTION, null, null, null, null, "ViewOrder desc");
	    
	    if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				OrderStock p = new OrderStock();
		       	p.setSerialID(cur.getInt(0));
				p.setTabletSerialNO(cur.getString(1));
				p.setOrderID(cur.getInt(2));
				p.setViewOrder(cur.getInt(3));
				p.setCompanyID(cur.getInt(4));
				p.setOrderSEQ(cur.getInt(5));
				p.setOrderKind(cur.getInt(6));
				p.setItemID(cur.getInt(7));
				p.setUnit1(cur.getString(8));
				p.setUnit2(cur.getString(9));
				p.setUnit3(cur.getString(10));
				p.setQTY11(cur.getDouble(11));
				p.setQTY12(cur.getDouble(12));
				p.setQTY13(cur.getDouble(13));
				p.setNote(cur.getString(14));
				p.setItemNO(cur.getString(15));
				p.setOrdersSerialID(cur.getInt(16));
				
				p.setRid(0);
				ps.add(p);
			}while(cur.moveToNext());
		}
	    cur.close();
		this.closedb(dbSession);
		return ps;
	}

}
