package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for one site of the company's network: a tablet's site (named by its ANDROID_ID)
 * and the site server above it (Parent). One table, not per company.
 */
public abstract class BaseSiteInfo extends BaseOM {
	public static final String TABLE_NAME = "SiteInfo";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_SITENAME = "SiteName";
	public static final String COLUMN_NAME_PARENT = "Parent";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_SITEINFO_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_SITENAME, COLUMN_NAME_PARENT };

	private long serialID;
	private String siteName;
	private String parent;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseSiteInfo() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_SITENAME, COLUMN_NAME_SITENAME);
		projectionMap.put(COLUMN_NAME_PARENT, COLUMN_NAME_PARENT);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_SITENAME + " TEXT,"
				+ COLUMN_NAME_PARENT + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_SITENAME + ");" };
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

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

}
