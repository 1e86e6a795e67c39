/*
 * Holds one order line as mutable fields; the only derived value is getTotal, computed on each
 * call from quantity and unitPrice so it follows later changes to either.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SellOrderItem {

	private long recordId;
	
	private String code;
	
	/**
	 * 商品項次
	 */
	private int serial;
	
	/**
	 * unit price
	 */
	private double unitPrice;
	
	/**
	 * unit
	 * 
	 */
	private String unit;
	
	/**
	 * A double, unlike ItemInfo's int quantity, so fractional amounts such as 1.5 can be stored.
	 */
	private double quantity;
	
	/**
	 * Stored only; getTotal does not apply it.
	 */
	private double discount;
	
	private String barcode;
	
	private String brand;
	
	private String category;
	
	private String status;
	
	/**
	 * 存量
	 */
	private int stockLevel;
	
	/**
	 * 客戶編號
	 */
	private Integer customerId;
	
	/**
	 * The setters keep the given Date objects themselves, so later changes to those objects show
	 * here; no order between start and end is enforced.
	 */
	private Date startDate;
	
	private Date endDate;

	/**
	 * 備註
	 */
	private String memo;
	
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Quantity 2.5 at unitPrice 40.0 gives 100.0; the product is not rounded, so 0.1 * 3 yields a
	 * value slightly above 0.3.
	 */
	public double getTotal() {
		return quantity * unitPrice;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Stock level is a plain int with no range check.
	 */
	public int getStockLevel() {
		return stockLevel;
	}

	public void setStockLevel(int stockLevel) {
		this.stockLevel = stockLevel;
	}

	/**
	 * Boxed, so null is accepted and kept.
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getStatus() {
		return status;
	}
	
	
}
