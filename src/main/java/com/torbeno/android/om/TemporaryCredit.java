package com.torbeno.android.om;

/**
 * One temporary-credit (暫收) entry: account, remark and amount. A plain data class: no table
 * holds it, the list is handed to TemporaryCreditAdapter by its caller.
 */
public class TemporaryCredit {
	// 帳戶
	private String accountName;
	// 說明
	private String accountRemark;
	// 金額
	private double accountAmount;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountRemark() {
		return accountRemark;
	}

	public void setAccountRemark(String accountRemark) {
		this.accountRemark = accountRemark;
	}

	public double getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}
}
