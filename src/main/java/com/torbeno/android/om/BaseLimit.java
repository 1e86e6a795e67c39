package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 限制銷售: the items a user may sell to a customer only until StradeDate. Each company gets its
 * own table, named by getTableName().
 */
public abstract class BaseLimit extends BaseOM {
	public static final String TABLE_NAME = "Limit";
	public static final String TABLE_CH_NAME = "限制銷售";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_USERNO = "UserNo";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	/**
	 * StradeDate is a Date in this class but a TEXT column (sdf) in the table.
	 */
	public static final String COLUMN_NAME_STRADEDATE = "StradeDate";
	public static final String COLUMN_NAME_REMARK = "Remark";

	/**
	 * These are positions in READ_LIMIT_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_LIMIT_SERIALID_INDEX = 0;
	protected static final int READ_LIMIT_COMPANYID_INDEX = 1;
	protected static final int READ_LIMIT_USERNO_INDEX = 2;
	protected static final int READ_LIMIT_CUSTOMERID_INDEX = 3;
	protected static final int READ_LIMIT_ITEMID_INDEX = 4;
	protected static final int READ_LIMIT_STRADEDATE_INDEX = 5;
	protected static final int READ_LIMIT_REMARK_INDEX = 6;

	protected static final String[] READ_LIMIT_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_USERNO,
			COLUMN_NAME_CUSTOMERID, COLUMN_NAME_ITEMID,
			COLUMN_NAME_STRADEDATE, COLUMN_NAME_REMARK };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 業務員
	private String userNo;

	// 客戶
	private int customerID;

	// 產品
	private int itemID;

	// 可銷售截止日
	private Date stradeDate;

	// 備註
	private String remark;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	public BaseLimit() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_LIMIT_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID. The suffix also
	 * keeps the name clear of the SQL word LIMIT.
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
				+ COLUMN_NAME_USERNO + " TEXT," + COLUMN_NAME_CUSTOMERID
				+ " INTEGER," + COLUMN_NAME_ITEMID + " INTEGER,"
				+ COLUMN_NAME_STRADEDATE + " TEXT," + COLUMN_NAME_REMARK
				+ " TEXT" + ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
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

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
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

	public Date getStradeDate() {
		return stradeDate;
	}

	public void setStradeDate(Date stradeDate) {
		this.stradeDate = stradeDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
