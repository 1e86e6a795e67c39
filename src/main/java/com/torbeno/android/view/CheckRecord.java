/*
 * Plain data holder for one check. It holds identifiers, a due date, the check number, the issuing
 * bank, the account number, the owning order's serial id, notes, and several monetary amounts held
 * as boxed Double, so each amount may be null. rid, position, amount and paidAmount have setters
 * but no getters, so they can be written but not read from outside.
 */
package com.torbeno.android.view;

import java.util.Date;

/**
 * 支票紀錄類別。
 * 
 * 
 */
public class CheckRecord {

	/**
	 * Row id; only settable.
	 */
	private long rid;
	/**
	 * List position; only settable.
	 */
	private int position;
	private String serialId;
	private String companyId; // 公司別序號
	private Date dueDate; // 到期日
	private String checkNo; // 支票號碼
	private String bankName; // 發票銀行
	private Double amount; // Double Amount
	private Double paidAmount; // 付款金額(Double)
	/**
	 * Boxed like the other amounts, so getDiscount, getFee and getTotal return null until set, and
	 * unboxing that null into a double throws.
	 */
	private Double discount;
	private Double fee;
	/**
	 * Stored as given; nothing here derives it from the amount, discount or fee.
	 */
	private Double total;
	private String accountNo; // 銀行帳號
	private String orderSerialId;// 訂單序號
	private String note; // 訂單備註
	private String memo; // 備註

	public void setRid(long rid) {
		this.rid = rid;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getCheckNo() {
		return checkNo;
	}

	public void setCheckNo(String checkNo) {
		this.checkNo = checkNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getOrderSerialId() {
		return orderSerialId;
	}

	public void setOrderSerialId(String orderSerialId) {
		this.orderSerialId = orderSerialId;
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

}
