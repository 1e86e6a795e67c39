/*
 * Holds the sixteen fields of one photo-project row in memory and builds the SQLite statements
 * that create, index and drop the company table those rows live in. The column-name constants feed
 * three places: the read projection, the columnMap built by the constructor, and the CREATE TABLE
 * text. A new column must therefore be added to all three, at the same position in the projection
 * and in the create list. Each command method asks getTableName() again on every call, so the
 * table it targets depends on the inherited table company id and companyID at that moment. Set
 * those before asking for a command.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Base of one photo project (拍照專案) of a user. Each company has its own table, named by
 * getTableName(). FinishDate is a Date here and sdf text in the table.
 */
public abstract class BasePhotoProject extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "PhotoProject";

	/**
	 * These names serve as SQL column names, projection entries and columnMap keys. Renaming one
	 * only affects tables created afterwards, because getCreateCMD uses IF NOT EXISTS and leaves
	 * an existing table as it is.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_YEARMONTH = "YearMonth";
	public static final String COLUMN_NAME_NAME = "Name";
	public static final String COLUMN_NAME_SUPPLIERNO = "SupplierNO";
	public static final String COLUMN_NAME_SUPPLIERNM = "SupplierNM";
	public static final String COLUMN_NAME_REMARK = "Remark";
	public static final String COLUMN_NAME_SALESID = "SalesId";
	public static final String COLUMN_NAME_SALESNO = "SalesNo";
	public static final String COLUMN_NAME_SALESNAME = "SalesName";
	public static final String COLUMN_NAME_COUNT = "Count";
	public static final String COLUMN_NAME_FINISHDATE = "FinishDate";
	public static final String COLUMN_NAME_TAKEPHOTOID = "TakePhotoID";
	public static final String COLUMN_NAME_TAKEPHOTOSEQ = "TakePhotoSEQ";
	public static final String COLUMN_NAME_NOWATERMARK = "NoWaterMark";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_PHOTOPROJECT_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_USERNO,
			COLUMN_NAME_YEARMONTH,
			COLUMN_NAME_NAME,
			COLUMN_NAME_SUPPLIERNO,
			COLUMN_NAME_SUPPLIERNM,
			COLUMN_NAME_REMARK,
			COLUMN_NAME_SALESID,
			COLUMN_NAME_SALESNO,
			COLUMN_NAME_SALESNAME,
			COLUMN_NAME_COUNT,
			COLUMN_NAME_FINISHDATE,
			COLUMN_NAME_TAKEPHOTOID,
			COLUMN_NAME_TAKEPHOTOSEQ,
			COLUMN_NAME_NOWATERMARK };

	/**
	 * Each field mirrors the column of the same name. A new object holds 0 in the numbers and null
	 * in the strings and finishDate until a setter runs.
	 */
	private long serialID;
	private int companyID;
	private String userNO;
	private String yearMonth;
	private String name;
	private String supplierNO;
	private String supplierNM;
	private String remark;
	private int salesId;
	private String salesNo;
	private String salesName;
	private int count;
	private Date finishDate;
	private int takePhotoID;
	private int takePhotoSEQ;
	private String noWaterMark;

	/** Maps each column name to itself. */
	HashMap<String, String> columnMap = new HashMap<>();

	/**
	 * columnMap is an instance field, so every object builds its own 16-entry map. The put order
	 * means nothing, since a HashMap keeps no order.
	 */
	public BasePhotoProject() {
		super();
		columnMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		columnMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		columnMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		columnMap.put(COLUMN_NAME_YEARMONTH, COLUMN_NAME_YEARMONTH);
		columnMap.put(COLUMN_NAME_NAME, COLUMN_NAME_NAME);
		columnMap.put(COLUMN_NAME_SUPPLIERNO, COLUMN_NAME_SUPPLIERNO);
		columnMap.put(COLUMN_NAME_SUPPLIERNM, COLUMN_NAME_SUPPLIERNM);
		columnMap.put(COLUMN_NAME_REMARK, COLUMN_NAME_REMARK);
		columnMap.put(COLUMN_NAME_SALESID, COLUMN_NAME_SALESID);
		columnMap.put(COLUMN_NAME_SALESNO, COLUMN_NAME_SALESNO);
		columnMap.put(COLUMN_NAME_SALESNAME, COLUMN_NAME_SALESNAME);
		columnMap.put(COLUMN_NAME_COUNT, COLUMN_NAME_COUNT);
		columnMap.put(COLUMN_NAME_FINISHDATE, COLUMN_NAME_FINISHDATE);
		columnMap.put(COLUMN_NAME_TAKEPHOTOID, COLUMN_NAME_TAKEPHOTOID);
		columnMap.put(COLUMN_NAME_TAKEPHOTOSEQ, COLUMN_NAME_TAKEPHOTOSEQ);
		columnMap.put(COLUMN_NAME_NOWATERMARK, COLUMN_NAME_NOWATERMARK);
	}

	/** A nonzero getTableCompanyID() wins over this row's companyID, e.g. "PhotoProject_5". */
	public String getTableName() {
		// The choice is made on every call. A row with companyID 0 and table company 0 names
		// "PhotoProject_0".
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	/**
	 * SerialID is the AUTOINCREMENT key, so an insert that leaves it out gets a new id. FinishDate
	 * is a TEXT column, so SQL comparisons and sorting on it are textual. The column order here
	 * matches READ_PHOTOPROJECT_PROJECTION.
	 */
	public String getCreateCMD() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_YEARMONTH + " TEXT,"
				+ COLUMN_NAME_NAME + " TEXT,"
				+ COLUMN_NAME_SUPPLIERNO + " TEXT,"
				+ COLUMN_NAME_SUPPLIERNM + " TEXT,"
				+ COLUMN_NAME_REMARK + " TEXT,"
				+ COLUMN_NAME_SALESID + " INTEGER,"
				+ COLUMN_NAME_SALESNO + " TEXT,"
				+ COLUMN_NAME_SALESNAME + " TEXT,"
				+ COLUMN_NAME_COUNT + " INTEGER,"
				+ COLUMN_NAME_FINISHDATE + " TEXT,"
				+ COLUMN_NAME_TAKEPHOTOID + " INTEGER,"
				+ COLUMN_NAME_TAKEPHOTOSEQ + " INTEGER,"
				+ COLUMN_NAME_NOWATERMARK + " TEXT);";
	}

	/**
	 * The index name is the table name plus P1, e.g. "PhotoProject_5P1", so each company table
	 * gets its own index. With the key order CompanyID, UserNO, YearMonth, Name, SupplierNO,
	 * SQLite can use it for lookups that fix a leading run of these columns.
	 */
	public String[] getCreateIndexCMD() {
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_USERNO + ","
						+ COLUMN_NAME_YEARMONTH + ","
						+ COLUMN_NAME_NAME + ","
						+ COLUMN_NAME_SUPPLIERNO + ");" };
	}

	/**
	 * Drops only the table that getTableName() names at this moment, and SQLite removes that
	 * table's index with it. Other companies' tables stay.
	 */
	public String getDropCMD() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	public long getSerialID() {
		return serialID;
	}

	/**
	 * A 0 here is just the default of a new object. A key assigned by the table replaces it only
	 * when a caller sets it.
	 */
	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public int getCompanyID() {
		return companyID;
	}

	/**
	 * While the table company id is 0, changing companyID changes getTableName(), so later create,
	 * index and drop commands hit a different table.
	 */
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSupplierNO() {
		return supplierNO;
	}

	public void setSupplierNO(String supplierNO) {
		this.supplierNO = supplierNO;
	}

	public String getSupplierNM() {
		return supplierNM;
	}

	public void setSupplierNM(String supplierNM) {
		this.supplierNM = supplierNM;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public String getSalesNo() {
		return salesNo;
	}

	public void setSalesNo(String salesNo) {
		this.salesNo = salesNo;
	}

	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	/**
	 * Keeps the given Date reference without copying it, so a caller that later mutates that Date
	 * also changes this row.
	 */
	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public int getTakePhotoID() {
		return takePhotoID;
	}

	public void setTakePhotoID(int takePhotoID) {
		this.takePhotoID = takePhotoID;
	}

	public int getTakePhotoSEQ() {
		return takePhotoSEQ;
	}

	public void setTakePhotoSEQ(int takePhotoSEQ) {
		this.takePhotoSEQ = takePhotoSEQ;
	}

	public String getNoWaterMark() {
		return noWaterMark;
	}

	public void setNoWaterMark(String noWaterMark) {
		this.noWaterMark = noWaterMark;
	}
}
