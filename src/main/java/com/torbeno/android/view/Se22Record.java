/*
 * Holds one row of the SE22 statistics list. A row has a product group with its ID, number and
 * name, a begin/end period, and an item with up to three units and quantities. It also carries an
 * amount, group totals of the three quantities and the amount, and a subtotal flag. The adapter's
 * loadData copies values in from a database entity, and getView reads them back column by column.
 */
package com.torbeno.android.view;

import java.util.Date;

public class Se22Record {
	/** 序号ID */
	private long serialId;
 
	/** 公司ID */
	private int companyId;
 
	/** 客户ID */
	private int customerId;
	
	private int prdtmassId;

	private String prdtmassNo;
 	
	/**
	 * Shown in the first column; while it is null, the adapter blanks the eight quantity and
	 * amount columns.
	 */
	private String prdtmassNm;
	
 
	/** 開始日 */
	private Date begDate;

 	/** 終了日 */
	private Date endDate;

	/** 製品ID */
	private int itemId;
	
	/** 製品NO */
 	private String itemNo;

	/** 製品名称 */
	private String itemNm;
	
 	/** 単位1 */
	private String unit1;
 
	/** 単位2 */
	private String unit2;
	
	/** 単位3 */
	private String unit3;
	
	/** 数量1 */
	private double qty1;
	
	/** 数量2 */
	private double qty2;

	/** 数量3 */
	private double qty3;
	
	/** 取引金額 */
	private double amount;
 	
	/** グループの数量1 */
	private double groupQty1;
	
	/** グループの数量2 */
	private double groupQty2;

	/** グループの数量3 */
	private double groupQty3;

	/** グループの取引金額 */
	private double groupAmount;
 
	/**
	 * When true, the adapter sets all thirteen cells of the row to the activated state.
	 */
	private boolean subtotal; // 是否为小计行

  
 
	
	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
 
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	
	public void setPrdtmassId(int prdtmassId) {
		this.prdtmassId = prdtmassId;
	}
 
	public void setPrdtmassNo(String prdtmassNo) {
		this.prdtmassNo = prdtmassNo;
	}
 
	public String getPrdtmassNm() {
		return prdtmassNm;
	}

	public void setPrdtmassNm(String prdtmassNm) {
		this.prdtmassNm = prdtmassNm;
	}

 	/**
 	 * Shown with the end date as begin-end in the last column, but only when itemNo is non-null.
 	 */
 	public Date getBegDate() {
		return begDate;
	}

 
	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}

 	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
 	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}
 
 	
 	public String getItemNm() {
		return itemNm;
	}

	public void setItemNm( String itemNm ) {
		this.itemNm = itemNm;
	}
 
 	/**
 	 * The adapter joins non-null units with slashes, so a null unit1 and a unit2 of "B" display as
 	 * /B.
 	 */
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

	public double getQty1() {
		return qty1;
	}

	public void setQty1(double qty1) {
		this.qty1 = qty1;
	}

	public double getQty2() {
		return qty2;
	}

	public void setQty2(double qty2) {
		this.qty2 = qty2;
	}

 	public double getQty3() {
		return qty3;
	}

	public void setQty3(double qty3) {
		this.qty3 = qty3;
	}
 
	/**
	 * Shown rounded to a whole number, like every quantity and group total.
	 */
	public double getAmount() {
		return amount;
	}
 	
	public void setAmount(double amount) {
		this.amount = amount;
	}
 	
	
 	/**
 	 * Group totals fill columns 8 to 11, beside the row's own quantities and amount in columns 4
 	 * to 7.
 	 */
 	public double getGroupQty1() {
		return groupQty1;
	}

	public void setGroupQty1(double groupQty1) {
		this.groupQty1 = groupQty1;
	}

	public double getGroupQty2() {
		return groupQty2;
	}

	public void setGroupQty2(double groupQty2) {
		this.groupQty2 = groupQty2;
	}

 	public double getGroupQty3() {
		return groupQty3;
	}

	public void setGroupQty3(double groupQty3) {
		this.groupQty3 = groupQty3;
	}
 
	public double getGroupAmount() {
		return groupAmount;
	}
 
	public void setGroupAmount(double groupAmount) {
		this.groupAmount = groupAmount;
	} 
	
	public boolean isSubtotal() {
		return subtotal;
	}
 
}
