/*
 * Holds one salesman's note about a customer as a row of the single SalesNote table, and builds
 * the SQL text to create, index and drop that table. The create, index and drop builders all take
 * the name from getTableName(), so a subclass that overrides it moves all three together.
 * READ_SALESNOTE_PROJECTION lists the columns in the order the READ_SALESNOTE_*_INDEX constants
 * expect. The class runs no statement and converts no value.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for one note a salesman writes about a customer. One table shared by every
 * company. UploadFlag "Y" marks a note already uploaded; isUpload() reads it as a boolean.
 */
public abstract class BaseSalesNote extends BaseOM {
	public static final String TABLE_NAME = "SalesNote";
	public static final String TABLE_CH_NAME = "業務記事";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_USERNO = "UserNo";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_DELIVERORDER = "DeliverOrder";
	public static final String COLUMN_NAME_REPORTKEY = "ReportKey";
	public static final String COLUMN_NAME_NOTE = "Note";
	/** IssueTime is a Date here and sdf text in the table. */
	public static final String COLUMN_NAME_ISSUETIME = "IssueTime";
	public static final String COLUMN_NAME_UPLOADFLAG = "UploadFlag";

	/** Value of UploadFlag for an uploaded note. */
	public static final String UPLOADFLAG_Y = "Y";

	/** Cursor index i reads column i. */
	protected static final String[] READ_SALESNOTE_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_USERNO, COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_DELIVERORDER, COLUMN_NAME_REPORTKEY, COLUMN_NAME_NOTE,
			COLUMN_NAME_ISSUETIME, COLUMN_NAME_UPLOADFLAG };

	/**
	 * Each index must equal its column's position in READ_SALESNOTE_PROJECTION: index 6 reads
	 * IssueTime only while IssueTime stays at position 6 of that array.
	 */
	protected static final int READ_SALESNOTE_SERIALID_INDEX = 0;
	protected static final int READ_SALESNOTE_USERNO_INDEX = 1;
	protected static final int READ_SALESNOTE_CUSTOMERID_INDEX = 2;
	protected static final int READ_SALESNOTE_DELIVERORDER_INDEX = 3;
	protected static final int READ_SALESNOTE_REPORTKEY_INDEX = 4;
	protected static final int READ_SALESNOTE_NOTE_INDEX = 5;
	protected static final int READ_SALESNOTE_ISSUETIME_INDEX = 6;
	protected static final int READ_SALESNOTE_UPLOADFLAG_INDEX = 7;

	/**
	 * The column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite numbers the row on insert; the
	 * field stays 0 until set.
	 */
	private long serialID;
	// 業務員
	private String userNo;
	// 客戶
	private int customerID;
	// 送貨順序, may be null
	private Integer deliverOrder;
	private String reportKey;
	// 記事內容
	private String note;
	// 記事時間
	private Date issueTime;
	// 已上傳
	private boolean upload;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	/**
	 * Each instance builds its own identity map; a column added to the table must also be put
	 * here, or a get on projectionMap for it returns null.
	 */
	public BaseSalesNote() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		projectionMap.put(COLUMN_NAME_DELIVERORDER, COLUMN_NAME_DELIVERORDER);
		projectionMap.put(COLUMN_NAME_REPORTKEY, COLUMN_NAME_REPORTKEY);
		projectionMap.put(COLUMN_NAME_NOTE, COLUMN_NAME_NOTE);
		projectionMap.put(COLUMN_NAME_ISSUETIME, COLUMN_NAME_ISSUETIME);
		projectionMap.put(COLUMN_NAME_UPLOADFLAG, COLUMN_NAME_UPLOADFLAG);
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// The column order matches the projection. Types follow the fields: long, int and Integer
		// become INTEGER, and the Strings, the Date and the boolean upload flag all become TEXT.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_DELIVERORDER + " INTEGER,"
				+ COLUMN_NAME_REPORTKEY + " TEXT,"
				+ COLUMN_NAME_NOTE + " TEXT,"
				+ COLUMN_NAME_ISSUETIME + " TEXT,"
				+ COLUMN_NAME_UPLOADFLAG + " TEXT"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// One composite index on (UserNo, CustomerID), named SalesNoteP1; SQLite can use it for
		// UserNo alone or for UserNo with CustomerID, but not for CustomerID alone.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_USERNO + ","
						+ COLUMN_NAME_CUSTOMERID + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// SQLite removes the SalesNoteP1 index together with the table.
		String sqlCmd = "DROP TABLE IF EXISTS " + getTableName();
		return sqlCmd;
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public Integer getDeliverOrder() {
		return deliverOrder;
	}

	/**
	 * Null is kept as is; the INTEGER column has no NOT NULL, so it can hold SQL NULL.
	 */
	public void setDeliverOrder(Integer deliverOrder) {
		this.deliverOrder = deliverOrder;
	}

	public String getReportKey() {
		return reportKey;
	}

	public void setReportKey(String reportKey) {
		this.reportKey = reportKey;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	/**
	 * Keeps the caller's Date object itself rather than a copy, so a later change to that Date
	 * changes this note's time.
	 */
	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}

	public boolean isUpload() {
		return upload;
	}

	/**
	 * Only the boolean changes here; this class does not turn it into the "Y" text of UploadFlag.
	 */
	public void setUpload(boolean upload) {
		this.upload = upload;
	}

}
