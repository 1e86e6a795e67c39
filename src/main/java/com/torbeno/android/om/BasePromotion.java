/*
 * Describes one promotion-price row and produces the SQL that creates, indexes and drops the table
 * holding it. getTableName() chooses the per-company table, from the inherited getTableCompanyID()
 * when that is nonzero and from this row's companyID otherwise. Every DDL string is built through
 * getTableName() when it is called, so the row's company must be set before the CREATE, INDEX or
 * DROP text is requested. The projection array, its index constants and projectionMap together
 * describe the same thirteen columns in one order for subclasses that read rows.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 促銷: a promotion price for an item, for one customer (CustID), a promote group
 * (PromoteGroupID), a customer price grade (PriceGrade) or the price grade of a customer's group
 * (GroupPriceGrade), valid from DateFrom to DateTo. Each company gets its own table, named by
 * getTableName().
 */
public abstract class BasePromotion extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id, such as "Promotion_7".
	 */
	public static final String TABLE_NAME = "Promotion";
	public static final String TABLE_CH_NAME = "促銷";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_CUSTID = "CustID";
	public static final String COLUMN_NAME_PRICEGRADE = "PriceGrade";
	public static final String COLUMN_NAME_GROUPPRICEGRADE = "GroupPriceGrade";
	public static final String COLUMN_NAME_PROMOTEGROUPID = "PromoteGroupID";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_STDPRICE = "StdPrice";
	public static final String COLUMN_NAME_LOWESTSPRICE = "LowestSPrice";
	/**
	 * DateFrom and DateTo are Dates in this class but TEXT columns (sdf) in the table.
	 */
	public static final String COLUMN_NAME_DATEFROM = "DateFrom";
	public static final String COLUMN_NAME_DATETO = "DateTo";
	public static final String COLUMN_NAME_PROMOTETERMS = "PromoteTerms";

	/**
	 * These are positions in READ_PROMOTION_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_PROMOTION_SERIALID_INDEX = 0;
	protected static final int READ_PROMOTION_COMPANYID_INDEX = 1;
	protected static final int READ_PROMOTION_ITEMID_INDEX = 2;
	protected static final int READ_PROMOTION_CUSTID_INDEX = 3;
	protected static final int READ_PROMOTION_PRICEGRADE_INDEX = 4;
	protected static final int READ_PROMOTION_GROUPPRICEGRADE_INDEX = 5;
	protected static final int READ_PROMOTION_PROMOTEGROUPID_INDEX = 6;
	protected static final int READ_PROMOTION_UNIT_INDEX = 7;
	protected static final int READ_PROMOTION_STDPRICE_INDEX = 8;
	protected static final int READ_PROMOTION_LOWESTSPRICE_INDEX = 9;
	protected static final int READ_PROMOTION_DATEFROM_INDEX = 10;
	protected static final int READ_PROMOTION_DATETO_INDEX = 11;
	protected static final int READ_PROMOTION_PROMOTETERMS_INDEX = 12;

	/**
	 * The order here fixes the cursor positions named by the READ_PROMOTION_*_INDEX constants, and
	 * the constructor builds projectionMap from this array.
	 */
	protected static final String[] READ_PROMOTION_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_CUSTID, COLUMN_NAME_PRICEGRADE,
			COLUMN_NAME_GROUPPRICEGRADE, COLUMN_NAME_PROMOTEGROUPID,
			COLUMN_NAME_UNIT, COLUMN_NAME_STDPRICE, COLUMN_NAME_LOWESTSPRICE,
			COLUMN_NAME_DATEFROM, COLUMN_NAME_DATETO, COLUMN_NAME_PROMOTETERMS };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 產品
	private int itemID;

	// 促銷客戶, 0 when the row is not for one customer
	private int custID;

	// 促銷價格等級
	private String priceGrade;

	// 促銷群組價格等級
	private String groupPriceGrade;

	// 促銷群組, 0 when the row is not for a group
	private int promoteGroupID;

	// 促銷單位
	private String unit;

	// 促銷單價, null when the server sent none
	private Double stdPrice;

	// 最低售價
	private double lowestSPrice;

	// 促銷起日
	private Date dateFrom;

	// 促銷迄日
	private Date dateTo;

	// 促銷條件
	private String promoteTerms;

	/**
	 * Maps each column name in READ_PROMOTION_PROJECTION to itself; it is filled once in the
	 * constructor.
	 */
	HashMap projectionMap;

	public BasePromotion() {
		super();
		projectionMap = new HashMap();
		// Building the map from the projection array keeps the two in step when a column is added
		// or removed.
		for (String column : READ_PROMOTION_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID.
	 */
	public String getTableName() {
		// With getTableCompanyID() 3 and companyID 7 this gives "Promotion_3"; with
		// getTableCompanyID() 0 it gives "Promotion_7"; when both are 0 it gives "Promotion_0".
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	public String getCreateCMD() {
		// Columns follow the projection order, and SerialID is the autoincrement key, so an insert
		// can leave it unset. IF NOT EXISTS lets the command run again on a table that already
		// exists. The table name is resolved at call time, so this builds a different company's
		// table for each company id.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_ITEMID + " INTEGER," + COLUMN_NAME_CUSTID
				+ " INTEGER," + COLUMN_NAME_PRICEGRADE + " TEXT,"
				+ COLUMN_NAME_GROUPPRICEGRADE + " TEXT,"
				+ COLUMN_NAME_PROMOTEGROUPID + " INTEGER," + COLUMN_NAME_UNIT
				+ " TEXT," + COLUMN_NAME_STDPRICE + " REAL,"
				+ COLUMN_NAME_LOWESTSPRICE + " REAL," + COLUMN_NAME_DATEFROM
				+ " TEXT," + COLUMN_NAME_DATETO + " TEXT,"
				+ COLUMN_NAME_PROMOTETERMS + " TEXT" + ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Each index name is the table name plus P1 or P2, so every company's table gets its own
		// index names rather than colliding. One index is on CompanyID and the other on ItemID.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops only the table that getTableName() resolves to at this moment, which is one
		// company's promotions.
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

	public int getCustID() {
		return custID;
	}

	public void setCustID(int custID) {
		this.custID = custID;
	}

	public String getPriceGrade() {
		return priceGrade;
	}

	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}

	public String getGroupPriceGrade() {
		return groupPriceGrade;
	}

	public void setGroupPriceGrade(String groupPriceGrade) {
		this.groupPriceGrade = groupPriceGrade;
	}

	public int getPromoteGroupID() {
		return promoteGroupID;
	}

	public void setPromoteGroupID(int promoteGroupID) {
		this.promoteGroupID = promoteGroupID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getStdPrice() {
		return stdPrice;
	}

	public void setStdPrice(Double stdPrice) {
		this.stdPrice = stdPrice;
	}

	/**
	 * lowestSPrice is a primitive, so a row that never had it set reads 0.0, whereas stdPrice can
	 * be null.
	 */
	public double getLowestSPrice() {
		return lowestSPrice;
	}

	public void setLowestSPrice(double lowestSPrice) {
		this.lowestSPrice = lowestSPrice;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this row's
	 * DateFrom.
	 */
	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public String getPromoteTerms() {
		return promoteTerms;
	}

	public void setPromoteTerms(String promoteTerms) {
		this.promoteTerms = promoteTerms;
	}

}
