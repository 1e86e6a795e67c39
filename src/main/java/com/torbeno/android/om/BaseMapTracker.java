/*
 * Describes the MapTracker table for recorded positions and carries one position row between code
 * and database. The column names, READ_MAPTRACKER_PROJECTION, the identity projectionMap and the
 * CREATE statement all list the same six columns in the same order, and must stay in step.
 * getTableName returns a fixed name, so the create, index and drop commands ignore the table
 * company kept in BaseOM. The abstract insert, update, delete and lookup methods of BaseOM are
 * left to a subclass.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for one tracked position of a user (UserNo) on a tablet (SerialNo). TimeString
 * is text in DateUtils.dateTimeFormat and is compared as text. One table, not per company.
 */
public abstract class BaseMapTracker extends BaseOM {
	public static final String TABLE_NAME = "MapTracker";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_SERIALNO = "SerialNo";
	public static final String COLUMN_NAME_USERNO = "UserNo";
	public static final String COLUMN_NAME_TIMESTRING = "TimeString";
	public static final String COLUMN_NAME_LONGITUDE = "Longitude";
	public static final String COLUMN_NAME_LATITUDE = "Latitude";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_MAPTRACKER_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALNO, COLUMN_NAME_USERNO, COLUMN_NAME_TIMESTRING,
			COLUMN_NAME_LONGITUDE, COLUMN_NAME_LATITUDE };

	private long serialID;
	private String serialNo;
	private String userNo;
	private String timeString;
	private double longitude;
	private double latitude;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	/**
	 * Each instance builds its own six-entry map; a new column needs an entry here as well as in
	 * the projection and the CREATE statement.
	 */
	public BaseMapTracker() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_SERIALNO, COLUMN_NAME_SERIALNO);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_TIMESTRING, COLUMN_NAME_TIMESTRING);
		projectionMap.put(COLUMN_NAME_LONGITUDE, COLUMN_NAME_LONGITUDE);
		projectionMap.put(COLUMN_NAME_LATITUDE, COLUMN_NAME_LATITUDE);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// IF NOT EXISTS makes a repeat call harmless, but it also leaves an existing table as it
		// is, so a column added here never reaches a database created earlier.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_SERIALNO + " TEXT,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_TIMESTRING + " TEXT,"
				+ COLUMN_NAME_LONGITUDE + " REAL,"
				+ COLUMN_NAME_LATITUDE + " REAL"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// These are three single-column indexes, so a query filtering on both SerialNo and UserNo
		// can use only one of them. Their names, such as MapTrackerP3, are fixed because the table
		// name is.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_SERIALNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P3 ON "
						+ getTableName() + " (" + COLUMN_NAME_TIMESTRING + ");" };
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

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
