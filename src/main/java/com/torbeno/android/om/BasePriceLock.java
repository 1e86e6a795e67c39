/*
 * Describes the per-company price-lock table: its name, its columns, the projection order that
 * cursor positions rely on, and the SQL to create, index and drop it. Every statement is built
 * from getTableName(), which depends on the table company shared through BaseOM and, when that is
 * 0, on this row's companyID. Set one of these before asking for any SQL, or the statements name
 * "PriceLock_0". Reading and writing rows is left to the subclass through the abstract methods in
 * BaseOM.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 鎖價: a fixed price of an item, either for one customer (CustomerID) or for a customer price
 * grade (PriceType). Each company gets its own table, named by getTableName().
 */
public abstract class BasePriceLock extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "PriceLock";
	public static final String TABLE_CH_NAME = "鎖價";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_PRICETYPE = "PriceType";
	public static final String COLUMN_NAME_PRICE = "Price";

	/**
	 * These are positions in READ_PRICELOCK_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_PRICELOCK_SERIALID_INDEX = 0;
	protected static final int READ_PRICELOCK_COMPANYID_INDEX = 1;
	protected static final int READ_PRICELOCK_CUSTOMERID_INDEX = 2;
	protected static final int READ_PRICELOCK_ITEMID_INDEX = 3;
	protected static final int READ_PRICELOCK_PRICETYPE_INDEX = 4;
	protected static final int READ_PRICELOCK_PRICE_INDEX = 5;

	/**
	 * The array order fixes the READ_PRICELOCK_*_INDEX values, SerialID at 0 through Price at 5.
	 */
	protected static final String[] READ_PRICELOCK_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSTOMERID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_PRICETYPE, COLUMN_NAME_PRICE };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 客戶, 0 for a lock by price grade
	private int customerID;

	// 產品
	private int itemID;

	// 價格等級
	private String priceType;

	// 鎖定價格
	private double price;

	HashMap projectionMap;

	public BasePriceLock() {
		super();
		projectionMap = new HashMap();
		// Building the map from the projection keeps the two in step when a column is added.
		for (String column : READ_PRICELOCK_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID.
	 */
	public String getTableName() {
		// Table company 0 with companyID 7 gives "PriceLock_7"; table company 3 gives
		// "PriceLock_3" whatever companyID holds, since tableCompanyID is static and shared by all
		// rows.
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER," + COLUMN_NAME_ITEMID
				+ " INTEGER," + COLUMN_NAME_PRICETYPE + " TEXT,"
				+ COLUMN_NAME_PRICE + " REAL" + ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Index names add P1 and P2 to the table name, so each company's table gets its own pair.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops only the table that getTableName() names at call time.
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

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
