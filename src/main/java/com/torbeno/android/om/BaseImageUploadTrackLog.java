package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for the photo-upload log: which photo task (TakePhotoID) and customer a
 * photo file (FileName, its absolute path) belongs to. One table, not per company.
 */
public abstract class BaseImageUploadTrackLog extends BaseOM {
	public static final String TABLE_NAME = "ImageUploadTrackLog";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_FILENAME = "FileName";
	public static final String COLUMN_NAME_TAKEPHOTOID = "TakePhotoID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_IMAGEUPLOADTRACKLOG_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_FILENAME, COLUMN_NAME_TAKEPHOTOID, COLUMN_NAME_CUSTOMERID };

	private long serialID;
	private String fileName;
	private int takePhotoID;
	private int customerID;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseImageUploadTrackLog() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_FILENAME, COLUMN_NAME_FILENAME);
		projectionMap.put(COLUMN_NAME_TAKEPHOTOID, COLUMN_NAME_TAKEPHOTOID);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_FILENAME + " TEXT,"
				+ COLUMN_NAME_TAKEPHOTOID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_FILENAME + ");" };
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getTakePhotoID() {
		return takePhotoID;
	}

	public void setTakePhotoID(int takePhotoID) {
		this.takePhotoID = takePhotoID;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

}
