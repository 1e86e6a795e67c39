/*
 * Plain serializable bean for one order line: product code, unit price, quantity, discount rate,
 * total amount, sequence, status and text fields, each behind a getter and setter with no checks
 * and no derived values.
 */
package com.torbeno.android.view;

import java.io.Serializable;

public class OrderLine implements Serializable {
	/**
	 * 产品编码
	 */
	private String code;
	/**
	 * 单价
	 */
	private double unitPrice;
	/**
	 * 数量
	 */
	private double quantity;
	/**
	 * Boxed, so it stays null until set; unboxing a null result into an int throws
	 * NullPointerException.
	 */
	private Integer amount;
	private String remark;
	private int sequence;
	private String unit;
	/**
	 * 折扣率
	 */
	private double discountRate;
	/**
	 * 金额
	 */
	private double totalAmount;
	/**
	 * Defaults to 0 until setStatus is called.
	 */
	private int status;

	public String getCode() {
		return code;
	}
	
	public void setCode( String code ) {
		this.code = code;
	}
	
	public double getUnitPrice() {
		return unitPrice;
	}
	
	public void setUnitPrice( double unitPrice ) {
		this.unitPrice = unitPrice;
	}
	
	public double getQuantity() {
		return quantity;
	}
	
	public void setQuantity( double quantity ) {
		this.quantity = quantity;
	}
	
	public Integer getAmount() {
		return amount;
	}
	
	public void setAmount( Integer amount ) {
		this.amount = amount;
	}
	
	public String getRemark() {
		return unit;
	}
	
	public void setRemark( String remark ) {
		this.unit = remark;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence( int sequence ) {
		this.sequence = sequence;
	}

	public String getUnit() {
		return remark;
	}

	public void setUnit( String unit ) {
		this.remark = unit;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate( double discountRate ) {
		this.discountRate = discountRate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Stored as given; nothing here recomputes it from unit price, quantity or discount rate.
	 */
	public void setTotalAmount( double totalAmount ) {
		this.totalAmount = totalAmount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus( int status ) {
		this.status = status;
	}


}
