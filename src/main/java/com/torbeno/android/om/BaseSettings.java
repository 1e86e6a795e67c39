package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for the tablet's settings rows. One table shared by every company. Each row
 * carries a Tag, by which an upgrade resets a group of settings (its "ResetSetting" tags).
 */
public abstract class BaseSettings extends BaseOM {
	public static final String TABLE_NAME = "Settings";
	public static final String TABLE_CH_NAME = "設定";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_TAG = "Tag";

	/** Cursor index i reads column i. */
	protected static final String[] READ_SETTINGS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_TAG };

	protected static final int READ_SETTINGS_SERIALID_INDEX = 0;
	protected static final int READ_SETTINGS_TAG_INDEX = 1;

	private long serialID;
	// 設定群組
	private String tag;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseSettings() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_TAG, COLUMN_NAME_TAG);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_TAG + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_TAG + ");" };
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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
