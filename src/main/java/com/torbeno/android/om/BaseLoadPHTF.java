package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one bulletin (佈告) the server sends: a title shown from StartDate to
 * EndDate. While a bulletin is on, the camera asks for a directory before it captures. Each
 * company has its own table, named by getTableName(). StartDate and EndDate are Dates here and
 * sdf text in the table.
 */
public abstract class BaseLoadPHTF extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "LoadPHTF";
	public static final String TABLE_CH_NAME = "佈告欄";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_TITLE = "Title";
	public static final String COLUMN_NAME_STARTDATE = "StartDate";
	public static final String COLUMN_NAME_ENDDATE = "EndDate";

	/**
	 * These are positions in READ_LOADPHTF_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_LOADPHTF_SERIALID_INDEX = 0;
	protected static final int READ_LOADPHTF_COMPANYID_INDEX = 1;
	protected static final int READ_LOADPHTF_TITLE_INDEX = 2;
	protected static final int READ_LOADPHTF_STARTDATE_INDEX = 3;
	protected static final int READ_LOADPHTF_ENDDATE_INDEX = 4;

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_LOADPHTF_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_TITLE,
			COLUMN_NAME_STARTDATE, COLUMN_NAME_ENDDATE };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 標題
	private String title;

	// 開始日期
	private Date startDate;

	// 結束日期
	private Date endDate;

	/** The day getBulletinByDate asks for; a query key, not a column. */
	private Date date;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseLoadPHTF() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_TITLE, COLUMN_NAME_TITLE);
		projectionMap.put(COLUMN_NAME_STARTDATE, COLUMN_NAME_STARTDATE);
		projectionMap.put(COLUMN_NAME_ENDDATE, COLUMN_NAME_ENDDATE);
	}

	/**
	 * A nonzero getTableCompanyID() wins over this row's companyID, e.g. "LoadPHTF_5". The camera
	 * tests the table before it sets companyID, so there the table company set at login decides.
	 */
	public String getTableName() {
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_TITLE + " TEXT,"
				+ COLUMN_NAME_STARTDATE + " TEXT,"
				+ COLUMN_NAME_ENDDATE + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_STARTDATE + ");" };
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

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
