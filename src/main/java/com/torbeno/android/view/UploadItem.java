package com.torbeno.android.view;

/**
 * One order in the upload checklist: its serial ID, customer and the customer's short name.
 */
public class UploadItem {
	private long serialID;
	private int customerID;
	private String shortName;

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public long getSerialId() {
		return serialID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/** The customer's short name, used in the upload messages. */
	public String getName() {
		return shortName;
	}

	public String getDisplayText() {
		return customerID + " " + shortName;
	}

	/** The row label of the checklist. */
	@Override
	public String toString() {
		return getDisplayText();
	}
}
