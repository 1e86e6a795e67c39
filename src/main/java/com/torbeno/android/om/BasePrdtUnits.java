package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 產品單位: the prices of a product in one of its units, the unit's ratio to the product's base
 * count and its barcode. Each company gets its own table, named by getTableName().
 */
public abstract class BasePrdtUnits extends BaseOM {
	/**
	 * Only a prefix. The table in use is this name, an underscore and a company id, such as
	 * "PrdtUnits_3".
	 */
	public static final String TABLE_NAME = "PrdtUnits";
	public static final String TABLE_CH_NAME = "產品單位";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_BARCODE = "BarCode";
	public static final String COLUMN_NAME_RATIO = "Ratio";
	public static final String COLUMN_NAME_SALEPRICE = "SalePrice";
	public static final String COLUMN_NAME_CASHPRICE = "CashPrice";
	/**
	 * LowestSPrice (lowest sale price), LowestCPrice (lowest cash price) and BuyPrice may be NULL
	 * in the table and null in this class.
	 */
	public static final String COLUMN_NAME_LOWESTSPRICE = "LowestSPrice";
	public static final String COLUMN_NAME_LOWESTCPRICE = "LowestCPrice";
	public static final String COLUMN_NAME_SUGGESTPRICE = "SuggestPrice";
	public static final String COLUMN_NAME_BUYPRICE = "BuyPrice";
	public static final String COLUMN_NAME_SALECOST = "SaleCost";

	/**
	 * The cursor positions in PrdtUnits are positions in this projection, so the two must be
	 * changed together.
	 */
	protected static final String[] READ_PRDTUNITS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_UNIT, COLUMN_NAME_BARCODE, COLUMN_NAME_RATIO,
			COLUMN_NAME_SALEPRICE, COLUMN_NAME_CASHPRICE,
			COLUMN_NAME_LOWESTSPRICE, COLUMN_NAME_LOWESTCPRICE,
			COLUMN_NAME_SUGGESTPRICE, COLUMN_NAME_BUYPRICE, COLUMN_NAME_SALECOST };

	// 指定id
	private long serialID;
	// 所屬廠商
	private int companyID;
	// 產品代碼
	private int itemID;
	// 單位
	private String unit;
	// 條碼
	private String barCode;
	// 換算比例
	private double ratio;
	// 售價
	private double salePrice;
	// 現金價
	private double cashPrice;
	// 最低售價
	private Double lowestSPrice;
	// 最低現金價
	private Double lowestCPrice;
	// 建議售價
	private double suggestPrice;
	// 進價
	private Double buyPrice;
	// 銷售成本
	private double saleCost;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	public BasePrdtUnits() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_PRDTUNITS_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID: companyID 5 with
	 * table company 0 gives "PrdtUnits_5".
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
				+ COLUMN_NAME_BARCODE + " TEXT," + COLUMN_NAME_RATIO + " REAL,"
				+ COLUMN_NAME_SALEPRICE + " REAL," + COLUMN_NAME_CASHPRICE
				+ " REAL," + COLUMN_NAME_LOWESTSPRICE + " REAL,"
				+ COLUMN_NAME_LOWESTCPRICE + " REAL," + COLUMN_NAME_SUGGESTPRICE
				+ " REAL," + COLUMN_NAME_BUYPRICE + " REAL,"
				+ COLUMN_NAME_SALECOST + " REAL" + ");";
		return sqlCmd;
	}

	/**
	 * Index names append P1 to P3 to the table name, so each company's table has its own set.
	 */
	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_BARCODE + ");" };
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

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(double cashPrice) {
		this.cashPrice = cashPrice;
	}

	public Double getLowestSPrice() {
		return lowestSPrice;
	}

	public void setLowestSPrice(Double lowestSPrice) {
		this.lowestSPrice = lowestSPrice;
	}

	public Double getLowestCPrice() {
		return lowestCPrice;
	}

	public void setLowestCPrice(Double lowestCPrice) {
		this.lowestCPrice = lowestCPrice;
	}

	public double getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(double suggestPrice) {
		this.suggestPrice = suggestPrice;
	}

	public Double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(Double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getSaleCost() {
		return saleCost;
	}

	public void setSaleCost(double saleCost) {
		this.saleCost = saleCost;
	}

}
