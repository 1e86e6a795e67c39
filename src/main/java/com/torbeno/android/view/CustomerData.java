/*
 * Carries one customer's record together with the fields of the order under check as a plain
 * Serializable value, so the whole object can go into a Bundle or Intent as one extra and come
 * back out on the other screen. It has setters only, and each one stores its argument as given,
 * with no check, trimming or conversion. Every field is a String, Date, boxed number or primitive,
 * all of which Java serialization handles, so no field needs to be marked transient.
 */
package com.torbeno.android.view;

import java.io.Serializable;
import java.util.Date;

/**
 * A customer with the order being checked, as the upload's pre-upload check hands it to the
 * order screen under "CustomerBundleKey".
 */
public class CustomerData implements Serializable {
	/**
	 * Primitive fields such as this one read 0 until their setter is called, so a zero cannot be
	 * told apart from a value that was never set.
	 */
	private long serialID;
	private String shortName;
	private String fullName;
	private String tel1;
	private String address;
	private String payNextMonth;
	/**
	 * The Date fields hold the reference passed to their setter, not a copy, so changing that Date
	 * object afterwards also changes what this object holds and what gets serialized.
	 */
	private Date orderDT;
	private Date sellDT;
	private Date lastDT;
	private String customerNO;
	private int customerID;
	private String note1;
	private String note2;
	private String payType;
	private String priceGrade;
	private String uploadFlag;
	private String replyFlag;
	private int orderID;
	private int settleDay;
	private double revCash_Disrate;
	private int promoteGroupID;
	private String customerStock;
	private String salesName;
	private String salesNO;
	private String isLimit;
	private String deliveryWay;
	private String requestDay;
	private String checkDay;
	private String visitLine;
	private String noReturn;
	private int custType;
	private String beVisit;
	/**
	 * The boxed fields deliverOrder, billDays and backRate start as null rather than 0, so they
	 * keep "not given" apart from zero. Code that unboxes them must check for null first, because
	 * unboxing null throws a NullPointerException.
	 */
	private Integer deliverOrder;
	private String dirtyPay;
	private Integer billDays;
	private Double backRate;

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPayNextMonth(String payNextMonth) {
		this.payNextMonth = payNextMonth;
	}

	public void setOrderDT(Date orderDT) {
		this.orderDT = orderDT;
	}

	public void setSellDT(Date sellDT) {
		this.sellDT = sellDT;
	}

	public void setLastDT(Date lastDT) {
		this.lastDT = lastDT;
	}

	public void setCustomerNO(String customerNO) {
		this.customerNO = customerNO;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}

	public void setUploadFlag(String uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public void setReplyFlag(String replyFlag) {
		this.replyFlag = replyFlag;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setSettleDay(int settleDay) {
		this.settleDay = settleDay;
	}

	public void setRevCash_Disrate(double revCash_Disrate) {
		this.revCash_Disrate = revCash_Disrate;
	}

	public void setPromoteGroupID(int promoteGroupID) {
		this.promoteGroupID = promoteGroupID;
	}

	public void setCustomerStock(String customerStock) {
		this.customerStock = customerStock;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public void setSalesNO(String salesNO) {
		this.salesNO = salesNO;
	}

	public void setIsLimit(String isLimit) {
		this.isLimit = isLimit;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public void setRequestDay(String requestDay) {
		this.requestDay = requestDay;
	}

	public void setCheckDay(String checkDay) {
		this.checkDay = checkDay;
	}

	public void setVisitLine(String visitLine) {
		this.visitLine = visitLine;
	}

	public void setNoReturn(String noReturn) {
		this.noReturn = noReturn;
	}

	public void setCustType(int custType) {
		this.custType = custType;
	}

	public void setBeVisit(String beVisit) {
		this.beVisit = beVisit;
	}

	public void setDeliverOrder(Integer deliverOrder) {
		this.deliverOrder = deliverOrder;
	}

	public void setDirtyPay(String dirtyPay) {
		this.dirtyPay = dirtyPay;
	}

	public void setBillDays(Integer billDays) {
		this.billDays = billDays;
	}

	/**
	 * Null is accepted here and clears any back rate set before.
	 */
	public void setBackRate(Double backRate) {
		this.backRate = backRate;
	}
}
