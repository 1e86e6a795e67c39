/*
 * Describes one delivery-note line as a plain record and builds the SQL that creates, indexes and
 * drops the table holding such lines. Callers fill the twenty fields through the setters and read
 * them back through the getters, while the projection array and projectionMap name the columns for
 * queries. Every SQL builder calls getTableName() afresh, so the company resolved at that moment
 * decides which table a command targets. companyID must be set, or getTableCompanyID() must be
 * nonzero, before any command is built.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one line of a delivery note (配送出貨單). Each company gets its own table,
 * named by getTableName(). SndsDate is stored as sdf text.
 */
public abstract class BaseDeliverSND extends BaseOM {
	public static final String TABLE_NAME = "DeliverSND";

	/**
	 * These names are shared by the CREATE statement, the projection array and projectionMap.
	 * Adding a column means adding it to all three, plus a field and its accessors.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSPNO = "CuspNo";
	public static final String COLUMN_NAME_CUSPNAME = "CuspName";
	public static final String COLUMN_NAME_DELIVERADR = "DeliverAdr";
	public static final String COLUMN_NAME_SALENO = "SaleNo";
	public static final String COLUMN_NAME_SALENAME = "SaleName";
	public static final String COLUMN_NAME_SNDSDATE = "SndsDate";
	public static final String COLUMN_NAME_SNDSNO = "SndsNo";
	public static final String COLUMN_NAME_SNDSKIND = "SndsKind";
	public static final String COLUMN_NAME_ITEMNO = "ItemNo";
	public static final String COLUMN_NAME_ITEMNAME = "ItemName";
	public static final String COLUMN_NAME_DIMENSION = "Dimension";
	public static final String COLUMN_NAME_DEALKIND = "DealKind";
	public static final String COLUMN_NAME_QUANTITY = "Quantity";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_UPRICE = "Uprice";
	public static final String COLUMN_NAME_AMOUNT = "Amount";
	public static final String COLUMN_NAME_REMARK = "Remark";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_DELIVERSND_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_USERNO, COLUMN_NAME_COMPANYID, COLUMN_NAME_CUSPNO,
			COLUMN_NAME_CUSPNAME, COLUMN_NAME_DELIVERADR, COLUMN_NAME_SALENO, COLUMN_NAME_SALENAME,
			COLUMN_NAME_SNDSDATE, COLUMN_NAME_SNDSNO, COLUMN_NAME_SNDSKIND, COLUMN_NAME_ITEMNO,
			COLUMN_NAME_ITEMNAME, COLUMN_NAME_DIMENSION, COLUMN_NAME_DEALKIND, COLUMN_NAME_QUANTITY,
			COLUMN_NAME_UNIT, COLUMN_NAME_UPRICE, COLUMN_NAME_AMOUNT, COLUMN_NAME_REMARK };

	/**
	 * serialID stays 0 until it is set. The table fills SerialID itself through AUTOINCREMENT.
	 */
	private long serialID;
	private String userNO;
	/**
	 * companyID is a stored column and, when getTableCompanyID() returns 0, also the suffix of the
	 * table name.
	 */
	private int companyID;
	private String cuspNo;
	private String cuspName;
	private String deliverAdr;
	private String saleNo;
	private String saleName;
	private Date sndsDate;
	private String sndsNo;
	private String sndsKind;
	private String itemNo;
	private String itemName;
	private String dimension;
	private String dealKind;
	/**
	 * quantity, uprice and amount are doubles kept in REAL columns. Nothing here computes amount
	 * from quantity and uprice, so each value is stored exactly as set.
	 */
	private double quantity;
	private String unit;
	private double uprice;
	private double amount;
	private String remark;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseDeliverSND() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_CUSPNO, COLUMN_NAME_CUSPNO);
		projectionMap.put(COLUMN_NAME_CUSPNAME, COLUMN_NAME_CUSPNAME);
		projectionMap.put(COLUMN_NAME_DELIVERADR, COLUMN_NAME_DELIVERADR);
		projectionMap.put(COLUMN_NAME_SALENO, COLUMN_NAME_SALENO);
		projectionMap.put(COLUMN_NAME_SALENAME, COLUMN_NAME_SALENAME);
		projectionMap.put(COLUMN_NAME_SNDSDATE, COLUMN_NAME_SNDSDATE);
		projectionMap.put(COLUMN_NAME_SNDSNO, COLUMN_NAME_SNDSNO);
		projectionMap.put(COLUMN_NAME_SNDSKIND, COLUMN_NAME_SNDSKIND);
		projectionMap.put(COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNO);
		projectionMap.put(COLUMN_NAME_ITEMNAME, COLUMN_NAME_ITEMNAME);
		projectionMap.put(COLUMN_NAME_DIMENSION, COLUMN_NAME_DIMENSION);
		projectionMap.put(COLUMN_NAME_DEALKIND, COLUMN_NAME_DEALKIND);
		projectionMap.put(COLUMN_NAME_QUANTITY, COLUMN_NAME_QUANTITY);
		projectionMap.put(COLUMN_NAME_UNIT, COLUMN_NAME_UNIT);
		projectionMap.put(COLUMN_NAME_UPRICE, COLUMN_NAME_UPRICE);
		projectionMap.put(COLUMN_NAME_AMOUNT, COLUMN_NAME_AMOUNT);
		projectionMap.put(COLUMN_NAME_REMARK, COLUMN_NAME_REMARK);
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID, e.g.
	 * "DeliverSND_5".
	 */
	public String getTableName() {
		// Example: companyID 5 with getTableCompanyID() 0 gives "DeliverSND_5".
		// getTableCompanyID() 3 gives "DeliverSND_3" whatever companyID holds. With both at 0 the
		// name is "DeliverSND_0".
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// IF NOT EXISTS lets this run again without failing once the company's table exists. It
		// never alters an existing table, so a column added here appears only in tables created
		// afterwards.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSPNO + " TEXT,"
				+ COLUMN_NAME_CUSPNAME + " TEXT,"
				+ COLUMN_NAME_DELIVERADR + " TEXT,"
				+ COLUMN_NAME_SALENO + " TEXT,"
				+ COLUMN_NAME_SALENAME + " TEXT,"
				+ COLUMN_NAME_SNDSDATE + " TEXT,"
				+ COLUMN_NAME_SNDSNO + " TEXT,"
				+ COLUMN_NAME_SNDSKIND + " TEXT,"
				+ COLUMN_NAME_ITEMNO + " TEXT,"
				+ COLUMN_NAME_ITEMNAME + " TEXT,"
				+ COLUMN_NAME_DIMENSION + " TEXT,"
				+ COLUMN_NAME_DEALKIND + " TEXT,"
				+ COLUMN_NAME_QUANTITY + " REAL,"
				+ COLUMN_NAME_UNIT + " TEXT,"
				+ COLUMN_NAME_UPRICE + " REAL,"
				+ COLUMN_NAME_AMOUNT + " REAL,"
				+ COLUMN_NAME_REMARK + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Index names carry the table name (e.g. DeliverSND_5P1 and DeliverSND_5P2) because SQLite
		// index names are unique per database. With a fixed name, IF NOT EXISTS would skip
		// indexing every company table after the first.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// IF EXISTS turns dropping an absent company table into a no-op rather than an error. Only
		// the table that getTableName() resolves at call time is dropped.
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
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

	/**
	 * Commands already built keep their old table name. The next getTableName() call uses the new
	 * value unless getTableCompanyID() is nonzero.
	 */
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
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

	/**
	 * This returns the stored Date object itself, so a caller that mutates it changes this record.
	 */
	public Date getSndsDate() {
		return sndsDate;
	}

	public void setSndsDate(Date sndsDate) {
		this.sndsDate = sndsDate;
	}

	public String getSndsNo() {
		return sndsNo;
	}

	public void setSndsNo(String sndsNo) {
		this.sndsNo = sndsNo;
	}

	public String getSndsKind() {
		return sndsKind;
	}

	public void setSndsKind(String sndsKind) {
		this.sndsKind = sndsKind;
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

	public String getDealKind() {
		return dealKind;
	}

	public void setDealKind(String dealKind) {
		this.dealKind = dealKind;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getUprice() {
		return uprice;
	}

	public void setUprice(double uprice) {
		this.uprice = uprice;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
