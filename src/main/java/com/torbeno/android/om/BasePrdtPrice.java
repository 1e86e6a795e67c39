/*
 * Holds one price row, for one unit of an item at one price grade, and builds the SQLite create,
 * index and drop statements for the company's table. The index constants,
 * READ_PRDTPRICE_PROJECTION and the CREATE TABLE list all share one column order, and the
 * constructor fills projectionMap from that projection. The table name is worked out on each call
 * from the inherited table company id, or from companyID when that id is 0.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 產品等級售價: the price of one unit of an item for one customer price grade. Each company gets
 * its own table, named by getTableName().
 */
public abstract class BasePrdtPrice extends BaseOM {
	public static final String TABLE_NAME = "PrdtPrice";
	public static final String TABLE_CH_NAME = "產品等級售價";

	/**
	 * These strings serve as SQL column names, projection entries and projectionMap keys alike.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_GRADE = "Grade";
	public static final String COLUMN_NAME_STDPRICE = "StdPrice";
	public static final String COLUMN_NAME_CASHPRICE = "CashPrice";
	public static final String COLUMN_NAME_LOWESTSPRICE = "LowestSPrice";
	public static final String COLUMN_NAME_LOWESTCPRICE = "LowestCPrice";
	public static final String COLUMN_NAME_DISCRATE = "DiscRate";

	/**
	 * These are positions in READ_PRDTPRICE_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_PRDTPRICE_SERIALID_INDEX = 0;
	/**
	 * Example: READ_PRDTPRICE_GRADE_INDEX is 4 because Grade is the fifth entry of the projection.
	 * Inserting a column ahead of it shifts every later index.
	 */
	protected static final int READ_PRDTPRICE_COMPANYID_INDEX = 1;
	protected static final int READ_PRDTPRICE_ITEMID_INDEX = 2;
	protected static final int READ_PRDTPRICE_UNIT_INDEX = 3;
	protected static final int READ_PRDTPRICE_GRADE_INDEX = 4;
	protected static final int READ_PRDTPRICE_STDPRICE_INDEX = 5;
	protected static final int READ_PRDTPRICE_CASHPRICE_INDEX = 6;
	protected static final int READ_PRDTPRICE_LOWESTSPRICE_INDEX = 7;
	protected static final int READ_PRDTPRICE_LOWESTCPRICE_INDEX = 8;
	protected static final int READ_PRDTPRICE_DISCRATE_INDEX = 9;

	protected static final String[] READ_PRDTPRICE_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_UNIT, COLUMN_NAME_GRADE, COLUMN_NAME_STDPRICE,
			COLUMN_NAME_CASHPRICE, COLUMN_NAME_LOWESTSPRICE,
			COLUMN_NAME_LOWESTCPRICE, COLUMN_NAME_DISCRATE };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 產品
	private int itemID;

	// 單位
	private String unit;

	// 價格等級
	private String grade;

	// 標準售價
	private double stdPrice;

	// 現金售價
	private double cashPrice;

	// 最低售價, null when the server sent none
	private Double lowestSPrice;

	// 現金最低售價, null when the server sent none
	private Double lowestCPrice;

	// 折扣率
	private double discRate;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	/**
	 * projectionMap is a raw, per-instance HashMap holding ten self-mapped entries, one per
	 * projection column.
	 */
	public BasePrdtPrice() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_PRDTPRICE_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID.
	 */
	public String getTableName() {
		// Worked case: with companyID 7, table company 3 gives "PrdtPrice_3" and table company 0
		// gives "PrdtPrice_7".
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	/**
	 * No column is declared NOT NULL, so LowestSPrice and LowestCPrice can hold NULL, which
	 * matches their Double fields. All price columns are REAL, i.e. floating point.
	 */
	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_ITEMID + " INTEGER," + COLUMN_NAME_UNIT
				+ " TEXT," + COLUMN_NAME_GRADE + " TEXT,"
				+ COLUMN_NAME_STDPRICE + " REAL," + COLUMN_NAME_CASHPRICE
				+ " REAL," + COLUMN_NAME_LOWESTSPRICE + " REAL,"
				+ COLUMN_NAME_LOWESTCPRICE + " REAL," + COLUMN_NAME_DISCRATE
				+ " REAL" + ");";
		return sqlCmd;
	}

	/**
	 * Gives two single-column indexes, P1 on CompanyID and P2 on ItemID, named after the table,
	 * e.g. "PrdtPrice_3P2".
	 */
	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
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

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * stdPrice is a primitive defaulting to 0.0, so an unset price cannot be told apart from a
	 * zero price.
	 */
	public double getStdPrice() {
		return stdPrice;
	}

	public void setStdPrice(double stdPrice) {
		this.stdPrice = stdPrice;
	}

	public double getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(double cashPrice) {
		this.cashPrice = cashPrice;
	}

	/**
	 * May return null. Assigning the result to a double unboxes it and throws
	 * NullPointerException, so check for null first.
	 */
	public Double getLowestSPrice() {
		return lowestSPrice;
	}

	public void setLowestSPrice(Double lowestSPrice) {
		this.lowestSPrice = lowestSPrice;
	}

	/**
	 * Same null rule as getLowestSPrice.
	 */
	public Double getLowestCPrice() {
		return lowestCPrice;
	}

	public void setLowestCPrice(Double lowestCPrice) {
		this.lowestCPrice = lowestCPrice;
	}

	public double getDiscRate() {
		return discRate;
	}

	/**
	 * Any double is accepted; no range is checked here.
	 */
	public void setDiscRate(double discRate) {
		this.discRate = discRate;
	}

}
