/*
 * Holds one sold line of a customer's sell history and builds the SQL text to create, index and
 * drop the company table that keeps such lines. getTableName() picks that table from the company
 * ids. getCreateCMD(), getCreateIndexCMD() and getDropCMD() each call it, so all three aim at the
 * same table for the object's state at call time. READ_SELLDETAIL_PROJECTION and the
 * READ_SELLDETAIL_*_INDEX constants fix the order in which a cursor's columns are read, and the
 * create statement lists the columns in that same order. The class runs no statement and converts
 * no value, and its setters check nothing.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 銷貨明細: the customer's sell history, one row per sold line. Each company has its own table,
 * named by getTableName(). The dates (SellDate, OrderDate, SendDate) are Date fields but TEXT
 * columns written with sdf, so they sort in time order as text.
 * <p>
 * The same lines also come as XML files, one per customer and sell date (see SellDetail).
 * The column names are the element names of those files.
 */
public abstract class BaseSellDetail extends BaseOM {
	/**
	 * Only a prefix. The table in use is this name, an underscore and a company id, such as
	 * "SellDetail_3".
	 */
	public static final String TABLE_NAME = "SellDetail";
	public static final String TABLE_CH_NAME = "銷貨明細";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	/**
	 * CompanyID is also a column, so a row records a company id of its own besides the one in the
	 * table name.
	 */
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_CUSTDELVERVIEWORDER = "CustDelverViewOrder";
	public static final String COLUMN_NAME_ITEMNO = "ItemNo";
	public static final String COLUMN_NAME_PRDTNAME = "PrdtName";
	public static final String COLUMN_NAME_SELLDATE = "SellDate";
	public static final String COLUMN_NAME_ORDERDATE = "OrderDate";
	public static final String COLUMN_NAME_SENDDATE = "SendDate";
	public static final String COLUMN_NAME_DEALKIND = "DealKind";
	public static final String COLUMN_NAME_SELLKIND = "SellKind";
	public static final String COLUMN_NAME_SKIND = "SKind";
	public static final String COLUMN_NAME_QUANTITY = "Quantity";
	public static final String COLUMN_NAME_QTUNIT = "QTUnit";
	public static final String COLUMN_NAME_UPRICE = "UPrice";
	public static final String COLUMN_NAME_UPRICE1 = "UPrice1";
	public static final String COLUMN_NAME_PRICEUNIT = "PriceUnit";
	public static final String COLUMN_NAME_DISCRATE = "DiscRate";
	public static final String COLUMN_NAME_SELLPAYTYPE = "SellPayType";
	public static final String COLUMN_NAME_PRICEMARK = "PriceMark";
	public static final String COLUMN_NAME_SELLQTY1 = "SellQty1";
	public static final String COLUMN_NAME_SELLQTY2 = "SellQty2";
	public static final String COLUMN_NAME_SELLQTY3 = "SellQty3";
	public static final String COLUMN_NAME_SENDQTY1 = "SendQty1";
	public static final String COLUMN_NAME_SENDQTY2 = "SendQty2";
	public static final String COLUMN_NAME_SENDQTY3 = "SendQty3";
	public static final String COLUMN_NAME_GIVEQTY1 = "GiveQty1";
	public static final String COLUMN_NAME_GIVEQTY2 = "GiveQty2";
	public static final String COLUMN_NAME_GIVEQTY3 = "GiveQty3";
	public static final String COLUMN_NAME_SELLTITLE = "SellTitle";
	public static final String COLUMN_NAME_NOTE = "Note";

	/**
	 * These are positions in READ_SELLDETAIL_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_SELLDETAIL_SERIALID_INDEX = 0;
	protected static final int READ_SELLDETAIL_COMPANYID_INDEX = 1;
	protected static final int READ_SELLDETAIL_CUSTOMERID_INDEX = 2;
	protected static final int READ_SELLDETAIL_CUSTDELVERVIEWORDER_INDEX = 3;
	protected static final int READ_SELLDETAIL_ITEMNO_INDEX = 4;
	protected static final int READ_SELLDETAIL_PRDTNAME_INDEX = 5;
	protected static final int READ_SELLDETAIL_SELLDATE_INDEX = 6;
	protected static final int READ_SELLDETAIL_ORDERDATE_INDEX = 7;
	protected static final int READ_SELLDETAIL_SENDDATE_INDEX = 8;
	protected static final int READ_SELLDETAIL_DEALKIND_INDEX = 9;
	protected static final int READ_SELLDETAIL_SELLKIND_INDEX = 10;
	protected static final int READ_SELLDETAIL_SKIND_INDEX = 11;
	protected static final int READ_SELLDETAIL_QUANTITY_INDEX = 12;
	protected static final int READ_SELLDETAIL_QTUNIT_INDEX = 13;
	protected static final int READ_SELLDETAIL_UPRICE_INDEX = 14;
	protected static final int READ_SELLDETAIL_UPRICE1_INDEX = 15;
	protected static final int READ_SELLDETAIL_PRICEUNIT_INDEX = 16;
	protected static final int READ_SELLDETAIL_DISCRATE_INDEX = 17;
	protected static final int READ_SELLDETAIL_SELLPAYTYPE_INDEX = 18;
	protected static final int READ_SELLDETAIL_PRICEMARK_INDEX = 19;
	protected static final int READ_SELLDETAIL_SELLQTY1_INDEX = 20;
	protected static final int READ_SELLDETAIL_SELLQTY2_INDEX = 21;
	protected static final int READ_SELLDETAIL_SELLQTY3_INDEX = 22;
	protected static final int READ_SELLDETAIL_SENDQTY1_INDEX = 23;
	protected static final int READ_SELLDETAIL_SENDQTY2_INDEX = 24;
	protected static final int READ_SELLDETAIL_SENDQTY3_INDEX = 25;
	protected static final int READ_SELLDETAIL_GIVEQTY1_INDEX = 26;
	protected static final int READ_SELLDETAIL_GIVEQTY2_INDEX = 27;
	protected static final int READ_SELLDETAIL_GIVEQTY3_INDEX = 28;
	protected static final int READ_SELLDETAIL_SELLTITLE_INDEX = 29;
	/**
	 * The last index is 30, one less than the 31 names in the projection; a new column belongs at
	 * the end of both, or every later index shifts.
	 */
	protected static final int READ_SELLDETAIL_NOTE_INDEX = 30;

	/**
	 * These are the same 31 names, in the same order, as in getCreateCMD(), so position i of a
	 * cursor built from this array is column i of the table.
	 */
	protected static final String[] READ_SELLDETAIL_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_CUSTDELVERVIEWORDER,
			COLUMN_NAME_ITEMNO,
			COLUMN_NAME_PRDTNAME,
			COLUMN_NAME_SELLDATE,
			COLUMN_NAME_ORDERDATE,
			COLUMN_NAME_SENDDATE,
			COLUMN_NAME_DEALKIND,
			COLUMN_NAME_SELLKIND,
			COLUMN_NAME_SKIND,
			COLUMN_NAME_QUANTITY,
			COLUMN_NAME_QTUNIT,
			COLUMN_NAME_UPRICE,
			COLUMN_NAME_UPRICE1,
			COLUMN_NAME_PRICEUNIT,
			COLUMN_NAME_DISCRATE,
			COLUMN_NAME_SELLPAYTYPE,
			COLUMN_NAME_PRICEMARK,
			COLUMN_NAME_SELLQTY1,
			COLUMN_NAME_SELLQTY2,
			COLUMN_NAME_SELLQTY3,
			COLUMN_NAME_SENDQTY1,
			COLUMN_NAME_SENDQTY2,
			COLUMN_NAME_SENDQTY3,
			COLUMN_NAME_GIVEQTY1,
			COLUMN_NAME_GIVEQTY2,
			COLUMN_NAME_GIVEQTY3,
			COLUMN_NAME_SELLTITLE,
			COLUMN_NAME_NOTE };

	/**
	 * SerialID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert when none is
	 * given.
	 */
	private long serialID;
	private int companyID;
	private int customerID;
	/**
	 * This is the only boxed number field, so it can be null, which the INTEGER column stores as
	 * SQL NULL; the int fields default to 0 instead.
	 */
	private Integer custDelverViewOrder;
	private String itemNo;
	private String prdtName;
	/**
	 * The three dates default to null, and their columns are TEXT, so any conversion between Date
	 * and text happens outside these accessors.
	 */
	private Date sellDate;
	private Date orderDate;
	private Date sendDate;
	private int dealKind;
	private int sellKind;
	private String sKind;
	/**
	 * Quantities, prices and rates are doubles stored as REAL, so their sums carry binary
	 * rounding: 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
	 */
	private double quantity;
	private String qTUnit;
	private double uPrice;
	private double uPrice1;
	private String priceUnit;
	private double discRate;
	private String sellPayType;
	private int priceMark;
	private double sellQty1;
	private double sellQty2;
	private double sellQty3;
	private double sendQty1;
	private double sendQty2;
	private double sendQty3;
	private double giveQty1;
	private double giveQty2;
	private double giveQty3;
	private String sellTitle;
	private String note;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	/**
	 * Each instance builds its own 31-entry map; a column added above must also be put here, or a
	 * get on projectionMap for it returns null.
	 */
	public BaseSellDetail() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		projectionMap.put(COLUMN_NAME_CUSTDELVERVIEWORDER, COLUMN_NAME_CUSTDELVERVIEWORDER);
		projectionMap.put(COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNO);
		projectionMap.put(COLUMN_NAME_PRDTNAME, COLUMN_NAME_PRDTNAME);
		projectionMap.put(COLUMN_NAME_SELLDATE, COLUMN_NAME_SELLDATE);
		projectionMap.put(COLUMN_NAME_ORDERDATE, COLUMN_NAME_ORDERDATE);
		projectionMap.put(COLUMN_NAME_SENDDATE, COLUMN_NAME_SENDDATE);
		projectionMap.put(COLUMN_NAME_DEALKIND, COLUMN_NAME_DEALKIND);
		projectionMap.put(COLUMN_NAME_SELLKIND, COLUMN_NAME_SELLKIND);
		projectionMap.put(COLUMN_NAME_SKIND, COLUMN_NAME_SKIND);
		projectionMap.put(COLUMN_NAME_QUANTITY, COLUMN_NAME_QUANTITY);
		projectionMap.put(COLUMN_NAME_QTUNIT, COLUMN_NAME_QTUNIT);
		projectionMap.put(COLUMN_NAME_UPRICE, COLUMN_NAME_UPRICE);
		projectionMap.put(COLUMN_NAME_UPRICE1, COLUMN_NAME_UPRICE1);
		projectionMap.put(COLUMN_NAME_PRICEUNIT, COLUMN_NAME_PRICEUNIT);
		projectionMap.put(COLUMN_NAME_DISCRATE, COLUMN_NAME_DISCRATE);
		projectionMap.put(COLUMN_NAME_SELLPAYTYPE, COLUMN_NAME_SELLPAYTYPE);
		projectionMap.put(COLUMN_NAME_PRICEMARK, COLUMN_NAME_PRICEMARK);
		projectionMap.put(COLUMN_NAME_SELLQTY1, COLUMN_NAME_SELLQTY1);
		projectionMap.put(COLUMN_NAME_SELLQTY2, COLUMN_NAME_SELLQTY2);
		projectionMap.put(COLUMN_NAME_SELLQTY3, COLUMN_NAME_SELLQTY3);
		projectionMap.put(COLUMN_NAME_SENDQTY1, COLUMN_NAME_SENDQTY1);
		projectionMap.put(COLUMN_NAME_SENDQTY2, COLUMN_NAME_SENDQTY2);
		projectionMap.put(COLUMN_NAME_SENDQTY3, COLUMN_NAME_SENDQTY3);
		projectionMap.put(COLUMN_NAME_GIVEQTY1, COLUMN_NAME_GIVEQTY1);
		projectionMap.put(COLUMN_NAME_GIVEQTY2, COLUMN_NAME_GIVEQTY2);
		projectionMap.put(COLUMN_NAME_GIVEQTY3, COLUMN_NAME_GIVEQTY3);
		projectionMap.put(COLUMN_NAME_SELLTITLE, COLUMN_NAME_SELLTITLE);
		projectionMap.put(COLUMN_NAME_NOTE, COLUMN_NAME_NOTE);
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID: companyID 5 with
	 * table company 0 gives "SellDetail_5".
	 */
	@Override
	public String getTableName() {
		// For example, table company 3 with row company 5 gives "SellDetail_3", and both at 0 give
		// "SellDetail_0". The row's companyID counts only while getTableCompanyID() returns 0.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	/**
	 * IF NOT EXISTS never changes a table that is already there.
	 */
	@Override
	public String getCreateCMD() {
		// Types follow the fields: int and Integer become INTEGER, double becomes REAL, and String
		// and Date become TEXT. The column order matches READ_SELLDETAIL_PROJECTION.
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_CUSTDELVERVIEWORDER + " INTEGER,"
				+ COLUMN_NAME_ITEMNO + " TEXT,"
				+ COLUMN_NAME_PRDTNAME + " TEXT,"
				+ COLUMN_NAME_SELLDATE + " TEXT,"
				+ COLUMN_NAME_ORDERDATE + " TEXT,"
				+ COLUMN_NAME_SENDDATE + " TEXT,"
				+ COLUMN_NAME_DEALKIND + " INTEGER,"
				+ COLUMN_NAME_SELLKIND + " INTEGER,"
				+ COLUMN_NAME_SKIND + " TEXT,"
				+ COLUMN_NAME_QUANTITY + " REAL,"
				+ COLUMN_NAME_QTUNIT + " TEXT,"
				+ COLUMN_NAME_UPRICE + " REAL,"
				+ COLUMN_NAME_UPRICE1 + " REAL,"
				+ COLUMN_NAME_PRICEUNIT + " TEXT,"
				+ COLUMN_NAME_DISCRATE + " REAL,"
				+ COLUMN_NAME_SELLPAYTYPE + " TEXT,"
				+ COLUMN_NAME_PRICEMARK + " INTEGER,"
				+ COLUMN_NAME_SELLQTY1 + " REAL,"
				+ COLUMN_NAME_SELLQTY2 + " REAL,"
				+ COLUMN_NAME_SELLQTY3 + " REAL,"
				+ COLUMN_NAME_SENDQTY1 + " REAL,"
				+ COLUMN_NAME_SENDQTY2 + " REAL,"
				+ COLUMN_NAME_SENDQTY3 + " REAL,"
				+ COLUMN_NAME_GIVEQTY1 + " REAL,"
				+ COLUMN_NAME_GIVEQTY2 + " REAL,"
				+ COLUMN_NAME_GIVEQTY3 + " REAL,"
				+ COLUMN_NAME_SELLTITLE + " TEXT,"
				+ COLUMN_NAME_NOTE + " TEXT"
				+ ");";
	}

	/**
	 * Index names append P1 to P4 to the table name, so each company's table has its own set.
	 */
	@Override
	public String[] getCreateIndexCMD() {
		// These are four single-column indexes, not one composite. For the table "SellDetail_3"
		// they are "SellDetail_3P1" to "SellDetail_3P4", on CompanyID, CustomerID, ItemNo and
		// SellDate. A range on SellDate compares the stored text, not a date value.
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON " + getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON " + getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON " + getTableName() + " (" + COLUMN_NAME_ITEMNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P4 ON " + getTableName() + " (" + COLUMN_NAME_SELLDATE + ");" };
	}

	/**
	 * Drops only the one table that getTableName() names at call time, so other companies'
	 * SellDetail tables remain; SQLite drops that table's P1 to P4 indexes with it.
	 */
	@Override
	public String getDropCMD() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	/**
	 * SQLite AUTOINCREMENT ids start at 1, so 0 here means no id has been set.
	 */
	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public int getCompanyID() {
		return companyID;
	}

	/**
	 * While getTableCompanyID() is 0, this value picks the table: setting 7 makes later create,
	 * index and drop calls target "SellDetail_7".
	 */
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	/**
	 * The default of 0 is also what an unset customer reads as, since the field is a primitive
	 * int.
	 */
	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public Integer getCustDelverViewOrder() {
		return custDelverViewOrder;
	}

	/**
	 * Null is stored as given, so a caller must check for null before unboxing the value from
	 * getCustDelverViewOrder().
	 */
	public void setCustDelverViewOrder(Integer custDelverViewOrder) {
		this.custDelverViewOrder = custDelverViewOrder;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getPrdtName() {
		return prdtName;
	}

	public void setPrdtName(String prdtName) {
		this.prdtName = prdtName;
	}

	public Date getSellDate() {
		return sellDate;
	}

	/**
	 * Keeps the caller's Date object rather than a copy, so a later change to that Date changes
	 * this line's sell date; setOrderDate and setSendDate behave the same way.
	 */
	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public int getDealKind() {
		return dealKind;
	}

	public void setDealKind(int dealKind) {
		this.dealKind = dealKind;
	}

	public int getSellKind() {
		return sellKind;
	}

	public void setSellKind(int sellKind) {
		this.sellKind = sellKind;
	}

	public String getsKind() {
		return sKind;
	}

	public void setsKind(String sKind) {
		this.sKind = sKind;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getqTUnit() {
		return qTUnit;
	}

	public void setqTUnit(String qTUnit) {
		this.qTUnit = qTUnit;
	}

	public double getuPrice() {
		return uPrice;
	}

	public void setuPrice(double uPrice) {
		this.uPrice = uPrice;
	}

	public double getuPrice1() {
		return uPrice1;
	}

	public void setuPrice1(double uPrice1) {
		this.uPrice1 = uPrice1;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public double getDiscRate() {
		return discRate;
	}

	/**
	 * No range is checked, so a negative value or one above 100 is stored as given.
	 */
	public void setDiscRate(double discRate) {
		this.discRate = discRate;
	}

	public String getSellPayType() {
		return sellPayType;
	}

	public void setSellPayType(String sellPayType) {
		this.sellPayType = sellPayType;
	}

	public int getPriceMark() {
		return priceMark;
	}

	public void setPriceMark(int priceMark) {
		this.priceMark = priceMark;
	}

	/**
	 * The numbered SellQty, SendQty and GiveQty fields are independent; nothing here keeps them
	 * consistent with each other or with Quantity.
	 */
	public double getSellQty1() {
		return sellQty1;
	}

	public void setSellQty1(double sellQty1) {
		this.sellQty1 = sellQty1;
	}

	public double getSellQty2() {
		return sellQty2;
	}

	public void setSellQty2(double sellQty2) {
		this.sellQty2 = sellQty2;
	}

	public double getSellQty3() {
		return sellQty3;
	}

	public void setSellQty3(double sellQty3) {
		this.sellQty3 = sellQty3;
	}

	public double getSendQty1() {
		return sendQty1;
	}

	public void setSendQty1(double sendQty1) {
		this.sendQty1 = sendQty1;
	}

	public double getSendQty2() {
		return sendQty2;
	}

	public void setSendQty2(double sendQty2) {
		this.sendQty2 = sendQty2;
	}

	public double getSendQty3() {
		return sendQty3;
	}

	public void setSendQty3(double sendQty3) {
		this.sendQty3 = sendQty3;
	}

	public double getGiveQty1() {
		return giveQty1;
	}

	public void setGiveQty1(double giveQty1) {
		this.giveQty1 = giveQty1;
	}

	public double getGiveQty2() {
		return giveQty2;
	}

	public void setGiveQty2(double giveQty2) {
		this.giveQty2 = giveQty2;
	}

	public double getGiveQty3() {
		return giveQty3;
	}

	public void setGiveQty3(double giveQty3) {
		this.giveQty3 = giveQty3;
	}

	public String getSellTitle() {
		return sellTitle;
	}

	public void setSellTitle(String sellTitle) {
		this.sellTitle = sellTitle;
	}

	public String getNote() {
		return note;
	}

	/**
	 * Note is the last column, index 30, and a null note is kept as null.
	 */
	public void setNote(String note) {
		this.note = note;
	}
}
