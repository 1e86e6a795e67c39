/*
 * Holds one parsed sale line as plain fields; the order, goods and return quantities are each kept
 * as two ints, which the sale-detail list shows as "Int/Frac".
 */
package com.torbeno.android.view;

public class SellDetailItem {

	/**
	 * Key into the IoID name map when displayed; codes not in the map get no name.
	 */
	private String ioId;
	private String itemNo;
	private String itemName;
	private String qtUnit;
	/**
	 * Quantity parts default to 0 when the XML row lacks the matching element.
	 */
	private int orderQtyInt;
	private int orderQtyFrac;
	private int goodsQtyInt;
	private int goodsQtyFrac;
	private int returnQtyInt;
	private int returnQtyFrac;
	/**
	 * Printed with the adapter's priceFormat, so display rounds it to the company's price
	 * decimals.
	 */
	private double unitPrice;
	/**
	 * Compared with "N" when displayed; any other value picks the second type label.
	 */
	private String ncMark;
	

	public String getIoId() {
		return ioId;
	}

	public void setIoId(String ioId) {
		this.ioId = ioId;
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

	public void setQtUnit(String qtUnit) {
		this.qtUnit = qtUnit;
	}

	public int getOrderQtyInt() {
		return orderQtyInt;
	}

	public void setOrderQtyInt(int orderQtyInt) {
		this.orderQtyInt = orderQtyInt;
	}

	public int getOrderQtyFrac() {
		return orderQtyFrac;
	}

	public void setOrderQtyFrac(int orderQtyFrac) {
		this.orderQtyFrac = orderQtyFrac;
	}

	public int getGoodsQtyInt() {
		return goodsQtyInt;
	}

	public void setGoodsQtyInt(int goodsQtyInt) {
		this.goodsQtyInt = goodsQtyInt;
	}

	public int getGoodsQtyFrac() {
		return goodsQtyFrac;
	}

	public void setGoodsQtyFrac(int goodsQtyFrac) {
		this.goodsQtyFrac = goodsQtyFrac;
	}

	public int getReturnQtyInt() {
		return returnQtyInt;
	}

	public void setReturnQtyInt(int returnQtyInt) {
		this.returnQtyInt = returnQtyInt;
	}

	public int getReturnQtyFrac() {
		return returnQtyFrac;
	}

	public void setReturnQtyFrac(int returnQtyFrac) {
		this.returnQtyFrac = returnQtyFrac;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getNcMark() {
		return ncMark;
	}

	public void setNcMark(String ncMark) {
		this.ncMark = ncMark;
	}

}
