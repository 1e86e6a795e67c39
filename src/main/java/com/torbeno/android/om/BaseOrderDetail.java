/*
 * Defines one order-detail row and its table. Static strings hold the column names, the statements
 * that create the table, create its index and drop it, and a read projection whose positions are
 * fixed by the index constants. Each instance carries one value per column in its fields and can
 * render them as an XML fragment or as readable text. The projection array and the index constants
 * must stay in the same order, because a column's number in one has to be its position in the
 * other. The constructor fills a per-instance map before any accessor is used.
 */
package com.torbeno.android.om;

import java.util.HashMap;

/**
 * Abstract, so only concrete subclasses are created; each object is one detail line, and all SQL
 * text it exposes is shared static data, while columnMap is built again for every new instance.
 */
public abstract class BaseOrderDetail extends BaseOM { 
	/**
	 * A second name for the table; none of the SQL strings built below uses it.
	 */
	public static final String TABLE_CH_NAME = "訂購明細資料";	
	public static final String TABLE_NAME = "OrderDetail";
	/**
	 * These constants drive the CREATE statement, the projection and the columnMap keys together,
	 * so renaming one changes all three at once. The XML tags in toXML and the labels in toString
	 * are literal strings and would not follow such a rename.
	 */
	public static final String COLUMN_NAME_SERIALID = "SerialID" ;
	public static final String COLUMN_NAME_TABLETSERIALNO = "TabletSerialNO" ;
	public static final String COLUMN_NAME_ORDERID = "OrderID" ;
	public static final String COLUMN_NAME_VIEWORDER = "ViewOrder" ;
	public static final String COLUMN_NAME_COMPANYID = "CompanyID" ;
	/**
	 * OrderSEQ is the last of the five columns in the OrderDetailP1 index, after TabletSerialNO,
	 * OrderID, ViewOrder and CompanyID.
	 */
	public static final String COLUMN_NAME_ORDERSEQ = "OrderSEQ" ;
	public static final String COLUMN_NAME_ORDERKIND = "OrderKind" ;
	public static final String COLUMN_NAME_PAYKIND = "PayKind" ;
	public static final String COLUMN_NAME_DEALKIND = "DealKind" ;
	public static final String COLUMN_NAME_ITEMID = "ItemID" ;
	public static final String COLUMN_NAME_UNIT1 = "Unit1" ;
	public static final String COLUMN_NAME_UNIT2 = "Unit2" ;
	public static final String COLUMN_NAME_UNIT3 = "Unit3" ;
	/**
	 * The nine QTY columns run from QTY11 to QTY33 with two digits each, declared as REAL in
	 * CREATE_CMD.
	 */
	public static final String COLUMN_NAME_QTY11 = "QTY11" ;
	public static final String COLUMN_NAME_QTY12 = "QTY12" ;
	public static final String COLUMN_NAME_QTY13 = "QTY13" ;
	public static final String COLUMN_NAME_QTY21 = "QTY21" ;
	public static final String COLUMN_NAME_QTY22 = "QTY22" ;
	public static final String COLUMN_NAME_QTY23 = "QTY23" ;
	public static final String COLUMN_NAME_QTY31 = "QTY31" ;
	public static final String COLUMN_NAME_QTY32 = "QTY32" ;
	public static final String COLUMN_NAME_QTY33 = "QTY33" ;
	public static final String COLUMN_NAME_PRICEUNIT = "PriceUnit" ;
	public static final String COLUMN_NAME_UNITCOST = "UnitCost" ;
	public static final String COLUMN_NAME_NOTE = "Note" ;
	public static final String COLUMN_NAME_ITEMNO = "ItemNO" ;
	public static final String COLUMN_NAME_DISCRATE = "DiscRate" ;
	public static final String COLUMN_NAME_ERRORID = "ErrorID" ;
	public static final String COLUMN_NAME_RQTY1 = "Rqty1" ;
	public static final String COLUMN_NAME_RQTY2 = "Rqty2" ;
	public static final String COLUMN_NAME_RQTY3 = "Rqty3" ;
	public static final String COLUMN_NAME_SPRICE = "Sprice" ;
	public static final String COLUMN_NAME_SUNIT = "Sunit" ;
	public static final String COLUMN_NAME_PRICEMARK = "PriceMark" ;
	public static final String COLUMN_NAME_SDISCRATE = "SdiscRate" ;
	public static final String COLUMN_NAME_VERSIONNO = "VersionNo" ;

	/**
	 * Maps to the INTEGER PRIMARY KEY AUTOINCREMENT column, which SQLite stores as a 64-bit
	 * integer, so a long holds any key it assigns.
	 */
	private long serialId;
	private String tabletSerialNo;
	private int orderId;
	private int viewOrder;
	private int companyId;
	private int orderSeq;
	private int orderKind;
	private int payKind;
	private int dealKind;
	private int itemId;
	private String unit1;
	private String unit2;
	private String unit3;
	/**
	 * Quantities are primitive doubles, so an unset one reads as 0.0 and is always written by
	 * toXML and toString rather than skipped.
	 */
	private double qty11;
	private double qty12;
	private double qty13;
	private double qty21;
	private double qty22;
	private double qty23;
	private double qty31;
	private double qty32;
	private double qty33;
	private String priceUnit;
	/**
	 * Boxed so the value can be absent: toXML leaves out the UnitCost tag whenever this is null.
	 */
	private Double unitCost;
	private String note;
	private String itemNo;
	private Double discRate;
	/**
	 * pdaId has no column constant, no place in CREATE_CMD and no projection slot; it is set and
	 * read only through its accessors and appears in toXML and toString.
	 */
	private int pdaId;
	private Integer errorId;
	private Double rqty1;
	private Double rqty2;
	private Double rqty3;
	private Double sprice;
	private String sunit;
	/**
	 * Boxed like the other optional numbers, but toXML writes its tag without a null check.
	 */
	private Integer priceMark;
	private Double sdiscRate;
	private String versionNo;
	/**
	 * Raw HashMap, package-private, filled in the constructor so that every column name maps to
	 * itself.
	 */
	HashMap columnMap = new HashMap<>();
	
	public static final int PRICEMARK_1 = 1;
	
	/**
	 * Built at class load by joining the constants. It starts "CREATE TABLE OrderDetail (SerialID
	 * INTEGER PRIMARY KEY AUTOINCREMENT,TabletSerialNO TEXT,OrderID INTEGER" and goes on in the
	 * same column order as READ_ORDERDETAIL_PROJECTION. The column types are the SQLite affinities
	 * INTEGER, TEXT and REAL. Because there is no IF NOT EXISTS, running it while the table
	 * already exists makes SQLite raise an error.
	 */
	public static final String CREATE_CMD =
			"CREATE TABLE " +
					TABLE_NAME +
					" (" +
					COLUMN_NAME_SERIALID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
					"," + COLUMN_NAME_TABLETSERIALNO + " TEXT" +
					"," + COLUMN_NAME_ORDERID + " INTEGER" +
					"," + COLUMN_NAME_VIEWORDER + " INTEGER" +
					"," + COLUMN_NAME_COMPANYID + " INTEGER" +
					"," + COLUMN_NAME_ORDERSEQ + " INTEGER" +
					"," + COLUMN_NAME_ORDERKIND + " INTEGER" +
					"," + COLUMN_NAME_PAYKIND + " INTEGER" +
					"," + COLUMN_NAME_DEALKIND + " INTEGER" +
					"," + COLUMN_NAME_ITEMID + " INTEGER" +
					"," + COLUMN_NAME_UNIT1 + " TEXT" +
					"," + COLUMN_NAME_UNIT2 + " TEXT" +
					"," + COLUMN_NAME_UNIT3 + " TEXT" +
					"," + COLUMN_NAME_QTY11 + " REAL" +
					"," + COLUMN_NAME_QTY12 + " REAL" +
					"," + COLUMN_NAME_QTY13 + " REAL" +
					"," + COLUMN_NAME_QTY21 + " REAL" +
					"," + COLUMN_NAME_QTY22 + " REAL" +
					"," + COLUMN_NAME_QTY23 + " REAL" +
					"," + COLUMN_NAME_QTY31 + " REAL" +
					"," + COLUMN_NAME_QTY32 + " REAL" +
					"," + COLUMN_NAME_QTY33 + " REAL" +
					"," + COLUMN_NAME_PRICEUNIT + " TEXT" +
					"," + COLUMN_NAME_UNITCOST + " REAL" +
					"," + COLUMN_NAME_NOTE + " TEXT" +
					"," + COLUMN_NAME_ITEMNO + " TEXT" +
					"," + COLUMN_NAME_DISCRATE + " REAL" +
					"," + COLUMN_NAME_ERRORID + " INTEGER" +
					"," + COLUMN_NAME_RQTY1 + " REAL" +
					"," + COLUMN_NAME_RQTY2 + " REAL" +
					"," + COLUMN_NAME_RQTY3 + " REAL" +
					"," + COLUMN_NAME_SPRICE + " REAL" +
					"," + COLUMN_NAME_SUNIT + " TEXT" +
					"," + COLUMN_NAME_PRICEMARK + " INTEGER" +
					"," + COLUMN_NAME_SDISCRATE + " REAL" +
					"," + COLUMN_NAME_VERSIONNO + " TEXT" +
					");";

	/**
	 * Held in an array so a caller can run each statement in turn. IF NOT EXISTS lets it run again
	 * without error. The index is not UNIQUE, and SQLite can use it only for lookups that
	 * constrain its leading columns in order, starting with TabletSerialNO.
	 */
	public static final String[] CREATE_INDEX_CMD =
					{"CREATE " +
					" INDEX IF NOT EXISTS OrderDetailP1" +
					" ON " +
					TABLE_NAME +
					" (" +
					COLUMN_NAME_TABLETSERIALNO +
					"," + COLUMN_NAME_ORDERID +
					"," + COLUMN_NAME_VIEWORDER +
					"," + COLUMN_NAME_COMPANYID +
					"," + COLUMN_NAME_ORDERSEQ +
					");"
		};

	/**
	 * IF EXISTS makes the drop succeed quietly when the table is absent, so it can run before
	 * CREATE_CMD on a fresh database.
	 */
	public static final String DROP_CMD =
			"DROP " +
					"TABLE IF EXISTS " +
					TABLE_NAME;

	/**
	 * Lists all 36 columns in the same order as CREATE_CMD. A query that reads with this
	 * projection finds each value at the matching READ_ORDERDETAIL_*_INDEX position.
	 */
	protected static final String[] READ_ORDERDETAIL_PROJECTION = new String[] {
			COLUMN_NAME_SERIALID,
			COLUMN_NAME_TABLETSERIALNO,
			COLUMN_NAME_ORDERID,
			COLUMN_NAME_VIEWORDER,
			COLUMN_NAME_COMPANYID,
			COLUMN_NAME_ORDERSEQ,
			COLUMN_NAME_ORDERKIND,
			COLUMN_NAME_PAYKIND,
			COLUMN_NAME_DEALKIND,
			COLUMN_NAME_ITEMID,
			COLUMN_NAME_UNIT1,
			COLUMN_NAME_UNIT2,
			COLUMN_NAME_UNIT3,
			COLUMN_NAME_QTY11,
			COLUMN_NAME_QTY12,
			COLUMN_NAME_QTY13,
			COLUMN_NAME_QTY21,
			COLUMN_NAME_QTY22,
			COLUMN_NAME_QTY23,
			COLUMN_NAME_QTY31,
			COLUMN_NAME_QTY32,
			COLUMN_NAME_QTY33,
			COLUMN_NAME_PRICEUNIT,
			COLUMN_NAME_UNITCOST,
			COLUMN_NAME_NOTE,
			COLUMN_NAME_ITEMNO,
			COLUMN_NAME_DISCRATE,
			COLUMN_NAME_ERRORID,
			COLUMN_NAME_RQTY1,
			COLUMN_NAME_RQTY2,
			COLUMN_NAME_RQTY3,
			COLUMN_NAME_SPRICE,
			COLUMN_NAME_SUNIT,
			COLUMN_NAME_PRICEMARK,
			COLUMN_NAME_SDISCRATE,
			COLUMN_NAME_VERSIONNO
	};

	/**
	 * Each index equals its column's position in READ_ORDERDETAIL_PROJECTION, counting from zero;
	 * for example QTY11 is the fourteenth entry, so its index is 13. Adding a column anywhere but
	 * at the end shifts every later index, and these numbers would all have to change with it.
	 */
	protected static final int READ_ORDERDETAIL_SERIALID_INDEX = 0;
	protected static final int READ_ORDERDETAIL_TABLETSERIALNO_INDEX = 1;
	protected static final int READ_ORDERDETAIL_ORDERID_INDEX = 2;
	protected static final int READ_ORDERDETAIL_VIEWORDER_INDEX = 3;
	protected static final int READ_ORDERDETAIL_COMPANYID_INDEX = 4;
	protected static final int READ_ORDERDETAIL_ORDERSEQ_INDEX = 5;
	protected static final int READ_ORDERDETAIL_ORDERKIND_INDEX = 6;
	protected static final int READ_ORDERDETAIL_PAYKIND_INDEX = 7;
	protected static final int READ_ORDERDETAIL_DEALKIND_INDEX = 8;
	protected static final int READ_ORDERDETAIL_ITEMID_INDEX = 9;
	protected static final int READ_ORDERDETAIL_UNIT1_INDEX = 10;
	protected static final int READ_ORDERDETAIL_UNIT2_INDEX = 11;
	protected static final int READ_ORDERDETAIL_UNIT3_INDEX = 12;
	protected static final int READ_ORDERDETAIL_QTY11_INDEX = 13;
	protected static final int READ_ORDERDETAIL_QTY12_INDEX = 14;
	protected static final int READ_ORDERDETAIL_QTY13_INDEX = 15;
	protected static final int READ_ORDERDETAIL_QTY21_INDEX = 16;
	protected static final int READ_ORDERDETAIL_QTY22_INDEX = 17;
	protected static final int READ_ORDERDETAIL_QTY23_INDEX = 18;
	protected static final int READ_ORDERDETAIL_QTY31_INDEX = 19;
	protected static final int READ_ORDERDETAIL_QTY32_INDEX = 20;
	protected static final int READ_ORDERDETAIL_QTY33_INDEX = 21;
	protected static final int READ_ORDERDETAIL_PRICEUNIT_INDEX = 22;
	protected static final int READ_ORDERDETAIL_UNITCOST_INDEX = 23;
	protected static final int READ_ORDERDETAIL_NOTE_INDEX = 24;
	protected static final int READ_ORDERDETAIL_ITEMNO_INDEX = 25;
	protected static final int READ_ORDERDETAIL_DISCRATE_INDEX = 26;
	protected static final int READ_ORDERDETAIL_ERRORID_INDEX = 27;
	protected static final int READ_ORDERDETAIL_RQTY1_INDEX = 28;
	protected static final int READ_ORDERDETAIL_RQTY2_INDEX = 29;
	protected static final int READ_ORDERDETAIL_RQTY3_INDEX = 30;
	protected static final int READ_ORDERDETAIL_SPRICE_INDEX = 31;
	protected static final int READ_ORDERDETAIL_SUNIT_INDEX = 32;
	protected static final int READ_ORDERDETAIL_PRICEMARK_INDEX = 33;
	protected static final int READ_ORDERDETAIL_SDISCRATE_INDEX = 34;
	protected static final int READ_ORDERDETAIL_VERSIONNO_INDEX = 35;

	/**
	 * Runs once per instance and puts 36 entries into columnMap, each column name under itself as
	 * key. A duplicate put would only overwrite the same value.
	 */
	public BaseOrderDetail() {
		columnMap.put(COLUMN_NAME_SERIALID,COLUMN_NAME_SERIALID);
		columnMap.put(COLUMN_NAME_TABLETSERIALNO,COLUMN_NAME_TABLETSERIALNO);
		columnMap.put(COLUMN_NAME_ORDERID,COLUMN_NAME_ORDERID);
		columnMap.put(COLUMN_NAME_VIEWORDER,COLUMN_NAME_VIEWORDER);
		columnMap.put(COLUMN_NAME_COMPANYID,COLUMN_NAME_COMPANYID);
		columnMap.put(COLUMN_NAME_ORDERSEQ,COLUMN_NAME_ORDERSEQ);
		columnMap.put(COLUMN_NAME_ORDERKIND,COLUMN_NAME_ORDERKIND);
		columnMap.put(COLUMN_NAME_PAYKIND,COLUMN_NAME_PAYKIND);
		columnMap.put(COLUMN_NAME_DEALKIND,COLUMN_NAME_DEALKIND);
		columnMap.put(COLUMN_NAME_ITEMID,COLUMN_NAME_ITEMID);
		columnMap.put(COLUMN_NAME_UNIT1,COLUMN_NAME_UNIT1);
		columnMap.put(COLUMN_NAME_UNIT2,COLUMN_NAME_UNIT2);
		columnMap.put(COLUMN_NAME_UNIT3,COLUMN_NAME_UNIT3);
		columnMap.put(COLUMN_NAME_QTY11,COLUMN_NAME_QTY11);
		columnMap.put(COLUMN_NAME_QTY12,COLUMN_NAME_QTY12);
		columnMap.put(COLUMN_NAME_QTY13,COLUMN_NAME_QTY13);
		columnMap.put(COLUMN_NAME_QTY21,COLUMN_NAME_QTY21);
		columnMap.put(COLUMN_NAME_QTY22,COLUMN_NAME_QTY22);
		columnMap.put(COLUMN_NAME_QTY23,COLUMN_NAME_QTY23);
		columnMap.put(COLUMN_NAME_QTY31,COLUMN_NAME_QTY31);
		columnMap.put(COLUMN_NAME_QTY32,COLUMN_NAME_QTY32);
		columnMap.put(COLUMN_NAME_QTY33,COLUMN_NAME_QTY33);
		columnMap.put(COLUMN_NAME_PRICEUNIT,COLUMN_NAME_PRICEUNIT);
		columnMap.put(COLUMN_NAME_UNITCOST,COLUMN_NAME_UNITCOST);
		columnMap.put(COLUMN_NAME_NOTE,COLUMN_NAME_NOTE);
		columnMap.put(COLUMN_NAME_ITEMNO,COLUMN_NAME_ITEMNO);
		columnMap.put(COLUMN_NAME_DISCRATE,COLUMN_NAME_DISCRATE);
		columnMap.put(COLUMN_NAME_ERRORID,COLUMN_NAME_ERRORID);
		columnMap.put(COLUMN_NAME_RQTY1,COLUMN_NAME_RQTY1);
		columnMap.put(COLUMN_NAME_RQTY2,COLUMN_NAME_RQTY2);
		columnMap.put(COLUMN_NAME_RQTY3,COLUMN_NAME_RQTY3);
		columnMap.put(COLUMN_NAME_SPRICE,COLUMN_NAME_SPRICE);
		columnMap.put(COLUMN_NAME_SUNIT,COLUMN_NAME_SUNIT);
		columnMap.put(COLUMN_NAME_PRICEMARK,COLUMN_NAME_PRICEMARK);
		columnMap.put(COLUMN_NAME_SDISCRATE,COLUMN_NAME_SDISCRATE);
		columnMap.put(COLUMN_NAME_VERSIONNO,COLUMN_NAME_VERSIONNO);

	}

	/**
	 * These four return the static constants through instance methods, so code holding an object
	 * can get this table's name and SQL without naming the class.
	 */
	public String getTableName() {
		return TABLE_NAME;
	}
	public String getCreateCMD() {
		return CREATE_CMD;
	}
	/**
	 * Returns the shared static array itself, so every call and every instance gets the same array
	 * object.
	 */
	public String[] getCreateIndexCMD() {
		return CREATE_INDEX_CMD;
	}
	public String getDropCMD() {
		return DROP_CMD;
	}
	 /**
	  * Plain accessors with no checks: any value, including null for the String and boxed fields,
	  * is stored as given. The method names follow the column spelling, such as getSerialID for
	  * serialId.
	  */
	 public long getSerialID() { return serialId; }
	 public void setSerialID(long serialId) { this.serialId = serialId; }
	 public String getTabletSerialNO() { return tabletSerialNo; }
	 public void setTabletSerialNO(String tabletSerialNo) { this.tabletSerialNo = tabletSerialNo; }
	 public int getOrderID() { return orderId; }
	 public void setOrderID(int orderId) { this.orderId = orderId; }
	 public int getViewOrder() { return viewOrder; }
	 public void setViewOrder(int viewOrder) { this.viewOrder = viewOrder; }
	 public int getCompanyID() { return companyId; }
	 public void setCompanyID(int companyId) { this.companyId = companyId; }
	 public int getOrderSEQ() { return orderSeq; }
	 public void setOrderSEQ(int orderSeq) { this.orderSeq = orderSeq; }
	 public int getOrderKind() { return orderKind; }
	 public void setOrderKind(int orderKind) { this.orderKind = orderKind; }
	 public int getPayKind() { return payKind; }
	 public void setPayKind(int payKind) { this.payKind = payKind; }
	 public int getDealKind() { return dealKind; }
	 public void setDealKind(int dealKind) { this.dealKind = dealKind; }
	 public int getItemID() { return itemId; }
	 public void setItemID(int itemId) { this.itemId = itemId; }
	 public String getUnit1() { return unit1; }
	 public void setUnit1(String unit1) { this.unit1 = unit1; }
	 public String getUnit2() { return unit2; }
	 public void setUnit2(String unit2) { this.unit2 = unit2; }
	 public String getUnit3() { return unit3; }
	 public void setUnit3(String unit3) { this.unit3 = unit3; }
	 /**
	  * Primitive quantity getters never return null; a row never set returns 0.0.
	  */
	 public double getQTY11() { return qty11; }
	 public void setQTY11(double qty11) { this.qty11 = qty11; }
	 public double getQTY12() { return qty12; }
	 public void setQTY12(double qty12) { this.qty12 = qty12; }
	 public double getQTY13() { return qty13; }
	 public void setQTY13(double qty13) { this.qty13 = qty13; }
	 public double getQTY21() { return qty21; }
	 public void setQTY21(double qty21) { this.qty21 = qty21; }
	 public double getQTY22() { return qty22; }
	 public void setQTY22(double qty22) { this.qty22 = qty22; }
	 public double getQTY23() { return qty23; }
	 public void setQTY23(double qty23) { this.qty23 = qty23; }
	 public double getQTY31() { return qty31; }
	 public void setQTY31(double qty31) { this.qty31 = qty31; }
	 public double getQTY32() { return qty32; }
	 public void setQTY32(double qty32) { this.qty32 = qty32; }
	 public double getQTY33() { return qty33; }
	 public void setQTY33(double qty33) { this.qty33 = qty33; }
	 public String getPriceUnit() { return priceUnit; }
	 public void setPriceUnit(String priceUnit) { this.priceUnit = priceUnit; }
	 /**
	  * Boxed getters from here on can return null, and toXML tests most of them before writing a
	  * tag.
	  */
	 public Double getUnitCost() { return unitCost; }
	 public void setUnitCost(Double unitCost) { this.unitCost = unitCost; }
	 public String getNote() { return note; }
	 public void setNote(String note) { this.note = note; }
	 public String getItemNO() { return itemNo; }
	 public void setItemNO(String itemNo) { this.itemNo = itemNo; }
	 public Double getDiscRate() { return discRate; }
	 public void setDiscRate(Double discRate) { this.discRate = discRate; }
	 public Integer getErrorID() { return errorId; }
	 public void setErrorID(Integer errorId) { this.errorId = errorId; }
	 public Double getRqty1() { return rqty1; }
	 public void setRqty1(Double rqty1) { this.rqty1 = rqty1; }
	public Double getRqty2() { return rqty2; }
	public void setRqty2(Double rqty2) { this.rqty2 = rqty2; }
	public Double getRqty3() { return rqty3; }
	public void setRqty3(Double rqty3) { this.rqty3 = rqty3; }
	public Double getSprice() { return sprice; }
	public void setSprice(Double sprice) { this.sprice = sprice; }
	public String getSunit() { return sunit; }
	public void setSunit(String sunit) { this.sunit = sunit; }
	public String getVersionNo() { return versionNo; }
	public void setVersionNo(String versionNo) { this.versionNo = versionNo; }
	/**
	 * The only accessors for pdaId, a field with no database column here.
	 */
	public int getPdaId() { return pdaId; }
	public void setPdaId(int pdaId) { this.pdaId = pdaId; }

	public Integer getPriceMark() { return priceMark; }
	public void setPriceMark(Integer priceMark) { this.priceMark = priceMark; }
	public Double getSdiscRate() { return sdiscRate; }
	public void setSdiscRate(Double sdiscRate) { this.sdiscRate = sdiscRate; }

	/**
	 * Builds a Detail element with one child tag per line. Primitive fields are always written,
	 * via StringBuffer.append, so qty11 = 2 gives "<QTY11>2.0</QTY11>". Boxed and text fields are
	 * mostly skipped when null. SerialID, VersionNo and Sunit's price partner order follow the
	 * code below, and SerialID and VersionNo never appear.
	 */
	public String toXML() {
		StringBuffer s = new StringBuffer();
		s.append("<Detail>").append("\n");
		// TabletSerialNO is written as plain text with no null check; StringBuffer.append turns a
		// null String into the four characters null.
		s.append("<TabletSerialNO>").append(getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
		s.append("<OrderID>").append(getOrderID()).append("</OrderID>").append("\n");
		s.append("<ViewOrder>").append(getViewOrder()).append("</ViewOrder>").append("\n");
		s.append("<CompanyID>").append(getCompanyID()).append("</CompanyID>").append("\n");
		s.append("<OrderSEQ>").append(getOrderSEQ()).append("</OrderSEQ>").append("\n");
		s.append("<OrderKind>").append(getOrderKind()).append("</OrderKind>").append("\n");
		s.append("<PayKind>").append(getPayKind()).append("</PayKind>").append("\n");
		s.append("<DealKind>").append(getDealKind()).append("</DealKind>").append("\n");
		s.append("<ItemID>").append(getItemID()).append("</ItemID>").append("\n");
		// The unit strings, PriceUnit, Note and Sunit go inside CDATA sections, so their text is
		// not parsed as markup, and each tag is left out when its value is null.
		if(getUnit1()!=null) s.append("<Unit1>").append("<![CDATA[").append(getUnit1()).append("]]>").append("</Unit1>").append("\n");
		if(getUnit2()!=null) s.append("<Unit2>").append("<![CDATA[").append(getUnit2()).append("]]>").append("</Unit2>").append("\n");
		if(getUnit3()!=null) s.append("<Unit3>").append("<![CDATA[").append(getUnit3()).append("]]>").append("</Unit3>").append("\n");
		s.append("<QTY11>").append(getQTY11()).append("</QTY11>").append("\n");
		s.append("<QTY12>").append(getQTY12()).append("</QTY12>").append("\n");
		s.append("<QTY13>").append(getQTY13()).append("</QTY13>").append("\n");
		s.append("<QTY21>").append(getQTY21()).append("</QTY21>").append("\n");
		s.append("<QTY22>").append(getQTY22()).append("</QTY22>").append("\n");
		s.append("<QTY23>").append(getQTY23()).append("</QTY23>").append("\n");
		s.append("<QTY31>").append(getQTY31()).append("</QTY31>").append("\n");
		s.append("<QTY32>").append(getQTY32()).append("</QTY32>").append("\n");
		s.append("<QTY33>").append(getQTY33()).append("</QTY33>").append("\n");
		if(getPriceUnit()!=null) s.append("<PriceUnit>").append("<![CDATA[").append(getPriceUnit()).append("]]>").append("</PriceUnit>").append("\n");
		// Boxed numbers print through their toString, so a unitCost of 12.5 gives
		// "<UnitCost>12.5</UnitCost>".
		if(getUnitCost()!=null) s.append("<UnitCost>").append(getUnitCost()).append("</UnitCost>").append("\n");
		if(getNote()!=null) s.append("<Note>").append("<![CDATA[").append(getNote()).append("]]>").append("</Note>").append("\n");
		// ItemNO has no null check and no CDATA, unlike the other text fields.
		s.append("<ItemNO>").append(getItemNO()).append("</ItemNO>").append("\n");
		if (getDiscRate() != null) s.append("<DiscRate>").append(getDiscRate()).append("</DiscRate>").append("\n");
		// PdaId is a primitive int, so it is always written, with 0 when never set.
		s.append("<PdaId>").append(getPdaId()).append("</PdaId>").append("\n");
		if (getErrorID() != null) s.append("<ErrorID>").append(getErrorID()).append("</ErrorID>").append("\n");
		if (getRqty1()!= null) s.append("<Rqty1>").append(getRqty1()).append("</Rqty1>").append("\n");
		if (getRqty2()!= null) s.append("<Rqty2>").append(getRqty2()).append("</Rqty2>").append("\n");
		if (getRqty3()!= null) s.append("<Rqty3>").append(getRqty3()).append("</Rqty3>").append("\n");
		// Sunit is written before Sprice here, the reverse of their column order; the XML order
		// follows these lines, not the table.
		if (getSunit() != null) s.append("<Sunit>").append("<![CDATA[").append(getSunit()).append("]]>").append("</Sunit>").append("\n");
		if (getSprice()!= null) s.append("<Sprice>").append(getSprice()).append("</Sprice>").append("\n");
		// With no null check, a null priceMark makes StringBuffer.append print null, so the output
		// is "<PriceMark>null</PriceMark>".
		s.append("<PriceMark>").append(getPriceMark()).append("</PriceMark>").append("\n");
		if (getSdiscRate()!= null) s.append("<SdiscRate>").append(getSdiscRate()).append("</SdiscRate>").append("\n");
		// The closing tag is followed by a newline, so fragments from several details can be
		// joined directly.
		s.append("</Detail>").append("\n");
		return s.toString();
	}
	
	/**
	 * Prints one "Name = value" line per field, and null values show as the text null. It covers
	 * fields from TabletSerialNO through PriceMark but leaves out SerialID, Sprice, Sunit,
	 * SdiscRate and VersionNo. Primitive quantities print like 2.0.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("OrderDetail:").append("\n");
		s.append("TabletSerialNO = ").append(getTabletSerialNO()).append("\n");
		s.append("OrderID = ").append(getOrderID()).append("\n");
		s.append("ViewOrder = ").append(getViewOrder()).append("\n");
		s.append("CompanyID = ").append(getCompanyID()).append("\n");
		s.append("OrderSEQ = ").append(getOrderSEQ()).append("\n");
		s.append("OrderKind = ").append(getOrderKind()).append("\n");
		s.append("PayKind = ").append(getPayKind()).append("\n");
		s.append("DealKind = ").append(getDealKind()).append("\n");
		s.append("ItemID = ").append(getItemID()).append("\n");
		s.append("Unit1 = ").append(getUnit1()).append("\n");
		s.append("Unit2 = ").append(getUnit2()).append("\n");
		s.append("Unit3 = ").append(getUnit3()).append("\n");
		s.append("QTY11 = ").append(getQTY11()).append("\n");
		s.append("QTY12 = ").append(getQTY12()).append("\n");
		s.append("QTY13 = ").append(getQTY13()).append("\n");
		s.append("QTY21 = ").append(getQTY21()).append("\n");
		s.append("QTY22 = ").append(getQTY22()).append("\n");
		s.append("QTY23 = ").append(getQTY23()).append("\n");
		s.append("QTY31 = ").append(getQTY31()).append("\n");
		s.append("QTY32 = ").append(getQTY32()).append("\n");
		s.append("QTY33 = ").append(getQTY33()).append("\n");
		s.append("PriceUnit = ").append(getPriceUnit()).append("\n");
		s.append("UnitCost = ").append(getUnitCost()).append("\n");
		s.append("Note = ").append(getNote()).append("\n");
		s.append("ItemNO = ").append(getItemNO()).append("\n");
		s.append("DiscRate = ").append(getDiscRate()).append("\n");
		// PdaId is listed between DiscRate and ErrorID, matching its place in toXML.
		s.append("PdaId = ").append(getPdaId()).append("\n");
		s.append("ErrorID = ").append(getErrorID()).append("\n");
		s.append("Rqty1 = ").append(getRqty1()).append("\n");
		s.append("Rqty2 = ").append(getRqty2()).append("\n");
		s.append("Rqty3 = ").append(getRqty3()).append("\n");
		// PriceMark is the last field listed, and unlike toXML this output has no closing line
		// after it.
		s.append("PriceMark = ").append(getPriceMark()).append("\n");
		return s.toString();
	}


}
