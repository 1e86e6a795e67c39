/*
 * Holds one undelivered sales-detail line. NotDeliverAdapter.loadData fills it from a
 * NotDeliverSND record, and getView reads it by position. serialID, userNo, companyId, sellId,
 * sellSeq and deliverView have setters only, so they are stored but nothing here reads them back.
 * The numeric fields are boxed Double values and may hold null.
 */
package com.torbeno.android.view;

import java.util.Date;

public class NotDeliverRow {
	
	/**
	 * Record serial id copied from the query result; not shown in the row.
	 */
	private long serialID;
	
	private String userNo;
	
	/**公司別編號=company.id **/
	private int companyId;
	
	/** 出貨ID **/
	private int sellId;
	public void setSellId(int i) {
		sellId = i;
	}
	
	/** 出貨明細檔 sellseq **/
	private int sellSeq;
	public void setSellSeq(int i) {
		sellSeq = i;
	}
	
	/** 出貨日期 **/
	private Date sellDate;

	/** 廠商編號 **/
	private String cuspNo;
	
	/** 廠商名稱**/
	private String cuspName;
	
	/**
	 * Copied from the source record but not displayed by the adapter.
	 */
	private int deliverView;
	

	/** 收貨地址 **/
	private String deliverAdr;
	
	/** 業務員代號 **/
	private String saleNo;
	
	/** 業務員名稱 **/
	private String saleName;
	
	/** 商品代號 **/
	private String itemNo;
	
	/** 商品名稱 **/
	private String itemName;
	
	/** 商品規格 **/
	private String dimension;
	
	
	/** 出貨數量  **/
	private Double quantity;
	

	/** 商品單位  **/
	private String unit;
	
	
	/** 出貨單價(轉入) **/
	private Double uprice;
	
	/**
	 * Line amount, shown in column 12 through the adapter's totalFormat.
	 */
	private Double amount;
	
	
	
	// getter, setter
	public void setSerialID(long i) {
		serialID = i;
	}
	
	/**
	 * 員工代號
	 */
	public void setUserNo(String s) {
		userNo = s;
	}	
	
	/** company ID **/
	public void setCompanyId(int i) {
		companyId = i;
	}
	
	public Date getSellDate() {
		return sellDate;
	}
	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	/** 廠商編號 **/
	public String getCuspNo() {
		return cuspNo;
	}
	public void setCuspNo(String s) {
		cuspNo = s;
	}
	
	public String getCuspName() {
		return cuspName;
	}
	public void setCuspName(String s) {
		cuspName = s;
	}
	
	public void setDeliverView(int i) {
		deliverView = i;
	}
	
	
	/** 收貨地址 **/
	public String getDeliverAdr() {
		return deliverAdr;
	}
	public void setDeliverAdr(String s) {
		deliverAdr = s;
	}
	
	/** 業務員代號 **/
	public String getSaleNo() {
		return saleNo;
	}
	
	public void setSaleNo(String s) {
		saleNo = s;
	}

	
	/** 業務員名稱 **/
	public String getSaleName() {
		return saleName;
	}
	
	public void setSaleName(String s) {
		this.saleName = s;
	}
	
	/** 商品代號 **/
	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String s) {
		this.itemNo = s;
	}
	
	/** 商品名稱 **/
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String s) {
		this.itemName = s;
	}
	
	/** 商品規格 **/
	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
	/** 商品單位 **/
	public String getUnit() {
		return unit;
	}
	
	
	public Double getUprice() {
		return uprice;
	}

	public void setUprice(Double uprice) {
		this.uprice = uprice;
	}

	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	
	/**
	 * 數量
	 */
	public void setQuantity(Double d) {
		
		quantity =d;
	}
	
}
