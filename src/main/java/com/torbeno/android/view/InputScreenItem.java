package com.torbeno.android.view;

/**
 * One customer row of the customer search (InputScreen). A highlighted row is the one the user
 * tapped; its cells are drawn activated.
 */
public class InputScreenItem {

	private String customerNo;
	private String shortName;
	private String tel;
	private String address;
	private String beVisit;
	private boolean highlighted;

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBeVisit() {
		return beVisit;
	}

	public void setBeVisit(String beVisit) {
		this.beVisit = beVisit;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
