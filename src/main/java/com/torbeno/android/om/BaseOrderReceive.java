/*
 * Describes one row of a per-company OrderReceive SQLite table. It holds the column-name
 * constants, a read projection with matching position constants, the SQL that creates, indexes and
 * drops the table, and one field with a getter and setter per column. Every SQL statement gets its
 * table name from getTableName() at call time. So the company number, either from
 * getTableCompanyID() or from this row's companyID, decides which physical table a command
 * touches.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

public abstract class BaseOrderReceive extends BaseOM {

	public static final String TABLE_NAME = "OrderReceive";
	public static final String TABLE_CH_NAME = "收款資料";
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
	public static final String COLUMN_NAME_CUSTNO = "CustNo";
	public static final String COLUMN_NAME_STARTDATE = "StartDate";
	public static final String COLUMN_NAME_ENDDATE = "EndDate";
	public static final String COLUMN_NAME_AMOUT = "Amount";
	public static final String COLUMN_NAME_ORDERSSERIALID = "OrdersSerialID";
	public static final String COLUMN_NAME_NOTE = "Note";
	
	/**
	 * Column order used when rows are read. Each READ_ORDERRECEIVE_*_INDEX constant below is a
	 * position in this array, so adding or reordering a name here means renumbering those
	 * constants to match.
	 */
	protected static final String[] READ_ORDERRECEIVE_PROJECTION = {
		COLUMN_NAME_SERIALID, 
        COLUMN_NAME_COMPANYID, 
        COLUMN_NAME_CUSTOMERID, 
        COLUMN_NAME_CUSTNO,
        COLUMN_NAME_STARTDATE, 
        COLUMN_NAME_ENDDATE,
        COLUMN_NAME_AMOUT,
        COLUMN_NAME_ORDERSSERIALID,
        COLUMN_NAME_NOTE
    };
	/**
	 * Positions count up by one in projection order, from 0 for SerialID to 8 for Note. For
	 * example, Amount sits at 6 because it is the seventh entry.
	 */
	protected static final int READ_ORDERRECEIVE_SERIALID_INDEX = 0;
	protected static final int READ_ORDERRECEIVE_COMPANYID_INDEX = 1;
	protected static final int READ_ORDERRECEIVE_CUSTOMERID_INDEX = 2;
	protected static final int READ_ORDERRECEIVE_CUSTNO_INDEX = 3;
	protected static final int READ_ORDERRECEIVE_STARTDATE_INDEX = 4;
	protected static final int READ_ORDERRECEIVE_ENDDATE_INDEX = 5;
	protected static final int READ_ORDERRECEIVE_AMOUT_INDEX = 6;
	protected static final int READ_ORDERRECEIVE_ORDERSSERIALID_INDEX = 7;
	protected static final int READ_ORDERRECEIVE_NOTE_INDEX = 8;
	
	/**
	 * Held as a long to match the 64-bit value SQLite assigns to the AUTOINCREMENT primary key.
	 */
	private long serialID;
	private int companyID;//int
	private int customerID;//int
	private String custNo;//string
	/**
	 * The dates are Date objects here, but the table stores them in TEXT columns, so any code that
	 * writes or reads a row has to convert between the two.
	 */
	private Date startDate;
	private Date endDate;
	private double amount;
	private long ordersSerialID;
	private String note;//string
	
    /**
     * Raw map filled by the constructor, with each of the nine column names mapped to the
     * identical name.
     */
    HashMap columnMap = new HashMap();
    
	public BaseOrderReceive() {
		super();
		columnMap.put(COLUMN_NAME_SERIALID,COLUMN_NAME_SERIALID);
		columnMap.put(COLUMN_NAME_COMPANYID,COLUMN_NAME_COMPANYID);
		columnMap.put(COLUMN_NAME_CUSTOMERID,COLUMN_NAME_CUSTOMERID);
		columnMap.put(COLUMN_NAME_CUSTNO,COLUMN_NAME_CUSTNO);
		columnMap.put(COLUMN_NAME_STARTDATE,COLUMN_NAME_STARTDATE);
		columnMap.put(COLUMN_NAME_ENDDATE,COLUMN_NAME_ENDDATE);
		columnMap.put(COLUMN_NAME_AMOUT,COLUMN_NAME_AMOUT);
		columnMap.put(COLUMN_NAME_ORDERSSERIALID,COLUMN_NAME_ORDERSSERIALID);
		columnMap.put(COLUMN_NAME_NOTE,COLUMN_NAME_NOTE);
	}
    /**
     * Appends a company number after an underscore. A nonzero getTableCompanyID() is used;
     * otherwise this row's own companyID is used. Example: if getTableCompanyID() returns 0 and
     * companyID is 7, the name is OrderReceive_7. If it returns 3, the name is OrderReceive_3
     * whatever companyID holds.
     */
    public String getTableName() {
		return TABLE_NAME+"_"+(getTableCompanyID()==0?companyID:getTableCompanyID());
	}
    /**
     * Uses IF NOT EXISTS, so running it again for a company whose table already exists does
     * nothing. Dates are TEXT, Amount is REAL, and the ids are INTEGER.
     */
    public String getCreateCMD()
    {
        return ""
            + "CREATE TABLE IF NOT EXISTS "+getTableName()
            + " ("
            + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME_COMPANYID + " INTEGER,"
            + COLUMN_NAME_CUSTOMERID + " INTEGER,"
            + COLUMN_NAME_CUSTNO + " TEXT,"
            + COLUMN_NAME_STARTDATE + " TEXT,"
            + COLUMN_NAME_ENDDATE + " TEXT,"
            + COLUMN_NAME_AMOUT + " REAL,"
            + COLUMN_NAME_ORDERSSERIALID + " INTEGER,"
            + COLUMN_NAME_NOTE + " TEXT);";
    }
    /**
     * Builds three single-column indexes, on CompanyID, CustomerID and CustNo. Each index name is
     * the table name with P1, P2 or P3 appended, for example OrderReceive_7P1. Indexes of
     * different company tables therefore get distinct names.
     */
    public String[] getCreateIndexCMD()
    {
    	return new String[]{
    	"CREATE  INDEX IF NOT EXISTS "+this.getTableName()+"P1 ON "+this.getTableName()+" ("+
        COLUMN_NAME_COMPANYID + ");",
        "CREATE  INDEX IF NOT EXISTS "+this.getTableName()+"P2 ON "+this.getTableName()+" ("+
        COLUMN_NAME_CUSTOMERID + ");",
        "CREATE  INDEX IF NOT EXISTS "+this.getTableName()+"P3 ON "+this.getTableName()+" ("+
        COLUMN_NAME_CUSTNO + ");"};
    }
    /**
     * Drops whichever table getTableName() resolves to at the moment of the call. When the suffix
     * comes from this object, companyID must hold the intended company first.
     */
    public String getDropCMD()
	{
		return "DROP TABLE IF EXISTS "+getTableName();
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
	public String getCustNo() {
		return custNo;
	}
	public void setCustNo(String custNo) {
		this.custNo = custNo;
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
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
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
