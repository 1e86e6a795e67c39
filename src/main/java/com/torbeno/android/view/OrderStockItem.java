/*
 * Holds one order-stock line for the list: order keys and unit quantities copied from an
 * OrderStock row, item number, name and supplier from a Products lookup, and a display text built
 * from the quantities. OrderStockAdapter.getView reads the item number, name, display text, note
 * and selected flag.
 */
package com.torbeno.android.view;

public class OrderStockItem {
	private long serialId;
	private String tabletSerialNo;
	private int orderId;
	private int viewOrder;
	private int companyId;
	private int orderSeq;
	private int orderKind;
	private int itemId;
	/**
	 * itemNo, itemName and supplierNo stay null when the product lookup finds no match.
	 */
	private String itemNo;
	private String itemName;
	private String supplierNo;
	/**
	 * A non-null unit makes loadData add a slot for the matching quantity to displayText; a null
	 * unit adds nothing.
	 */
	private String unit1;
	private String unit2;
	private String unit3;
	/**
	 * Quantities are stored as given; only displayText formats them, printing zero as a space.
	 */
	private double qty1;
	private double qty2;
	private double qty3;
	private String note;
	/**
	 * Slash-joined quantity text such as "5/ ", or null when all three units are null.
	 */
	private String displayText;
	private long ordersSerialId;
	/**
	 * Defaults to false; getView activates all four cells of the row while it is true.
	 */
	private boolean selected;

	public long getSerialId() {
		return serialId;
	}

	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public String getTabletSerialNo() {
		return tabletSerialNo;
	}

	public void setTabletSerialNo(String tabletSerialNo) {
		this.tabletSerialNo = tabletSerialNo;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(int viewOrder) {
		this.viewOrder = viewOrder;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(int orderSeq) {
		this.orderSeq = orderSeq;
	}

	public int getOrderKind() {
		return orderKind;
	}

	public void setOrderKind(int orderKind) {
		this.orderKind = orderKind;
	}

	public int getItemId() {
		return itemId;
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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getSupplierNo() {
		return supplierNo;
	}

	public void setSupplierNo(String supplierNo) {
		this.supplierNo = supplierNo;
	}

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getOrdersSerialId() {
		return ordersSerialId;
	}

	public void setOrdersSerialId(long ordersSerialId) {
		this.ordersSerialId = ordersSerialId;
	}
}
