/*
 * Defines a per-company SQLite table of distributor contracts and holds one row of it.
 * getTableName() builds the name from a company number, so every DDL string depends on that number
 * being in place before the string is built. Set companyID, or have getTableCompanyID() return the
 * company, then run getCreateCMD, then getCreateIndexCMD. The twenty columns appear in the same
 * order in the constants, the projection, the constructor's map, the create statement and the
 * fields, and index-based reads rely on that order.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one distributor contract (供銷商合約). Each company gets its own table,
 * named by getTableName(). Dates are stored as sdf text; the nullable numbers are Integer/Double.
 */
public abstract class BaseContractSND extends BaseOM {
	/**
	 * Only the prefix: the real table name adds an underscore and a company number.
	 */
	public static final String TABLE_NAME = "ContractSND";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_KIND = "Kind";
	public static final String COLUMN_NAME_BEGDATE = "BegDate";
	public static final String COLUMN_NAME_ENDDATE = "EndDate";
	public static final String COLUMN_NAME_STOREQTY = "StoreQty";
	public static final String COLUMN_NAME_CLASSIFY = "Classify";
	public static final String COLUMN_NAME_AMOUNT = "Amount";
	public static final String COLUMN_NAME_SENDRATE = "SendRate";
	public static final String COLUMN_NAME_SELLAMOUNT = "SellAmount";
	public static final String COLUMN_NAME_FACTSEND = "FactSend";
	public static final String COLUMN_NAME_QUANTITY = "Quantity";
	public static final String COLUMN_NAME_REWARDAMOUNT = "RewardAmount";
	public static final String COLUMN_NAME_SELLQTY = "SellQty";
	public static final String COLUMN_NAME_FACTREWARD = "FactReward";
	public static final String COLUMN_NAME_REMARK = "Remark";
	public static final String COLUMN_NAME_SALESNO = "SalesNo";
	public static final String COLUMN_NAME_SALESNAME = "SalesName";
	public static final String COLUMN_NAME_CUSPNO = "CuspNo";
	public static final String COLUMN_NAME_CUSPNAME = "CuspName";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_CONTRACTSND_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_KIND, COLUMN_NAME_BEGDATE,
			COLUMN_NAME_ENDDATE, COLUMN_NAME_STOREQTY, COLUMN_NAME_CLASSIFY, COLUMN_NAME_AMOUNT,
			COLUMN_NAME_SENDRATE, COLUMN_NAME_SELLAMOUNT, COLUMN_NAME_FACTSEND, COLUMN_NAME_QUANTITY,
			COLUMN_NAME_REWARDAMOUNT, COLUMN_NAME_SELLQTY, COLUMN_NAME_FACTREWARD, COLUMN_NAME_REMARK,
			COLUMN_NAME_SALESNO, COLUMN_NAME_SALESNAME, COLUMN_NAME_CUSPNO, COLUMN_NAME_CUSPNAME };

	/**
	 * Mirrors the AUTOINCREMENT key SQLite assigns on insert, counted per company table; 0 until
	 * set.
	 */
	private long serialID;
	/**
	 * Picks the table only while getTableCompanyID() returns 0. Left at its default of 0, it sends
	 * the row to ContractSND_0.
	 */
	private int companyID;
	private String kind;
	/**
	 * begDate and endDate are Dates here and TEXT columns in the table; BegDate has an index (P3),
	 * EndDate has none.
	 */
	private Date begDate;
	private Date endDate;
	/**
	 * The one boxed whole number, stored as INTEGER; being an Integer it can be null, which an int
	 * cannot.
	 */
	private Integer storeQty;
	private String classify;
	/**
	 * amount and the seven Double fields after it are boxed so each can hold null, and each maps
	 * to a REAL column.
	 */
	private Double amount;
	private Double sendRate;
	private Double sellAmount;
	private Double factSend;
	private Double quantity;
	private Double rewardAmount;
	private Double sellQty;
	private Double factReward;
	private String remark;
	private String salesNo;
	private String salesName;
	/**
	 * CuspNo is indexed (P5); the name next to it is not.
	 */
	private String cuspNo;
	private String cuspName;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseContractSND() {
		super();
		// Twenty entries, one per column, each mapped to itself and added by hand, so a new column
		// needs its own put here.
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_KIND, COLUMN_NAME_KIND);
		projectionMap.put(COLUMN_NAME_BEGDATE, COLUMN_NAME_BEGDATE);
		projectionMap.put(COLUMN_NAME_ENDDATE, COLUMN_NAME_ENDDATE);
		projectionMap.put(COLUMN_NAME_STOREQTY, COLUMN_NAME_STOREQTY);
		projectionMap.put(COLUMN_NAME_CLASSIFY, COLUMN_NAME_CLASSIFY);
		projectionMap.put(COLUMN_NAME_AMOUNT, COLUMN_NAME_AMOUNT);
		projectionMap.put(COLUMN_NAME_SENDRATE, COLUMN_NAME_SENDRATE);
		projectionMap.put(COLUMN_NAME_SELLAMOUNT, COLUMN_NAME_SELLAMOUNT);
		projectionMap.put(COLUMN_NAME_FACTSEND, COLUMN_NAME_FACTSEND);
		projectionMap.put(COLUMN_NAME_QUANTITY, COLUMN_NAME_QUANTITY);
		projectionMap.put(COLUMN_NAME_REWARDAMOUNT, COLUMN_NAME_REWARDAMOUNT);
		projectionMap.put(COLUMN_NAME_SELLQTY, COLUMN_NAME_SELLQTY);
		projectionMap.put(COLUMN_NAME_FACTREWARD, COLUMN_NAME_FACTREWARD);
		projectionMap.put(COLUMN_NAME_REMARK, COLUMN_NAME_REMARK);
		projectionMap.put(COLUMN_NAME_SALESNO, COLUMN_NAME_SALESNO);
		projectionMap.put(COLUMN_NAME_SALESNAME, COLUMN_NAME_SALESNAME);
		projectionMap.put(COLUMN_NAME_CUSPNO, COLUMN_NAME_CUSPNO);
		projectionMap.put(COLUMN_NAME_CUSPNAME, COLUMN_NAME_CUSPNAME);
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID, e.g.
	 * "ContractSND_5".
	 */
	public String getTableName() {
		// When getTableCompanyID() returns 0, the row's own companyID is used: a row with
		// companyID 7 goes to ContractSND_7, and an unset row to ContractSND_0.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// getTableName() is evaluated at each call, so the statement names whichever company is
		// current at that moment; text for names and dates, REAL for amounts and rates.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_KIND + " TEXT,"
				+ COLUMN_NAME_BEGDATE + " TEXT,"
				+ COLUMN_NAME_ENDDATE + " TEXT,"
				+ COLUMN_NAME_STOREQTY + " INTEGER,"
				+ COLUMN_NAME_CLASSIFY + " TEXT,"
				+ COLUMN_NAME_AMOUNT + " REAL,"
				+ COLUMN_NAME_SENDRATE + " REAL,"
				+ COLUMN_NAME_SELLAMOUNT + " REAL,"
				+ COLUMN_NAME_FACTSEND + " REAL,"
				+ COLUMN_NAME_QUANTITY + " REAL,"
				+ COLUMN_NAME_REWARDAMOUNT + " REAL,"
				+ COLUMN_NAME_SELLQTY + " REAL,"
				+ COLUMN_NAME_FACTREWARD + " REAL,"
				+ COLUMN_NAME_REMARK + " TEXT,"
				+ COLUMN_NAME_SALESNO + " TEXT,"
				+ COLUMN_NAME_SALESNAME + " TEXT,"
				+ COLUMN_NAME_CUSPNO + " TEXT,"
				+ COLUMN_NAME_CUSPNAME + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Five single-column indexes, named after the table plus P1 to P5, e.g. ContractSND_7P1 on
		// CompanyID. Because each name includes the company, every company's table gets its own
		// set and the names do not clash.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_KIND + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_BEGDATE + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P4 ON "
						+ getTableName() + " (" + COLUMN_NAME_CLASSIFY + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P5 ON "
						+ getTableName() + " (" + COLUMN_NAME_CUSPNO + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Drops only the current company's table, together with its indexes; the other
		// ContractSND_ tables remain.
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

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public Date getBegDate() {
		return begDate;
	}

	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getStoreQty() {
		return storeQty;
	}

	public void setStoreQty(Integer storeQty) {
		this.storeQty = storeQty;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getSendRate() {
		return sendRate;
	}

	public void setSendRate(Double sendRate) {
		this.sendRate = sendRate;
	}

	public Double getSellAmount() {
		return sellAmount;
	}

	public void setSellAmount(Double sellAmount) {
		this.sellAmount = sellAmount;
	}

	public Double getFactSend() {
		return factSend;
	}

	public void setFactSend(Double factSend) {
		this.factSend = factSend;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getRewardAmount() {
		return rewardAmount;
	}

	public void setRewardAmount(Double rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public Double getSellQty() {
		return sellQty;
	}

	public void setSellQty(Double sellQty) {
		this.sellQty = sellQty;
	}

	public Double getFactReward() {
		return factReward;
	}

	public void setFactReward(Double factReward) {
		this.factReward = factReward;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSalesNo() {
		return salesNo;
	}

	public void setSalesNo(String salesNo) {
		this.salesNo = salesNo;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getCuspNo() {
		return cuspNo;
	}

	public void setCuspNo(String cuspNo) {
		this.cuspNo = cuspNo;
	}

	public String getCuspName() {
		return cuspName;
	}

	public void setCuspName(String cuspName) {
		this.cuspName = cuspName;
	}

}
