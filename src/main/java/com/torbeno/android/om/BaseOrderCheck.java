/*
 * Describes the per-company table of checks received and holds one check. The eleven column names,
 * READ_ORDERCHECK_PROJECTION, projectionMap and the CREATE statement share one column order.
 * getTableName resolves the table from BaseOM's static table company, falling back to this row's
 * companyID, and the create, index and drop commands all use that name. A check is tied to its
 * order only by the OrdersSerialID value; the SQL declares no foreign key.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * Base of one check (支票) taken with an order; OrdersSerialID is that order's SerialID. Each
 * company has its own table, named by getTableName(), as OrderReceive does. DueDate and CashDate
 * are Dates here and sdf text in the table.
 */
public abstract class BaseOrderCheck extends BaseOM {
	/**
	 * Only a prefix: the table in use is this name, "_" and a company id.
	 */
	public static final String TABLE_NAME = "OrderCheck";

	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_CHECKNO = "CheckNo";
	public static final String COLUMN_NAME_DUEDATE = "DueDate";
	public static final String COLUMN_NAME_CASHDATE = "CashDate";
	public static final String COLUMN_NAME_AMOUNT = "Amount";
	public static final String COLUMN_NAME_BANK = "Bank";
	public static final String COLUMN_NAME_ACCOUNTNO = "AccountNo";
	public static final String COLUMN_NAME_ORDERSSERIALID = "OrdersSerialID";
	public static final String COLUMN_NAME_NOTE = "Note";

	/** Cursor index i reads column i; insert bind index i+1 writes it. */
	protected static final String[] READ_ORDERCHECK_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_CUSTOMERID,
			COLUMN_NAME_CHECKNO,
			COLUMN_NAME_DUEDATE,
			COLUMN_NAME_CASHDATE,
			COLUMN_NAME_AMOUNT,
			COLUMN_NAME_BANK,
			COLUMN_NAME_ACCOUNTNO,
			COLUMN_NAME_ORDERSSERIALID,
			COLUMN_NAME_NOTE };

	private long serialID;
	private int companyID;
	private int customerID;
	private String checkNo;
	private Date dueDate;
	private Date cashDate;
	/**
	 * amount is a primitive double, so it cannot be null and starts at 0.0, unlike ReceiveAmt on
	 * an order.
	 */
	private double amount;
	private String bank;
	private String accountNo;
	/**
	 * ordersSerialID is a long so that it can hold an Orders SerialID, which SQLite assigns as a
	 * 64-bit rowid; it is 0 until set.
	 */
	private long ordersSerialID;
	private String note;

	/** Maps each column name to itself. */
	HashMap<String, String> projectionMap = new HashMap<>();

	/**
	 * Adds eleven column-to-itself entries, one per projection column, into the map that the field
	 * initialiser creates before this body runs.
	 */
	public BaseOrderCheck() {
		super();
		projectionMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
		projectionMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
		projectionMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
		projectionMap.put(COLUMN_NAME_CHECKNO, COLUMN_NAME_CHECKNO);
		projectionMap.put(COLUMN_NAME_DUEDATE, COLUMN_NAME_DUEDATE);
		projectionMap.put(COLUMN_NAME_CASHDATE, COLUMN_NAME_CASHDATE);
		projectionMap.put(COLUMN_NAME_AMOUNT, COLUMN_NAME_AMOUNT);
		projectionMap.put(COLUMN_NAME_BANK, COLUMN_NAME_BANK);
		projectionMap.put(COLUMN_NAME_ACCOUNTNO, COLUMN_NAME_ACCOUNTNO);
		projectionMap.put(COLUMN_NAME_ORDERSSERIALID, COLUMN_NAME_ORDERSSERIALID);
		projectionMap.put(COLUMN_NAME_NOTE, COLUMN_NAME_NOTE);
	}

	/** A nonzero getTableCompanyID() wins over this row's companyID, e.g. "OrderCheck_5". */
	public String getTableName() {
		// Because tableCompanyID is static in BaseOM, setting it on any table object changes the
		// name here. Table company 0 with companyID 9 gives OrderCheck_9, while table company 4
		// gives OrderCheck_4 for the same row.
		return TABLE_NAME + "_"
				+ (getTableCompanyID() == 0 ? this.companyID : getTableCompanyID());
	}

	public String getCreateCMD() {
		// IF NOT EXISTS leaves an older table untouched, so a column added to this string does not
		// appear in an existing database.
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
				+ COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_NAME_COMPANYID + " INTEGER,"
				+ COLUMN_NAME_CUSTOMERID + " INTEGER,"
				+ COLUMN_NAME_CHECKNO + " TEXT,"
				+ COLUMN_NAME_DUEDATE + " TEXT,"
				+ COLUMN_NAME_CASHDATE + " TEXT,"
				+ COLUMN_NAME_AMOUNT + " REAL,"
				+ COLUMN_NAME_BANK + " TEXT,"
				+ COLUMN_NAME_ACCOUNTNO + " TEXT,"
				+ COLUMN_NAME_ORDERSSERIALID + " INTEGER,"
				+ COLUMN_NAME_NOTE + " TEXT);";
	}

	public String[] getCreateIndexCMD() {
		// P1 serves lookups by company, then customer, then check number, read from the left, and
		// P2 lets a search by OrdersSerialID use an index. Names such as OrderCheck_9P1 stay
		// unique across the company tables.
		return new String[] {
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON "
						+ getTableName() + " (" + COLUMN_NAME_COMPANYID + ","
						+ COLUMN_NAME_CUSTOMERID + ","
						+ COLUMN_NAME_CHECKNO + ");",
				"CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON "
						+ getTableName() + " (" + COLUMN_NAME_ORDERSSERIALID + ");" };
	}

	public String getDropCMD() {
		return "DROP TABLE IF EXISTS " + getTableName();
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

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getCheckNo() {
		return checkNo;
	}

	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * May be null; the Date fields here have no default.
	 */
	public Date getCashDate() {
		return cashDate;
	}

	public void setCashDate(Date cashDate) {
		this.cashDate = cashDate;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public long getOrdersSerialID() {
		return ordersSerialID;
	}

	public void setOrdersSerialID(long ordersSerialID) {
		this.ordersSerialID = ordersSerialID;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
