/*
 * Describes the shared Orders table and holds one order header. Its twenty-three columns are
 * listed in the same order in the name constants, READ_ORDERS_PROJECTION, the READ_ORDERS_*_INDEX
 * constants, projectionMap and the CREATE statement. Unlike the per-company tables, getTableName
 * ignores BaseOM's table company, so the create, index and drop commands always target Orders, and
 * companies are told apart only by the CompanyID value. Primitive fields default to 0 and cannot
 * represent NULL, while ReceiveAmt and DeliverViewOrder are boxed so that they can. The abstract
 * data methods of BaseOM are left to a subclass.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one order header. One table, literally "Orders", shared by every company: the
 * SQL of OrderDetail, OrderCheck, OrderReceive and OrderStock names it. Its rows are keyed by
 * TabletSerialNO, OrderID, ViewOrder and CompanyID; OrderCheck and OrderReceive point at a row
 * through its SerialID (their OrdersSerialID).
 */
public abstract class BaseOrders extends BaseOM {
	public static final String TABLE_NAME = "Orders";
	public static final String TABLE_CH_NAME = "訂單資料";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_TABLETSERIALNO = "TabletSerialNO";
	public static final String COLUMN_NAME_ORDERID = "OrderID";
	public static final String COLUMN_NAME_VIEWORDER = "ViewOrder";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	/**
	 * UserNO has a capital O here, as in NotDeliverSND. SQLite column names are case-insensitive,
	 * so the spelling matters only to Java string comparisons.
	 */
	public static final String COLUMN_NAME_USERNO = "UserNO";
	/** OrderDT, LastDT and SellDT are Dates here and sdf text in the table. */
	public static final String COLUMN_NAME_ORDERDT = "OrderDT";
	public static final String COLUMN_NAME_LASTDT = "LastDT";
	public static final String COLUMN_NAME_SELLDT = "SellDT";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_PAYKIND = "PayKind";
	public static final String COLUMN_NAME_PAYNEXTMONTH = "PayNextMonth";
	public static final String COLUMN_NAME_SALESID = "SalesID";
	public static final String COLUMN_NAME_STATUS = "Status";
	public static final String COLUMN_NAME_NOTE1 = "Note1";
	public static final String COLUMN_NAME_NOTE2 = "Note2";
	public static final String COLUMN_NAME_CUSTOMERNO = "CustomerNO";
	public static final String COLUMN_NAME_PDAID = "PdaId";
	/** "Y" once the order has been uploaded; any other value, NULL included, means not yet. */
	public static final String COLUMN_NAME_UPLOADFLAG = "UploadFlag";
	public static final String COLUMN_NAME_REPLYFLAG = "ReplyFlag";
	public static final String COLUMN_NAME_CUSTOMERSTOCK = "CustomerStock";
	public static final String COLUMN_NAME_RECEIVEAMT = "ReceiveAmt";
	public static final String COLUMN_NAME_DELIVERVIEWORDER = "DeliverViewOrder";

	/** Value of UploadFlag for an uploaded order. */
	public static final String UPLOADFLAG_Y = "Y";

	/**
	 * Cursor index i reads column i, so the projection and the index constants change together.
	 */
	protected static final String[] READ_ORDERS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_TABLETSERIALNO,
			COLUMN_NAME_ORDERID,
			COLUMN_NAME_VIEWORDER,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_USERNO,
			COLUMN_NAME_ORDERDT,
			COLUMN_NAME_LASTDT,
			COLUMN_NAME_SELLDT,
			COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_PAYKIND,
			COLUMN_NAME_PAYNEXTMONTH,
			COLUMN_NAME_SALESID,
			COLUMN_NAME_STATUS,
			COLUMN_NAME_NOTE1,
			COLUMN_NAME_NOTE2,
			COLUMN_NAME_CUSTOMERNO,
			COLUMN_NAME_PDAID,
			COLUMN_NAME_UPLOADFLAG,
			COLUMN_NAME_REPLYFLAG,
			COLUMN_NAME_CUSTOMERSTOCK,
			COLUMN_NAME_RECEIVEAMT,
			COLUMN_NAME_DELIVERVIEWORDER
	};

	/**
	 * Each constant is the position of its column in READ_ORDERS_PROJECTION; for example, the 19th
	 * entry, UploadFlag, is read with index 18. Inserting a column in the middle shifts every
	 * later constant.
	 */
	protected static final int READ_ORDERS_SERIALID_INDEX = 0;
	protected static final int READ_ORDERS_TABLETSERIALNO_INDEX = 1;
	protected static final int READ_ORDERS_ORDERID_INDEX = 2;
	protected static final int READ_ORDERS_VIEWORDER_INDEX = 3;
	protected static final int READ_ORDERS_COMPANYID_INDEX = 4;
	protected static final int READ_ORDERS_USERNO_INDEX = 5;
	protected static final int READ_ORDERS_ORDERDT_INDEX = 6;
	protected static final int READ_ORDERS_LASTDT_INDEX = 7;
	protected static final int READ_ORDERS_SELLDT_INDEX = 8;
	protected static final int READ_ORDERS_CUSTOMERID_INDEX = 9;
	protected static final int READ_ORDERS_PAYKIND_INDEX = 10;
	protected static final int READ_ORDERS_PAYNEXTMONTH_INDEX = 11;
	protected static final int READ_ORDERS_SALESID_INDEX = 12;
	protected static final int READ_ORDERS_STATUS_INDEX = 13;
	protected static final int READ_ORDERS_NOTE1_INDEX = 14;
	protected static final int READ_ORDERS_NOTE2_INDEX = 15;
	protected static final int READ_ORDERS_CUSTOMERNO_INDEX = 16;
	protected static final int READ_ORDERS_PDAID_INDEX = 17;
	protected static final int READ_ORDERS_UPLOADFLAG_INDEX = 18;
	protected static final int READ_ORDERS_REPLYFLAG_INDEX = 19;
	protected static final int READ_ORDERS_CUSTOMERSTOCK_INDEX = 20;
	protected static final int READ_ORDERS_RECEIVEAMT_INDEX = 21;
	/**
	 * 22 is the last index, so the projection has 23 entries; a column appended at the end would
	 * take 23.
	 */
	protected static final int READ_ORDERS_DELIVERVIEWORDER_INDEX = 22;

	// 指定id
	private long serialID;
	// 平板序號
	private String tabletSerialNO;
	// 訂單編號
	private int orderID;
	// 序號(視圖)
	private int viewOrder;
	// 所屬廠商
	private int companyID;
	// 業務員
	private String userNO;
	// 訂單日期
	private Date orderDT;
	// 最後異動時間
	private Date lastDT;
	// 銷貨日期
	private Date sellDT;
	// 客戶
	private int customerID;
	/**
	 * payKind, salesID, status and pdaId are ints stored as INTEGER; they read 0 until set, so a 0
	 * cannot be told apart from an unset value.
	 */
	private int payKind;
	private String payNextMonth;
	private int salesID;
	private int status;
	private String note1;
	private String note2;
	/**
	 * customerNO is text kept beside the numeric customerID; they are separate columns and nothing
	 * here keeps them in step.
	 */
	private String customerNO;
	private int pdaId;
	/**
	 * May be null; UPLOADFLAG_Y.equals(uploadFlag) tests it without a NullPointerException, while
	 * uploadFlag.equals(...) would throw on null.
	 */
	private String uploadFlag;
	private String replyFlag;
	private String customerStock;
	/** The boxed fields may be null, which matches NULL in their columns. */
	private Double receiveAmt;
	private Integer deliverViewOrder;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	/**
	 * Every new order object builds its own 23-entry identity map; adding a column means one more
	 * put here.
	 */
	public BaseOrders() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_TABLETSERIALNO, COLUMN_NAME_TABLETSERIALNO);
		projectionMap.put(COLUMN_NAME_ORDERID, COLUMN_NAME_ORDERID);
		projectionMap.put(COLUMN_NAME_VIEWORDER, COLUMN_NAME_VIEWORDER);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_ORDERDT, COLUMN_NAME_ORDERDT);
		projectionMap.put(COLUMN_NAME_LASTDT, COLUMN_NAME_LASTDT);
		projectionMap.put(COLUMN_NAME_SELLDT, COLUMN_NAME_SELLDT);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		projectionMap.put(COLUMN_NAME_PAYKIND, COLUMN_NAME_PAYKIND);
		projectionMap.put(COLUMN_NAME_PAYNEXTMONTH, COLUMN_NAME_PAYNEXTMONTH);
		projectionMap.put(COLUMN_NAME_SALESID, COLUMN_NAME_SALESID);
		projectionMap.put(COLUMN_NAME_STATUS, COLUMN_NAME_STATUS);
		projectionMap.put(COLUMN_NAME_NOTE1, COLUMN_NAME_NOTE1);
		projectionMap.put(COLUMN_NAME_NOTE2, COLUMN_NAME_NOTE2);
		projectionMap.put(COLUMN_NAME_CUSTOMERNO, COLUMN_NAME_CUSTOMERNO);
		projectionMap.put(COLUMN_NAME_PDAID, COLUMN_NAME_PDAID);
		projectionMap.put(COLUMN_NAME_UPLOADFLAG, COLUMN_NAME_UPLOADFLAG);
		projectionMap.put(COLUMN_NAME_REPLYFLAG, COLUMN_NAME_REPLYFLAG);
		projectionMap.put(COLUMN_NAME_CUSTOMERSTOCK, COLUMN_NAME_CUSTOMERSTOCK);
		projectionMap.put(COLUMN_NAME_RECEIVEAMT, COLUMN_NAME_RECEIVEAMT);
		projectionMap.put(COLUMN_NAME_DELIVERVIEWORDER, COLUMN_NAME_DELIVERVIEWORDER);
	}

	/** One table shared by every company. */
	public String getTableName() {
		// Setting BaseOM's table company has no effect here, so orders of company 5 and company 7
		// live in the same table and are separated only by CompanyID.
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// SerialID is an alias of SQLite's rowid. AUTOINCREMENT keeps the ids of deleted orders
		// from being handed out again, which matters because OrderCheck holds these ids in
		// OrdersSerialID. IF NOT EXISTS leaves an older table's columns as they were.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_TABLETSERIALNO + " TEXT,"
				+ COLUMN_NAME_ORDERID + " INTEGER,"
				+ COLUMN_NAME_VIEWORDER + " INTEGER,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_ORDERDT + " TEXT,"
				+ COLUMN_NAME_LASTDT + " TEXT,"
				+ COLUMN_NAME_SELLDT + " TEXT,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_PAYKIND + " INTEGER,"
				+ COLUMN_NAME_PAYNEXTMONTH + " TEXT,"
				+ COLUMN_NAME_SALESID + " INTEGER,"
				+ COLUMN_NAME_STATUS + " INTEGER,"
				+ COLUMN_NAME_NOTE1 + " TEXT,"
				+ COLUMN_NAME_NOTE2 + " TEXT,"
				+ COLUMN_NAME_CUSTOMERNO + " TEXT,"
				+ COLUMN_NAME_PDAID + " INTEGER,"
				+ COLUMN_NAME_UPLOADFLAG + " TEXT,"
				+ COLUMN_NAME_REPLYFLAG + " TEXT,"
				+ COLUMN_NAME_CUSTOMERSTOCK + " TEXT,"
				+ COLUMN_NAME_RECEIVEAMT + " REAL,"
				+ COLUMN_NAME_DELIVERVIEWORDER + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	/**
	 * P1 serves findByKey, P2 the lookups of a user's orders.
	 */
	public String[] getCreateIndexCMD() {
		// The index names are fixed as OrdersP1 and OrdersP2. SQLite uses a composite index from
		// its leftmost columns, so P1 helps only queries that give TabletSerialNO first, and P2
		// only those that give CompanyID.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_TABLETSERIALNO + ","
						+ COLUMN_NAME_ORDERID + "," + COLUMN_NAME_VIEWORDER + ","
						+ COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_USERNO + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops the orders of every company at once, since they all share one table.
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	public long getSerialID() {
		return serialID;
	}

	/**
	 * serialID stays 0 until set; AUTOINCREMENT starts at 1, so 0 is never an id that an automatic
	 * insert produces.
	 */
	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getTabletSerialNO() {
		return tabletSerialNO;
	}

	public void setTabletSerialNO(String tabletSerialNO) {
		this.tabletSerialNO = tabletSerialNO;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public int getViewOrder() {
		return viewOrder;
	}

	/**
	 * viewOrder is part of the row key together with tabletSerialNO, orderID and companyID, so
	 * changing it on a stored order changes which row that key finds.
	 */
	public void setViewOrder(int viewOrder) {
		this.viewOrder = viewOrder;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		// Changes only the CompanyID value; the table stays Orders, unlike the per-company
		// classes, where companyID can pick the table.
		this.companyID = companyID;
	}

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public Date getOrderDT() {
		return orderDT;
	}

	/**
	 * orderDT, lastDT and sellDT may be null; no date is filled in here.
	 */
	public void setOrderDT(Date orderDT) {
		this.orderDT = orderDT;
	}

	public Date getLastDT() {
		return lastDT;
	}

	public void setLastDT(Date lastDT) {
		this.lastDT = lastDT;
	}

	public Date getSellDT() {
		return sellDT;
	}

	public void setSellDT(Date sellDT) {
		this.sellDT = sellDT;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public int getPayKind() {
		return payKind;
	}

	public void setPayKind(int payKind) {
		this.payKind = payKind;
	}

	public String getPayNextMonth() {
		return payNextMonth;
	}

	public void setPayNextMonth(String payNextMonth) {
		this.payNextMonth = payNextMonth;
	}

	public int getSalesID() {
		return salesID;
	}

	public void setSalesID(int salesID) {
		this.salesID = salesID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getCustomerNO() {
		return customerNO;
	}

	public void setCustomerNO(String customerNO) {
		this.customerNO = customerNO;
	}

	public int getPdaId() {
		return pdaId;
	}

	public void setPdaId(int pdaId) {
		this.pdaId = pdaId;
	}

	public String getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public String getReplyFlag() {
		return replyFlag;
	}

	public void setReplyFlag(String replyFlag) {
		this.replyFlag = replyFlag;
	}

	public String getCustomerStock() {
		return customerStock;
	}

	public void setCustomerStock(String customerStock) {
		this.customerStock = customerStock;
	}

	/**
	 * May return null; unboxing it into a double, as in arithmetic, throws NullPointerException.
	 */
	public Double getReceiveAmt() {
		return receiveAmt;
	}

	/**
	 * Accepts null, which leaves ReceiveAmt empty.
	 */
	public void setReceiveAmt(Double receiveAmt) {
		this.receiveAmt = receiveAmt;
	}

	/**
	 * null when unset; unlike viewOrder, which is a plain int, this field can stand for NULL.
	 */
	public Integer getDeliverViewOrder() {
		return deliverViewOrder;
	}

	public void setDeliverViewOrder(Integer deliverViewOrder) {
		this.deliverViewOrder = deliverViewOrder;
	}

}
