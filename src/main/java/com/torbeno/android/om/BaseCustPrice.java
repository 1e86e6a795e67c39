/*
 * Models one customer-specific price for a product, with its unit, price, discount rate and
 * effective date, and builds the SQLite statements that create, index and drop its table. Each
 * statement goes through getTableName, which adds getTableCompanyID() to the table name when it is
 * nonzero and otherwise adds this row's companyID. The column constants, READ index constants and
 * projection array list the same ten columns in matching order, and the typed fields hold one row.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

public abstract class BaseCustPrice extends BaseOM {
	
	public static final String TABLE_NAME = "CustPrice";//客戶產品售價檔
	public static final String TABLE_CH_NAME = "客戶產品售價檔";
	public static final String TABLE_GROUP_NAME = "產品資料";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_USERNO = "UserNo";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_KIND = "Kind";
	public static final String COLUMN_NAME_EFFECTDATE = "EffectDate";
	public static final String COLUMN_NAME_UNIT = "Unit";
	public static final String COLUMN_NAME_PRICE = "Price";
	public static final String COLUMN_NAME_DISCRATE = "DiscRate";
	
	/**
	 * Positions into READ_CUSTPRICE_PROJECTION. Here UserNo comes at 1, before CompanyID, unlike
	 * the bank table, so index values from one class do not carry over to the other.
	 */
	protected static final int READ_CUSTPRICE_SERIALID_INDEX = 0;
	protected static final int READ_CUSTPRICE_USERNO_INDEX = 1;
	protected static final int READ_CUSTPRICE_COMPANYID_INDEX = 2;
	protected static final int READ_CUSTPRICE_CUSTOMERID_INDEX = 3;
	protected static final int READ_CUSTPRICE_ITEMID_INDEX = 4;
	protected static final int READ_CUSTPRICE_KIND_INDEX = 5;
	protected static final int READ_CUSTPRICE_EFFECTDATE_INDEX = 6;
	protected static final int READ_CUSTPRICE_UNIT_INDEX = 7;
	protected static final int READ_CUSTPRICE_PRICE_INDEX = 8;
	protected static final int READ_CUSTPRICE_DISCRATE_INDEX = 9;
	
	protected static final String[] READ_CUSTPRICE_PROJECTION = new String[] {
		COLUMN_NAME_SERIALID,
		COLUMN_NAME_USERNO,
		COLUMN_NAME_COMPANYID,
		COLUMN_NAME_CUSTOMERID,
		COLUMN_NAME_ITEMID,
		COLUMN_NAME_KIND,
		COLUMN_NAME_EFFECTDATE,
		COLUMN_NAME_UNIT,
		COLUMN_NAME_PRICE,
		COLUMN_NAME_DISCRATE};
	
	// 指定id
	private long serialID;
	// 使用者ID
	private String userNo;
	// 所屬廠商
	private int companyID;
	// 所屬客戶
	private int customerID;
	// 所屬產品
	private int itemID;
	// 依型態建立
	private int kind;
	// 價格生效日期
	private Date effectDate;
	// 單位
	private String unit;
	// 單價
	private double price;
	// 商品大類折扣率
	private double discRate;	
	
	/**
	 * Maps each column name to itself; the ten keys are the ten projection columns.
	 */
	HashMap projectionMap;
	
	public BaseCustPrice(){
		super();
		projectionMap = new HashMap(); 
		projectionMap.put(BaseCustPrice.COLUMN_NAME_SERIALID, BaseCustPrice.COLUMN_NAME_SERIALID);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_USERNO, BaseCustPrice.COLUMN_NAME_USERNO);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_COMPANYID, BaseCustPrice.COLUMN_NAME_COMPANYID);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_CUSTOMERID, BaseCustPrice.COLUMN_NAME_CUSTOMERID);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_ITEMID, BaseCustPrice.COLUMN_NAME_ITEMID);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_KIND, BaseCustPrice.COLUMN_NAME_KIND);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_EFFECTDATE, BaseCustPrice.COLUMN_NAME_EFFECTDATE);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_UNIT, BaseCustPrice.COLUMN_NAME_UNIT);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_PRICE, BaseCustPrice.COLUMN_NAME_PRICE);
		projectionMap.put(BaseCustPrice.COLUMN_NAME_DISCRATE, BaseCustPrice.COLUMN_NAME_DISCRATE);
	}
	
	/**
	 * Example: if companyID is 7 and getTableCompanyID() returns 0, the result is CustPrice_7. If
	 * getTableCompanyID() returns 2, the result is CustPrice_2 whatever companyID holds.
	 */
	public String getTableName() {
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}	
	
	/**
	 * EffectDate is declared TEXT while the field is a java.util.Date, so the value has to be
	 * turned into text to be stored and parsed back when read. Price and DiscRate are REAL,
	 * matching their double fields. SQLite fills SerialID through AUTOINCREMENT when an insert
	 * omits it.
	 */
	public String getCreateCMD(){
		String sqlCmd = 
				"CREATE TABLE IF NOT EXISTS " + getTableName() + " (" +
					COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY" + " AUTOINCREMENT," + 
					COLUMN_NAME_USERNO + " TEXT," +
					COLUMN_NAME_COMPANYID + " INTEGER," +
					COLUMN_NAME_CUSTOMERID + " INTEGER," +
					COLUMN_NAME_ITEMID + " INTEGER," +
					COLUMN_NAME_KIND + " INTEGER," +
					COLUMN_NAME_EFFECTDATE + " TEXT," +
					COLUMN_NAME_UNIT + " TEXT," +
					COLUMN_NAME_PRICE + " REAL," +
					COLUMN_NAME_DISCRATE + " REAL" + 
				");";
		return sqlCmd;	
	}
	
	/**
	 * Four indexes, named the table name plus P1 to P4 (e.g. CustPrice_7P3 on ItemID), cover
	 * company, customer, item and kind. UserNo, EffectDate, Unit, Price and DiscRate get no index,
	 * so a filter on those alone cannot use one.
	 */
	public String[] getCreateIndexCMD(){
		String sqlCmd[] = new String[]{
			"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON " + getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
			"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON " + getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
			"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON " + getTableName() + " (" + COLUMN_NAME_ITEMID + ");",
			"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P4 ON " + getTableName() + " (" + COLUMN_NAME_KIND + ");"};
		return sqlCmd;		
	}
	
	/**
	 * Like the other commands, this depends on companyID or getTableCompanyID() at call time, so
	 * rows from different companies drop different tables.
	 */
	public String getDropCMD(){
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}
	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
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

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public Date getEffectDate() {
		return effectDate;
	}

	/**
	 * Keeps the caller's Date object itself, so changing that Date later also changes this row's
	 * effective date.
	 */
	public void setEffectDate(Date effectDate) {
		this.effectDate = effectDate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getDiscRate() {
		return discRate;
	}

	public void setDiscRate(double discRate) {
		this.discRate = discRate;
	}
	
}
