package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for one company a user account (AccountNo) may work for. The login screen lists
 * these companies. One table, not per company.
 */
public abstract class BaseUserCompy extends BaseOM {
	public static final String TABLE_NAME = "UserCompy";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_ACCOUNTNO = "AccountNo";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_USERCOMPY_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_ACCOUNTNO, COLUMN_NAME_COMPANYID };

	private long serialID;
	private String accountNo;
	private int companyID;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseUserCompy() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_ACCOUNTNO, COLUMN_NAME_ACCOUNTNO);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_ACCOUNTNO + " TEXT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_ACCOUNTNO + ");" };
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

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

}
