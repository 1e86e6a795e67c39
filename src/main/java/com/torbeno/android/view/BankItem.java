/*
 * Holds one customer bank account for list display: the bank code, the bank name and a
 * default-account flag, all as strings.
 */
package com.torbeno.android.view;

public class BankItem{

	// 銀行代號
	private String bankNo;

	// 銀行名稱
	private String bankName;
	
	// 是否為預設帳戶
	private String isDefault;

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * toString returns only the name, so widgets that render items through toString show the bank
	 * name, or null before setBankName runs.
	 */
	@Override
	public String toString() {
		return bankName;
	}
}
