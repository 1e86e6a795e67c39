package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderReceive extends BaseOrderReceive {
	
	private String userNO;
	
	// Insert a new entry
	@Override
	public OrderReceive doInsert(DbSession session) {
		SQLiteDatabase db = getdb(session);
		Log.d(TAG, "db isOpen="+db.isOpen());

		DatabaseUtils.InsertHelper inserter = session.getInsertHelper(getTableName());
		inserter.prepareForInsert();
		inserter.bind(2, getCompanyID());
		inserter.bind(3, getCustomerID());
		inserter.bind(4, getCustNo());
		// When a date is null its column is left unbound. prepareForInsert has cleared the
		// bindings, so the row stores NULL.
		if(getStartDate()!=null)
			inserter.bind(5, BaseOrderReceive.sdf.format(getStartDate()));
		if(getEndDate()!=null)
			inserter.bind(6, BaseOrderReceive.sdf.format(getEndDate()));
		inserter.bind(7, getAmount());
		inserter.bind(8, getOrdersSerialID());
		inserter.bind(9, getNote());

		// Insert the new row, will return the row number if successful.
		long rowId = inserter.execute();
		// Rid is set to 0 only on success. On failure it keeps whatever value it had before.
		if (rowId != -1) {//success
			setRid(0);
		}
		return this;
	}
	/**
	 * Update an entry. Pass in DbSession
	 */
	@Override
	public OrderReceive doUpdate(DbSession session) {
		SQLiteDatabase db = getdb(session);

		ContentValues updateRowValues = new ContentValues();
		updateRowValues.put("CustNo", getCustNo());
		// A null date is left out of the update, so the stored date is kept rather than cleared.
		if(getStartDate()!=null)
			updateRowValues.put("StartDate", BaseOrderReceive.sdf.format(getStartDate()));
		if(getEndDate()!=null)
			updateRowValues.put("EndDate", BaseOrderReceive.sdf.format(getEndDate()));
		updateRowValues.put("Amount", getAmount());
		updateRowValues.put("OrdersSerialID", getOrdersSerialID());
		updateRowValues.put("Note", getNote());
	
		/* Make an array containing all the values to bind to our parameters
		 * Order is important here- the array is processed sequentially so must be in the order
		 * the parameters appear in the SQL statement
		 */
		String whereArgs[] = {String.valueOf(getSerialID())};
		
		long rowId = db.update(
				getTableName(),
				updateRowValues,
				"SerialID=?",
				whereArgs);
		
		// Rid is the number of rows changed, and -1 when no row has this SerialID.
		setRid(rowId);
		if (rowId == 0) {
			setRid(-1);
		}
		
		
		closedb(session);
		
		return this;
	}
	@Override
	public OrderReceive doDelete(DbSession session){
		SQLiteDatabase db = getdb(session);
		
		String whereArgs[] = null;
		String where = "SerialID=" + getSerialID();
		if(isDebug) Log.d(TAG, where);

		/* Setup the delete rows on this table with */
		int rowId = db.delete(
				getTableName(), 
				where, 
				whereArgs);

		// Rid is the number of rows deleted, and -1 when nothing matched.
		setRid(rowId);
		if (rowId == 0) {
			setRid(-1);
		}
		
		
		closedb(session);
		
		return this;
	}
	
	/**
	 * 以 CompanyID+CustomerID+CustNo 取資料
	 */
	@Override
	public OrderReceive findByKey(DbSession session) {
		SQLiteDatabase db = getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("CompanyID=" + getCompanyID());
		qb.appendWhere(" and CustomerID=" + getCustomerID());
		qb.appendWhere(" and CustNo=?");

		// Make the query.
		Cursor c = qb.query(
				db, // The database to query
				READ_ORDERRECEIVE_PROJECTION, // The columns to return from the query
				null, // The columns for the where clause
				new String[]{String.valueOf(getCustNo())}, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);
		
		if(c==null){
			setRid(-1);
		}else{
			// Only the first matching row is read. The column indexes follow the order of
			// READ_ORDERRECEIVE_PROJECTION.
			if (c.moveToFirst()) {//success
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setCustNo(c.getString(3));
				try {
					// A date that cannot be parsed is read as null instead of failing the load.
					if(c.getString(4)!=null) setStartDate(sdf.parse(c.getString(4)));
				} catch (ParseException e) {
					setStartDate(null);
				}
				try {
					if(c.getString(5)!=null) setEndDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					setEndDate(null);
				}
				setAmount(c.getDouble(6));
				setOrdersSerialID(c.getLong(7));
				setNote(c.getString(8));
				// Rid 0 means the row was loaded into this object, and -1 means no row matched.
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(session);
		}
		
		return this;
	}

	@Override
	public OrderReceive queryBySerialID(DbSession session) {
		SQLiteDatabase db = getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("SerialID=" + getSerialID());
	
		// Make the query.
		Cursor c = qb.query(
				db, // The database to query
				READ_ORDERRECEIVE_PROJECTION, // The columns to return from the query
				null, // The columns for the where clause
				null, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // The sort order
				);
		
		if(c==null){
			setRid(-1);
		}else{
			if (c.moveToFirst()) {//success
				setSerialID(c.getLong(0));
				setCompanyID(c.getInt(1));
				setCustomerID(c.getInt(2));
				setCustNo(c.getString(3));
				try {
					if(c.getString(4)!=null) setStartDate(sdf.parse(c.getString(4)));
				} catch (ParseException e) {
					setStartDate(null);
				}
				try {
					if(c.getString(5)!=null) setEndDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					setEndDate(null);
				}
				setAmount(c.getDouble(6));
				setOrdersSerialID(c.getLong(7));
				setNote(c.getString(8));
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(session);
		}
		
		return this;
	}
	/**
	 * 以OrdersSerialID 取回傳記錄清單 (記錄單頭)
	 * @param session
	 */
	public List queryByOrdersSerialID(DbSession session) {
		List list= new ArrayList();
		
		SQLiteDatabase db = getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("OrdersSerialID=" + getOrdersSerialID());
	
		// Make the query.
		Cursor c = qb.query(
				db, // The database to query
				READ_ORDERRECEIVE_PROJECTION, // The columns to return from the query
				null, // The columns for the where clause
				null, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				"SerialID desc " // The sort order
				);
		
		// Rows come newest first (SerialID desc). When nothing matches, the list is empty and this
		// object's Rid is set to -1. Rid is not reset on a hit.
		if(c!=null && c.moveToFirst()){ //有資料
			do{
				OrderReceive order = new OrderReceive();
				order.setSerialID(c.getLong(0));
				order.setCompanyID(c.getInt(1));
				order.setCustomerID(c.getInt(2));
				order.setCustNo(c.getString(3));
				try {
					if(c.getString(4)!=null) order.setStartDate(sdf.parse(c.getString(4)));
				} catch (ParseException e) {
					order.setStartDate(null);
				}
				try {
					if(c.getString(5)!=null) order.setEndDate(sdf.parse(c.getString(5)));
				} catch (ParseException e) {
					order.setEndDate(null);
				}
				order.setAmount(c.getDouble(6));
				order.setOrdersSerialID(c.getLong(7));
				order.setNote(c.getString(8));
				
				list.add(order);
			}while(c.moveToNext());
		}else{
			setRid(-1);
		}

		c.close();
		closedb(session);
		return list;
	}
	/**
	 * 以OrdersSerialID 刪除回條記錄
	 * @param session
	 */
	public void deleteByOrdersSerialID(DbSession session){
		SQLiteDatabase db = getdb(session);
		// This removes every receipt linked to the order, whatever its company or customer.
		String sql = "delete from " + getTableName() + " where OrdersSerialID=" + getOrdersSerialID();
		
		Log.d(TAG, sql);
		db.execSQL(sql);
		closedb(session);
	}
	public String getUserNO() {
		return userNO;
	}
	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}
	public void deleteAllOrderReceiveByUserNo(DbSession session){
		SQLiteDatabase db = getdb(session);
		// This removes receipts whose OrdersSerialID is the SerialID of any order of this company
		// and user.
		String sql = "delete from " + getTableName() + " where OrdersSerialID"
			+ " in( select SerialID from Orders"
			+ " where CompanyID=" + getCompanyID() + " and UserNO=?)";
		Log.d(TAG, sql);
		// String.valueOf turns a null userNO into the text "null", which is then matched
		// literally.
		db.execSQL(sql, new Object[]{String.valueOf(getUserNO())});
		closedb(session);
	}
	/**
	 * 刪除13天以前已上傳的資料
	 */
	public void deleteUploadedOrderReceiveByUserNo(DbSession session){
		// For example, a run on the 20th gives a cutoff of the 7th, and orders dated before the
		// cutoff are deleted.
		int dateShift=-13;	//從目前起前13天
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DATE, dateShift);
		Date date = DateUtils.truncate(ca.getTime(), Calendar.DATE);
		Log.d(TAG, "7 days before=" + date);
		
		SQLiteDatabase db = getdb(session);
		String sql = "delete from " + getTableName() + " where OrdersSerialID"
			+ " in( select SerialID from Orders"
			+ " where CompanyID=" + getCompanyID() + " and UserNO=?"
			+ " and OrderDT<'" + sdf.format(date) + "' and UploadFlag='Y')";
		Log.d(TAG, sql);
		db.execSQL(sql, new Object[]{String.valueOf(getUserNO())});
		closedb(session);
	}
	/**
	 * 刪除客戶代號為空的回條
	 * @param session
	 */
	public OrderReceive deleteByCustNoIsNull(DbSession session){
		SQLiteDatabase db = getdb(session);
		
		String whereArgs[] = null;
		// This deletes blank-CustNo rows across the whole table, whatever this object's company or
		// customer is. Rid becomes the number of rows deleted, or -1 when there were none.
		String where = "CustNo is null or CustNo=''";
		if(isDebug) Log.d(TAG, where);

		/* Setup the delete rows on this table with */
		int rowId = db.delete(
				getTableName(), 
				where, 
				whereArgs);

		setRid(rowId);
		if (rowId == 0) {
			setRid(-1);
		}
		
		closedb(session);
		
		return this;
	}
	/**
	 * 刪除最新一筆沒有資料的記錄 (不含本筆)
	 * @param session
	 */
	public OrderReceive deleteByEmpty(DbSession session){
		SQLiteDatabase db = getdb(session);
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(columnMap);
		qb.appendWhere("(CustNo is null or CustNo='')");
		qb.appendWhere(" and (StartDate is null or StartDate='')");
		qb.appendWhere(" and (EndDate is null or EndDate='')");
		// An Amount of 0 counts as empty, the same as null.
		qb.appendWhere(" and (Amount is null or Amount=0)");
		qb.appendWhere(" and (Note is null or Note='')");
		// The current row is excluded, so a blank record that is still being filled in is never
		// removed by its own call. Only the newest other empty row (highest SerialID) is taken.
		qb.appendWhere(" and SerialID!=" + getSerialID());
		// Make the query.
		Cursor c = qb.query(
				db, // The database to query
				READ_ORDERRECEIVE_PROJECTION, // The columns to return from the query
				null, // The columns for the where clause
				null, // The values for the where clause
				null, // don't group the rows
				null, // don't filter by row groups
				"SerialID desc " // The sort order
				);
		
		if(c!=null && c.moveToFirst()){ //有資料
			setSerialID(c.getLong(0));
			setCompanyID(c.getInt(1));
			setCustomerID(c.getInt(2));
			setCustNo(c.getString(3));
			try {
				if(c.getString(4)!=null) setStartDate(sdf.parse(c.getString(4)));
			} catch (ParseException e) {
				setStartDate(null);
			}
			try {
				if(c.getString(5)!=null) setEndDate(sdf.parse(c.getString(5)));
			} catch (ParseException e) {
				setEndDate(null);
			}
			setAmount(c.getDouble(6));
			setOrdersSerialID(c.getLong(7));
			setNote(c.getString(8));
			
			// This object's fields now hold the empty row that was found, so doDelete removes that
			// row by its SerialID. The caller's own values are not restored afterwards.
			doDelete(session);
		}else{
			setRid(-1);
		}
		
		
		c.close();
		closedb(session);
		
		return this;
	}
}
