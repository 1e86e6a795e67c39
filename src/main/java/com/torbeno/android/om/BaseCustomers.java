/*
 * Defines a per-company SQLite table of customers, with 37 columns, and holds one row of it. The
 * constants, READ_CUSTOMERS_PROJECTION, the constructor's identity map, getCreateCMD and the field
 * list all name the columns in the same order. Index-based reads and binds rely on that order, so
 * a new column goes at the same place in each. getTableName() takes the company from
 * getTableCompanyID() or companyID, and the create, index and drop strings all embed it, so the
 * company must be set before any of them is built and the create statement run before the index
 * statements.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for one customer of a salesman (UserNO). Each company gets its own table,
 * named by getTableName(). DeliverOrder, BillDays and BackRate may be NULL.
 */
public abstract class BaseCustomers extends BaseOM {
	/**
	 * Only the prefix; an underscore and the company number complete the table name.
	 */
	public static final String TABLE_NAME = "Customers";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	/**
	 * UserNO, SalesNO, SalesName and UserName are four separate TEXT columns, each filled on its
	 * own.
	 */
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_CUSTOMERNO = "CustomerNO";
	public static final String COLUMN_NAME_SHORTNAME = "ShortName";
	public static final String COLUMN_NAME_FULLNAME = "FullName";
	public static final String COLUMN_NAME_ZIPNO = "ZipNo";
	public static final String COLUMN_NAME_ADDRESS = "Address";
	public static final String COLUMN_NAME_TEL1 = "Tel1";
	public static final String COLUMN_NAME_TEL2 = "Tel2";
	public static final String COLUMN_NAME_ACTTEL = "ActTel";
	public static final String COLUMN_NAME_PAYTYPE = "PayType";
	public static final String COLUMN_NAME_SALESID = "SalesID";
	public static final String COLUMN_NAME_PRICEGRADE = "PriceGrade";
	public static final String COLUMN_NAME_PROMOTEGROUPID = "PromoteGroupID";
	public static final String COLUMN_NAME_BEVISIT = "BeVisit";
	public static final String COLUMN_NAME_SETTLEDAY = "SettleDay";
	public static final String COLUMN_NAME_REVCASH_DISRATE = "RevCash_Disrate";
	public static final String COLUMN_NAME_SALESNAME = "SalesName";
	public static final String COLUMN_NAME_SALESNO = "SalesNO";
	public static final String COLUMN_NAME_ISLIMIT = "IsLimit";
	public static final String COLUMN_NAME_DELIVERYWAY = "DeliveryWay";
	public static final String COLUMN_NAME_REQUESTDAY = "RequestDay";
	public static final String COLUMN_NAME_CHECKDAY = "CheckDay";
	public static final String COLUMN_NAME_VISITLINE = "VisitLine";
	public static final String COLUMN_NAME_NORETURN = "NoReturn";
	public static final String COLUMN_NAME_CUSTTYPE = "CustType";
	public static final String COLUMN_NAME_DELIVERORDER = "DeliverOrder";
	public static final String COLUMN_NAME_SELLAMOUNT = "SellAmount";
	public static final String COLUMN_NAME_DIRTYPAY = "DirtyPay";
	public static final String COLUMN_NAME_BILLDAYS = "BillDays";
	public static final String COLUMN_NAME_BACKRATE = "BackRate";
	public static final String COLUMN_NAME_ISDIRTY = "IsDirty";
	public static final String COLUMN_NAME_USERNAME = "UserName";
	public static final String COLUMN_NAME_DISCRATE = "DiscRate";
	public static final String COLUMN_NAME_VERSIONNO = "VersionNo";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_CUSTOMERS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_USERNO, COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_CUSTOMERNO, COLUMN_NAME_SHORTNAME, COLUMN_NAME_FULLNAME, COLUMN_NAME_ZIPNO,
			COLUMN_NAME_ADDRESS, COLUMN_NAME_TEL1, COLUMN_NAME_TEL2, COLUMN_NAME_ACTTEL,
			COLUMN_NAME_PAYTYPE, COLUMN_NAME_SALESID, COLUMN_NAME_PRICEGRADE,
			COLUMN_NAME_PROMOTEGROUPID, COLUMN_NAME_BEVISIT, COLUMN_NAME_SETTLEDAY,
			COLUMN_NAME_REVCASH_DISRATE, COLUMN_NAME_SALESNAME, COLUMN_NAME_SALESNO,
			COLUMN_NAME_ISLIMIT, COLUMN_NAME_DELIVERYWAY, COLUMN_NAME_REQUESTDAY, COLUMN_NAME_CHECKDAY,
			COLUMN_NAME_VISITLINE, COLUMN_NAME_NORETURN, COLUMN_NAME_CUSTTYPE,
			COLUMN_NAME_DELIVERORDER, COLUMN_NAME_SELLAMOUNT, COLUMN_NAME_DIRTYPAY,
			COLUMN_NAME_BILLDAYS, COLUMN_NAME_BACKRATE, COLUMN_NAME_ISDIRTY, COLUMN_NAME_USERNAME,
			COLUMN_NAME_DISCRATE, COLUMN_NAME_VERSIONNO };

	/**
	 * Mirrors the AUTOINCREMENT key SQLite assigns on insert within one company's table; 0 until
	 * set.
	 */
	private long serialID;
	/**
	 * Picks the table only while getTableCompanyID() returns 0; left at its default of 0 the row
	 * belongs to Customers_0.
	 */
	private int companyID;
	private String userNO;
	/**
	 * An INTEGER id with its own index (P3), separate from the TEXT customerNO beside it.
	 */
	private int customerID;
	private String customerNO;
	private String shortName;
	private String fullName;
	private String zipNo;
	private String address;
	private String tel1;
	private String tel2;
	private String actTel;
	private String payType;
	/**
	 * salesID, promoteGroupID, settleDay and custType are primitive ints, so an unset object
	 * reports 0 for each and none of them can hold null.
	 */
	private int salesID;
	private String priceGrade;
	private int promoteGroupID;
	private String beVisit;
	private int settleDay;
	/**
	 * revCash_Disrate, sellAmount and discRate are primitive doubles in REAL columns, 0.0 by
	 * default and never null.
	 */
	private double revCash_Disrate;
	private String salesName;
	private String salesNO;
	/**
	 * isLimit, beVisit, noReturn, dirtyPay and isDirty are TEXT values rather than booleans, and
	 * this class puts no limit on what strings they hold.
	 */
	private String isLimit;
	private String deliveryWay;
	/**
	 * requestDay and checkDay are kept as text, while settleDay above is an int.
	 */
	private String requestDay;
	private String checkDay;
	private String visitLine;
	private String noReturn;
	private int custType;
	/**
	 * A boxed Integer, like billDays, with backRate a boxed Double: these three are the only
	 * number fields here that can be null.
	 */
	private Integer deliverOrder;
	private double sellAmount;
	private String dirtyPay;
	private Integer billDays;
	private Double backRate;
	private String isDirty;
	private String userName;
	private double discRate;
	/**
	 * Stored as TEXT, so any ordering done on this column in SQL is by string, where "10" sorts
	 * before "9".
	 */
	private String versionNo;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseCustomers() {
		super();
		// Thirty-seven entries, each column name mapped to itself and added by hand rather than
		// from the projection, so a new column needs its own put here in the same place.
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		projectionMap.put(COLUMN_NAME_CUSTOMERNO, COLUMN_NAME_CUSTOMERNO);
		projectionMap.put(COLUMN_NAME_SHORTNAME, COLUMN_NAME_SHORTNAME);
		projectionMap.put(COLUMN_NAME_FULLNAME, COLUMN_NAME_FULLNAME);
		projectionMap.put(COLUMN_NAME_ZIPNO, COLUMN_NAME_ZIPNO);
		projectionMap.put(COLUMN_NAME_ADDRESS, COLUMN_NAME_ADDRESS);
		projectionMap.put(COLUMN_NAME_TEL1, COLUMN_NAME_TEL1);
		projectionMap.put(COLUMN_NAME_TEL2, COLUMN_NAME_TEL2);
		projectionMap.put(COLUMN_NAME_ACTTEL, COLUMN_NAME_ACTTEL);
		projectionMap.put(COLUMN_NAME_PAYTYPE, COLUMN_NAME_PAYTYPE);
		projectionMap.put(COLUMN_NAME_SALESID, COLUMN_NAME_SALESID);
		projectionMap.put(COLUMN_NAME_PRICEGRADE, COLUMN_NAME_PRICEGRADE);
		projectionMap.put(COLUMN_NAME_PROMOTEGROUPID, COLUMN_NAME_PROMOTEGROUPID);
		projectionMap.put(COLUMN_NAME_BEVISIT, COLUMN_NAME_BEVISIT);
		projectionMap.put(COLUMN_NAME_SETTLEDAY, COLUMN_NAME_SETTLEDAY);
		projectionMap.put(COLUMN_NAME_REVCASH_DISRATE, COLUMN_NAME_REVCASH_DISRATE);
		projectionMap.put(COLUMN_NAME_SALESNAME, COLUMN_NAME_SALESNAME);
		projectionMap.put(COLUMN_NAME_SALESNO, COLUMN_NAME_SALESNO);
		projectionMap.put(COLUMN_NAME_ISLIMIT, COLUMN_NAME_ISLIMIT);
		projectionMap.put(COLUMN_NAME_DELIVERYWAY, COLUMN_NAME_DELIVERYWAY);
		projectionMap.put(COLUMN_NAME_REQUESTDAY, COLUMN_NAME_REQUESTDAY);
		projectionMap.put(COLUMN_NAME_CHECKDAY, COLUMN_NAME_CHECKDAY);
		projectionMap.put(COLUMN_NAME_VISITLINE, COLUMN_NAME_VISITLINE);
		projectionMap.put(COLUMN_NAME_NORETURN, COLUMN_NAME_NORETURN);
		projectionMap.put(COLUMN_NAME_CUSTTYPE, COLUMN_NAME_CUSTTYPE);
		projectionMap.put(COLUMN_NAME_DELIVERORDER, COLUMN_NAME_DELIVERORDER);
		projectionMap.put(COLUMN_NAME_SELLAMOUNT, COLUMN_NAME_SELLAMOUNT);
		projectionMap.put(COLUMN_NAME_DIRTYPAY, COLUMN_NAME_DIRTYPAY);
		projectionMap.put(COLUMN_NAME_BILLDAYS, COLUMN_NAME_BILLDAYS);
		projectionMap.put(COLUMN_NAME_BACKRATE, COLUMN_NAME_BACKRATE);
		projectionMap.put(COLUMN_NAME_ISDIRTY, COLUMN_NAME_ISDIRTY);
		projectionMap.put(COLUMN_NAME_USERNAME, COLUMN_NAME_USERNAME);
		projectionMap.put(COLUMN_NAME_DISCRATE, COLUMN_NAME_DISCRATE);
		projectionMap.put(COLUMN_NAME_VERSIONNO, COLUMN_NAME_VERSIONNO);
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID, e.g.
	 * "Customers_5".
	 */
	public String getTableName() {
		// When getTableCompanyID() returns 0 the row's own companyID decides: a row with companyID
		// 4 goes to Customers_4, and an unset row to Customers_0.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// Column types follow the fields: int and Integer map to INTEGER, double and Double to
		// REAL, and String to TEXT; SerialID alone is the AUTOINCREMENT key.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERNO + " TEXT,"
				+ COLUMN_NAME_SHORTNAME + " TEXT,"
				+ COLUMN_NAME_FULLNAME + " TEXT,"
				+ COLUMN_NAME_ZIPNO + " TEXT,"
				+ COLUMN_NAME_ADDRESS + " TEXT,"
				+ COLUMN_NAME_TEL1 + " TEXT,"
				+ COLUMN_NAME_TEL2 + " TEXT,"
				+ COLUMN_NAME_ACTTEL + " TEXT,"
				+ COLUMN_NAME_PAYTYPE + " TEXT,"
				+ COLUMN_NAME_SALESID + " INTEGER,"
				+ COLUMN_NAME_PRICEGRADE + " TEXT,"
				+ COLUMN_NAME_PROMOTEGROUPID + " INTEGER,"
				+ COLUMN_NAME_BEVISIT + " TEXT,"
				+ COLUMN_NAME_SETTLEDAY + " INTEGER,"
				+ COLUMN_NAME_REVCASH_DISRATE + " REAL,"
				+ COLUMN_NAME_SALESNAME + " TEXT,"
				+ COLUMN_NAME_SALESNO + " TEXT,"
				+ COLUMN_NAME_ISLIMIT + " TEXT,"
				+ COLUMN_NAME_DELIVERYWAY + " TEXT,"
				+ COLUMN_NAME_REQUESTDAY + " TEXT,"
				+ COLUMN_NAME_CHECKDAY + " TEXT,"
				+ COLUMN_NAME_VISITLINE + " TEXT,"
				+ COLUMN_NAME_NORETURN + " TEXT,"
				+ COLUMN_NAME_CUSTTYPE + " INTEGER,"
				+ COLUMN_NAME_DELIVERORDER + " INTEGER,"
				+ COLUMN_NAME_SELLAMOUNT + " REAL,"
				+ COLUMN_NAME_DIRTYPAY + " TEXT,"
				+ COLUMN_NAME_BILLDAYS + " INTEGER,"
				+ COLUMN_NAME_BACKRATE + " REAL,"
				+ COLUMN_NAME_ISDIRTY + " TEXT,"
				+ COLUMN_NAME_USERNAME + " TEXT,"
				+ COLUMN_NAME_DISCRATE + " REAL,"
				+ COLUMN_NAME_VERSIONNO + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Three single-column indexes named after the table plus P1 to P3, e.g. Customers_4P2 on
		// UserNO, so a search on CompanyID, UserNO or CustomerID alone can use its own index.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops only the current company's customer table and its indexes; other companies'
		// Customers_ tables stay.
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

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getCustomerNO() {
		return customerNO;
	}

	public void setCustomerNO(String customerNO) {
		this.customerNO = customerNO;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getZipNo() {
		return zipNo;
	}

	public void setZipNo(String zipNo) {
		this.zipNo = zipNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getActTel() {
		return actTel;
	}

	public void setActTel(String actTel) {
		this.actTel = actTel;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getSalesID() {
		return salesID;
	}

	public void setSalesID(int salesID) {
		this.salesID = salesID;
	}

	public String getPriceGrade() {
		return priceGrade;
	}

	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}

	public int getPromoteGroupID() {
		return promoteGroupID;
	}

	public void setPromoteGroupID(int promoteGroupID) {
		this.promoteGroupID = promoteGroupID;
	}

	public String getBeVisit() {
		return beVisit;
	}

	public void setBeVisit(String beVisit) {
		this.beVisit = beVisit;
	}

	public int getSettleDay() {
		return settleDay;
	}

	public void setSettleDay(int settleDay) {
		this.settleDay = settleDay;
	}

	public double getRevCash_Disrate() {
		return revCash_Disrate;
	}

	public void setRevCash_Disrate(double revCash_Disrate) {
		this.revCash_Disrate = revCash_Disrate;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getSalesNO() {
		return salesNO;
	}

	public void setSalesNO(String salesNO) {
		this.salesNO = salesNO;
	}

	public String getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(String isLimit) {
		this.isLimit = isLimit;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public String getRequestDay() {
		return requestDay;
	}

	public void setRequestDay(String requestDay) {
		this.requestDay = requestDay;
	}

	public String getCheckDay() {
		return checkDay;
	}

	public void setCheckDay(String checkDay) {
		this.checkDay = checkDay;
	}

	public String getVisitLine() {
		return visitLine;
	}

	public void setVisitLine(String visitLine) {
		this.visitLine = visitLine;
	}

	public String getNoReturn() {
		return noReturn;
	}

	public void setNoReturn(String noReturn) {
		this.noReturn = noReturn;
	}

	public int getCustType() {
		return custType;
	}

	public void setCustType(int custType) {
		this.custType = custType;
	}

	public Integer getDeliverOrder() {
		return deliverOrder;
	}

	public void setDeliverOrder(Integer deliverOrder) {
		this.deliverOrder = deliverOrder;
	}

	public double getSellAmount() {
		return sellAmount;
	}

	public void setSellAmount(double sellAmount) {
		this.sellAmount = sellAmount;
	}

	public String getDirtyPay() {
		return dirtyPay;
	}

	public void setDirtyPay(String dirtyPay) {
		this.dirtyPay = dirtyPay;
	}

	public Integer getBillDays() {
		return billDays;
	}

	public void setBillDays(Integer billDays) {
		this.billDays = billDays;
	}

	public Double getBackRate() {
		return backRate;
	}

	public void setBackRate(Double backRate) {
		this.backRate = backRate;
	}

	public String getIsDirty() {
		return isDirty;
	}

	public void setIsDirty(String isDirty) {
		this.isDirty = isDirty;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getDiscRate() {
		return discRate;
	}

	public void setDiscRate(double discRate) {
		this.discRate = discRate;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

}
