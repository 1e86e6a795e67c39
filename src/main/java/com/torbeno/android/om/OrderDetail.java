/*
 * Stores order line items in the SQLite table OrderDetail, and one object is both the record and
 * the handle for working on it. Callers set key fields such as TabletSerialNO, OrderID, CompanyID,
 * OrderSEQ or SerialID through setters, then call a method. The method reads those keys from the
 * object's getters, runs the SQL and writes results back through setters, with Rid as the status.
 * Methods pair getdb(dbSession) with closedb(dbSession) around their work. processDownload is the
 * sync entry point: it fills the object from a downloaded map, looks the row up by key, and then
 * inserts, updates or deletes it.
 */
package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rid is the status every method leaves behind. Lookups set 0 for found and -1 for not found.
 * Insert leaves the new row id, or -1 when the insert fails. Update and delete leave the affected
 * row count, with 0 turned into -1.
 */
public class OrderDetail extends BaseOrderDetail implements
		ProcessDownloadInterface {
	/**
	 * Used only as the bound Orders.UserNO value in the two user-scoped deletes; a null value is
	 * bound as the text "null" through String.valueOf.
	 */
	private String userNO ;
	/**
	 * 以OrderKey获取订单明细
	 * 
	 * @return OrderDetail
	 */
	public OrderDetail getOrderDetailByKey(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("OrderDetail");
		qb.setProjectionMap(columnMap);
		// Finds the row by its four-part key. TabletSerialNO is quoted and escaped, while the
		// three numbers are concatenated as-is. A null TabletSerialNO becomes the string "null"
		// and so matches no real serial.
		qb.appendWhere("TabletSerialNO=");
		qb.appendWhereEscapeString(String.valueOf(getTabletSerialNO()));
		qb.appendWhere(" and OrderID=" + getOrderID());
		qb.appendWhere(" and CompanyID=" + getCompanyID());
		qb.appendWhere(" and OrderSEQ=" + getOrderSEQ());

		Cursor c = qb.query(db, READ_ORDERDETAIL_PROJECTION, null, null, null,
				null, null);
		// No cursor is treated the same as no row: Rid -1, with the object's fields untouched.
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				// Indexes follow READ_ORDERDETAIL_PROJECTION: 0 SerialID, 1 TabletSerialNO, 2
				// OrderID, 3 ViewOrder, 4 CompanyID, 5 OrderSEQ, up to 35 VersionNo. Key columns
				// 1, 2, 4 and 5 are skipped because the caller already set them. Reading SerialID
				// here is what lets updateOrderDetail and deleteOrderDetail find the row
				// afterwards.
				setSerialID(c.getInt(0));
				setViewOrder(c.getInt(3));
				setOrderKind(c.getInt(6));
				setPayKind(c.getInt(7));
				setDealKind(c.getInt(8));
				setItemID(c.getInt(9));
				setUnit1(c.getString(10));
				setUnit2(c.getString(11));
				setUnit3(c.getString(12));

				setQTY11(c.getDouble(13));
				setQTY12(c.getDouble(14));
				setQTY13(c.getDouble(15));

				setQTY21(c.getDouble(16));
				setQTY22(c.getDouble(17));
				setQTY23(c.getDouble(18));

				setQTY31(c.getDouble(19));
				setQTY32(c.getDouble(20));
				setQTY33(c.getDouble(21));

				setPriceUnit(c.getString(22));
				// Nullable numeric columns are tested through getString, because getDouble cannot
				// report NULL. When the column is NULL the setter is skipped, so the field keeps
				// whatever value the object already held.
				if (c.getString(23) != null)
					setUnitCost(c.getDouble(23));
				setNote(c.getString(24));
				setItemNO(c.getString(25));

				if (c.getString(26) != null)
					setDiscRate(c.getDouble(26));
				
				if (c.getString(27) != null)
					setErrorID(c.getInt(27));
				
				if (c.getString(28) != null)
					setRqty1(c.getDouble(28));
				if (c.getString(29) != null)
					setRqty2(c.getDouble(29));
				if (c.getString(30) != null)
					setRqty3(c.getDouble(30));
				
				if (c.getString(31) != null)
					setSprice(c.getDouble(31)) ;
				setSunit(c.getString(32));

				if (c.getString(33) != null)
					setPriceMark(c.getInt(33)) ;

				if (c.getString(34) != null)
					setSdiscRate(c.getDouble(34));
				setVersionNo(c.getString(35)) ;

				// Rid 0 marks "found". processDownload tests Rid < 0 right after this call to
				// choose between insert and update or delete.
				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(dbSession);
		}
		return this;
	}

	/**
	 * 新增一笔订单明细
	 * 
	 * */
	public OrderDetail insertOrderDetail(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		ContentValues values = new ContentValues();

		// SerialID is not among the values, so the new row gets whatever SerialID the table
		// assigns. This object's SerialID is not refreshed from the insert.
		values.put("TabletSerialNO", getTabletSerialNO());
		values.put("OrderID", getOrderID());
		values.put("ViewOrder", getViewOrder());
		values.put("CompanyID", getCompanyID());
		values.put("OrderSEQ", getOrderSEQ());
		values.put("OrderKind", getOrderKind());
		values.put("PayKind", getPayKind());
		values.put("DealKind", getDealKind());
		values.put("ItemID", getItemID());
		values.put("Unit1", getUnit1());
		values.put("Unit2", getUnit2());
		values.put("Unit3", getUnit3());
		values.put("QTY11", getQTY11());
		values.put("QTY12", getQTY12());
		values.put("QTY13", getQTY13());
		values.put("QTY21", getQTY21());
		values.put("QTY22", getQTY22());
		values.put("QTY23", getQTY23());
		values.put("QTY31", getQTY31());
		values.put("QTY32", getQTY32());
		values.put("QTY33", getQTY33());
		values.put("PriceUnit", getPriceUnit());
		values.put("UnitCost", getUnitCost());
		values.put("Note", getNote());
		values.put("ItemNO", getItemNO());

		values.put("DiscRate", getDiscRate());
		
		values.put("ErrorID", getErrorID());

		values.put("Rqty1", getRqty1());
		values.put("Rqty2", getRqty2());
		values.put("Rqty3", getRqty3());
		values.put("Sprice", getSprice());
		values.put("Sunit", getSunit());

		values.put("PriceMark", getPriceMark());
		values.put("SdiscRate", getSdiscRate());
		values.put("VersionNo", getVersionNo());

		// SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes Rid
		// directly.
		long rid = db.insert("OrderDetail", null, values);

		setRid(rid);

		closedb(dbSession);
		return this;
	}

	/**
	 * 更新订单明细
	 * 
	 * */
	public OrderDetail updateOrderDetail(DbSession dbSession) {

		SQLiteDatabase db = getdb(dbSession);
		ContentValues values = new ContentValues();

		// TabletSerialNO, OrderID and CompanyID are not written, so an update cannot move a line
		// to another order. OrderSEQ, however, can change.
		values.put("ViewOrder", getViewOrder());
		values.put("OrderSEQ", getOrderSEQ());
		values.put("OrderKind", getOrderKind());
		values.put("PayKind", getPayKind());
		values.put("DealKind", getDealKind());
		values.put("ItemID", getItemID());
		values.put("Unit1", getUnit1());
		values.put("Unit2", getUnit2());
		values.put("Unit3", getUnit3());
		values.put("QTY11", getQTY11());
		values.put("QTY12", getQTY12());
		values.put("QTY13", getQTY13());
		values.put("QTY21", getQTY21());
		values.put("QTY22", getQTY22());
		values.put("QTY23", getQTY23());
		values.put("QTY31", getQTY31());
		values.put("QTY32", getQTY32());
		values.put("QTY33", getQTY33());
		values.put("PriceUnit", getPriceUnit());
		values.put("UnitCost", getUnitCost());
		values.put("Note", getNote());
		values.put("ItemNO", getItemNO());
		values.put("DiscRate", getDiscRate());
		
		values.put("ErrorID", getErrorID());
		
		values.put("Rqty1", getRqty1());
		values.put("Rqty2", getRqty2());
		values.put("Rqty3", getRqty3());
		values.put("Sprice", getSprice());
		values.put("Sunit", getSunit());

		values.put("PriceMark", getPriceMark());
		values.put("SdiscRate", getSdiscRate());

		values.put("VersionNo", getVersionNo());
		// Matches on SerialID alone, so SerialID must already be loaded, for example by
		// getOrderDetailByKey or queryBySerialID. With SerialID 0 and no such row, nothing changes
		// and Rid ends as -1.
		long rid = db.update("OrderDetail", values, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(rid);
		if (rid == 0)
			setRid(-1);
		closedb(dbSession);
		return this;
	}

	/**
	 * 依SerialID删除OrderDetail
	 * 
	 * */
	public OrderDetail deleteOrderDetail(DbSession dbSession) {
		long rid;
		SQLiteDatabase db = getdb(dbSession);

		// Deletes the single row whose SerialID is currently on the object. Rid becomes 1 when the
		// row was deleted and -1 when no row matched.
		String whereStr = "SerialID=" + getSerialID();
		if (isDebug)
			Log.d(TAG, whereStr);

		rid = db.delete("OrderDetail", whereStr, null);

		setRid(rid);
		if (rid == 0)
			setRid(-1);

		closedb(dbSession);
		return this;

	}

	/**
	 * 处理下载数据，依Flag新增、更新或删除订单明细
	 * 
	 */
	@Override
	public boolean processDownload(DbSession dbSession, Map ht, boolean firstTime) {
		long rid = -1;
		boolean bRet = false;
		// Read once here and used only in the final branch. Any value other than "D" means "keep
		// this row".
		String dv = (String) ht.get("Flag");// Flag为D时删除

		setTabletSerialNO((String) ht.get("TabletSerialNO"));
		// Required fields are parsed without a null check. A missing or non-numeric value throws a
		// NumberFormatException out of processDownload, before anything is written.
		setOrderID(Integer.parseInt(((String) ht.get("OrderID"))));

		setCompanyID(Integer.parseInt(((String) ht.get("CompanyID"))));
		setOrderSEQ(Integer.parseInt(((String) ht.get("OrderSEQ"))));

		// The key lookup sets SerialID and Rid. The branch below reads Rid to tell an existing row
		// (0) from a new one (-1). On a first download this step is skipped, so Rid keeps its
		// earlier value, but the insert overwrites it.
		if (!firstTime)//第一次下载时不查询现有记录
			getOrderDetailByKey(dbSession);
		{
			setViewOrder(Integer.parseInt(((String) ht.get("ViewOrder"))));
			setOrderKind(Integer.parseInt(((String) ht.get("OrderKind"))));
			setPayKind(Integer.parseInt(((String) ht.get("PayKind"))));
			setDealKind(Integer.parseInt(((String) ht.get("DealKind"))));
			setItemID(Integer.parseInt(((String) ht.get("ItemID"))));
			setUnit1((String) ht.get("Unit1"));
			setUnit2((String) ht.get("Unit2"));
			setUnit3((String) ht.get("Unit3"));

			setQTY11(Double.parseDouble(((String) ht.get("QTY11"))));
			setQTY12(Double.parseDouble(((String) ht.get("QTY12"))));
			setQTY13(Double.parseDouble(((String) ht.get("QTY13"))));

			setQTY21(Double.parseDouble(((String) ht.get("QTY21"))));
			setQTY22(Double.parseDouble(((String) ht.get("QTY22"))));
			setQTY23(Double.parseDouble(((String) ht.get("QTY23"))));

			setQTY31(Double.parseDouble(((String) ht.get("QTY31"))));
			setQTY32(Double.parseDouble(((String) ht.get("QTY32"))));
			setQTY33(Double.parseDouble(((String) ht.get("QTY33"))));

			setPriceUnit((String) ht.get("PriceUnit"));
			// Optional fields are set only when the map holds them. When a key is absent, the
			// field keeps the value read from the stored row by the lookup, or the object's
			// earlier value on a first download, and that value is then written back.
			if (ht.get("UnitCost") != null)
				setUnitCost(Double.parseDouble(((String) ht.get("UnitCost"))));
			setNote((String) ht.get("Note"));
			setItemNO((String) ht.get("ItemNO"));

			if (ht.get("DiscRate") != null)
				setDiscRate(Double.parseDouble(((String) ht.get("DiscRate"))));
			if (ht.get("ErrorID") != null)
				setErrorID(Integer.parseInt((String) ht.get("ErrorID"))) ;
			
			if (ht.get("Rqty1") != null)
				setRqty1(Double.parseDouble(((String) ht.get("Rqty1"))));
			if (ht.get("Rqty2") != null)
				setRqty2(Double.parseDouble(((String) ht.get("Rqty2"))));
			if (ht.get("Rqty3") != null)
				setRqty3(Double.parseDouble(((String) ht.get("Rqty3"))));
			if (ht.get("Sprice") != null)
				setSprice(Double.parseDouble(((String) ht.get("Sprice"))));
			setSunit((String) ht.get("Sunit"));

			if (ht.get("PriceMark") != null)
				setPriceMark(Integer.parseInt(((String) ht.get("PriceMark"))));

			if (ht.get("SdiscRate") != null)
				setSdiscRate(Double.parseDouble(((String) ht.get("SdiscRate"))));

			setVersionNo((String) ht.get("VersionNo"));
			// On the first download the record is always inserted, even with Flag D. When the
			// lookup found nothing, a Flag D record is skipped with Rid 0, and any other inserted.
			if(firstTime)
				insertOrderDetail(dbSession) ;
			else
				if(this.getRid()<0)
					if("D".equals(dv))
						setRid(0) ;
					else
						insertOrderDetail(dbSession) ;
				else
					if(dv.equals("D"))
						doDelete(dbSession) ;
					else
						updateOrderDetail(dbSession) ;
		}

		// Insert leaves the new row id or -1. Update and delete leave the row count, with 0 turned
		// into -1. So true means the row was written or removed, or skipped as a D row not held.
		rid = getRid();
		// For example, an update that changed one row leaves Rid 1 and returns true. An update
		// that matched nothing leaves -1 and returns false.
		if (rid >= 0)
			bRet = true;

		return bRet;
	}

	/**
	 * These four overrides map the interface's insert, update, delete and find-by-key calls onto
	 * the methods above, with the same Rid results.
	 */
	@Override
	public OrderDetail doInsert(DbSession ds) {
		return insertOrderDetail(ds) ;
	}

	@Override
	public OrderDetail doUpdate(DbSession ds) {
		return updateOrderDetail(ds) ;
	}

	@Override
	public OrderDetail doDelete(DbSession ds) {
		return deleteOrderDetail(ds) ;
	}

	@Override
	public OrderDetail findByKey(DbSession ds) {
		return getOrderDetailByKey(ds) ;
	}

	@Override
	public OrderDetail queryBySerialID(DbSession ds) {
		SQLiteDatabase db = getdb(ds);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("OrderDetail");
		qb.setProjectionMap(columnMap);
		// Looks up by SerialID only. Unlike getOrderDetailByKey, it also reloads the key columns
		// from the row.
		qb.appendWhere("SerialID=" + getSerialID());

		Cursor c = qb.query(db, READ_ORDERDETAIL_PROJECTION, null, null, null,
				null, null);
		if (c == null) {
			setRid(-1);
		} else {
			if (c.moveToFirst()) {
				setSerialID(c.getInt(0));
				setTabletSerialNO(c.getString(1));
				setOrderID(c.getInt(2));
				setViewOrder(c.getInt(3));
				setCompanyID(c.getInt(4));
				setOrderSEQ(c.getInt(5));
				setOrderKind(c.getInt(6));
				setPayKind(c.getInt(7));
				setDealKind(c.getInt(8));
				setItemID(c.getInt(9));
				setUnit1(c.getString(10));
				setUnit2(c.getString(11));
				setUnit3(c.getString(12));

				setQTY11(c.getDouble(13));
				setQTY12(c.getDouble(14));
				setQTY13(c.getDouble(15));

				setQTY21(c.getDouble(16));
				setQTY22(c.getDouble(17));
				setQTY23(c.getDouble(18));

				setQTY31(c.getDouble(19));
				setQTY32(c.getDouble(20));
				setQTY33(c.getDouble(21));

				setPriceUnit(c.getString(22));
				// Here a NULL column resets UnitCost, DiscRate, Sprice, PriceMark and SdiscRate to
				// null rather than keeping the old value. ErrorID and Rqty1 to Rqty3 still keep
				// their prior values when NULL.
				if (c.getString(23) != null)
					setUnitCost(c.getDouble(23));
				else
					setUnitCost(null);
				setNote(c.getString(24));
				setItemNO(c.getString(25));

				if (c.getString(26) != null)
					setDiscRate(c.getDouble(26));
				else
					setDiscRate(null);
				
				if (c.getString(27) != null)
					setErrorID(c.getInt(27));
				
				if (c.getString(28) != null)
					setRqty1(c.getDouble(28));
				if (c.getString(29) != null)
					setRqty2(c.getDouble(29));
				if (c.getString(30) != null)
					setRqty3(c.getDouble(30));
				
				if (c.getString(31) != null)
					setSprice(c.getDouble(31)) ;
				else
					setSprice(null) ;
				setSunit(c.getString(32));
				
				if (c.getString(33) != null)
					setPriceMark(c.getInt(33)) ;
				else
					setPriceMark(null) ;

				if (c.getString(34) != null)
					setSdiscRate(c.getDouble(34));
				else
					setSdiscRate(null) ;
				
				setVersionNo(c.getString(35));

				setRid(0);
			} else {
				setRid(-1);
			}
			c.close();
			closedb(ds);
		}

		return this;
	}

	/**
	 * 获取某个订单明细的最大ViewOrder
	 * 
	 */
	public int getMaxViewOrder(DbSession dbSession) {
		int MaxViewOrder = 0;
		SQLiteDatabase db = getdb(dbSession);

		// Ignores OrderSEQ and covers every line of one order. TabletSerialNO is bound as a
		// parameter, while OrderID and CompanyID are concatenated.
		String sql = "select max(ViewOrder) from OrderDetail where TabletSerialNO=?"
				+ " and OrderID="
				+ getOrderID()
				+ " and CompanyID=" + getCompanyID();
		Log.d(TAG, sql);

		Cursor cc = db.rawQuery(sql,
				new String[] { String.valueOf(getTabletSerialNO()) });
		// An aggregate query returns a single row even when no detail matches, so this branch runs
		// whenever a cursor comes back. An empty order then yields whatever the cursor reads from
		// max()'s NULL result.
		if (cc != null)
			if (cc.getCount() > 0) {
				cc.moveToFirst();
				MaxViewOrder = cc.getInt(0);
				Log.d(TAG, "max ViewOrder=" + MaxViewOrder);
			}
		cc.close();
		closedb(dbSession);
		return MaxViewOrder;
	}

	/**
	 * 以OrderKey获取订单明细
	 * 
	 * @return List
	 */
	public List getOrderDetailByOrdersKey(DbSession dbSession) {
		return getOrderDetailByOrdersKey(dbSession, 0);
	}

	/**
	 * 以OrderKey获取订单明细
	 * 
	 * @return List
	 */
	public List getOrderDetailByOrdersKey(DbSession dbSession, int kind) {
		// Returns a new list with one new OrderDetail per matching row, for every line of the
		// order whatever its OrderSEQ. With no matching rows the list is empty, not null.
		List al = new ArrayList();
		OrderDetail od;
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("OrderDetail");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("TabletSerialNO=");
		qb.appendWhereEscapeString(String.valueOf(getTabletSerialNO()));
		qb.appendWhere(" and OrderID=" + getOrderID());
		qb.appendWhere(" and CompanyID=" + getCompanyID());

		String order = "OrderKind asc,ViewOrder desc";
		// kind 0 and any unlisted value keep the default ordering. For example, with kind 3, lines
		// with OrderKind 0 come before OrderKind 1, and within each kind ViewOrder runs 1, 2, 3.
		// With kind 1, OrderKind 1 comes first and ViewOrder runs 3, 2, 1.
		switch (kind) {
		case 1:
			order = "OrderKind desc,ViewOrder desc";
			break;
		case 2:
			order = "ViewOrder desc";
			break;
		case 3:
			order = "OrderKind asc,ViewOrder asc";
			break;
		}

		Cursor c = qb.query(db, READ_ORDERDETAIL_PROJECTION, null, null, null,
				null, order);

		if (c != null)
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Each row fills a fresh object, so NULL nullable columns leave that object's
					// field at its initial value. Rid 0 marks each object as loaded from the
					// table.
					od = new OrderDetail();
					od.setSerialID(c.getInt(0));
					od.setTabletSerialNO(c.getString(1));
					od.setOrderID(c.getInt(2));
					od.setViewOrder(c.getInt(3));
					od.setCompanyID(c.getInt(4));
					od.setOrderSEQ(c.getInt(5));
					od.setOrderKind(c.getInt(6));
					od.setPayKind(c.getInt(7));
					od.setDealKind(c.getInt(8));
					od.setItemID(c.getInt(9));
					od.setUnit1(c.getString(10));
					od.setUnit2(c.getString(11));
					od.setUnit3(c.getString(12));

					od.setQTY11(c.getDouble(13));
					od.setQTY12(c.getDouble(14));
					od.setQTY13(c.getDouble(15));

					od.setQTY21(c.getDouble(16));
					od.setQTY22(c.getDouble(17));
					od.setQTY23(c.getDouble(18));

					od.setQTY31(c.getDouble(19));
					od.setQTY32(c.getDouble(20));
					od.setQTY33(c.getDouble(21));

					od.setPriceUnit(c.getString(22));
					if (c.getString(23) != null)
						od.setUnitCost(c.getDouble(23));
					od.setNote(c.getString(24));
					od.setItemNO(c.getString(25));

					if (c.getString(26) != null)
						od.setDiscRate(c.getDouble(26));
					
					if (c.getString(27) != null)
						od.setErrorID(c.getInt(27));
					
					if (c.getString(28) != null)
						od.setRqty1(c.getDouble(28));
					if (c.getString(29) != null)
						od.setRqty2(c.getDouble(29));
					if (c.getString(30) != null)
						od.setRqty3(c.getDouble(30));
					
					if (c.getString(31) != null)
						od.setSprice(c.getDouble(31)) ;
					od.setSunit(c.getString(32));
					
					if (c.getString(33) != null)
						od.setPriceMark(c.getInt(33)) ;

					if (c.getString(34) != null)
						od.setSdiscRate(c.getDouble(34));
					od.setVersionNo(c.getString(35)) ;
					
					od.setRid(0);
					al.add(od);

				} while (c.moveToNext());
			}
		c.close();
		closedb(dbSession);
		return al;
	}

	/**
	 * 以OrderKey获取OrderKind为1的订单明细
	 * 
	 * @return List
	 */
	public List getOrderDetailByOrdersKey1(DbSession dbSession, int kind) {
		List al = new ArrayList();
		OrderDetail od;
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables("OrderDetail");
		qb.setProjectionMap(columnMap);
		qb.appendWhere("TabletSerialNO=");
		qb.appendWhereEscapeString(String.valueOf(getTabletSerialNO()));
		qb.appendWhere(" and OrderID=" + getOrderID());
		qb.appendWhere(" and CompanyID=" + getCompanyID());
		// Only OrderKind 1 rows are returned, so the OrderKind part of each ordering has no
		// effect. Only the ViewOrder direction changes the result.
		qb.appendWhere(" and OrderKind=1");

		String order = "OrderKind asc,ViewOrder desc";
		// kind 3 is not handled here and falls back to the default "OrderKind asc, ViewOrder
		// desc", that is, ViewOrder descending.
		switch (kind) {
		case 1:
			order = "OrderKind desc,ViewOrder desc";
			break;
		case 2:
			order = "ViewOrder desc";
			break;
		}

		Cursor c = qb.query(db, READ_ORDERDETAIL_PROJECTION, null, null, null,
				null, order);

		if (c != null)
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					od = new OrderDetail();
					od.setSerialID(c.getInt(0));
					od.setTabletSerialNO(c.getString(1));
					od.setOrderID(c.getInt(2));
					od.setViewOrder(c.getInt(3));
					od.setCompanyID(c.getInt(4));
					od.setOrderSEQ(c.getInt(5));
					od.setOrderKind(c.getInt(6));
					od.setPayKind(c.getInt(7));
					od.setDealKind(c.getInt(8));
					od.setItemID(c.getInt(9));
					od.setUnit1(c.getString(10));
					od.setUnit2(c.getString(11));
					od.setUnit3(c.getString(12));

					od.setQTY11(c.getDouble(13));
					od.setQTY12(c.getDouble(14));
					od.setQTY13(c.getDouble(15));

					od.setQTY21(c.getDouble(16));
					od.setQTY22(c.getDouble(17));
					od.setQTY23(c.getDouble(18));

					od.setQTY31(c.getDouble(19));
					od.setQTY32(c.getDouble(20));
					od.setQTY33(c.getDouble(21));

					od.setPriceUnit(c.getString(22));
					if (c.getString(23) != null)
						od.setUnitCost(c.getDouble(23));
					od.setNote(c.getString(24));
					od.setItemNO(c.getString(25));

					if (c.getString(26) != null)
						od.setDiscRate(c.getDouble(26));
					
					if (c.getString(27) != null)
						od.setErrorID(c.getInt(27));
					
					if (c.getString(28) != null)
						od.setRqty1(c.getDouble(28));
					if (c.getString(29) != null)
						od.setRqty2(c.getDouble(29));
					if (c.getString(30) != null)
						od.setRqty3(c.getDouble(30));
					
					if (c.getString(31) != null)
						od.setSprice(c.getDouble(31)) ;
					od.setSunit(c.getString(32));
					
					if (c.getString(33) != null)
						od.setPriceMark(c.getInt(33)) ;

					if (c.getString(34) != null)
						od.setSdiscRate(c.getDouble(34));
					od.setVersionNo(c.getString(35)) ;
					
					od.setRid(0);
					al.add(od);

				} while (c.moveToNext());

			}
		c.close();
		closedb(dbSession);
		return al;
	}

	/**
	 * 删除表中所有纪录
	 */
	public void deleteAllOrderDetail(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		// Removes every detail row in the table, across all companies, orders and users. It
		// touches no other table.
		db.execSQL("delete from OrderDetail");

		closedb(dbSession);
	}
	
	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	/**
	 * 删除表中指定业务员订单数据所有纪录
	 */
	public void deleteAllOrderDetailByUserNo(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		// The delete matches each detail line to its own order by TabletSerialNO, OrderID and
		// CompanyID.
		String sql="delete from OrderDetail where CompanyID=" + getCompanyID()
				+ " and exists( select 1 from Orders where Orders.TabletSerialNO=OrderDetail.TabletSerialNO"
				+ " and Orders.OrderID=OrderDetail.OrderID and Orders.CompanyID=OrderDetail.CompanyID"
				+ " and Orders.UserNO=?)";
				
		Log.d(TAG, sql);
		// The user number is bound as a parameter. The EXISTS clause ties each detail row to its
		// parent order, so only lines whose order belongs to that UserNO within this CompanyID are
		// removed.
		db.execSQL(sql, new Object[] { String.valueOf(getUserNO()) });

		closedb(dbSession);
	}

	/**
	 * 删除表中指定业务员已上传且早于指定日期的订单明细
	 * 
	 */
	public void deleteUploadedOrderDetailByUserNo(DbSession dbSession) {
		Calendar cal = Calendar.getInstance();
		// The cutoff is the start of the day 13 days back, and Calendar.add rolls across month and
		// year ends. For example, run on March 20 the cutoff is March 7, and on January 5 it is
		// December 23 of the previous year.
		cal.add(Calendar.DAY_OF_MONTH, -13);
		Date dt =DateUtils.truncate(cal.getTime(), Calendar.DAY_OF_MONTH);
		Log.d(TAG, "7 days before="+  dt);
		
		SQLiteDatabase db = getdb(dbSession);
		// Besides the user and company match, the parent order must have UploadFlag 'Y' and an
		// OrderDT that compares below the cutoff formatted by sdf. Orders on the cutoff day or
		// later keep their lines.
		String sql="delete from OrderDetail where CompanyID=" + getCompanyID()
			+ " and exists( select 1 from Orders where Orders.TabletSerialNO=OrderDetail.TabletSerialNO"
			+ " and Orders.OrderID=OrderDetail.OrderID and Orders.CompanyID=OrderDetail.CompanyID"
			+ " and Orders.UserNO=? and Orders.OrderDT<'" + sdf.format(dt)+ "' and Orders.UploadFlag='Y')";
		Log.d(TAG, sql);
		db.execSQL(sql, new Object[] { String.valueOf(getUserNO()) });

		closedb(dbSession);
	}
	
	/**
	 * 以OrderKey删除订单明细
	 */
	public void deleteOrderDetailByOrdersKey(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);

		// Removes every line of one order whatever its OrderSEQ, leaving the Orders row and this
		// object's fields as they were.
		String sql = "delete from OrderDetail where TabletSerialNO=?"
				+ " and OrderID=" + getOrderID()
				+ " and CompanyID=" + getCompanyID();
		Log.d(TAG, sql);
		db.execSQL(sql, new Object[] { String.valueOf(getTabletSerialNO()) });

		closedb(dbSession);
	}
}
