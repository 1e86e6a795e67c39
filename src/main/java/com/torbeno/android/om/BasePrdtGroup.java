package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 套餐組合: the components of a set product. A row says that ordering the set product ItemID in
 * its unit Unit gives Qty × Qty1 of the component ItemID1 (item number ItemNO1) in the
 * component's unit Unit1 per unit ordered. Each company gets its own table, named by
 * getTableName().
 */
public abstract class BasePrdtGroup extends BaseOM {
	/**
	 * Only a prefix. The table in use is this name, an underscore and a company id, such as
	 * "PrdtGroup_3".
	 */
	public static final String TABLE_NAME = "PrdtGroup";
	public static final String TABLE_CH_NAME = "套餐組合";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_ITEMID1 = "ItemID1";
	public static final String COLUMN_NAME_ITEMNO1 = "ItemNO1";
	public static final String COLUMN_NAME_UNIT1 = "Unit1";
	public static final String COLUMN_NAME_QTY = "Qty";
	public static final String COLUMN_NAME_QTY1 = "Qty1";

	/**
	 * The cursor positions in PrdtGroup are positions in this projection, so the two must be
	 * changed together.
	 */
	protected static final String[] READ_PRDTGROUP_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_UNIT, COLUMN_NAME_ITEMID1, COLUMN_NAME_ITEMNO1,
			COLUMN_NAME_UNIT1, COLUMN_NAME_QTY, COLUMN_NAME_QTY1 };

	// 指定id
	private long serialID;
	// 所屬廠商
	private int companyID;
	// 套餐產品
	private int itemID;
	// 套餐單位
	private String unit;
	// 組合產品
	private int itemID1;
	private String itemNO1;
	// 組合產品單位
	private String unit1;
	private double qty;
	private double qty1;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	public BasePrdtGroup() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_PRDTGROUP_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID: companyID 5 with
	 * table company 0 gives "PrdtGroup_5".
	 */
	public String getTableName() {
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_ITEMID + " INTEGER," + COLUMN_NAME_UNIT + " TEXT,"
				+ COLUMN_NAME_ITEMID1 + " INTEGER," + COLUMN_NAME_ITEMNO1
				+ " TEXT," + COLUMN_NAME_UNIT1 + " TEXT," + COLUMN_NAME_QTY
				+ " REAL," + COLUMN_NAME_QTY1 + " REAL" + ");";
		return sqlCmd;
	}

	/**
	 * Index names append P1 and P2 to the table name, so each company's table has its own set.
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

	public int getItemID1() {
		return itemID1;
	}

	public void setItemID1(int itemID1) {
		this.itemID1 = itemID1;
	}

	public String getItemNO1() {
		return itemNO1;
	}

	public void setItemNO1(String itemNO1) {
		this.itemNO1 = itemNO1;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getQty1() {
		return qty1;
	}

	public void setQty1(double qty1) {
		this.qty1 = qty1;
	}

}
