package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for one address of a site server: its Ip, the WebPort of its HTTP service and the
 * QueuePort of its message queue. Type "U" marks an upload address, "D" a download address. One
 * table, not per company.
 */
public abstract class BaseSiteIPList extends BaseOM {
	public static final String TABLE_NAME = "SiteIPList";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_SITENAME = "SiteName";
	public static final String COLUMN_NAME_TYPE = "Type";
	public static final String COLUMN_NAME_IP = "Ip";
	public static final String COLUMN_NAME_WEBPORT = "WebPort";
	public static final String COLUMN_NAME_QUEUEPORT = "QueuePort";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_SITEIPLIST_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_SITENAME, COLUMN_NAME_TYPE, COLUMN_NAME_IP,
			COLUMN_NAME_WEBPORT, COLUMN_NAME_QUEUEPORT };

	private long serialID;
	private String siteName;
	private String type;
	private String ip;
	private int webPort;
	private int queuePort;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseSiteIPList() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_SITENAME, COLUMN_NAME_SITENAME);
		projectionMap.put(COLUMN_NAME_TYPE, COLUMN_NAME_TYPE);
		projectionMap.put(COLUMN_NAME_IP, COLUMN_NAME_IP);
		projectionMap.put(COLUMN_NAME_WEBPORT, COLUMN_NAME_WEBPORT);
		projectionMap.put(COLUMN_NAME_QUEUEPORT, COLUMN_NAME_QUEUEPORT);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_SITENAME + " TEXT,"
				+ COLUMN_NAME_TYPE + " TEXT,"
				+ COLUMN_NAME_IP + " TEXT,"
				+ COLUMN_NAME_WEBPORT + " INTEGER,"
				+ COLUMN_NAME_QUEUEPORT + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_SITENAME + ","
						+ COLUMN_NAME_TYPE + ");" };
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

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public int getQueuePort() {
		return queuePort;
	}

	public void setQueuePort(int queuePort) {
		this.queuePort = queuePort;
	}

}
