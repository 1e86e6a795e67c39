/*
 * Holds one row of a per-company SE20 table and builds that table's create, index and drop
 * statements. There are thirteen columns covering a customer, a product, a sell date and quantity
 * and price figures. Every column name sits at the same position in READ_SE20_PROJECTION, in the
 * READ_SE20_*_INDEX constants, in the columnMap entries and in the CREATE statement. The statement
 * builders resolve the table name at call time, so the company id chosen then decides which table
 * they act on. No method here reads rows or computes one value from another.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 潛在退貨與商機分析表
 */
public abstract class BaseSE20 extends BaseOM {
    /**
     * The base name is combined with a company id in getTableName(), giving names such as SE20_12.
     */
    public static final String TABLE_NAME = "SE20";
    public static final String TABLE_CH_NAME = "潛在退貨與商機分析表";
    public static final String COLUMN_NAME_SERIALID = "SerialID";
    public static final String COLUMN_NAME_COMPANYID = "CompanyID";
    public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
    /**
     * The product columns PRDT_ITEM_NO, PRDT_CH_NAME and PRDT_DIMENSION are all stored as TEXT,
     * with no length limit in the CREATE statement.
     */
    public static final String COLUMN_NAME_PRDT_ITEM_NO = "PRDT_ITEM_NO";
    public static final String COLUMN_NAME_PRDT_CH_NAME = "PRDT_CH_NAME";
    public static final String COLUMN_NAME_PRDT_DIMENSION = "PRDT_DIMENSION";
    /**
     * PDDA_ENSURE_MONTHS is the only numeric column besides the id columns that is stored as
     * INTEGER and held as an int. The other numeric columns are REAL and held as doubles.
     */
    public static final String COLUMN_NAME_PDDA_ENSURE_MONTHS = "PDDA_ENSURE_MONTHS";
    /**
     * SELL_DATE is a TEXT column but is held as a java.util.Date field, and this class itself
     * converts neither way.
     */
    public static final String COLUMN_NAME_SELL_DATE = "SELL_DATE";
    public static final String COLUMN_NAME_SEDL_QUANTITY = "SEDL_QUANTITY";
    public static final String COLUMN_NAME_SEDL_QT_UNIT = "SEDL_QT_UNIT";
    /**
     * SEDL_UPRICE, SEDL_DISCRATE and SEDL_AMOUNT are three independent REAL columns: nothing here
     * derives the amount from the price and rate.
     */
    public static final String COLUMN_NAME_SEDL_UPRICE = "SEDL_UPRICE";
    public static final String COLUMN_NAME_SEDL_DISCRATE = "SEDL_DISCRATE";
    public static final String COLUMN_NAME_SEDL_AMOUNT = "SEDL_AMOUNT";

    // 讀取欄位 外部引用
    protected static final String[] READ_SE20_PROJECTION = new String[] {
            COLUMN_NAME_SERIALID,
            COLUMN_NAME_COMPANYID,
            COLUMN_NAME_CUSTOMERID,
            COLUMN_NAME_PRDT_ITEM_NO,
            COLUMN_NAME_PRDT_CH_NAME,
            COLUMN_NAME_PRDT_DIMENSION,
            COLUMN_NAME_PDDA_ENSURE_MONTHS,
            COLUMN_NAME_SELL_DATE,
            COLUMN_NAME_SEDL_QUANTITY,
            COLUMN_NAME_SEDL_QT_UNIT,
            COLUMN_NAME_SEDL_UPRICE,
            COLUMN_NAME_SEDL_DISCRATE,
            COLUMN_NAME_SEDL_AMOUNT
    };

    // 讀取欄位代碼
    /**
     * SerialID
     */
    protected static final int READ_SE20_SERIALID_INDEX = 0;
    /**
     * CompanyID
     */
    protected static final int READ_SE20_COMPANYID_INDEX = 1;
    /**
     * CustomerID
     */
    protected static final int READ_SE20_CUSTOMERID_INDEX = 2;
    /**
     * PRDT_ITEM_NO
     */
    protected static final int READ_SE20_PRDT_ITEM_NO_INDEX = 3;
    /**
     * PRDT_CH_NAME
     */
    protected static final int READ_SE20_PRDT_CH_NAME_INDEX = 4;
    /**
     * PRDT_DIMENSION
     */
    protected static final int READ_SE20_PRDT_DIMENSION_INDEX = 5;
    /**
     * PDDA_ENSURE_MONTHS
     */
    protected static final int READ_SE20_PDDA_ENSURE_MONTHS_INDEX = 6;
    /**
     * SELL_DATE
     */
    protected static final int READ_SE20_SELL_DATE_INDEX = 7;
    /**
     * SEDL_QUANTITY
     */
    protected static final int READ_SE20_SEDL_QUANTITY_INDEX = 8;
    /**
     * SEDL_QT_UNIT
     */
    protected static final int READ_SE20_SEDL_QT_UNIT_INDEX = 9;
    /**
     * SEDL_UPRICE
     */
    protected static final int READ_SE20_SEDL_UPRICE_INDEX = 10;
    /**
     * SEDL_DISCRATE
     */
    protected static final int READ_SE20_SEDL_DISCRATE_INDEX = 11;
    /**
     * SEDL_AMOUNT
     */
    protected static final int READ_SE20_SEDL_AMOUNT_INDEX = 12;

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
     * PRDT_ITEM_NO
     */
    private String prdtItemNo ;
    /**
     * PRDT_CH_NAME
     */
    private String prdtChName ;
    /**
     * PRDT_DIMENSION
     */
    private String prdtDimension ;
    /**
     * PDDA_ENSURE_MONTHS
     */
    private int pddaEnsureMonths ;
    /**
     * SELL_DATE
     */
    private Date sellDate ;
    /**
     * SEDL_QUANTITY
     */
    private double sedlQuantity ;
    /**
     * SEDL_QT_UNIT
     */
    private String sedlQtUnit ;
    /**
     * SEDL_UPRICE
     */
    private double sedlUprice ;
    /**
     * SEDL_DISCRATE
     */
    private double sedlDiscrate ;
    /**
     * SEDL_AMOUNT
     */
    private double sedlAmount ;

    // column name mapping
    HashMap columnMap = new HashMap<>();

    /**
     * Maps each of the thirteen column names to itself, in projection order. A new column also
     * needs a projection slot, an index constant and a line in getCreateCMD() at the same
     * position.
     */
    public BaseSE20(){
        columnMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
        columnMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
        columnMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
        columnMap.put(COLUMN_NAME_PRDT_ITEM_NO, COLUMN_NAME_PRDT_ITEM_NO);
        columnMap.put(COLUMN_NAME_PRDT_CH_NAME, COLUMN_NAME_PRDT_CH_NAME);
        columnMap.put(COLUMN_NAME_PRDT_DIMENSION, COLUMN_NAME_PRDT_DIMENSION);
        columnMap.put(COLUMN_NAME_PDDA_ENSURE_MONTHS, COLUMN_NAME_PDDA_ENSURE_MONTHS);
        columnMap.put(COLUMN_NAME_SELL_DATE, COLUMN_NAME_SELL_DATE);
        columnMap.put(COLUMN_NAME_SEDL_QUANTITY, COLUMN_NAME_SEDL_QUANTITY);
        columnMap.put(COLUMN_NAME_SEDL_QT_UNIT, COLUMN_NAME_SEDL_QT_UNIT);
        columnMap.put(COLUMN_NAME_SEDL_UPRICE, COLUMN_NAME_SEDL_UPRICE);
        columnMap.put(COLUMN_NAME_SEDL_DISCRATE, COLUMN_NAME_SEDL_DISCRATE);
        columnMap.put(COLUMN_NAME_SEDL_AMOUNT, COLUMN_NAME_SEDL_AMOUNT);

    }

    /**
     * Uses the table company id when it is non-zero and otherwise falls back to this row's
     * companyId. For example, 0 and 4 give SE20_4, while 9 gives SE20_9 regardless of companyId.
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
     * Column order here matches READ_SE20_PROJECTION, from SerialID first to SEDL_AMOUNT last at
     * index 12. The table name is fixed by the company state at the moment of the call.
     */
    @Override
    public String getCreateCMD() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
                + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME_COMPANYID + " INTEGER,"
                + COLUMN_NAME_CUSTOMERID + " INTEGER,"
                + COLUMN_NAME_PRDT_ITEM_NO + " TEXT,"
                + COLUMN_NAME_PRDT_CH_NAME + " TEXT,"
                + COLUMN_NAME_PRDT_DIMENSION + " TEXT,"
                + COLUMN_NAME_PDDA_ENSURE_MONTHS + " INTEGER,"
                + COLUMN_NAME_SELL_DATE + " TEXT,"
                + COLUMN_NAME_SEDL_QUANTITY + " REAL,"
                + COLUMN_NAME_SEDL_QT_UNIT + " TEXT,"
                + COLUMN_NAME_SEDL_UPRICE + " REAL,"
                + COLUMN_NAME_SEDL_DISCRATE + " REAL,"
                + COLUMN_NAME_SEDL_AMOUNT + " REAL"
                + ");";
    }

    /**
     * Builds two indexes, one on CompanyID and one on CustomerID, named by adding P1 and P2 to the
     * table name. IF NOT EXISTS lets them run again without error once the table exists.
     */
    @Override
    public String[] getCreateIndexCMD() {
        return new String[]{
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON " + getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON " + getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
        };
    }

    /**
     * Removes only the table named for the current company id. Other companies' SE20 tables stay
     * untouched.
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
     * Setting companyId also redirects getTableName(), and with it every statement builder,
     * whenever getTableCompanyID() returns 0.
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

    public String getPRDT_ITEM_NO() {
        return prdtItemNo;
    }
    public void setPRDT_ITEM_NO(String value) {
        this.prdtItemNo = value;
    }

    public String getPRDT_CH_NAME() {
        return prdtChName;
    }
    public void setPRDT_CH_NAME(String value) {
        this.prdtChName = value;
    }

    public String getPRDT_DIMENSION() {
        return prdtDimension;
    }
    public void setPRDT_DIMENSION(String value) {
        this.prdtDimension = value;
    }

    public int getPDDA_ENSURE_MONTHS() {
        return pddaEnsureMonths;
    }
    /**
     * Accepts any int, including zero or negative values, without checking.
     */
    public void setPDDA_ENSURE_MONTHS(int value) {
        this.pddaEnsureMonths = value;
    }

    public Date getSELL_DATE() {
        return sellDate;
    }
    /**
     * Stores the given Date reference as is, and null is accepted.
     */
    public void setSELL_DATE(Date value) {
        this.sellDate = value;
    }

    public double getSEDL_QUANTITY() {
        return sedlQuantity;
    }
    public void setSEDL_QUANTITY(double value) {
        this.sedlQuantity = value;
    }

    public String getSEDL_QT_UNIT() {
        return sedlQtUnit;
    }
    public void setSEDL_QT_UNIT(String value) {
        this.sedlQtUnit = value;
    }

    public double getSEDL_UPRICE() {
        return sedlUprice;
    }
    public void setSEDL_UPRICE(double value) {
        this.sedlUprice = value;
    }

    public double getSEDL_DISCRATE() {
        return sedlDiscrate;
    }
    public void setSEDL_DISCRATE(double value) {
        this.sedlDiscrate = value;
    }

    public double getSEDL_AMOUNT() {
        return sedlAmount;
    }
    /**
     * Stores the amount without checking it against SEDL_QUANTITY, SEDL_UPRICE or SEDL_DISCRATE.
     */
    public void setSEDL_AMOUNT(double value) {
        this.sedlAmount = value;
    }

}
