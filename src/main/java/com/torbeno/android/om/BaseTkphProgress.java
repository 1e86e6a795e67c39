package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Abstract base for the photo-taking progress (拍照進度) of a user's photo project at one
 * customer: the date it was last finished (FinalDate). A project is TakePhotoID and TakePhotoSEQ
 * as in PhotoProject. Each company has its own table, named by getTableName(). FinalDate is a
 * Date here and sdf text in the table.
 */
public abstract class BaseTkphProgress extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "TkphProgress";
	public static final String TABLE_CH_NAME = "拍照進度";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_TAKEPHOTOID = "TakePhotoID";
	public static final String COLUMN_NAME_TAKEPHOTOSEQ = "TakePhotoSEQ";
	public static final String COLUMN_NAME_CUSTID = "CustID";
	public static final String COLUMN_NAME_FINALDATE = "FinalDate";

	/**
	 * These are positions in READ_TKPHPROGRESS_PROJECTION, so the two must be changed together.
	 */
	protected static final int READ_TKPHPROGRESS_SERIALID_INDEX = 0;
	protected static final int READ_TKPHPROGRESS_COMPANYID_INDEX = 1;
	protected static final int READ_TKPHPROGRESS_USERNO_INDEX = 2;
	protected static final int READ_TKPHPROGRESS_TAKEPHOTOID_INDEX = 3;
	protected static final int READ_TKPHPROGRESS_TAKEPHOTOSEQ_INDEX = 4;
	protected static final int READ_TKPHPROGRESS_CUSTID_INDEX = 5;
	protected static final int READ_TKPHPROGRESS_FINALDATE_INDEX = 6;

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_TKPHPROGRESS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_USERNO,
			COLUMN_NAME_TAKEPHOTOID, COLUMN_NAME_TAKEPHOTOSEQ, COLUMN_NAME_CUSTID,
			COLUMN_NAME_FINALDATE };

	// 指定id
	private long serialID;

	// 所屬廠商
	private int companyID;

	// 業務員
	private String userNO;

	// 拍照專案
	private int takePhotoID;

	// 拍照專案序號
	private int takePhotoSEQ;

	// 客戶
	private int custID;

	// 完成日期
	private Date finalDate;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseTkphProgress() {
		super();
		projectionMap = new HashMap();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_USERNO, COLUMN_NAME_USERNO);
		projectionMap.put(COLUMN_NAME_TAKEPHOTOID, COLUMN_NAME_TAKEPHOTOID);
		projectionMap.put(COLUMN_NAME_TAKEPHOTOSEQ, COLUMN_NAME_TAKEPHOTOSEQ);
		projectionMap.put(COLUMN_NAME_CUSTID, COLUMN_NAME_CUSTID);
		projectionMap.put(COLUMN_NAME_FINALDATE, COLUMN_NAME_FINALDATE);
	}

	/** A nonzero getTableCompanyID() wins over this row's companyID, e.g. "TkphProgress_5". */
	public String getTableName() {
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_TAKEPHOTOID + " INTEGER,"
				+ COLUMN_NAME_TAKEPHOTOSEQ + " INTEGER,"
				+ COLUMN_NAME_CUSTID + " INTEGER,"
				+ COLUMN_NAME_FINALDATE + " TEXT"
				+ ");";
		return sqlCmd;
	}

	/** One index on the lookup key of findByKey, e.g. "TkphProgress_5P1". */
	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_USERNO + ","
						+ COLUMN_NAME_TAKEPHOTOID + ","
						+ COLUMN_NAME_TAKEPHOTOSEQ + ","
						+ COLUMN_NAME_CUSTID + ");" };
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

	public String getUserNO() {
		return userNO;
	}

	public void setUserNO(String userNO) {
		this.userNO = userNO;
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

	public int getCustID() {
		return custID;
	}

	public void setCustID(int custID) {
		this.custID = custID;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

}
