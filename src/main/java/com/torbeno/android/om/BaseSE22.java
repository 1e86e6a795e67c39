/*
 * Holds one row of a per-company SE22 table and builds the SQL that creates, indexes and drops it.
 * There are twenty-two columns: ids, a Prdtmass id, number and name, a BegDT to EndDT date pair,
 * an item, three units, three quantities, an amount and four Group totals. Each column keeps one
 * position across READ_SE22_PROJECTION, the READ_SE22_*_INDEX constants (0 to 21), columnMap and
 * the CREATE statement. The statement builders resolve the table name on each call from the table
 * company id or the row's companyId. Values are stored as given; none is computed from another
 * here.
 */
package com.torbeno.android.om;

import java.util.Date;
import java.util.HashMap;

/**
 * 專案銷售統計表
 */
public abstract class BaseSE22 extends BaseOM {
    /**
     * getTableName() adds an underscore and a company id to this base, giving names such as
     * SE22_2.
     */
    public static final String TABLE_NAME = "SE22";
    public static final String TABLE_CH_NAME = "專案銷售統計表";
    public static final String COLUMN_NAME_SERIALID = "SerialID";
    public static final String COLUMN_NAME_COMPANYID = "CompanyID";
    public static final String COLUMN_NAME_CUSTOMERID = "CustomerID";
    /**
     * PrdtmassID is held as an int in an INTEGER column, while its NO and NM companions are TEXT.
     */
    public static final String COLUMN_NAME_PRDTMASSID = "PrdtmassID";
    public static final String COLUMN_NAME_PRDTMASSNO = "PrdtmassNO";
    public static final String COLUMN_NAME_PRDTMASSNM = "PrdtmassNM";
    /**
     * BegDT and EndDT are TEXT columns held as Date fields. This class neither converts them nor
     * checks that BegDT comes before EndDT.
     */
    public static final String COLUMN_NAME_BEGDT = "BegDT";
    public static final String COLUMN_NAME_ENDDT = "EndDT";
    /**
     * ItemID, ItemNO and ItemNM follow the same pattern as the Prdtmass trio: an INTEGER id plus
     * two TEXT columns.
     */
    public static final String COLUMN_NAME_ITEMID = "ItemID";
    public static final String COLUMN_NAME_ITEMNO = "ItemNO";
    public static final String COLUMN_NAME_ITEMNM = "ItemNM";
    /**
     * Unit1 to Unit3 are TEXT and Qty1 to Qty3 are REAL. Nothing in this class links a unit to a
     * quantity or checks them against each other.
     */
    public static final String COLUMN_NAME_UNIT1 = "Unit1";
    public static final String COLUMN_NAME_UNIT2 = "Unit2";
    public static final String COLUMN_NAME_UNIT3 = "Unit3";
    public static final String COLUMN_NAME_QTY1 = "Qty1";
    public static final String COLUMN_NAME_QTY2 = "Qty2";
    public static final String COLUMN_NAME_QTY3 = "Qty3";
    public static final String COLUMN_NAME_AMOUNT = "Amount";
    /**
     * GroupQty1 to GroupQty3 and GroupAmount are separate stored values and are not summed here
     * from Qty1 to Qty3 or Amount.
     */
    public static final String COLUMN_NAME_GROUPQTY1 = "GroupQty1";
    public static final String COLUMN_NAME_GROUPQTY2 = "GroupQty2";
    public static final String COLUMN_NAME_GROUPQTY3 = "GroupQty3";
    public static final String COLUMN_NAME_GROUPAMOUNT = "GroupAmount";

    // 讀取欄位 外部引用
    protected static final String[] READ_SE22_PROJECTION = new String[] {
            COLUMN_NAME_SERIALID,
            COLUMN_NAME_COMPANYID,
            COLUMN_NAME_CUSTOMERID,
            COLUMN_NAME_PRDTMASSID,
            COLUMN_NAME_PRDTMASSNO,
            COLUMN_NAME_PRDTMASSNM,
            COLUMN_NAME_BEGDT,
            COLUMN_NAME_ENDDT,
            COLUMN_NAME_ITEMID,
            COLUMN_NAME_ITEMNO,
            COLUMN_NAME_ITEMNM,
            COLUMN_NAME_UNIT1,
            COLUMN_NAME_UNIT2,
            COLUMN_NAME_UNIT3,
            COLUMN_NAME_QTY1,
            COLUMN_NAME_QTY2,
            COLUMN_NAME_QTY3,
            COLUMN_NAME_AMOUNT,
            COLUMN_NAME_GROUPQTY1,
            COLUMN_NAME_GROUPQTY2,
            COLUMN_NAME_GROUPQTY3,
            COLUMN_NAME_GROUPAMOUNT
    };

    // 讀取欄位代碼
    /**
     * SerialID
     */
    protected static final int READ_SE22_SERIALID_INDEX = 0;
    /**
     * CompanyID
     */
    protected static final int READ_SE22_COMPANYID_INDEX = 1;
    /**
     * CustomerID
     */
    protected static final int READ_SE22_CUSTOMERID_INDEX = 2;
    /**
     * PrdtmassID
     */
    protected static final int READ_SE22_PRDTMASSID_INDEX = 3;
    /**
     * PrdtmassNO
     */
    protected static final int READ_SE22_PRDTMASSNO_INDEX = 4;
    /**
     * PrdtmassNM
     */
    protected static final int READ_SE22_PRDTMASSNM_INDEX = 5;
    /**
     * BegDT
     */
    protected static final int READ_SE22_BEGDT_INDEX = 6;
    /**
     * EndDT
     */
    protected static final int READ_SE22_ENDDT_INDEX = 7;
    /**
     * ItemID
     */
    protected static final int READ_SE22_ITEMID_INDEX = 8;
    /**
     * ItemNO
     */
    protected static final int READ_SE22_ITEMNO_INDEX = 9;
    /**
     * ItemNM
     */
    protected static final int READ_SE22_ITEMNM_INDEX = 10;
    /**
     * Unit1
     */
    protected static final int READ_SE22_UNIT1_INDEX = 11;
    /**
     * Unit2
     */
    protected static final int READ_SE22_UNIT2_INDEX = 12;
    /**
     * Unit3
     */
    protected static final int READ_SE22_UNIT3_INDEX = 13;
    /**
     * Qty1
     */
    protected static final int READ_SE22_QTY1_INDEX = 14;
    /**
     * Qty2
     */
    protected static final int READ_SE22_QTY2_INDEX = 15;
    /**
     * Qty3
     */
    protected static final int READ_SE22_QTY3_INDEX = 16;
    /**
     * Amount
     */
    protected static final int READ_SE22_AMOUNT_INDEX = 17;
    /**
     * GroupQty1
     */
    protected static final int READ_SE22_GROUPQTY1_INDEX = 18;
    /**
     * GroupQty2
     */
    protected static final int READ_SE22_GROUPQTY2_INDEX = 19;
    /**
     * GroupQty3
     */
    protected static final int READ_SE22_GROUPQTY3_INDEX = 20;
    /**
     * GroupAmount
     */
    protected static final int READ_SE22_GROUPAMOUNT_INDEX = 21;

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
     * PrdtmassID
     */
    private int prdtmassId ;
    /**
     * PrdtmassNO
     */
    private String prdtmassNo ;
    /**
     * PrdtmassNM
     */
    private String prdtmassNm ;
    /**
     * BegDT
     */
    private Date begDt ;
    /**
     * EndDT
     */
    private Date endDt ;
    /**
     * ItemID
     */
    private int itemId ;
    /**
     * ItemNO
     */
    private String itemNo ;
    /**
     * ItemNM
     */
    private String itemNm ;
    /**
     * Unit1
     */
    private String unit1 ;
    /**
     * Unit2
     */
    private String unit2 ;
    /**
     * Unit3
     */
    private String unit3 ;
    /**
     * Qty1
     */
    private double qty1 ;
    /**
     * Qty2
     */
    private double qty2 ;
    /**
     * Qty3
     */
    private double qty3 ;
    /**
     * Amount
     */
    private double amount ;
    /**
     * GroupQty1
     */
    private double groupQty1 ;
    /**
     * GroupQty2
     */
    private double groupQty2 ;
    /**
     * GroupQty3
     */
    private double groupQty3 ;
    /**
     * GroupAmount
     */
    private double groupAmount ;

    // column name mapping
    HashMap columnMap = new HashMap<>();

    /**
     * Adds twenty-two self-mapped entries, one per projection slot, in the same order. Any new
     * column has to be added here, in the projection, as an index constant and in getCreateCMD().
     */
    public BaseSE22(){
        columnMap.put(COLUMN_NAME_SERIALID, COLUMN_NAME_SERIALID);
        columnMap.put(COLUMN_NAME_COMPANYID, COLUMN_NAME_COMPANYID);
        columnMap.put(COLUMN_NAME_CUSTOMERID, COLUMN_NAME_CUSTOMERID);
        columnMap.put(COLUMN_NAME_PRDTMASSID, COLUMN_NAME_PRDTMASSID);
        columnMap.put(COLUMN_NAME_PRDTMASSNO, COLUMN_NAME_PRDTMASSNO);
        columnMap.put(COLUMN_NAME_PRDTMASSNM, COLUMN_NAME_PRDTMASSNM);
        columnMap.put(COLUMN_NAME_BEGDT, COLUMN_NAME_BEGDT);
        columnMap.put(COLUMN_NAME_ENDDT, COLUMN_NAME_ENDDT);
        columnMap.put(COLUMN_NAME_ITEMID, COLUMN_NAME_ITEMID);
        columnMap.put(COLUMN_NAME_ITEMNO, COLUMN_NAME_ITEMNO);
        columnMap.put(COLUMN_NAME_ITEMNM, COLUMN_NAME_ITEMNM);
        columnMap.put(COLUMN_NAME_UNIT1, COLUMN_NAME_UNIT1);
        columnMap.put(COLUMN_NAME_UNIT2, COLUMN_NAME_UNIT2);
        columnMap.put(COLUMN_NAME_UNIT3, COLUMN_NAME_UNIT3);
        columnMap.put(COLUMN_NAME_QTY1, COLUMN_NAME_QTY1);
        columnMap.put(COLUMN_NAME_QTY2, COLUMN_NAME_QTY2);
        columnMap.put(COLUMN_NAME_QTY3, COLUMN_NAME_QTY3);
        columnMap.put(COLUMN_NAME_AMOUNT, COLUMN_NAME_AMOUNT);
        columnMap.put(COLUMN_NAME_GROUPQTY1, COLUMN_NAME_GROUPQTY1);
        columnMap.put(COLUMN_NAME_GROUPQTY2, COLUMN_NAME_GROUPQTY2);
        columnMap.put(COLUMN_NAME_GROUPQTY3, COLUMN_NAME_GROUPQTY3);
        columnMap.put(COLUMN_NAME_GROUPAMOUNT, COLUMN_NAME_GROUPAMOUNT);

    }

    /**
     * Falls back to companyId only when getTableCompanyID() returns 0. For example, 0 and 15 give
     * SE22_15, while 3 gives SE22_3 even if companyId is 15.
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
     * The twenty-two column definitions follow the projection order, so a column read at
     * READ_SE22_GROUPAMOUNT_INDEX (21) is GroupAmount, the last one here. The table name is fixed
     * by the company state at call time, and IF NOT EXISTS makes repeat calls a no-op.
     */
    @Override
    public String getCreateCMD() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " ("
                + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME_COMPANYID + " INTEGER,"
                + COLUMN_NAME_CUSTOMERID + " INTEGER,"
                + COLUMN_NAME_PRDTMASSID + " INTEGER,"
                + COLUMN_NAME_PRDTMASSNO + " TEXT,"
                + COLUMN_NAME_PRDTMASSNM + " TEXT,"
                + COLUMN_NAME_BEGDT + " TEXT,"
                + COLUMN_NAME_ENDDT + " TEXT,"
                + COLUMN_NAME_ITEMID + " INTEGER,"
                + COLUMN_NAME_ITEMNO + " TEXT,"
                + COLUMN_NAME_ITEMNM + " TEXT,"
                + COLUMN_NAME_UNIT1 + " TEXT,"
                + COLUMN_NAME_UNIT2 + " TEXT,"
                + COLUMN_NAME_UNIT3 + " TEXT,"
                + COLUMN_NAME_QTY1 + " REAL,"
                + COLUMN_NAME_QTY2 + " REAL,"
                + COLUMN_NAME_QTY3 + " REAL,"
                + COLUMN_NAME_AMOUNT + " REAL,"
                + COLUMN_NAME_GROUPQTY1 + " REAL,"
                + COLUMN_NAME_GROUPQTY2 + " REAL,"
                + COLUMN_NAME_GROUPQTY3 + " REAL,"
                + COLUMN_NAME_GROUPAMOUNT + " REAL"
                + ");";
    }

    /**
     * Each call rebuilds both statements from the current table name. The indexes are on CompanyID
     * (suffix P1) and CustomerID (suffix P2), so SE22_15 gets SE22_15P1 and SE22_15P2.
     */
    @Override
    public String[] getCreateIndexCMD() {
        return new String[]{
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P1 ON " + getTableName() + " (" + COLUMN_NAME_COMPANYID + ");",
                "CREATE  INDEX IF NOT EXISTS " + getTableName() + "P2 ON " + getTableName() + " (" + COLUMN_NAME_CUSTOMERID + ");",
        };
    }

    /**
     * Drops only the table resolved at call time, so the company id must match the one used at
     * creation to remove that table.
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
     * Besides storing the value, this changes the table that getTableName() returns whenever the
     * table company id is 0.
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

    public int getPrdtmassID() {
        return prdtmassId;
    }
    /**
     * No check is made that the id exists or is non-zero.
     */
    public void setPrdtmassID(int value) {
        this.prdtmassId = value;
    }

    public String getPrdtmassNO() {
        return prdtmassNo;
    }
    public void setPrdtmassNO(String value) {
        this.prdtmassNo = value;
    }

    public String getPrdtmassNM() {
        return prdtmassNm;
    }
    public void setPrdtmassNM(String value) {
        this.prdtmassNm = value;
    }

    public Date getBegDT() {
        return begDt;
    }
    /**
     * Keeps the caller's Date reference without a copy, so later changes to it are seen here. null
     * is accepted.
     */
    public void setBegDT(Date value) {
        this.begDt = value;
    }

    public Date getEndDT() {
        return endDt;
    }
    /**
     * Also not compared with BegDT, so an end date earlier than the begin date is kept as given.
     */
    public void setEndDT(Date value) {
        this.endDt = value;
    }

    public int getItemID() {
        return itemId;
    }
    public void setItemID(int value) {
        this.itemId = value;
    }

    public String getItemNO() {
        return itemNo;
    }
    public void setItemNO(String value) {
        this.itemNo = value;
    }

    public String getItemNM() {
        return itemNm;
    }
    public void setItemNM(String value) {
        this.itemNm = value;
    }

    public String getUnit1() {
        return unit1;
    }
    public void setUnit1(String value) {
        this.unit1 = value;
    }

    public String getUnit2() {
        return unit2;
    }
    public void setUnit2(String value) {
        this.unit2 = value;
    }

    public String getUnit3() {
        return unit3;
    }
    public void setUnit3(String value) {
        this.unit3 = value;
    }

    public double getQty1() {
        return qty1;
    }
    public void setQty1(double value) {
        this.qty1 = value;
    }

    public double getQty2() {
        return qty2;
    }
    public void setQty2(double value) {
        this.qty2 = value;
    }

    public double getQty3() {
        return qty3;
    }
    public void setQty3(double value) {
        this.qty3 = value;
    }

    public double getAmount() {
        return amount;
    }
    /**
     * Stored as given, with no rounding and no check against the quantities or GroupAmount.
     */
    public void setAmount(double value) {
        this.amount = value;
    }

    public double getGroupQty1() {
        return groupQty1;
    }
    public void setGroupQty1(double value) {
        this.groupQty1 = value;
    }

    public double getGroupQty2() {
        return groupQty2;
    }
    public void setGroupQty2(double value) {
        this.groupQty2 = value;
    }

    public double getGroupQty3() {
        return groupQty3;
    }
    public void setGroupQty3(double value) {
        this.groupQty3 = value;
    }

    public double getGroupAmount() {
        return groupAmount;
    }
    /**
     * Set independently of Amount and the GroupQty fields; keeping the figures consistent is up to
     * the caller.
     */
    public void setGroupAmount(double value) {
        this.groupAmount = value;
    }

}
