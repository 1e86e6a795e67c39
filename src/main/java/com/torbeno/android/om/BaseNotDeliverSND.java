/*
 * Describes the per-company table of undelivered sales lines and holds one line in memory. Its
 * nineteen columns appear in the same order in the name constants, READ_NOTDELIVERSND_PROJECTION,
 * projectionMap and the CREATE statement. The Java types follow the SQL ones: INTEGER maps to int
 * or long, TEXT to String or Date, and REAL to a boxed Double. getTableName picks the table from
 * BaseOM's shared table company, or from this row's companyID when that is 0, and every create,
 * index and drop command is built from that name. The abstract data methods of BaseOM are left to
 * a subclass.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Base of one row of the sales not yet delivered (未出貨明細), downloaded per user. Each company
 * has its own table, named by getTableName(). SellDate is a Date here and sdf text in the table.
 */
public abstract class BaseNotDeliverSND extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "NotDeliverSND";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	/**
	 * The column is spelled UserNO here, while the MapTracker and Limit tables use UserNo. SQLite
	 * matches column names without regard to case, but Java code that compares these names as
	 * strings must use this constant.
	 */
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_SELLID = "SellId";
	public static final String COLUMN_NAME_SELLSEQ = "SellSeq";
	public static final String COLUMN_NAME_SELLDATE = "SellDate";
	public static final String COLUMN_NAME_CUSPNO = "CuspNo";
	public static final String COLUMN_NAME_CUSPNAME = "CuspName";
	public static final String COLUMN_NAME_DELIVERVIEW = "DeliverView";
	public static final String COLUMN_NAME_DELIVERADR = "DeliverAdr";
	public static final String COLUMN_NAME_SALENO = "SaleNo";
	public static final String COLUMN_NAME_SALENAME = "SaleName";
	public static final String COLUMN_NAME_ITEMNO = "ItemNo";
	public static final String COLUMN_NAME_ITEMNAME = "ItemName";
	public static final String COLUMN_NAME_DIMENSION = "Dimension";
	public static final String COLUMN_NAME_QUANTITY = "Quantity";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_UPRICE = "Uprice";
	public static final String COLUMN_NAME_AMOUNT = "Amount";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_NOTDELIVERSND_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_USERNO,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_SELLID,
			COLUMN_NAME_SELLSEQ,
			COLUMN_NAME_SELLDATE,
			COLUMN_NAME_CUSPNO,
			COLUMN_NAME_CUSPNAME,
			COLUMN_NAME_DELIVERVIEW,
			COLUMN_NAME_DELIVERADR,
			COLUMN_NAME_SALENO,
			COLUMN_NAME_SALENAME,
			COLUMN_NAME_ITEMNO,
			COLUMN_NAME_ITEMNAME,
			COLUMN_NAME_DIMENSION,
			COLUMN_NAME_QUANTITY,
			COLUMN_NAME_UNIT,
			COLUMN_NAME_UPRICE,
			COLUMN_NAME_AMOUNT };

	private long serialID;
	private String userNO;
	private int companyID;
	private int sellId;
	private int sellSeq;
	private Date sellDate;
	private String cuspNo;
	private String cuspName;
	/**
	 * deliverView is a plain int stored as INTEGER; it reads as 0 until set.
	 */
	private int deliverView;
	private String deliverAdr;
	private String saleNo;
	private String saleName;
	private String itemNo;
	private String itemName;
	private String dimension;
	/**
	 * quantity, uprice and amount are boxed, so each may hold null; unboxing a null one, as in
	 * arithmetic, throws NullPointerException.
	 */
	private Double quantity;
	private String unit;
	private Double uprice;
	private Double amount;

	/** Maps each column name to itself. */
	HashMap<String, String> projectionMap = new HashMap<>();

	/**
	 * Field initialisers run before this body, so the puts fill the map declared above; every
	 * instance gets its own nineteen entries.
	 */
	public BaseNotDeliverSND() {
		super();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_SELLID, COLUMN_NAME_SELLID);
		projectionMap.put(COLUMN_NAME_SELLSEQ, COLUMN_NAME_SELLSEQ);
		projectionMap.put(COLUMN_NAME_SELLDATE, COLUMN_NAME_SELLDATE);
		projectionMap.put(COLUMN_NAME_CUSPNO, COLUMN_NAME_CUSPNO);
		projectionMap.put(COLUMN_NAME_CUSPNAME, COLUMN_NAME_CUSPNAME);
		projectionMap.put(COLUMN_NAME_DELIVERVIEW, COLUMN_NAME_DELIVERVIEW);
		projectionMap.put(COLUMN_NAME_DELIVERADR, COLUMN_NAME_DELIVERADR);
		projectionMap.put(COLUMN_NAME_SALENO, COLUMN_NAME_SALENO);
		projectionMap.put(COLUMN_NAME_SALENAME, COLUMN_NAME_SALENAME);
		projectionMap.put(COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNO);
		projectionMap.put(COLUMN_NAME_ITEMNAME, COLUMN_NAME_ITEMNAME);
		projectionMap.put(COLUMN_NAME_DIMENSION, COLUMN_NAME_DIMENSION);
		projectionMap.put(COLUMN_NAME_QUANTITY, COLUMN_NAME_QUANTITY);
		projectionMap.put(COLUMN_NAME_UNIT, COLUMN_NAME_UNIT);
		projectionMap.put(COLUMN_NAME_UPRICE, COLUMN_NAME_UPRICE);
		projectionMap.put(COLUMN_NAME_AMOUNT, COLUMN_NAME_AMOUNT);
	}

	/** A nonzero getTableCompanyID() wins over this row's companyID, e.g. "NotDeliverSND_5". */
	public String getTableName() {
		// With the table company at 0 and companyID 12 the name is NotDeliverSND_12. With the
		// table company at 3 the same row maps to NotDeliverSND_3, so a row can go to a table
		// other than the one its CompanyID names.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// All nineteen columns are nullable. SerialID is an alias of SQLite's rowid, and
		// AUTOINCREMENT keeps it from reusing the ids of deleted rows.
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_SELLID + " INTEGER,"
				+ COLUMN_NAME_SELLSEQ + " INTEGER,"
				+ COLUMN_NAME_SELLDATE + " TEXT,"
				+ COLUMN_NAME_CUSPNO + " TEXT,"
				+ COLUMN_NAME_CUSPNAME + " TEXT,"
				+ COLUMN_NAME_DELIVERVIEW + " INTEGER,"
				+ COLUMN_NAME_DELIVERADR + " TEXT,"
				+ COLUMN_NAME_SALENO + " TEXT,"
				+ COLUMN_NAME_SALENAME + " TEXT,"
				+ COLUMN_NAME_ITEMNO + " TEXT,"
				+ COLUMN_NAME_ITEMNAME + " TEXT,"
				+ COLUMN_NAME_DIMENSION + " TEXT,"
				+ COLUMN_NAME_QUANTITY + " REAL,"
				+ COLUMN_NAME_UNIT + " TEXT,"
				+ COLUMN_NAME_UPRICE + " REAL,"
				+ COLUMN_NAME_AMOUNT + " REAL);";
	}

	public String[] getCreateIndexCMD() {
		// The index name carries the table name, e.g. NotDeliverSND_12P1, so each company table
		// gets its own index, since SQLite index names must be unique across the database. Column
		// order matters: a query can use the index only when it filters on UserNO, or on UserNO
		// and CompanyID, and so on from the left.
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ","
						+ COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_SELLID + ","
						+ COLUMN_NAME_SELLSEQ + ");" };
	}

	public String getDropCMD() {
		// Removes only the table of the currently resolved company; other companies' NotDeliverSND
		// tables stay.
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getSellId() {
		return sellId;
	}

	public void setSellId(int sellId) {
		this.sellId = sellId;
	}

	public int getSellSeq() {
		return sellSeq;
	}

	public void setSellSeq(int sellSeq) {
		this.sellSeq = sellSeq;
	}

	public Date getSellDate() {
		return sellDate;
	}

	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	public String getCuspNo() {
		return cuspNo;
	}

	public void setCuspNo(String cuspNo) {
		this.cuspNo = cuspNo;
	}

	public String getCuspName() {
		return cuspName;
	}

	public void setCuspName(String cuspName) {
		this.cuspName = cuspName;
	}

	public int getDeliverView() {
		return deliverView;
	}

	public void setDeliverView(int deliverView) {
		this.deliverView = deliverView;
	}

	public String getDeliverAdr() {
		return deliverAdr;
	}

	public void setDeliverAdr(String deliverAdr) {
		this.deliverAdr = deliverAdr;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	/**
	 * Returns null until a quantity is set.
	 */
	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getUprice() {
		return uprice;
	}

	public void setUprice(Double uprice) {
		this.uprice = uprice;
	}

	/**
	 * amount is kept as given; nothing here checks it against quantity times uprice.
	 */
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
