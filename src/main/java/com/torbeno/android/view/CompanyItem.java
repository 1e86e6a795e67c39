/*
 * Carries one company's settings for the login company list: name, id, date and UI format strings,
 * a discount string, several integer settings and a telephone number. CompanyListAdapter.loadData
 * fills every field from a Company record, and its getView shows only the name. Because the class
 * is Serializable, the whole object can be written with Java serialization.
 */
package com.torbeno.android.view;

import java.io.Serializable;

public class CompanyItem implements Serializable {
	
	private String companyName;
	private int companyId;
	private String dateFormat;
	private String uiFormat;
	/**
	 * Stored as the String returned by Company.getIsDiscount, with no conversion.
	 */
	private String discount;
	/**
	 * These integer fields are copied one for one from Company. suprDecimal comes from
	 * getNsuprDecimal and samtDecimal from getNsamtDecimal; the others come from getters with
	 * matching names.
	 */
	private int sdiscInteger;
	private int sdiscDecimal;
	private int suprDecimal;
	private int samtDecimal;
	private int bsqtyDecimal;
	private int tkqtyDecimal;
	private int acDecimal;
	private String telNo;
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getUiFormat() {
		return uiFormat;
	}
	public void setUiFormat(String uiFormat) {
		this.uiFormat = uiFormat;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setSdiscInteger(int sdiscInteger) {
		this.sdiscInteger = sdiscInteger;
	}
	public int getSdiscDecimal() {
		return sdiscDecimal;
	}
	public void setSdiscDecimal(int sdiscDecimal) {
		this.sdiscDecimal = sdiscDecimal;
	}
	public int getSuprDecimal() {
		return suprDecimal;
	}
	public void setSuprDecimal(int suprDecimal) {
		this.suprDecimal = suprDecimal;
	}
	public int getSamtDecimal() {
		return samtDecimal;
	}
	public void setSamtDecimal(int samtDecimal) {
		this.samtDecimal = samtDecimal;
	}
	public int getBsqtyDecimal() {
		return bsqtyDecimal;
	}
	public void setBsqtyDecimal(int bsqtyDecimal) {
		this.bsqtyDecimal = bsqtyDecimal;
	}
	public int getTkqtyDecimal() {
		return tkqtyDecimal;
	}
	public void setTkqtyDecimal(int tkqtyDecimal) {
		this.tkqtyDecimal = tkqtyDecimal;
	}
	public int getAcDecimal() {
		return acDecimal;
	}
	public void setAcDecimal(int acDecimal) {
		this.acDecimal = acDecimal;
	}
	public String getTelNo() {
		return telNo;
	}
	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
	
}
