/*
 * Describes the single SysProfile table: its column names, the projection whose order fixes cursor
 * and insert bind positions, a field with getter and setter per column, and the SQL text to
 * create, index and drop the table. Every command is built from getTableName(), which here is a
 * constant, so all of them name the same table whatever company is in use. The class runs no SQL
 * itself; it returns command strings for a caller to execute.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for the tablet's registration: the company (CompanyNo) and system (SystemNo) it
 * is registered to, and the "RegisterInfo" the server answered: the features (VersionInfo,
 * StockInfo, CameraInfo, ...), the cloud web server (WebIsSecure, WebURL) and its message queue
 * port (QueuePort). One table, not per company.
 */
public abstract class BaseSysProfile extends BaseOM {
	public static final String TABLE_NAME = "SysProfile";

	/**
	 * Each name here is used both in the CREATE command and as a key of projectionMap, so renaming
	 * one changes the stored schema and the query mapping together.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYNO = "CompanyNo";
	public static final String COLUMN_NAME_SYSTEMNO = "SystemNo";
	public static final String COLUMN_NAME_VERSIONINFO = "VersionInfo";
	public static final String COLUMN_NAME_STOCKINFO = "StockInfo";
	public static final String COLUMN_NAME_CAMERAINFO = "CameraInfo";
	public static final String COLUMN_NAME_TELEPHONEINFO = "TelephoneInfo";
	public static final String COLUMN_NAME_MAPINFO = "MapInfo";
	public static final String COLUMN_NAME_MAPTRACKERINFO = "MapTrackerInfo";
	public static final String COLUMN_NAME_BUTTONALIGN = "ButtonAlign";
	public static final String COLUMN_NAME_INSTANTMESSENGERINFO = "InstantMessengerInfo";
	/** "Y" when the web server is reached over HTTPS. */
	public static final String COLUMN_NAME_WEBISSECURE = "WebIsSecure";
	/** The web server without scheme: host, an optional ":port" and an optional path. */
	public static final String COLUMN_NAME_WEBURL = "WebURL";
	/**
	 * Stored as INTEGER and held as an int, as are DownLoadMinute and HistoryPeriod below.
	 */
	public static final String COLUMN_NAME_QUEUEPORT = "QueuePort";
	public static final String COLUMN_NAME_DOWNLOADMINUTE = "DownLoadMinute";
	public static final String COLUMN_NAME_HISTORYPERIOD = "HistoryPeriod";
	/** A Date in this class, sdf text in the table. */
	public static final String COLUMN_NAME_LASTMODIFIEDDATE = "LastModifiedDate";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_SYSPROFILE_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYNO, COLUMN_NAME_SYSTEMNO,
			COLUMN_NAME_VERSIONINFO, COLUMN_NAME_STOCKINFO, COLUMN_NAME_CAMERAINFO,
			COLUMN_NAME_TELEPHONEINFO, COLUMN_NAME_MAPINFO, COLUMN_NAME_MAPTRACKERINFO,
			COLUMN_NAME_BUTTONALIGN, COLUMN_NAME_INSTANTMESSENGERINFO, COLUMN_NAME_WEBISSECURE,
			COLUMN_NAME_WEBURL, COLUMN_NAME_QUEUEPORT, COLUMN_NAME_DOWNLOADMINUTE,
			COLUMN_NAME_HISTORYPERIOD, COLUMN_NAME_LASTMODIFIEDDATE };

	/**
	 * One field per column, in projection order; a new column needs a field, its accessors, a
	 * projection entry and a CREATE clause, all at the same position.
	 */
	private long serialID;
	private String companyNo;
	private String systemNo;
	private String versionInfo;
	private String stockInfo;
	private String cameraInfo;
	private String telephoneInfo;
	private String mapInfo;
	private String mapTrackerInfo;
	private String buttonAlign;
	private String instantMessengerInfo;
	private String webIsSecure;
	private String webURL;
	/**
	 * Primitive ints read 0 until set, never null, so an unset port cannot be told from port 0.
	 */
	private int queuePort;
	private int downLoadMinute;
	private int historyPeriod;
	/**
	 * Null until set; the only field held as an object other than String.
	 */
	private Date lastModifiedDate;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseSysProfile() {
		super();
		// Built per instance after super(), so each object carries its own map; with identity
		// entries a query through it selects every projected column under its own name.
		projectionMap = new HashMap();
		for (int i = 0; i < READ_SYSPROFILE_PROJECTION.length; i++) {
			projectionMap.put(READ_SYSPROFILE_PROJECTION[i], READ_SYSPROFILE_PROJECTION[i]);
		}
	}

	/** One table shared by every company. */
	public String getTableName() {
		// Carries no company suffix, so the create, index and drop commands below all act on the
		// one table for every company.
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// Columns must be listed in projection order, since insert bind index i+1 follows the
		// table's column order; IF NOT EXISTS leaves an existing table as it is, so a column added
		// here does not reach a table already created.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYNO + " TEXT,"
				+ COLUMN_NAME_SYSTEMNO + " TEXT,"
				+ COLUMN_NAME_VERSIONINFO + " TEXT,"
				+ COLUMN_NAME_STOCKINFO + " TEXT,"
				+ COLUMN_NAME_CAMERAINFO + " TEXT,"
				+ COLUMN_NAME_TELEPHONEINFO + " TEXT,"
				+ COLUMN_NAME_MAPINFO + " TEXT,"
				+ COLUMN_NAME_MAPTRACKERINFO + " TEXT,"
				+ COLUMN_NAME_BUTTONALIGN + " TEXT,"
				+ COLUMN_NAME_INSTANTMESSENGERINFO + " TEXT,"
				+ COLUMN_NAME_WEBISSECURE + " TEXT,"
				+ COLUMN_NAME_WEBURL + " TEXT,"
				+ COLUMN_NAME_QUEUEPORT + " INTEGER,"
				+ COLUMN_NAME_DOWNLOADMINUTE + " INTEGER,"
				+ COLUMN_NAME_HISTORYPERIOD + " INTEGER,"
				+ COLUMN_NAME_LASTMODIFIEDDATE + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// One composite index, named SysProfileP1, on CompanyNo then SystemNo; SQLite can use it
		// for lookups by CompanyNo alone or by both, not by SystemNo alone.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYNO + ","
						+ COLUMN_NAME_SYSTEMNO + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// Dropping the table also removes its index; IF EXISTS lets the command succeed when the
		// table is absent.
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getSystemNo() {
		return systemNo;
	}

	public void setSystemNo(String systemNo) {
		this.systemNo = systemNo;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getStockInfo() {
		return stockInfo;
	}

	public void setStockInfo(String stockInfo) {
		this.stockInfo = stockInfo;
	}

	public String getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(String cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public String getTelephoneInfo() {
		return telephoneInfo;
	}

	public void setTelephoneInfo(String telephoneInfo) {
		this.telephoneInfo = telephoneInfo;
	}

	public String getMapInfo() {
		return mapInfo;
	}

	public void setMapInfo(String mapInfo) {
		this.mapInfo = mapInfo;
	}

	public String getMapTrackerInfo() {
		return mapTrackerInfo;
	}

	public void setMapTrackerInfo(String mapTrackerInfo) {
		this.mapTrackerInfo = mapTrackerInfo;
	}

	public String getButtonAlign() {
		return buttonAlign;
	}

	public void setButtonAlign(String buttonAlign) {
		this.buttonAlign = buttonAlign;
	}

	public String getInstantMessengerInfo() {
		return instantMessengerInfo;
	}

	public void setInstantMessengerInfo(String instantMessengerInfo) {
		this.instantMessengerInfo = instantMessengerInfo;
	}

	public String getWebIsSecure() {
		return webIsSecure;
	}

	/**
	 * Stored as given; nothing here checks for "Y".
	 */
	public void setWebIsSecure(String webIsSecure) {
		this.webIsSecure = webIsSecure;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	public int getQueuePort() {
		return queuePort;
	}

	public void setQueuePort(int queuePort) {
		this.queuePort = queuePort;
	}

	public int getDownLoadMinute() {
		return downLoadMinute;
	}

	public void setDownLoadMinute(int downLoadMinute) {
		this.downLoadMinute = downLoadMinute;
	}

	public int getHistoryPeriod() {
		return historyPeriod;
	}

	public void setHistoryPeriod(int historyPeriod) {
		this.historyPeriod = historyPeriod;
	}

	public Date getLastModifiedDate() {
		// Returns the stored Date object itself, so a caller that changes it changes this profile.
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

}
