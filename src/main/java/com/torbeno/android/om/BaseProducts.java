/*
 * Describes one row of a per-company product table and builds the SQLite statements that create,
 * index and drop that table. getTableName() uses the inherited getTableCompanyID() when it is
 * nonzero and this row's companyID otherwise. The create, index and drop statements all name that
 * table, so the company must be set before any of them is generated. The column constants feed
 * READ_PRODUCTS_PROJECTION, the constructor turns that array into projectionMap, and getCreateCMD
 * lists the same columns in the same order with their SQLite types. The remaining members only
 * hold one row's values in memory.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 產品資料: one product of a company, with its three order units (Unit1..Unit3 and their ratios
 * to a common base count), the unit its stock is counted in (Unit5) and its prices. Each company
 * gets its own table, named by getTableName().
 */
public abstract class BaseProducts extends BaseOM {
	/**
	 * Only a prefix. The table in use is this name, an underscore and a company id, such as
	 * "Products_3".
	 */
	public static final String TABLE_NAME = "Products";
	public static final String TABLE_CH_NAME = "產品資料";

	/**
	 * Each constant is used both as the SQL column name in getCreateCMD and as a key and value in
	 * projectionMap. Renaming one changes the column only in tables created afterwards, because
	 * CREATE TABLE IF NOT EXISTS leaves a table that already exists as it is.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_ITEMNO = "ItemNO";
	public static final String COLUMN_NAME_ITEMNM = "ItemNM";
	public static final String COLUMN_NAME_DIMENSION = "Dimension";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_UNIT1 = "Unit1";
	public static final String COLUMN_NAME_UNIT2 = "Unit2";
	public static final String COLUMN_NAME_UNIT3 = "Unit3";
	public static final String COLUMN_NAME_UNIT4 = "Unit4";
	public static final String COLUMN_NAME_UNIT5 = "Unit5";
	public static final String COLUMN_NAME_PIECE = "Piece";
	public static final String COLUMN_NAME_RATIO1 = "Ratio1";
	public static final String COLUMN_NAME_RATIO2 = "Ratio2";
	public static final String COLUMN_NAME_RATIO3 = "Ratio3";
	public static final String COLUMN_NAME_SALEPRICE = "SalePrice";
	public static final String COLUMN_NAME_SUGGESTPRICE = "SuggestPrice";
	public static final String COLUMN_NAME_SELLDAYS = "SellDays";
	public static final String COLUMN_NAME_SELLMULTIPLE = "SellMultiple";
	public static final String COLUMN_NAME_STOCKQTY = "StockQty";
	public static final String COLUMN_NAME_CUBICMEASURE = "CubicMeasure";
	public static final String COLUMN_NAME_CLASSIFY = "Classify";
	public static final String COLUMN_NAME_SUBCLASSIFY = "SubClassify";
	public static final String COLUMN_NAME_SUPLNO = "SuplNO";
	public static final String COLUMN_NAME_BARCODE = "BarCode";
	public static final String COLUMN_NAME_NEWPRODUCT = "NewProduct";
	public static final String COLUMN_NAME_NORETURN = "NoReturn";
	/**
	 * Not sent by the server: the real-time stock text that StockUpdateTask stores.
	 */
	public static final String COLUMN_NAME_REALSTOCK = "RealStock";
	public static final String COLUMN_NAME_KIND = "Kind";
	public static final String COLUMN_NAME_REMARK = "Remark";
	public static final String COLUMN_NAME_PRDTUNITWEIGHT = "PrdtUnitWeight";
	public static final String COLUMN_NAME_WEIGHTUNIT = "WeightUnit";

	/**
	 * The cursor positions in the queries are positions in READ_PRODUCTS_PROJECTION, so a column
	 * added here also goes into getCreateCMD, doInsert, doUpdate and Products.readRow.
	 */
	protected static final String[] READ_PRODUCTS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNM, COLUMN_NAME_DIMENSION,
			COLUMN_NAME_UNIT, COLUMN_NAME_UNIT1, COLUMN_NAME_UNIT2,
			COLUMN_NAME_UNIT3, COLUMN_NAME_UNIT4, COLUMN_NAME_UNIT5,
			COLUMN_NAME_PIECE, COLUMN_NAME_RATIO1, COLUMN_NAME_RATIO2,
			COLUMN_NAME_RATIO3, COLUMN_NAME_SALEPRICE,
			COLUMN_NAME_SUGGESTPRICE, COLUMN_NAME_SELLDAYS,
			COLUMN_NAME_SELLMULTIPLE, COLUMN_NAME_STOCKQTY,
			COLUMN_NAME_CUBICMEASURE, COLUMN_NAME_CLASSIFY,
			COLUMN_NAME_SUBCLASSIFY, COLUMN_NAME_SUPLNO, COLUMN_NAME_BARCODE,
			COLUMN_NAME_NEWPRODUCT, COLUMN_NAME_NORETURN,
			COLUMN_NAME_REALSTOCK, COLUMN_NAME_KIND, COLUMN_NAME_REMARK,
			COLUMN_NAME_PRDTUNITWEIGHT, COLUMN_NAME_WEIGHTUNIT };

	// 指定id
	private long serialID;
	// 所屬廠商
	private int companyID;
	// 產品代碼
	private int itemID;
	// 產品編號
	private String itemNO;
	// 品名
	private String itemNM;
	// 規格
	private String dimension;
	// 預設單位
	private String unit;
	/**
	 * The three order units, each in its own TEXT column; like every String field here they stay
	 * null until set, while the number fields start at zero.
	 */
	private String unit1;
	private String unit2;
	private String unit3;
	// 預設顯示單位
	private String unit4;
	// 庫存單位
	private String unit5;
	// 裝數
	private double piece;
	/**
	 * Kept as doubles to match their REAL columns, so fractional ratios survive a round trip; a
	 * ratio that was never set is 0.0, not 1.
	 */
	private double ratio1;
	private double ratio2;
	private double ratio3;
	private double salePrice;
	private double suggestPrice;
	private double sellDays;
	private double sellMultiple;
	/**
	 * A number in a REAL column, unlike realStock below, which is held as text.
	 */
	private double stockQty;
	// 材積
	private double cubicMeasure;
	private String classify;
	private String subClassify;
	// 供應商編號
	private String suplNO;
	private String barCode;
	private String newProduct;
	private String noReturn;
	/**
	 * Held as a String to match its TEXT column, so it cannot be added to or compared with
	 * stockQty without parsing.
	 */
	private String realStock;
	/**
	 * The only int field besides companyID and itemID, matching its INTEGER column.
	 */
	private int kind;
	private String remark;
	private double prdtUnitWeight;
	private String weightUnit;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	/**
	 * Runs BaseOM's constructor first and then fills projectionMap from READ_PRODUCTS_PROJECTION,
	 * so a column added to that array is mapped with no change here. The names are distinct, so
	 * the map ends with one entry per column, 33 in all.
	 */
	public BaseProducts() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_PRODUCTS_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID: companyID 5 with
	 * table company 0 gives "Products_5".
	 */
	public String getTableName() {
		// getTableCompanyID() is read twice. With table company 7 and companyID 5 the result is
		// "Products_7"; with both at 0 it is "Products_0".
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	/**
	 * Columns appear in projection order, with SQLite types that match the fields: the ids and
	 * Kind are INTEGER, doubles are REAL and Strings are TEXT. SerialID is AUTOINCREMENT, so
	 * SQLite assigns increasing values and does not reuse them after a delete. IF NOT EXISTS makes
	 * a repeat call harmless, but it also means a table that already exists keeps its old columns
	 * when a new one is added here.
	 */
	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_ITEMID + " INTEGER," + COLUMN_NAME_ITEMNO
				+ " TEXT," + COLUMN_NAME_ITEMNM + " TEXT,"
				+ COLUMN_NAME_DIMENSION + " TEXT," + COLUMN_NAME_UNIT
				+ " TEXT," + COLUMN_NAME_UNIT1 + " TEXT," + COLUMN_NAME_UNIT2
				+ " TEXT," + COLUMN_NAME_UNIT3 + " TEXT," + COLUMN_NAME_UNIT4
				+ " TEXT," + COLUMN_NAME_UNIT5 + " TEXT," + COLUMN_NAME_PIECE
				+ " REAL," + COLUMN_NAME_RATIO1 + " REAL," + COLUMN_NAME_RATIO2
				+ " REAL," + COLUMN_NAME_RATIO3 + " REAL,"
				+ COLUMN_NAME_SALEPRICE + " REAL," + COLUMN_NAME_SUGGESTPRICE
				+ " REAL," + COLUMN_NAME_SELLDAYS + " REAL,"
				+ COLUMN_NAME_SELLMULTIPLE + " REAL," + COLUMN_NAME_STOCKQTY
				+ " REAL," + COLUMN_NAME_CUBICMEASURE + " REAL,"
				+ COLUMN_NAME_CLASSIFY + " TEXT," + COLUMN_NAME_SUBCLASSIFY
				+ " TEXT," + COLUMN_NAME_SUPLNO + " TEXT," + COLUMN_NAME_BARCODE
				+ " TEXT," + COLUMN_NAME_NEWPRODUCT + " TEXT,"
				+ COLUMN_NAME_NORETURN + " TEXT," + COLUMN_NAME_REALSTOCK
				+ " TEXT," + COLUMN_NAME_KIND + " INTEGER," + COLUMN_NAME_REMARK
				+ " TEXT," + COLUMN_NAME_PRDTUNITWEIGHT + " REAL,"
				+ COLUMN_NAME_WEIGHTUNIT + " TEXT" + ");";
		return sqlCmd;
	}

	/**
	 * Index names append P1 to P5 to the table name, so each company's table has its own set.
	 */
	public String[] getCreateIndexCMD() {
		// Each index covers one column: CompanyID, ItemID, ItemNO, Classify and SuplNO. For
		// companyID 5 the third is "Products_5P3" on ItemNO. IF NOT EXISTS lets these run again
		// after every getCreateCMD. None of them is UNIQUE, so duplicate item numbers are
		// accepted.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_ITEMNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P4 ON "
						+ getTableName() + " (" + COLUMN_NAME_CLASSIFY + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P5 ON "
						+ getTableName() + " (" + COLUMN_NAME_SUPLNO + ");" };
		return sqlCmd;
	}

	/**
	 * SQLite drops the table's P1 to P5 indexes along with it; IF EXISTS keeps the statement from
	 * failing when the table was never created.
	 */
	public String getDropCMD() {
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	/**
	 * The accessors below only read and write fields and none of them touches the database, so a
	 * change is stored only when code that writes the row runs.
	 */
	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public int getCompanyID() {
		return companyID;
	}

	/**
	 * While the table company is 0, changing companyID also changes getTableName(), so the same
	 * object can point to another company's table between statements.
	 */
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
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

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	public String getUnit4() {
		return unit4;
	}

	public void setUnit4(String unit4) {
		this.unit4 = unit4;
	}

	public String getUnit5() {
		return unit5;
	}

	public void setUnit5(String unit5) {
		this.unit5 = unit5;
	}

	public double getPiece() {
		return piece;
	}

	public void setPiece(double piece) {
		this.piece = piece;
	}

	public double getRatio1() {
		return ratio1;
	}

	public void setRatio1(double ratio1) {
		this.ratio1 = ratio1;
	}

	public double getRatio2() {
		return ratio2;
	}

	public void setRatio2(double ratio2) {
		this.ratio2 = ratio2;
	}

	public double getRatio3() {
		return ratio3;
	}

	public void setRatio3(double ratio3) {
		this.ratio3 = ratio3;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getSuggestPrice() {
		return suggestPrice;
	}

	public void setSuggestPrice(double suggestPrice) {
		this.suggestPrice = suggestPrice;
	}

	public double getSellDays() {
		return sellDays;
	}

	public void setSellDays(double sellDays) {
		this.sellDays = sellDays;
	}

	public double getSellMultiple() {
		return sellMultiple;
	}

	public void setSellMultiple(double sellMultiple) {
		this.sellMultiple = sellMultiple;
	}

	public double getStockQty() {
		return stockQty;
	}

	public void setStockQty(double stockQty) {
		this.stockQty = stockQty;
	}

	public double getCubicMeasure() {
		return cubicMeasure;
	}

	public void setCubicMeasure(double cubicMeasure) {
		this.cubicMeasure = cubicMeasure;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getSubClassify() {
		return subClassify;
	}

	public void setSubClassify(String subClassify) {
		this.subClassify = subClassify;
	}

	public String getSuplNO() {
		return suplNO;
	}

	public void setSuplNO(String suplNO) {
		this.suplNO = suplNO;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getNewProduct() {
		return newProduct;
	}

	public void setNewProduct(String newProduct) {
		this.newProduct = newProduct;
	}

	public String getNoReturn() {
		return noReturn;
	}

	public void setNoReturn(String noReturn) {
		this.noReturn = noReturn;
	}

	public String getRealStock() {
		return realStock;
	}

	public void setRealStock(String realStock) {
		this.realStock = realStock;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returned exactly as stored; this class does no conversion between this number and
	 * weightUnit.
	 */
	public double getPrdtUnitWeight() {
		return prdtUnitWeight;
	}

	public void setPrdtUnitWeight(double prdtUnitWeight) {
		this.prdtUnitWeight = prdtUnitWeight;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

}
