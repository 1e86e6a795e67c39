/*
 * Defines the SQLite Company table and holds one row of it, a company's settings as one user sees
 * them. The constructor derives its identity map from READ_COMPANY_PROJECTION, so that array is
 * the one list used both for reading and for mapping. The create statement and the fields must be
 * kept in the same column order by hand. All DDL strings embed getTableName(), which here returns
 * the fixed name. Run the create statement before the index statement.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract base for the settings of one company as one user (UserNO) sees it: its name, number,
 * address and telephone, the date and screen formats, and the digit counts for discounts, prices,
 * amounts and quantities. One table, not per company.
 */
public abstract class BaseCompany extends BaseOM {
	/**
	 * Fixed, so all users' and companies' settings share one table and are told apart by CompanyID
	 * and UserNO.
	 */
	public static final String TABLE_NAME = "Company";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_USERNO = "UserNO";
	public static final String COLUMN_NAME_COMPANYNO = "CompanyNo";
	public static final String COLUMN_NAME_COMPANYNM = "CompanyNM";
	public static final String COLUMN_NAME_ADDRESS = "Address";
	public static final String COLUMN_NAME_TELNO = "TelNo";
	public static final String COLUMN_NAME_DATEFORMAT = "DateFormat";
	public static final String COLUMN_NAME_UIFORMAT = "UiFormat";
	public static final String COLUMN_NAME_ISDISCOUNT = "IsDiscount";
	public static final String COLUMN_NAME_SDISCTINTEGER = "SdisctInteger";
	public static final String COLUMN_NAME_SDISCTDECIMAL = "SdisctDecimal";
	public static final String COLUMN_NAME_NSUPRDECIMAL = "NsuprDecimal";
	public static final String COLUMN_NAME_NSAMTDECIMAL = "NsamtDecimal";
	public static final String COLUMN_NAME_BSQTYDECIMAL = "BsqtyDecimal";
	public static final String COLUMN_NAME_TKQTYDECIMAL = "TkqtyDecimal";
	public static final String COLUMN_NAME_ACDECIMAL = "AcDecimal";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_COMPANY_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_USERNO,
			COLUMN_NAME_COMPANYNO, COLUMN_NAME_COMPANYNM, COLUMN_NAME_ADDRESS, COLUMN_NAME_TELNO,
			COLUMN_NAME_DATEFORMAT, COLUMN_NAME_UIFORMAT, COLUMN_NAME_ISDISCOUNT,
			COLUMN_NAME_SDISCTINTEGER, COLUMN_NAME_SDISCTDECIMAL, COLUMN_NAME_NSUPRDECIMAL,
			COLUMN_NAME_NSAMTDECIMAL, COLUMN_NAME_BSQTYDECIMAL, COLUMN_NAME_TKQTYDECIMAL,
			COLUMN_NAME_ACDECIMAL };

	/**
	 * Mirrors the AUTOINCREMENT key SQLite assigns on insert; 0 until set.
	 */
	private long serialID;
	/**
	 * Paired with userNO in the table's only index, so a settings row is looked up by company and
	 * user together.
	 */
	private int companyID;
	private String userNO;
	private String companyNo;
	private String companyNM;
	private String address;
	private String telNo;
	/**
	 * dateFormat and uiFormat are plain strings; nothing in this class parses or checks them.
	 */
	private String dateFormat;
	private String uiFormat;
	/**
	 * A TEXT flag, not a boolean, so callers compare its string value.
	 */
	private String isDiscount;
	/**
	 * The seven digit counts from here down are primitive ints in INTEGER columns, so an object
	 * not yet filled reports 0 for each rather than null.
	 */
	private int sdisctInteger;
	private int sdisctDecimal;
	private int nsuprDecimal;
	private int nsamtDecimal;
	private int bsqtyDecimal;
	private int tkqtyDecimal;
	private int acDecimal;

	/** Maps each column name to itself. */
	HashMap projectionMap;

	public BaseCompany() {
		super();
		projectionMap = new HashMap();
		// Walking the projection keeps the map's keys identical to the read columns: 17 entries,
		// each name mapped to itself, and a column added to the array is mapped with no further
		// change here.
		for (int i = 0; i < READ_COMPANY_PROJECTION.length; i++) {
			projectionMap.put(READ_COMPANY_PROJECTION[i], READ_COMPANY_PROJECTION[i]);
		}
	}

	/** One table shared by every company. */
	public String getTableName() {
		return TABLE_NAME;
	}

	public String getCreateCMD() {
		// Columns appear in projection order; the ids and digit counts are INTEGER, and the names,
		// address, telephone, formats and flag are TEXT.
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_USERNO + " TEXT,"
				+ COLUMN_NAME_COMPANYNO + " TEXT,"
				+ COLUMN_NAME_COMPANYNM + " TEXT,"
				+ COLUMN_NAME_ADDRESS + " TEXT,"
				+ COLUMN_NAME_TELNO + " TEXT,"
				+ COLUMN_NAME_DATEFORMAT + " TEXT,"
				+ COLUMN_NAME_UIFORMAT + " TEXT,"
				+ COLUMN_NAME_ISDISCOUNT + " TEXT,"
				+ COLUMN_NAME_SDISCTINTEGER + " INTEGER,"
				+ COLUMN_NAME_SDISCTDECIMAL + " INTEGER,"
				+ COLUMN_NAME_NSUPRDECIMAL + " INTEGER,"
				+ COLUMN_NAME_NSAMTDECIMAL + " INTEGER,"
				+ COLUMN_NAME_BSQTYDECIMAL + " INTEGER,"
				+ COLUMN_NAME_TKQTYDECIMAL + " INTEGER,"
				+ COLUMN_NAME_ACDECIMAL + " INTEGER"
				+ ");";
		return sqlCmd;
	}

	public String[] getCreateIndexCMD() {
		// One composite index on (CompanyID, UserNO). SQLite can use it for lookups on CompanyID
		// alone or on both columns, but not on UserNO alone, because UserNO is its second column.
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_USERNO + ");" };
		return sqlCmd;
	}

	public String getDropCMD() {
		// IF EXISTS keeps this from failing when the table is absent; dropping the table also
		// drops CompanyP1.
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

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompanyNM() {
		return companyNM;
	}

	public void setCompanyNM(String companyNM) {
		this.companyNM = companyNM;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getUiFormat() {
		return uiFormat;
	}

	public void setUiFormat(String uiFormat) {
		this.uiFormat = uiFormat;
	}

	public String getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public int getSdisctInteger() {
		return sdisctInteger;
	}

	public void setSdisctInteger(int sdisctInteger) {
		this.sdisctInteger = sdisctInteger;
	}

	public int getSdisctDecimal() {
		return sdisctDecimal;
	}

	public void setSdisctDecimal(int sdisctDecimal) {
		this.sdisctDecimal = sdisctDecimal;
	}

	public int getNsuprDecimal() {
		return nsuprDecimal;
	}

	public void setNsuprDecimal(int nsuprDecimal) {
		this.nsuprDecimal = nsuprDecimal;
	}

	public int getNsamtDecimal() {
		return nsamtDecimal;
	}

	public void setNsamtDecimal(int nsamtDecimal) {
		this.nsamtDecimal = nsamtDecimal;
	}

	public int getBsqtyDecimal() {
		return bsqtyDecimal;
	}

	public void setBsqtyDecimal(int bsqtyDecimal) {
		this.bsqtyDecimal = bsqtyDecimal;
	}

	public int getTkqtyDecimal() {
		return tkqtyDecimal;
	}

	public void setTkqtyDecimal(int tkqtyDecimal) {
		this.tkqtyDecimal = tkqtyDecimal;
	}

	public int getAcDecimal() {
		return acDecimal;
	}

	public void setAcDecimal(int acDecimal) {
		this.acDecimal = acDecimal;
	}

}
