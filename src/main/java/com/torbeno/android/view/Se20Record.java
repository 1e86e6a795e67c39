/*
 * Carries one SE20 sales record as the statistics list shows it: company and customer IDs, item
 * number, name and dimension, guarantee months, sell date, quantity with its unit, unit price,
 * discount rate and amount. It also holds the customer number, short name and account name that
 * the adapter fills from other lookups. Values are stored as given, with no checks.
 */
package com.torbeno.android.view;

import java.util.Date;

public class Se20Record {
	/** 序号ID */
	private long serialId;

	/** 公司ID */
	private int companyId;

	/** 客户ID */
	private int customerId;

	/** 产品编号 */
	private String itemNo;

	/** 产品名称 */
	private String itemName;

	/** 产品规格 */
	private String dimension;

	/** 保証期間（月） */
	private int ensureMonths;

	/** 対応日 */
	private Date sellDate;

	/** 出庫数量（基準単位数） */
	private double quantity;

	/** 出庫数量（基準単位名） */
	private String qtUnit;

	/** 単価 */
	private double unitPrice;

	/** 折扣率 */
	private double discountRate;

	/** 取引金額 */
	private double amount;

	/**
	 * Filled from the Customers lookup that matches this record's customer ID.
	 */
	private String customerNo;
	
	/**
	 * Also comes from the Customers lookup and is shown in the row's first column.
	 */
	private String shortName;
	
	/**
	 * Name of the logged-in account, so every record loaded in one pass carries the same value.
	 */
	private String accountName;

 	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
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

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

 	/**
 	 * Shown with the company's quantity decimals, not as a plain integer.
 	 */
 	public int getEnsureMonths() {
		return ensureMonths;
	}

	public void setEnsureMonths(int ensureMonths) {
		this.ensureMonths = ensureMonths;
	}

	public Date getSellDate() {
		return sellDate;
	}

	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * Appended directly after the formatted quantity in the list, with no separator.
	 */
	public String getQtUnit() {
		return qtUnit;
	}

	public void setQtUnit(String qtUnit) {
		this.qtUnit = qtUnit;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

 	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

 }
