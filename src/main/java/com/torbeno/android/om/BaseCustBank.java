/*
 * Models one bank account of a customer and builds the SQLite statements that create, index and
 * drop its table. Every statement goes through getTableName, which adds a company number to the
 * base name, so each company gets its own table. That number is getTableCompanyID() when it is
 * nonzero, otherwise this row's companyID. The column constants, the READ index constants and the
 * projection array describe the same seven columns in the same order, and the fields hold one row.
 */
package com.torbeno.android.om;

import java.util.HashMap;

public abstract class BaseCustBank extends BaseOM {
	public static final String TABLE_NAME = "CustBank";
	public static final String TABLE_CH_NAME = "客戶往來銀行資料";
	public static final String TABLE_GROUP_NAME = "客戶資料";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_BANKNAME = "BankName";
	public static final String COLUMN_NAME_BANKNO = "BankNo";
	public static final String COLUMN_NAME_ISDEFAULT = "IsDefault";

	/**
	 * Text stored in IsDefault to mark the customer's main account; the column is TEXT, not a
	 * boolean.
	 */
	public static final String ISDEFAULT_Y = "Y";

	/**
	 * Each index is the position of its column in READ_CUSTBANK_PROJECTION, so a cursor read with
	 * that projection can be addressed by these constants; reordering the array means renumbering
	 * these.
	 */
	protected static final int READ_CUSTBANK_SERIALID_INDEX = 0;
	protected static final int READ_CUSTBANK_COMPANYID_INDEX = 1;
	protected static final int READ_CUSTBANK_CUSTOMERID_INDEX = 2;
	protected static final int READ_CUSTBANK_USERNO_INDEX = 3;
	protected static final int READ_CUSTBANK_BANKNAME_INDEX = 4;
	protected static final int READ_CUSTBANK_BANKNO_INDEX = 5;
	protected static final int READ_CUSTBANK_ISDEFAULT_INDEX = 6;

	protected static final String[] READ_CUSTBANK_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSTOMERID, COLUMN_NAME_USERNO, COLUMN_NAME_BANKNAME,
			COLUMN_NAME_BANKNO, COLUMN_NAME_ISDEFAULT };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 所屬客戶
	private int customerID;

	// 銀行帳戶編號
	private String userNO;

	// 往來銀行
	private String bankName;

	// 往來帳號
	private String bankNo;

	// 是否主帳號
	private String isDefault;

	/**
	 * Maps each column name to itself; only the seven names put in the constructor are keys.
	 */
	HashMap projectionMap;

	public BaseCustBank() {
		super();
		projectionMap = new HashMap();

		projectionMap.put(BaseCustBank.COLUMN_NAME_SERIALID,
				BaseCustBank.COLUMN_NAME_SERIALID);
		projectionMap.put(BaseCustBank.COLUMN_NAME_COMPANYID,
				BaseCustBank.COLUMN_NAME_COMPANYID);
		projectionMap.put(BaseCustBank.COLUMN_NAME_CUSTOMERID,
				BaseCustBank.COLUMN_NAME_CUSTOMERID);
		projectionMap.put(BaseCustBank.COLUMN_NAME_USERNO,
				BaseCustBank.COLUMN_NAME_USERNO);
		projectionMap.put(BaseCustBank.COLUMN_NAME_BANKNAME,
				BaseCustBank.COLUMN_NAME_BANKNAME);
		projectionMap.put(BaseCustBank.COLUMN_NAME_BANKNO,
				BaseCustBank.COLUMN_NAME_BANKNO);
		projectionMap.put(BaseCustBank.COLUMN_NAME_ISDEFAULT,
				BaseCustBank.COLUMN_NAME_ISDEFAULT);

	}

	/**
	 * Example: if getTableCompanyID() returns 0 and companyID is 5, the result is CustBank_5; if
	 * getTableCompanyID() returns 3, the result is CustBank_3 whatever companyID holds. If both
	 * are 0 the name is CustBank_0, so companyID must be set before any command is built.
	 */
	public String getTableName() {
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	/**
	 * SerialID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when an insert leaves it
	 * out; IF NOT EXISTS makes a repeated call harmless.
	 */
	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER," + COLUMN_NAME_USERNO
				+ " TEXT," + COLUMN_NAME_BANKNAME + " TEXT,"
				+ COLUMN_NAME_BANKNO + " TEXT," + COLUMN_NAME_ISDEFAULT
				+ " TEXT" + ");";
		return sqlCmd;
	}

	/**
	 * Index names are the table name plus P1 to P5, e.g. CustBank_5P1, so they stay distinct
	 * across company tables; SerialID and IsDefault get no index here.
	 */
	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P4 ON "
						+ getTableName() + " (" + COLUMN_NAME_BANKNAME + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P5 ON "
						+ getTableName() + " (" + COLUMN_NAME_BANKNO + ");" };
		return sqlCmd;
	}

	/**
	 * Uses the same getTableName, so it drops only the table of the company resolved at call time.
	 */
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

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
