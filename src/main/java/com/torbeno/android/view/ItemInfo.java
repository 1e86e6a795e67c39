/*
 * Holds one item record as plain mutable fields with getters and setters; nothing is validated or
 * computed, so each value is exactly what a caller last set, or the Java default (0, 0.0 or null)
 * before that.
 */
package com.torbeno.android.view;

public class ItemInfo {
	
	private long recordId;
	
	private String code;
	
	private int quantity;
	
	private String name;
	
	private String unit;
	
	private String brand;
	
	private String type;
	
	/**
	 * Price and cost are doubles, so values such as 0.1 are stored with binary rounding; format
	 * them for display instead of relying on exact decimal digits.
	 */
	private double price;

	private String model;
	
	private double cost;
	
	private String remark;
	
	private String note;
	
	private String memo;
	
	/**
	 * Plain int with no range check; it reads 0 until setLevel is called.
	 */
	private int level;
	
	/**
	 * Boxed Integer rather than int, so it stays null until setDiscountId is called and can be set
	 * back to null.
	 */
	private Integer discountId;

	private String extra;
	
	
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}


	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setDiscountId(Integer discountId) {
		this.discountId = discountId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
