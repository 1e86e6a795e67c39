/*
 * Holds one order row for ReceiptPrinter.doPrint, with every value as a ready-to-print string.
 * doPrint calls replaceAll on the product name, so that value must not be null;
 * StringBuffer.append prints any other null value as "null".
 */
package com.torbeno.core.printer;

public class PrintItem {

	private String productName;

	private String quantity;
	
	private String price;
	
	private String total;
	
	private String remark;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
