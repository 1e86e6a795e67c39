/*
 * Plain holder for one sale record: order, delivery and creation dates, order kind, amount,
 * discount and tax, unit name, status, code and several text fields, each with a getter and setter
 * except serialId, which can only be set.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SaleRecordItem {
	private long serialId;
	/**
	 * The date getters and setters store and return the same mutable Date object, so a caller that
	 * changes it also changes this item.
	 */
	private Date orderDate;
	private int orderKind;
	/**
	 * amount, discount and tax are kept as doubles with no rounding or range check on set.
	 */
	private double amount;
	private String unitName;
	private double discount;
	private double tax;
	private String remark;
	/**
	 * status and orderKind are plain ints accepted as given, with no range check.
	 */
	private int status;
	private String code;
	private Date deliveryDate;
	private Date createDate;
	private String title;
	private String memo;

	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public int getOrderKind() {
		return orderKind;
	}

	public void setOrderKind(int orderKind) {
		this.orderKind = orderKind;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
