/*
 * Defines the SQLite ConnectStatus table and holds one row of it, a record of which server this
 * tablet reached and with what result. The fields, projection, identity map and create statement
 * list the same six columns in the same order, and index-based reads depend on that order. The
 * three index statements must run after the create statement.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for the state of one connection: which server (ip, SiteName) this tablet
 * (ClientIP) last reached, its LastStatus and when. One table, not per company.
 */
public abstract class BaseConnectStatus extends BaseOM {
	/**
	 * Fixed name, so every connection record lands in the same table.
	 */
	public static final String TABLE_NAME = "ConnectStatus";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_IP = "ip";
	public static final String COLUMN_NAME_SITENAME = "SiteName";
	public static final String COLUMN_NAME_CLIENTIP = "ClientIP";
	public static final String COLUMN_NAME_LASTSTATUS = "LastStatus";
	public static final String COLUMN_NAME_CONNECTTIME = "ConnectTime";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_CONNECTSTATUS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_IP, COLUMN_NAME_SITENAME, COLUMN_NAME_CLIENTIP,
			COLUMN_NAME_LASTSTATUS, COLUMN_NAME_CONNECTTIME };

	/**
	 * Mirrors the AUTOINCREMENT key SQLite assigns on insert; 0 until set.
	 */
	private long serialID;
	private String ip;
	private String siteName;
	private String clientIP;
	private String lastStatus;
	/**
	 * A Date here but a TEXT column in the table, so it has to be turned into text and back
	 * wherever rows are written and read.
	 */
	private Date connectTime;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseConnectStatus() {
		super();
		// Six entries, one per column, each mapping a name to itself.
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_IP, COLUMN_NAME_IP);
		projectionMap.put(COLUMN_NAME_SITENAME, COLUMN_NAME_SITENAME);
		projectionMap.put(COLUMN_NAME_CLIENTIP, COLUMN_NAME_CLIENTIP);
		projectionMap.put(COLUMN_NAME_LASTSTATUS, COLUMN_NAME_LASTSTATUS);
		projectionMap.put(COLUMN_NAME_CONNECTTIME, COLUMN_NAME_CONNECTTIME);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// All five data columns are TEXT, and only SerialID is numeric.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_IP + " TEXT,"
				+ COLUMN_NAME_SITENAME + " TEXT,"
				+ COLUMN_NAME_CLIENTIP + " TEXT,"
				+ COLUMN_NAME_LASTSTATUS + " TEXT,"
				+ COLUMN_NAME_CONNECTTIME + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// Three single-column indexes, ConnectStatusP1 to P3, on ip, SiteName and ClientIP, so a
		// search on any one of them alone can use an index.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_IP + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_SITENAME + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_CLIENTIP + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// IF EXISTS keeps this from failing when the table is absent.
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}

	public Date getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(Date connectTime) {
		this.connectTime = connectTime;
	}

}
