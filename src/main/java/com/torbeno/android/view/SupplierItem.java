/*
 * Holds one supplier's number and name as used by the supplier list.
 */
package com.torbeno.android.view;

public class SupplierItem {
	private String supplierNO;
	private String supplierNM;
	
	public String getSupplierNO() {
		return supplierNO;
	}
	public void setSupplierNO(String supplierNO) {
		this.supplierNO = supplierNO;
	}
	public String getSupplierNM() {
		return supplierNM;
	}
	public void setSupplierNM(String supplierNM) {
		this.supplierNM = supplierNM;
	}
}
