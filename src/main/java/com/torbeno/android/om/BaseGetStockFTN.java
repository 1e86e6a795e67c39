/*
 * Describes one product's stock row, with four unit names and four quantities, and builds the SQL
 * that creates, indexes and drops the per-company table holding such rows. Callers fill the eleven
 * fields through the setters and read them back through the getters. The projection array and
 * projectionMap name the columns for queries. Each SQL builder calls getTableName() afresh, so the
 * company resolved at call time decides the target table.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for the stock of one product (ItemID) in up to four units. Each company
 * gets its own table, named by getTableName().
 */
public abstract class BaseGetStockFTN extends BaseOM {
	public static final String TABLE_NAME = "GetStockFTN";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_UNIT = "Unit";
	/**
	 * The unit columns are Unit, U1_UNIT, U2_UNIT and U3_UNIT, while the quantities run from
	 * U0_QTY to U3_QTY. Nothing in this class converts between units or checks that each quantity
	 * has a unit name.
	 */
	public static final String COLUMN_NAME_U1_UNIT = "U1_UNIT";
	public static final String COLUMN_NAME_U2_UNIT = "U2_UNIT";
	public static final String COLUMN_NAME_U3_UNIT = "U3_UNIT";
	public static final String COLUMN_NAME_U0_QTY = "U0_QTY";
	public static final String COLUMN_NAME_U1_QTY = "U1_QTY";
	public static final String COLUMN_NAME_U2_QTY = "U2_QTY";
	public static final String COLUMN_NAME_U3_QTY = "U3_QTY";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_GETSTOCKFTN_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID, COLUMN_NAME_UNIT,
			COLUMN_NAME_U1_UNIT, COLUMN_NAME_U2_UNIT, COLUMN_NAME_U3_UNIT, COLUMN_NAME_U0_QTY,
			COLUMN_NAME_U1_QTY, COLUMN_NAME_U2_QTY, COLUMN_NAME_U3_QTY };

	private long serialID;
	private int companyID;
	private int itemID;
	private String unit;
	private String u1_unit;
	private String u2_unit;
	private String u3_unit;
	/**
	 * Quantities are doubles stored as REAL, so fractional stock such as 2.5 survives a round
	 * trip. Each is 0 until set.
	 */
	private double u0_qty;
	private double u1_qty;
	private double u2_qty;
	private double u3_qty;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseGetStockFTN() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_ITEMID, COLUMN_NAME_ITEMID);
		projectionMap.put(COLUMN_NAME_UNIT, COLUMN_NAME_UNIT);
		projectionMap.put(COLUMN_NAME_U1_UNIT, COLUMN_NAME_U1_UNIT);
		projectionMap.put(COLUMN_NAME_U2_UNIT, COLUMN_NAME_U2_UNIT);
		projectionMap.put(COLUMN_NAME_U3_UNIT, COLUMN_NAME_U3_UNIT);
		projectionMap.put(COLUMN_NAME_U0_QTY, COLUMN_NAME_U0_QTY);
		projectionMap.put(COLUMN_NAME_U1_QTY, COLUMN_NAME_U1_QTY);
		projectionMap.put(COLUMN_NAME_U2_QTY, COLUMN_NAME_U2_QTY);
		projectionMap.put(COLUMN_NAME_U3_QTY, COLUMN_NAME_U3_QTY);
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID, e.g.
	 * "GetStockFTN_5".
	 */
	public String getTableName() {
		// Example: companyID 12 with getTableCompanyID() 0 yields "GetStockFTN_12". A
		// getTableCompanyID() of 7 yields "GetStockFTN_7" regardless of companyID.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// Neither CompanyID nor ItemID is declared UNIQUE, so inserting twice for one item leaves
		// two rows. IF NOT EXISTS leaves an existing table's columns untouched.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_ITEMID + " INTEGER,"
				+ COLUMN_NAME_UNIT + " TEXT,"
				+ COLUMN_NAME_U1_UNIT + " TEXT,"
				+ COLUMN_NAME_U2_UNIT + " TEXT,"
				+ COLUMN_NAME_U3_UNIT + " TEXT,"
				+ COLUMN_NAME_U0_QTY + " REAL,"
				+ COLUMN_NAME_U1_QTY + " REAL,"
				+ COLUMN_NAME_U2_QTY + " REAL,"
				+ COLUMN_NAME_U3_QTY + " REAL"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// These are two separate single-column indexes, named after the table (e.g.
		// GetStockFTN_12P1 and GetStockFTN_12P2) so each company table gets its own. SQLite index
		// names must be unique within a database.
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

	public String getU1_unit() {
		return u1_unit;
	}

	public void setU1_unit(String u1_unit) {
		this.u1_unit = u1_unit;
	}

	public String getU2_unit() {
		return u2_unit;
	}

	public void setU2_unit(String u2_unit) {
		this.u2_unit = u2_unit;
	}

	public String getU3_unit() {
		return u3_unit;
	}

	public void setU3_unit(String u3_unit) {
		this.u3_unit = u3_unit;
	}

	public double getU0_qty() {
		return u0_qty;
	}

	public void setU0_qty(double u0_qty) {
		this.u0_qty = u0_qty;
	}

	public double getU1_qty() {
		return u1_qty;
	}

	public void setU1_qty(double u1_qty) {
		this.u1_qty = u1_qty;
	}

	public double getU2_qty() {
		return u2_qty;
	}

	public void setU2_qty(double u2_qty) {
		this.u2_qty = u2_qty;
	}

	public double getU3_qty() {
		return u3_qty;
	}

	public void setU3_qty(double u3_qty) {
		this.u3_qty = u3_qty;
	}

}
