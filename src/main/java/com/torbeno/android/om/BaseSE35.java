/*
 * Holds one row of a per-company table with thirteen quantity columns for a customer and item, and
 * builds the SQLite statements that create, index and drop that table. getTableName() uses the
 * inherited getTableCompanyID() when it is nonzero, or else the row's companyID. Every statement
 * uses that name, so the company must be set first. READ_SE35_PROJECTION, the constructor's
 * columnMap and getCreateCMD each list the same twenty columns in the same order and must be
 * edited together.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Base of one row of a customer's item quantities over thirteen periods (Qty1..Qty13). Each
 * company has its own table, named by getTableName(). ThisDT is a Date here and sdf text in the
 * table.
 */
public abstract class BaseSE35 extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "SE35";

	/**
	 * Each name serves as the SQL column, the projection entry, and the columnMap key and value.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_ITEMNO = "ItemNO";
	public static final String COLUMN_NAME_ITEMNM = "ItemNM";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_QTY1 = "Qty1";
	public static final String COLUMN_NAME_QTY2 = "Qty2";
	public static final String COLUMN_NAME_QTY3 = "Qty3";
	public static final String COLUMN_NAME_QTY4 = "Qty4";
	public static final String COLUMN_NAME_QTY5 = "Qty5";
	public static final String COLUMN_NAME_QTY6 = "Qty6";
	public static final String COLUMN_NAME_QTY7 = "Qty7";
	public static final String COLUMN_NAME_QTY8 = "Qty8";
	public static final String COLUMN_NAME_QTY9 = "Qty9";
	public static final String COLUMN_NAME_QTY10 = "Qty10";
	public static final String COLUMN_NAME_QTY11 = "Qty11";
	public static final String COLUMN_NAME_QTY12 = "Qty12";
	public static final String COLUMN_NAME_QTY13 = "Qty13";
	public static final String COLUMN_NAME_THISDT = "ThisDT";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_SE35_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_ITEMNO,
			COLUMN_NAME_ITEMNM,
			COLUMN_NAME_UNIT,
			COLUMN_NAME_QTY1,
			COLUMN_NAME_QTY2,
			COLUMN_NAME_QTY3,
			COLUMN_NAME_QTY4,
			COLUMN_NAME_QTY5,
			COLUMN_NAME_QTY6,
			COLUMN_NAME_QTY7,
			COLUMN_NAME_QTY8,
			COLUMN_NAME_QTY9,
			COLUMN_NAME_QTY10,
			COLUMN_NAME_QTY11,
			COLUMN_NAME_QTY12,
			COLUMN_NAME_QTY13,
			COLUMN_NAME_THISDT };

	/**
	 * One field per column; the numbers start at 0, and the Strings and thisDT start as null until
	 * set.
	 */
	private long serialID;
	private int companyID;
	private int customerID;
	/**
	 * Items are identified here by ItemNO text, not by an int ItemID as in BaseProducts.
	 */
	private String itemNO;
	private String itemNM;
	private String unit;
	/**
	 * Qty1 to Qty13 are doubles to match their REAL columns, so fractional quantities are kept.
	 */
	private double qty1;
	private double qty2;
	private double qty3;
	private double qty4;
	private double qty5;
	private double qty6;
	private double qty7;
	private double qty8;
	private double qty9;
	private double qty10;
	private double qty11;
	private double qty12;
	private double qty13;
	/**
	 * Kept as a Date in memory while its column is TEXT, so it must be formatted when written and
	 * parsed when read.
	 */
	private Date thisDT;

	/** Maps each column name to itself. */
	HashMap<String, String> columnMap = new HashMap<>();

	/**
	 * Unlike BaseProducts, this fills columnMap with explicit puts instead of a loop over
	 * READ_SE35_PROJECTION, so a new column must be added in both places or the map will not have
	 * it. Once this runs, the map holds twenty entries.
	 */
	public BaseSE35() {
		super();
		columnMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		columnMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		columnMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		columnMap.put(COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNO);
		columnMap.put(COLUMN_NAME_ITEMNM, COLUMN_NAME_ITEMNM);
		columnMap.put(COLUMN_NAME_UNIT, COLUMN_NAME_UNIT);
		columnMap.put(COLUMN_NAME_QTY1, COLUMN_NAME_QTY1);
		columnMap.put(COLUMN_NAME_QTY2, COLUMN_NAME_QTY2);
		columnMap.put(COLUMN_NAME_QTY3, COLUMN_NAME_QTY3);
		columnMap.put(COLUMN_NAME_QTY4, COLUMN_NAME_QTY4);
		columnMap.put(COLUMN_NAME_QTY5, COLUMN_NAME_QTY5);
		columnMap.put(COLUMN_NAME_QTY6, COLUMN_NAME_QTY6);
		columnMap.put(COLUMN_NAME_QTY7, COLUMN_NAME_QTY7);
		columnMap.put(COLUMN_NAME_QTY8, COLUMN_NAME_QTY8);
		columnMap.put(COLUMN_NAME_QTY9, COLUMN_NAME_QTY9);
		columnMap.put(COLUMN_NAME_QTY10, COLUMN_NAME_QTY10);
		columnMap.put(COLUMN_NAME_QTY11, COLUMN_NAME_QTY11);
		columnMap.put(COLUMN_NAME_QTY12, COLUMN_NAME_QTY12);
		columnMap.put(COLUMN_NAME_QTY13, COLUMN_NAME_QTY13);
		columnMap.put(COLUMN_NAME_THISDT, COLUMN_NAME_THISDT);
	}

	/** A nonzero getTableCompanyID() wins over this row's companyID, e.g. "SE35_5". */
	public String getTableName() {
		// With getTableCompanyID() at 0 and companyID 3 this yields "SE35_3"; a row whose company
		// was never set maps to "SE35_0".
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	/**
	 * SerialID is AUTOINCREMENT, so SQLite assigns it. The other nineteen columns follow
	 * projection order, with the quantities as REAL and ThisDT as TEXT. IF NOT EXISTS leaves the
	 * columns of a table that already exists untouched.
	 */
	public String getCreateCMD() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_ITEMNO + " TEXT,"
				+ COLUMN_NAME_ITEMNM + " TEXT,"
				+ COLUMN_NAME_UNIT + " TEXT,"
				+ COLUMN_NAME_QTY1 + " REAL,"
				+ COLUMN_NAME_QTY2 + " REAL,"
				+ COLUMN_NAME_QTY3 + " REAL,"
				+ COLUMN_NAME_QTY4 + " REAL,"
				+ COLUMN_NAME_QTY5 + " REAL,"
				+ COLUMN_NAME_QTY6 + " REAL,"
				+ COLUMN_NAME_QTY7 + " REAL,"
				+ COLUMN_NAME_QTY8 + " REAL,"
				+ COLUMN_NAME_QTY9 + " REAL,"
				+ COLUMN_NAME_QTY10 + " REAL,"
				+ COLUMN_NAME_QTY11 + " REAL,"
				+ COLUMN_NAME_QTY12 + " REAL,"
				+ COLUMN_NAME_QTY13 + " REAL,"
				+ COLUMN_NAME_THISDT + " TEXT);";
	}

	/**
	 * One composite index on CompanyID, CustomerID and ItemNO, named like "SE35_3P1". SQLite can
	 * use it for lookups by company alone, by company and customer, or by all three, but not by
	 * customer or item alone. It is not UNIQUE, so several rows may share the same three values.
	 */
	public String[] getCreateIndexCMD() {
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_CUSTOMERID + ","
						+ COLUMN_NAME_ITEMNO + ");" };
	}

	/**
	 * Removes the table and, with it, its P1 index; IF EXISTS makes the statement harmless when
	 * the table is absent.
	 */
	public String getDropCMD() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getItemNO() {
		return itemNO;
	}

	public void setItemNO(String itemNO) {
		this.itemNO = itemNO;
	}

	public String getItemNM() {
		return itemNM;
	}

	public void setItemNM(String itemNM) {
		this.itemNM = itemNM;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getQty1() {
		return qty1;
	}

	public void setQty1(double qty1) {
		this.qty1 = qty1;
	}

	public double getQty2() {
		return qty2;
	}

	public void setQty2(double qty2) {
		this.qty2 = qty2;
	}

	public double getQty3() {
		return qty3;
	}

	public void setQty3(double qty3) {
		this.qty3 = qty3;
	}

	public double getQty4() {
		return qty4;
	}

	public void setQty4(double qty4) {
		this.qty4 = qty4;
	}

	public double getQty5() {
		return qty5;
	}

	public void setQty5(double qty5) {
		this.qty5 = qty5;
	}

	public double getQty6() {
		return qty6;
	}

	public void setQty6(double qty6) {
		this.qty6 = qty6;
	}

	public double getQty7() {
		return qty7;
	}

	public void setQty7(double qty7) {
		this.qty7 = qty7;
	}

	public double getQty8() {
		return qty8;
	}

	public void setQty8(double qty8) {
		this.qty8 = qty8;
	}

	public double getQty9() {
		return qty9;
	}

	public void setQty9(double qty9) {
		this.qty9 = qty9;
	}

	public double getQty10() {
		return qty10;
	}

	public void setQty10(double qty10) {
		this.qty10 = qty10;
	}

	public double getQty11() {
		return qty11;
	}

	public void setQty11(double qty11) {
		this.qty11 = qty11;
	}

	public double getQty12() {
		return qty12;
	}

	public void setQty12(double qty12) {
		this.qty12 = qty12;
	}

	public double getQty13() {
		return qty13;
	}

	public void setQty13(double qty13) {
		this.qty13 = qty13;
	}

	/**
	 * Returns the stored Date object itself, so changing the returned object also changes this
	 * row.
	 */
	public Date getThisDT() {
		return thisDT;
	}

	public void setThisDT(Date thisDT) {
		this.thisDT = thisDT;
	}
}
