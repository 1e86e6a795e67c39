/*
 * Describes one row of the OrderStock SQLite table. It holds the column-name constants, a read
 * projection with matching position constants, fixed SQL that creates, indexes and drops the
 * table, and one field with a getter and setter per column. Every SQL statement is a static
 * constant naming the single table OrderStock. The table-name and command getters return those
 * shared constants unchanged, so every instance targets the same table whatever its companyID.
 */
package com.torbeno.android.om;

import java.util.HashMap;

public abstract class BaseOrderStock extends BaseOM {
	public static final String TABLE_NAME = "OrderStock";
	public static final String TABLE_CH_NAME = "客戶庫存";
	public static final String COLUMN_NAME_SERIALID = "SerialID";
	public static final String COLUMN_NAME_TABLETSERIALNO = "TabletSerialNO";
	public static final String COLUMN_NAME_ORDERID = "OrderID";
	public static final String COLUMN_NAME_VIEWORDER = "ViewOrder";
	public static final String COLUMN_NAME_COMPANYID = "CompanyID";
	public static final String COLUMN_NAME_ORDERSEQ = "OrderSEQ";
	public static final String COLUMN_NAME_ORDERKIND = "OrderKind";
	public static final String COLUMN_NAME_ITEMID = "ItemID";
	public static final String COLUMN_NAME_UNIT1 = "Unit1";
	public static final String COLUMN_NAME_UNIT2 = "Unit2";
	public static final String COLUMN_NAME_UNIT3 = "Unit3";
	public static final String COLUMN_NAME_QTY11 = "QTY11";
	public static final String COLUMN_NAME_QTY12 = "QTY12";
	public static final String COLUMN_NAME_QTY13 = "QTY13";
	public static final String COLUMN_NAME_NOTE = "Note";
	public static final String COLUMN_NAME_ITEMNO = "ItemNO";
	public static final String COLUMN_NAME_ORDERSSERIALID = "OrdersSerialID";
	
	/**
	 * Seventeen columns, in the order rows are read. The READ_ORDERSTOCK_*_INDEX constants give
	 * each name's position, so the two lists must change together.
	 */
	protected static final String[] READ_ORDERSTOCK_PROJECTION = {
		COLUMN_NAME_SERIALID, 
        COLUMN_NAME_TABLETSERIALNO, 
        COLUMN_NAME_ORDERID, 
        COLUMN_NAME_VIEWORDER, 
        COLUMN_NAME_COMPANYID, 
        COLUMN_NAME_ORDERSEQ, 
        COLUMN_NAME_ORDERKIND, 
        COLUMN_NAME_ITEMID, 
        COLUMN_NAME_UNIT1, 
        COLUMN_NAME_UNIT2, 
        COLUMN_NAME_UNIT3, 
        COLUMN_NAME_QTY11, 
        COLUMN_NAME_QTY12, 
        COLUMN_NAME_QTY13, 
        COLUMN_NAME_NOTE, 
        COLUMN_NAME_ITEMNO, 
        COLUMN_NAME_ORDERSSERIALID
    };
	/**
	 * Positions run from 0 to 16 in projection order. For example, QTY12 is at 12 because it is
	 * the thirteenth entry, counting SerialID as the first.
	 */
	protected static final int READ_ORDERSTOCK_SERIALID_INDEX = 0;
	protected static final int READ_ORDERSTOCK_TABLETSERIALNO_INDEX = 1;
	protected static final int READ_ORDERSTOCK_ORDERID_INDEX = 2;
	protected static final int READ_ORDERSTOCK_VIEWORDER_INDEX = 3;
	protected static final int READ_ORDERSTOCK_COMPANYID_INDEX = 4;
	protected static final int READ_ORDERSTOCK_ORDERSEQ_INDEX = 5;
	protected static final int READ_ORDERSTOCK_ORDERKIND_INDEX = 6;
	protected static final int READ_ORDERSTOCK_ITEMID_INDEX = 7;
	protected static final int READ_ORDERSTOCK_UNIT1_INDEX = 8;
	protected static final int READ_ORDERSTOCK_UNIT2_INDEX = 9;
	protected static final int READ_ORDERSTOCK_UNIT3_INDEX = 10;
	protected static final int READ_ORDERSTOCK_QTY11_INDEX = 11;
	protected static final int READ_ORDERSTOCK_QTY12_INDEX = 12;
	protected static final int READ_ORDERSTOCK_QTY13_INDEX = 13;
	protected static final int READ_ORDERSTOCK_NOTE_INDEX = 14;
	protected static final int READ_ORDERSTOCK_ITEMNO_INDEX = 15;
	protected static final int READ_ORDERSTOCK_ORDERSSERIALID_INDEX = 16;
	
	/**
	 * Plain CREATE TABLE without IF NOT EXISTS, so SQLite raises an error if OrderStock already
	 * exists. Callers need to run DROP_CMD first or know the table is absent. SerialID is the
	 * AUTOINCREMENT key, the three quantities are REAL, and units, notes and item numbers are
	 * TEXT.
	 */
	public static final String CREATE_CMD = ""
            + "CREATE TABLE OrderStock ("
            + COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME_TABLETSERIALNO + " TEXT,"
            + COLUMN_NAME_ORDERID + " INTEGER,"
            + COLUMN_NAME_VIEWORDER + " INTEGER,"
            + COLUMN_NAME_COMPANYID + " INTEGER,"
            + COLUMN_NAME_ORDERSEQ + " INTEGER,"
            + COLUMN_NAME_ORDERKIND + " INTEGER,"
            + COLUMN_NAME_ITEMID + " INTEGER,"
            + COLUMN_NAME_UNIT1 + " TEXT,"
            + COLUMN_NAME_UNIT2 + " TEXT,"
            + COLUMN_NAME_UNIT3 + " TEXT,"
            + COLUMN_NAME_QTY11 + " REAL,"
            + COLUMN_NAME_QTY12 + " REAL,"
            + COLUMN_NAME_QTY13 + " REAL,"
            + COLUMN_NAME_NOTE + " TEXT,"
            + COLUMN_NAME_ITEMNO + " TEXT,"
            + COLUMN_NAME_ORDERSSERIALID + " TEXT);";
	/**
	 * IF EXISTS lets this run without error when the table is missing, so running it and then
	 * CREATE_CMD rebuilds the table from any starting state.
	 */
	public static final String DROP_CMD = ""
			+ "DROP TABLE IF EXISTS "+ TABLE_NAME;

	/**
	 * A single composite index, OrderStockP1, over TabletSerialNO, OrderID, ViewOrder, CompanyID
	 * and OrderSEQ in that order. SQLite can use it for lookups that filter on a leading run of
	 * these columns, such as TabletSerialNO alone or TabletSerialNO with OrderID. It cannot use it
	 * for a filter on OrderSEQ or CompanyID alone.
	 */
	public static final String[] CREATE_INDEX_CMD = {
			"CREATE  INDEX IF NOT EXISTS "
					+ TABLE_NAME
					+ "P1 ON "
					+ TABLE_NAME
					+ " ("
					+ COLUMN_NAME_TABLETSERIALNO + ","
					+ COLUMN_NAME_ORDERID + ","
					+ COLUMN_NAME_VIEWORDER + ","
					+ COLUMN_NAME_COMPANYID + ","
					+ COLUMN_NAME_ORDERSEQ
					+ ");"
		};	
	
	/**
	 * Held as a long to match the 64-bit value SQLite assigns to the AUTOINCREMENT key.
	 */
	private long serialID;
	private String tabletSerialNO;
	private int orderID;//int
	private int viewOrder;//int
	/**
	 * Written to its own column and part of the composite index, but it has no effect on the table
	 * name.
	 */
	private int companyID;//int
	private int orderSEQ;//int
	private int orderKind;//int
	private int itemID;//int
	private String unit1;
	private String unit2;
	private String unit3;
	/**
	 * These three doubles correspond to the REAL columns QTY11 to QTY13, so they can carry
	 * fractional amounts.
	 */
	private double qty11;
	private double qty12;
	private double qty13;
	private String note;//string
	private String itemNO;//string
	private long ordersSerialID;
	
    /**
     * Raw map filled by the constructor, with each of the seventeen column names mapped to the
     * identical name.
     */
    HashMap columnMap = new HashMap();
    
	public BaseOrderStock() {
		super();
		columnMap.put(COLUMN_NAME_SERIALID,COLUMN_NAME_SERIALID);
		columnMap.put(COLUMN_NAME_TABLETSERIALNO,COLUMN_NAME_TABLETSERIALNO);
		columnMap.put(COLUMN_NAME_ORDERID,COLUMN_NAME_ORDERID);
		columnMap.put(COLUMN_NAME_VIEWORDER,COLUMN_NAME_VIEWORDER);
		columnMap.put(COLUMN_NAME_COMPANYID,COLUMN_NAME_COMPANYID);
		columnMap.put(COLUMN_NAME_ORDERSEQ,COLUMN_NAME_ORDERSEQ);
		columnMap.put(COLUMN_NAME_ORDERKIND,COLUMN_NAME_ORDERKIND);
		columnMap.put(COLUMN_NAME_ITEMID,COLUMN_NAME_ITEMID);
		columnMap.put(COLUMN_NAME_UNIT1,COLUMN_NAME_UNIT1);
		columnMap.put(COLUMN_NAME_UNIT2,COLUMN_NAME_UNIT2);
		columnMap.put(COLUMN_NAME_UNIT3,COLUMN_NAME_UNIT3);
		columnMap.put(COLUMN_NAME_QTY11,COLUMN_NAME_QTY11);
		columnMap.put(COLUMN_NAME_QTY12,COLUMN_NAME_QTY12);
		columnMap.put(COLUMN_NAME_QTY13,COLUMN_NAME_QTY13);
		columnMap.put(COLUMN_NAME_NOTE,COLUMN_NAME_NOTE);
		columnMap.put(COLUMN_NAME_ITEMNO,COLUMN_NAME_ITEMNO);
		columnMap.put(COLUMN_NAME_ORDERSSERIALID,COLUMN_NAME_ORDERSSERIALID);
	}


	/**
	 * Always returns OrderStock, with no company suffix, so every instance shares one table.
	 */
	public String getTableName() {
		return TABLE_NAME;
	}
	/**
	 * Returns the shared constant, so the statement is identical for every instance and carries
	 * CREATE_CMD's no-IF-NOT-EXISTS rule.
	 */
	public String getCreateCMD() {
		return CREATE_CMD;
	}
	public String getDropCMD() {
		return DROP_CMD;
	}
	/**
	 * Returns the shared static array itself rather than a copy. A caller that writes into it
	 * changes the statements every instance returns afterwards.
	 */
	public String[] getCreateIndexCMD() {
		return CREATE_INDEX_CMD;
	}

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getTabletSerialNO() {
		return tabletSerialNO;
	}

	public void setTabletSerialNO(String tabletSerialNO) {
		this.tabletSerialNO = tabletSerialNO;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public int getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(int viewOrder) {
		this.viewOrder = viewOrder;
	}

	/**
	 * The value stored with each row; unlike the receive table, it never changes which table
	 * getTableName() names.
	 */
	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public int getOrderSEQ() {
		return orderSEQ;
	}

	public void setOrderSEQ(int orderSEQ) {
		this.orderSEQ = orderSEQ;
	}

	public int getOrderKind() {
		return orderKind;
	}

	public void setOrderKind(int orderKind) {
		this.orderKind = orderKind;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	public double getQTY11() {
		return qty11;
	}

	public void setQTY11(double qty11) {
		this.qty11 = qty11;
	}

	public double getQTY12() {
		return qty12;
	}

	public void setQTY12(double qty12) {
		this.qty12 = qty12;
	}

	public double getQTY13() {
		return qty13;
	}

	public void setQTY13(double qty13) {
		this.qty13 = qty13;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getItemNO() {
		return itemNO;
	}

	public void setItemNO(String itemNO) {
		this.itemNO = itemNO;
	}

	public long getOrdersSerialID() {
		return ordersSerialID;
	}

	public void setOrdersSerialID(long ordersSerialID) {
		this.ordersSerialID = ordersSerialID;
	}
}
