/*
 * Holds one row of a per-company RP101 table in typed fields and builds the SQL that creates,
 * indexes and drops that table. Each of the twelve columns appears as a name constant, as a slot
 * in READ_RP101_PROJECTION, as a matching READ_RP101_*_INDEX position and as an entry in
 * columnMap. All three statement builders call getTableName(), so the table they touch depends on
 * the company id in effect when each one is called. The class is abstract and does no reading or
 * writing of rows itself.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 應收帳齡分析表
 */
public abstract class BaseRP101 extends BaseOM {
    /**
     * This is the base name only: getTableName() appends an underscore and a company id, so the
     * real table is, for example, RP101_3.
     */
    public static final String TABLE_NAME = "RP101";
    public static final String TABLE_CH_NAME = "應收帳齡分析表";
    /**
     * Each COLUMN_NAME_ value is used both as the SQL column name in getCreateCMD() and as a key
     * in columnMap. Renaming one changes the schema of tables created afterwards, but it does not
     * change tables that already exist.
     */
    public static final String COLUMN_NAME_SERIALID = "SerialID";
    public static final String COLUMN_NAME_COMPANYID = "CompanyID";
    public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
    public static final String COLUMN_NAME_CUSTOMERNO = "CustomerNO";
    public static final String COLUMN_NAME_SHORTNAME = "ShortName";
    public static final String COLUMN_NAME_AMOUNT0 = "Amount0";
    public static final String COLUMN_NAME_AMOUNT1 = "Amount1";
    public static final String COLUMN_NAME_AMOUNT2 = "Amount2";
    public static final String COLUMN_NAME_AMOUNT3 = "Amount3";
    public static final String COLUMN_NAME_AMOUNT4 = "Amount4";
    public static final String COLUMN_NAME_AMOUNT5 = "Amount5";
    /**
     * ThisDate is declared TEXT in the table but held here as a java.util.Date, and this class
     * does no conversion between the two.
     */
    public static final String COLUMN_NAME_THISDATE = "ThisDate";

    // 讀取欄位 外部引用
    protected static final String[] READ_RP101_PROJECTION = new String[] {
            COLUMN_NAME_SERIALID,
            COLUMN_NAME_COMPANYID,
            COLUMN_NAME_CUSTOMERID,
            COLUMN_NAME_CUSTOMERNO,
            COLUMN_NAME_SHORTNAME,
            COLUMN_NAME_AMOUNT0,
            COLUMN_NAME_AMOUNT1,
            COLUMN_NAME_AMOUNT2,
            COLUMN_NAME_AMOUNT3,
            COLUMN_NAME_AMOUNT4,
            COLUMN_NAME_AMOUNT5,
            COLUMN_NAME_THISDATE
    };

    // 讀取欄位代碼
    /**
     * SerialID
     */
    protected static final int READ_RP101_SERIALID_INDEX = 0;
    /**
     * CompanyID
     */
    protected static final int READ_RP101_COMPANYID_INDEX = 1;
    /**
     * CustomerID
     */
    protected static final int READ_RP101_CUSTOMERID_INDEX = 2;
    /**
     * CustomerNO
     */
    protected static final int READ_RP101_CUSTOMERNO_INDEX = 3;
    /**
     * ShortName
     */
    protected static final int READ_RP101_SHORTNAME_INDEX = 4;
    /**
     * Amount0
     */
    protected static final int READ_RP101_AMOUNT0_INDEX = 5;
    /**
     * Amount1
     */
    protected static final int READ_RP101_AMOUNT1_INDEX = 6;
    /**
     * Amount2
     */
    protected static final int READ_RP101_AMOUNT2_INDEX = 7;
    /**
     * Amount3
     */
    protected static final int READ_RP101_AMOUNT3_INDEX = 8;
    /**
     * Amount4
     */
    protected static final int READ_RP101_AMOUNT4_INDEX = 9;
    /**
     * Amount5
     */
    protected static final int READ_RP101_AMOUNT5_INDEX = 10;
    /**
     * ThisDate
     */
    protected static final int READ_RP101_THISDATE_INDEX = 11;

    /**
     * SerialID
     */
    private long serialId ;
    /**
     * CompanyID
     */
    private int companyId ;
    /**
     * CustomerID
     */
    private int customerId ;
    /**
     * CustomerNO
     */
    private String customerNo ;
    /**
     * ShortName
     */
    private String shortName ;
    /**
     * Amount0
     */
    private double amount0 ;
    /**
     * Amount1
     */
    private double amount1 ;
    /**
     * Amount2
     */
    private double amount2 ;
    /**
     * Amount3
     */
    private double amount3 ;
    /**
     * Amount4
     */
    private double amount4 ;
    /**
     * Amount5
     */
    private double amount5 ;
    /**
     * ThisDate
     */
    private Date thisDate ;

    // column name mapping
    HashMap columnMap = new HashMap<>();

    /**
     * Maps each of the twelve column names to itself. Adding a column means keeping this map,
     * READ_RP101_PROJECTION, the index constants and getCreateCMD() in step.
     */
    public BaseRP101(){
        columnMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
        columnMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
        columnMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
        columnMap.put(COLUMN_NAME_CUSTOMERNO, COLUMN_NAME_CUSTOMERNO);
        columnMap.put(COLUMN_NAME_SHORTNAME, COLUMN_NAME_SHORTNAME);
        columnMap.put(COLUMN_NAME_AMOUNT0, COLUMN_NAME_AMOUNT0);
        columnMap.put(COLUMN_NAME_AMOUNT1, COLUMN_NAME_AMOUNT1);
        columnMap.put(COLUMN_NAME_AMOUNT2, COLUMN_NAME_AMOUNT2);
        columnMap.put(COLUMN_NAME_AMOUNT3, COLUMN_NAME_AMOUNT3);
        columnMap.put(COLUMN_NAME_AMOUNT4, COLUMN_NAME_AMOUNT4);
        columnMap.put(COLUMN_NAME_AMOUNT5, COLUMN_NAME_AMOUNT5);
        columnMap.put(COLUMN_NAME_THISDATE, COLUMN_NAME_THISDATE);

    }

    /**
     * Prefers the id from getTableCompanyID() and falls back to this row's companyId only when
     * that id is 0. For example, a table id of 0 with companyId 7 gives RP101_7, while a table id
     * of 5 gives RP101_5 whatever companyId holds. If both are 0, the result is RP101_0.
     */
    @Override
    public String getTableName() {
        int localId = getTableCompanyID();
        if (localId == 0) {
            localId = companyId;
        }
        return TABLE_NAME + "_" + localId;
    }

    /**
     * Set the company id before calling, because the table name is resolved at call time. IF NOT
     * EXISTS makes a repeat call a no-op. SerialID autoincrements, so an insert that leaves it out
     * gets a value from the database.
     */
    @Override
    public String getCreateCMD() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
                + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME_COMPANYID + " INTEGER,"
                + COLUMN_NAME_CUSTOMERID + " INTEGER,"
                + COLUMN_NAME_CUSTOMERNO + " TEXT,"
                + COLUMN_NAME_SHORTNAME + " TEXT,"
                + COLUMN_NAME_AMOUNT0 + " REAL,"
                + COLUMN_NAME_AMOUNT1 + " REAL,"
                + COLUMN_NAME_AMOUNT2 + " REAL,"
                + COLUMN_NAME_AMOUNT3 + " REAL,"
                + COLUMN_NAME_AMOUNT4 + " REAL,"
                + COLUMN_NAME_AMOUNT5 + " REAL,"
                + COLUMN_NAME_THISDATE + " TEXT"
                + ");";
    }

    /**
     * Index names are the table name plus P1 or P2, for example RP101_7P1 on CompanyID and
     * RP101_7P2 on CustomerID. Run these only after the create statement, because they need the
     * table to exist.
     */
    @Override
    public String[] getCreateIndexCMD() {
        return new String[]{
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON " + getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON " + getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
        };
    }

    /**
     * Drops only the table for the company id resolved now, so call it with the same company state
     * as the create to remove that table.
     */
    @Override
    public String getDropCMD() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    public long getSerialID() {
        return serialId;
    }
    public void setSerialID(long value) {
        this.serialId = value;
    }

    public int getCompanyID() {
        return companyId;
    }
    /**
     * Besides storing the value, this changes the table that getTableName() resolves to whenever
     * getTableCompanyID() returns 0.
     */
    public void setCompanyID(int value) {
        this.companyId = value;
    }

    public int getCustomerID() {
        return customerId;
    }
    public void setCustomerID(int value) {
        this.customerId = value;
    }

    public String getCustomerNO() {
        return customerNo;
    }
    public void setCustomerNO(String value) {
        this.customerNo = value;
    }

    public String getShortName() {
        return shortName;
    }
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Amount0 through Amount5 are plain doubles with no rounding or range check, and they start at
     * 0.0 on a new object.
     */
    public double getAmount0() {
        return amount0;
    }
    public void setAmount0(double value) {
        this.amount0 = value;
    }

    public double getAmount1() {
        return amount1;
    }
    public void setAmount1(double value) {
        this.amount1 = value;
    }

    public double getAmount2() {
        return amount2;
    }
    public void setAmount2(double value) {
        this.amount2 = value;
    }

    public double getAmount3() {
        return amount3;
    }
    public void setAmount3(double value) {
        this.amount3 = value;
    }

    public double getAmount4() {
        return amount4;
    }
    public void setAmount4(double value) {
        this.amount4 = value;
    }

    public double getAmount5() {
        return amount5;
    }
    public void setAmount5(double value) {
        this.amount5 = value;
    }

    public Date getThisDate() {
        return thisDate;
    }
    /**
     * Keeps the caller's Date reference without copying it, so later changes to that object show
     * up here.
     */
    public void setThisDate(Date value) {
        this.thisDate = value;
    }

}
