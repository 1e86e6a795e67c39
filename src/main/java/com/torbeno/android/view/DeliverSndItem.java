/*
 * Holds one delivery row for DeliverSndAdapter. It carries identity fields (serial id, user and
 * company), the customer, the delivery address, the sales person, the delivery date, number and
 * kind, the item details, and the quantity, unit, unit price, amount and remark. getView reads the
 * 17 fields that have getters, one per column.
 */
package com.torbeno.android.view;

import java.util.Date;

public class DeliverSndItem {

	// ＜序號＞
	private long serialId;

	// ＜使用者代號＞
	private String userNo;

	// ＜公司代號＞
	private int companyId;

	// ＜客戶代號＞
	private String cuspNo;

	/**
	 * Customer name, shown in the column after cuspNo.
	 */
	private String cuspName;

	// ＜送貨地址＞
	private String deliverAdr;

	// ＜業務代號＞
	private String saleNo;

	// ＜業務姓名＞
	private String saleName;

	// ＜出貨日期＞
	private Date sndsDate;

	// ＜出貨單號＞
	private String sndsNo;

	// ＜出貨類別＞
	private String sndsKind;

	// ＜商品代號＞
	private String itemNo;

	// ＜商品名稱＞
	private String itemName;

	// ＜規格＞
	private String dimension;

	// ＜交易性質＞
	private String dealKind;

	// ＜數量＞
	private Double quantity;

	// ＜單位＞
	private String unit;

	// ＜單價＞
	private Double uprice;

	// ＜總計＞
	private Double amount;

	// ＜備註＞
	private String remark;

	/**
	 * serialId, userNo and companyId have setters only; loadData fills them from the query, but
	 * nothing here reads them back.
	 */
	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCuspNo() {
		return cuspNo;
	}

	public void setCuspNo(String cuspNo) {
		this.cuspNo = cuspNo;
	}

	public String getCuspName() {
		return cuspName;
	}

	public void setCuspName(String cuspName) {
		this.cuspName = cuspName;
	}

	public String getDeliverAdr() {
		return deliverAdr;
	}

	public void setDeliverAdr(String deliverAdr) {
		this.deliverAdr = deliverAdr;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	/**
	 * May be null, in which case getView leaves the date cell blank.
	 */
	public Date getSndsDate() {
		return sndsDate;
	}

	public void setSndsDate(Date sndsDate) {
		this.sndsDate = sndsDate;
	}

	public String getSndsNo() {
		return sndsNo;
	}

	public void setSndsNo(String sndsNo) {
		this.sndsNo = sndsNo;
	}

	public String getSndsKind() {
		return sndsKind;
	}

	public void setSndsKind(String sndsKind) {
		this.sndsKind = sndsKind;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getDealKind() {
		return dealKind;
	}

	public void setDealKind(String dealKind) {
		this.dealKind = dealKind;
	}

	/**
	 * Boxed, so a row can carry null; getView formats it with the company's quantity decimals.
	 */
	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Formatted with the company's unit price decimals, a setting separate from the amount format.
	 */
	public Double getUprice() {
		return uprice;
	}

	public void setUprice(Double uprice) {
		this.uprice = uprice;
	}

	/**
	 * Copied as stored in DeliverSND; it is not recomputed here from quantity times unit price.
	 */
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
