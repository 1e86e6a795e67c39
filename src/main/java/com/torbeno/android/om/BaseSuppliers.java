package com.torbeno.android.om;

import java.util.HashMap;

/**
 * 供應商: a supplier of the company's products (Products.SuplNO is its SupplierNO). Each company
 * gets its own table, named by getTableName().
 */
public abstract class BaseSuppliers extends BaseOM {
	/**
	 * Only a prefix. The table in use is this name, an underscore and a company id, such as
	 * "Suppliers_3".
	 */
	public static final String TABLE_NAME = "Suppliers";
	public static final String TABLE_CH_NAME = "供應商";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_SUPPLIERNO = "SupplierNO";
	public static final String COLUMN_NAME_SUPPLIERNM = "SupplierNM";

	/**
	 * The cursor positions in Suppliers are positions in this projection, so the two must be
	 * changed together.
	 */
	protected static final String[] READ_SUPPLIERS_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID, COLUMN_NAME_COMPANYID, COLUMN_NAME_SUPPLIERNO,
			COLUMN_NAME_SUPPLIERNM };

	// 指定id
	private long serialID;
	// 所屬廠商
	private int companyID;
	// 供應商編號
	private String supplierNO;
	// 供應商名稱
	private String supplierNM;

	/**
	 * Maps each column name to itself, so every column is projected under its own name.
	 */
	HashMap projectionMap;

	public BaseSuppliers() {
		super();
		projectionMap = new HashMap();
		for (String column : READ_SUPPLIERS_PROJECTION) {
			projectionMap.put(column, column);
		}
	}

	/**
	 * A nonzero getTableCompanyID() takes precedence over this row's companyID: companyID 5 with
	 * table company 0 gives "Suppliers_5".
	 */
	public String getTableName() {
		return TABLE_NAME
				+ "_"
				+ (getTableCompanyID() == 0 ? this.companyID
						: getTableCompanyID());
	}

	public String getCreateCMD() {
		String sqlCmd = "CREATE TABLE IF NOT EXISTS " + getTableName()
				+ " (" + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY"
				+ " AUTOINCREMENT," + COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_SUPPLIERNO + " TEXT," + COLUMN_NAME_SUPPLIERNM
				+ " TEXT" + ");";
		return sqlCmd;
	}

	/**
	 * Index names append P1 and P2 to the table name, so each company's table has its own set.
	 */
	public String[] getCreateIndexCMD() {
		String sqlCmd[] = new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_SUPPLIERNO + ");" };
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

}
