package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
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
import java.util.Map;

/**
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by TabletSerialNO,
 * OrderID, ViewOrder and CompanyID for findByKey. Lists come in SerialID order, the order in which
 * the orders were made. An order counts as uploaded only when UploadFlag is "Y".
 */
public class Orders extends BaseOrders implements ProcessDownloadInterface {

	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_TABLETSERIALNO, getTabletSerialNO());
		values.put(COLUMN_NAME_ORDERID, getOrderID());
		values.put(COLUMN_NAME_VIEWORDER, getViewOrder());
		values.put(COLUMN_NAME_COMPANYID, getCompanyID());
		values.put(COLUMN_NAME_USERNO, getUserNO());
		values.put(COLUMN_NAME_ORDERDT, getOrderDT() == null ? null : sdf.format(getOrderDT()));
		values.put(COLUMN_NAME_LASTDT, getLastDT() == null ? null : sdf.format(getLastDT()));
		values.put(COLUMN_NAME_SELLDT, getSellDT() == null ? null : sdf.format(getSellDT()));
		values.put(COLUMN_NAME_CUSTOMERID, getCustomerID());
		values.put(COLUMN_NAME_PAYKIND, getPayKind());
		values.put(COLUMN_NAME_PAYNEXTMONTH, getPayNextMonth());
		values.put(COLUMN_NAME_SALESID, getSalesID());
		values.put(COLUMN_NAME_STATUS, getStatus());
		values.put(COLUMN_NAME_NOTE1, getNote1());
		values.put(COLUMN_NAME_NOTE2, getNote2());
		values.put(COLUMN_NAME_CUSTOMERNO, getCustomerNO());
		values.put(COLUMN_NAME_PDAID, getPdaId());
		values.put(COLUMN_NAME_UPLOADFLAG, getUploadFlag());
		values.put(COLUMN_NAME_REPLYFLAG, getReplyFlag());
		values.put(COLUMN_NAME_CUSTOMERSTOCK, getCustomerStock());
		values.put(COLUMN_NAME_RECEIVEAMT, getReceiveAmt());
		values.put(COLUMN_NAME_DELIVERVIEWORDER, getDeliverViewOrder());
		return values;
	}

	private static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			return sdf.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Takes every field from the cursor's current row, read through READ_ORDERS_PROJECTION. A NULL
	 * ReceiveAmt or DeliverViewOrder becomes null.
	 */
	private Orders fill(Cursor c) {
		setSerialID(c.getLong(READ_ORDERS_SERIALID_INDEX));
		setTabletSerialNO(c.getString(READ_ORDERS_TABLETSERIALNO_INDEX));
		setOrderID(c.getInt(READ_ORDERS_ORDERID_INDEX));
		setViewOrder(c.getInt(READ_ORDERS_VIEWORDER_INDEX));
		setCompanyID(c.getInt(READ_ORDERS_COMPANYID_INDEX));
		setUserNO(c.getString(READ_ORDERS_USERNO_INDEX));
		setOrderDT(parseDate(c.getString(READ_ORDERS_ORDERDT_INDEX)));
		setLastDT(parseDate(c.getString(READ_ORDERS_LASTDT_INDEX)));
		setSellDT(parseDate(c.getString(READ_ORDERS_SELLDT_INDEX)));
		setCustomerID(c.getInt(READ_ORDERS_CUSTOMERID_INDEX));
		setPayKind(c.getInt(READ_ORDERS_PAYKIND_INDEX));
		setPayNextMonth(c.getString(READ_ORDERS_PAYNEXTMONTH_INDEX));
		setSalesID(c.getInt(READ_ORDERS_SALESID_INDEX));
		setStatus(c.getInt(READ_ORDERS_STATUS_INDEX));
		setNote1(c.getString(READ_ORDERS_NOTE1_INDEX));
		setNote2(c.getString(READ_ORDERS_NOTE2_INDEX));
		setCustomerNO(c.getString(READ_ORDERS_CUSTOMERNO_INDEX));
		setPdaId(c.getInt(READ_ORDERS_PDAID_INDEX));
		setUploadFlag(c.getString(READ_ORDERS_UPLOADFLAG_INDEX));
		setReplyFlag(c.getString(READ_ORDERS_REPLYFLAG_INDEX));
		setCustomerStock(c.getString(READ_ORDERS_CUSTOMERSTOCK_INDEX));
		setReceiveAmt(c.isNull(READ_ORDERS_RECEIVEAMT_INDEX) ? null : c.getDouble(READ_ORDERS_RECEIVEAMT_INDEX));
		setDeliverViewOrder(c.isNull(READ_ORDERS_DELIVERVIEWORDER_INDEX) ? null : c.getInt(READ_ORDERS_DELIVERVIEWORDER_INDEX));
		setRid(0);
		return this;
	}

	/** Fills this from the first row that matches; rid 0 when one does, -1 when none. */
	private Orders queryOne(DbSession dbSession, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(db, READ_ORDERS_PROJECTION, selection, selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			fill(c);
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return this;
	}

	/** All rows that match, in SerialID order; an empty list when none does. */
	private List<Orders> queryList(DbSession dbSession, String selection, String[] selectionArgs) {
		List<Orders> list = new ArrayList<Orders>();
		SQLiteDatabase db = getdb(dbSession);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		if (isDebug) Log.d(TAG, selection);
		Cursor c = qb.query(db, READ_ORDERS_PROJECTION, selection, selectionArgs, null, null,
				COLUMN_NAME_SERIALID);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			list.add(new Orders().fill(c));
		}
		c.close();
		closedb(dbSession);
		return list;
	}

	@Override
	public Orders doInsert(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long rowId = db.insert(getTableName(), null, toContentValues());
		if (rowId != -1) {
			setSerialID(rowId);
			setRid(0);
		} else {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/** Writes every column of the row with this SerialID. */
	@Override
	public Orders doUpdate(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		long i = db.update(getTableName(), toContentValues(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Orders doDelete(DbSession dbSession) {
		SQLiteDatabase db = getdb(dbSession);
		int i = db.delete(getTableName(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	/** Looks up by TabletSerialNO, OrderID, ViewOrder and CompanyID. */
	@Override
	public Orders findByKey(DbSession dbSession) {
		return queryOne(dbSession,
				"TabletSerialNO=? and OrderID=? and ViewOrder=? and CompanyID=?",
				new String[] { String.valueOf(getTabletSerialNO()), String.valueOf(getOrderID()),
						String.valueOf(getViewOrder()), String.valueOf(getCompanyID()) });
	}

	@Override
	public Orders queryBySerialID(DbSession dbSession) {
		return queryOne(dbSession, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
	}

	/**
	 * The orders of CompanyID and UserNO that are not uploaded yet: UploadFlag anything but "Y",
	 * NULL included. Callers set UploadFlag "N" to ask for them; the flag on this object is not
	 * read.
	 */
	public List<Orders> getOrdersByUserNO(DbSession dbSession) {
		return queryList(dbSession,
				"CompanyID=? and UserNO=? and (UploadFlag is null or UploadFlag<>?)",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getUserNO()),
						UPLOADFLAG_Y });
	}

	/** As getOrdersByUserNO, limited to CustomerID. */
	public List<Orders> getOrdersByCustomer(DbSession dbSession) {
		return queryList(dbSession,
				"CompanyID=? and UserNO=? and CustomerID=? and (UploadFlag is null or UploadFlag<>?)",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getUserNO()),
						String.valueOf(getCustomerID()), UPLOADFLAG_Y });
	}

	/** The orders of CompanyID and UserNO made today, uploaded or not. */
	public List<Orders> getTodayOrdersByUserNO(DbSession dbSession) {
		return getOrdersOfDay(dbSession, Calendar.getInstance().getTime());
	}

	/** The orders of CompanyID and UserNO made on the day of OrderDT, uploaded or not. */
	public List<Orders> getSomedayOrdersByUserNO(DbSession dbSession) {
		return getOrdersOfDay(dbSession, getOrderDT());
	}

	/**
	 * OrderDT from the day's midnight up to, not including, the next midnight. The sdf text sorts
	 * in time order, so the range compares as text.
	 */
	private List<Orders> getOrdersOfDay(DbSession dbSession, Date day) {
		Date from = DateUtils.truncate(day, Calendar.DATE);
		Date to = DateUtils.addDays(from, 1);
		return queryList(dbSession,
				"CompanyID=? and UserNO=? and OrderDT>=? and OrderDT<?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getUserNO()),
						sdf.format(from), sdf.format(to) });
	}

	/**
	 * The order's elements, for the caller to wrap in a Root element, with the names and forms of
	 * the upload XML (OrdersUploadService): OrderDT and LastDT in dateTimeFormat, SellDT in
	 * DateFileFormat, notes in CDATA, and the nullable fields left out when null.
	 */
	public String toXML() {
		StringBuffer s = new StringBuffer();
		s.append("<TabletSerialNO>").append(getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
		s.append("<OrderID>").append(getOrderID()).append("</OrderID>").append("\n");
		s.append("<ViewOrder>").append(getViewOrder()).append("</ViewOrder>").append("\n");
		s.append("<CompanyID>").append(getCompanyID()).append("</CompanyID>").append("\n");
		s.append("<UserNO>").append(getUserNO()).append("</UserNO>").append("\n");
		if (getOrderDT() != null) s.append("<OrderDT>").append(DateUtils.dateTimeFormat.format(getOrderDT())).append("</OrderDT>").append("\n");
		if (getLastDT() != null) s.append("<LastDT>").append(DateUtils.dateTimeFormat.format(getLastDT())).append("</LastDT>").append("\n");
		if (getSellDT() != null) s.append("<SellDT>").append(DateUtils.DateFileFormat.format(getSellDT())).append("</SellDT>").append("\n");
		s.append("<CustomerID>").append(getCustomerID()).append("</CustomerID>").append("\n");
		s.append("<PayKind>").append(getPayKind()).append("</PayKind>").append("\n");
		if (getPayNextMonth() != null) s.append("<PayNextMonth>").append(getPayNextMonth()).append("</PayNextMonth>").append("\n");
		s.append("<SalesID>").append(getSalesID()).append("</SalesID>").append("\n");
		s.append("<Status>").append(getStatus()).append("</Status>").append("\n");
		if (getNote1() != null) s.append("<Note1>").append("<![CDATA[").append(getNote1().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note1>").append("\n");
		if (getNote2() != null) s.append("<Note2>").append("<![CDATA[").append(getNote2().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note2>").append("\n");
		s.append("<CustomerNO>").append(getCustomerNO()).append("</CustomerNO>").append("\n");
		s.append("<PdaId>").append(getPdaId()).append("</PdaId>").append("\n");
		if (getUploadFlag() != null) s.append("<UploadFlag>").append(getUploadFlag()).append("</UploadFlag>").append("\n");
		if (getReplyFlag() != null) s.append("<ReplyFlag>").append(getReplyFlag()).append("</ReplyFlag>").append("\n");
		if (getCustomerStock() != null) s.append("<CustomerStock>").append(getCustomerStock()).append("</CustomerStock>").append("\n");
		if (getReceiveAmt() != null) s.append("<ReceiveAmt>").append(getReceiveAmt()).append("</ReceiveAmt>").append("\n");
		if (getDeliverViewOrder() != null) s.append("<DeliverViewOrder>").append(getDeliverViewOrder()).append("</DeliverViewOrder>").append("\n");
		return s.toString();
	}

	/**
	 * The orders the server plans for the tablet (its visits); their lines come as OrderDetail
	 * rows with the same key. A missing Flag counts as "N".
	 */
	@Override
	public boolean processDownload(DbSession dbsession, Map map, boolean isONLKEY) {
		String flag = (String) (map.get("Flag") == null ? "N" : map.get("Flag"));
		setTabletSerialNO((String) map.get("TabletSerialNO"));
		setOrderID(Integer.parseInt((String) map.get("OrderID")));
		setViewOrder(Integer.parseInt((String) map.get("ViewOrder")));
		setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		if (!isONLKEY) {
			findByKey(dbsession);
		}
		setUserNO((String) map.get("UserNO"));
		setCustomerID(Integer.parseInt((String) map.get("CustomerID")));
		setCustomerNO((String) map.get("CustomerNO"));
		try {
			setOrderDT(sdf2.parse((String) map.get("OrderDT")));
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}
		setNote1((String) map.get("Note1"));
		setUploadFlag("N");
		if (flag.equals("D")) {
			if (isONLKEY || getRid() < 0) {
				return true;
			}
			doDelete(dbsession);
		} else if (isONLKEY || getRid() < 0) {
			doInsert(dbsession);
		} else {
			doUpdate(dbsession);
		}
		return getRid() >= 0;
	}
}
