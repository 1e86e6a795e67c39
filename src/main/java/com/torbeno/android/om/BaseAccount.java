/*
 * Defines the SQLite table behind the account record and holds one row of it in memory. The
 * column-name constants feed the projection, the identity map built in the constructor and the
 * three DDL builders. A new column therefore has to be added to each of these and to the field
 * list, in the same order. The create statement has to run before the index statement, because the
 * index refers to the table, and the drop statement removes both.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one user account the server has verified on this tablet: its number, name
 * and password, whether it may look at the map tracks (LOOK_MAPTRACK) and its superior's user
 * number (BOSS_USERNO). One table, not per company.
 */
public abstract class BaseAccount extends BaseOM {
	/**
	 * A fixed name, so every instance reads and writes the same Account table whatever company is
	 * in use.
	 */
	public static final String TABLE_NAME = "Account";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_ACCOUNTNO = "AccountNo";
	public static final String COLUMN_NAME_ACCOUNTNAME = "AccountName";
	public static final String COLUMN_NAME_PASSWORD = "Password";
	public static final String COLUMN_NAME_LOOK_MAPTRACK = "LOOK_MAPTRACK";
	public static final String COLUMN_NAME_BOSS_USERNO = "BOSS_USERNO";
	/** A Date in this class, sdf text in the table. */
	public static final String COLUMN_NAME_LASTMODIFIEDDATE = "LastModifiedDate";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_ACCOUNT_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_ACCOUNTNO, COLUMN_NAME_ACCOUNTNAME,
			COLUMN_NAME_PASSWORD, COLUMN_NAME_LOOK_MAPTRACK, COLUMN_NAME_BOSS_USERNO,
			COLUMN_NAME_LASTMODIFIEDDATE };

	/**
	 * Mirrors the AUTOINCREMENT key, which SQLite assigns on insert and never reuses; it is 0
	 * until a caller sets it.
	 */
	private long serialID;
	private String accountNo;
	private String accountName;
	private String password;
	/**
	 * Kept as text to match its TEXT column; this class makes no check on what it holds.
	 */
	private String lookMaptrack;
	private String bossUserNo;
	private Date lastModifiedDate;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseAccount() {
		super();
		// Built per instance, so each object carries its own seven entries, added one by one and
		// not derived from the projection.
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_ACCOUNTNO, COLUMN_NAME_ACCOUNTNO);
		projectionMap.put(COLUMN_NAME_ACCOUNTNAME, COLUMN_NAME_ACCOUNTNAME);
		projectionMap.put(COLUMN_NAME_PASSWORD, COLUMN_NAME_PASSWORD);
		projectionMap.put(COLUMN_NAME_LOOK_MAPTRACK, COLUMN_NAME_LOOK_MAPTRACK);
		projectionMap.put(COLUMN_NAME_BOSS_USERNO, COLUMN_NAME_BOSS_USERNO);
		projectionMap.put(COLUMN_NAME_LASTMODIFIEDDATE, COLUMN_NAME_LASTMODIFIEDDATE);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// IF NOT EXISTS lets this statement run on every start without failing once the table is
		// there; every column but SerialID is TEXT, the date included.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_ACCOUNTNO + " TEXT,"
				+ COLUMN_NAME_ACCOUNTNAME + " TEXT,"
				+ COLUMN_NAME_PASSWORD + " TEXT,"
				+ COLUMN_NAME_LOOK_MAPTRACK + " TEXT,"
				+ COLUMN_NAME_BOSS_USERNO + " TEXT,"
				+ COLUMN_NAME_LASTMODIFIEDDATE + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// A single index on AccountNo, named AccountP1, so lookups by account number need not scan
		// the table.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_ACCOUNTNO + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// IF EXISTS keeps this from failing when the table was never created.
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

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLOOK_MAPTRACK() {
		return lookMaptrack;
	}

	public void setLOOK_MAPTRACK(String lookMaptrack) {
		this.lookMaptrack = lookMaptrack;
	}

	public String getBOSS_USERNO() {
		return bossUserNo;
	}

	public void setBOSS_USERNO(String bossUserNo) {
		this.bossUserNo = bossUserNo;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

}
