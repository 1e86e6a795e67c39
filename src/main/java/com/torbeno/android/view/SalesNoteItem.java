/*
 * Plain data holder for one sales note row, filled by SalesNoteListAdapter.loadData from a
 * SalesNote record and read when the row is drawn.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SalesNoteItem {
	private long serialID;
	private String userNo;
	/**
	 * Set from the query result, but this class has no getter for it.
	 */
	private String reportKey;
	private String note;
	private Date issueTime;
	private int customerID;
	/**
	 * Boxed, so it can stay null when the source record has none.
	 */
	private Integer deliverOrder;
	/**
	 * When true the row is drawn in orange, otherwise in black.
	 */
	private boolean upload;

	public long getSerialID() {
		return serialID;
	}

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setReportKey(String reportKey) {
		this.reportKey = reportKey;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(Date issueTime) {
		this.issueTime = issueTime;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public Integer getDeliverOrder() {
		return deliverOrder;
	}

	public void setDeliverOrder(Integer deliverOrder) {
		this.deliverOrder = deliverOrder;
	}

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}
	
}
