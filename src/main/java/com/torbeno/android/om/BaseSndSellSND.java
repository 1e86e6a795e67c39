/*
 * Describes one monthly purchase-warning row and produces the SQL that creates, indexes and drops
 * its per-company table. getTableName() takes the company id from the inherited
 * getTableCompanyID() when that is nonzero and from this row's companyID otherwise, and every DDL
 * string calls it when it is built. The projection array, its index constants and projectionMap
 * list the same seven columns in one order.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 月平均進貨量: per user, customer and item the quantity above which a month's orders draw a
 * warning (Quantity) and the multiple it stands for (PhraseDesc). Each company gets its own
 * table, named by getTableName().
 */
public abstract class BaseSndSellSND extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id, such as "SndSellSND_4".
	 */
	public static final String TABLE_NAME = "SndSellSND";
	public static final String TABLE_CH_NAME = "月平均進貨量";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSPID = "CuspId";
	public static final String COLUMN_NAME_ITEMID = "ItemId";
	public static final String COLUMN_NAME_QUANTITY = "Quantity";
	public static final String COLUMN_NAME_PHRASEDESC = "PhraseDesc";

	/**
	 * These are positions in READ_SNDSELLSND_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_SNDSELLSND_SERIALID_INDEX = 0;
	protected static final int READ_SNDSELLSND_USERNO_INDEX = 1;
	protected static final int READ_SNDSELLSND_COMPANYID_INDEX = 2;
	protected static final int READ_SNDSELLSND_CUSPID_INDEX = 3;
	protected static final int READ_SNDSELLSND_ITEMID_INDEX = 4;
	protected static final int READ_SNDSELLSND_QUANTITY_INDEX = 5;
	protected static final int READ_SNDSELLSND_PHRASEDESC_INDEX = 6;

	/**
	 * Cursor positions named by the READ_SNDSELLSND_*_INDEX constants follow this order, and the
	 * constructor builds projectionMap from it.
	 */
	protected static final String[] READ_SNDSELLSND_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_USERNO, COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSPID, COLUMN_NAME_ITEMID, COLUMN_NAME_QUANTITY,
			COLUMN_NAME_PHRASEDESC };

	// 指定id
	private long serialID;

	// 業務員
	private String userNO;

	// 所屬廠商
	private int companyID;

	// 客戶
	private int cuspId;

	// 產品
	private int itemId;

	// 警示數量
	private double quantity;

	// 倍數說明
	private String phraseDesc;

	/**
	 * Maps each projected column name to itself; it is filled in the constructor.
	 */
	HashMap projectionMap;

	public BaseSndSellSND() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_SNDSELLSND_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID.
	 */
	public String getTableName() {
		// With getTableCompanyID() 2 and companyID 4 this gives "SndSellSND_2"; with
		// getTableCompanyID() 0 it gives "SndSellSND_4".
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	public String getCreateCMD() {
		// Column order matches the projection. SerialID autoincrements, and Quantity is REAL to
		// match the double field.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER," + COLUMN_NAME_CUSPID
				+ " INTEGER," + COLUMN_NAME_ITEMID + " INTEGER,"
				+ COLUMN_NAME_QUANTITY + " REAL," + COLUMN_NAME_PHRASEDESC
				+ " TEXT" + ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// The indexes are on CuspId and ItemId, and their names carry the table name so each
		// company's table gets its own pair.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_CUSPID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops only the table resolved for the current company id.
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

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getCuspId() {
		return cuspId;
	}

	public void setCuspId(int cuspId) {
		this.cuspId = cuspId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public double getQuantity() {
		return quantity;
	}

	/**
	 * Quantity is a primitive, so a row whose quantity was never set holds 0.0.
	 */
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getPhraseDesc() {
		return phraseDesc;
	}

	public void setPhraseDesc(String phraseDesc) {
		this.phraseDesc = phraseDesc;
	}

}
