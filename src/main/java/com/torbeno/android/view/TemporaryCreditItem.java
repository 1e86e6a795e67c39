/*
 * Holds one temporary credit row for TemporaryCreditAdapter: the account name, remark and amount
 * that getView shows in its three columns. The amount is a primitive double, so it reads 0.0 until
 * setAccountAmount runs.
 */
package com.torbeno.android.view;

public class TemporaryCreditItem{

	// ＜帳款單號＞
	private String accountName;

	// ＜摘要＞
	private String accountRemark;

	// ＜金額＞
	private double accountAmount;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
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
}
