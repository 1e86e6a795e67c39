/*
 * Holds one contract row for ContractListAdapter: identifiers, kind, begin and end dates,
 * salesperson and customer numbers and names, a remark, and the amount and quantity figures with
 * their achievement ratios. Numbers use boxed Integer and Double so a missing value stays null,
 * which getView shows as an empty cell. The two ratios are primitive doubles computed in loadData,
 * not read from the query.
 */
package com.torbeno.android.view;

import java.util.Date;

public class ContractRecord {
	
	private long serialId;
	private int companyId;
	private String kind;
	private Date begDate;
	private Date endDate;
	/**
	 * Shown with toString rather than a NumberFormat, so 1200 appears without grouping.
	 */
	private Integer storeQty;
	private String classify;
	private Double amount;
	private Double sendRate;
	private Double sellAmount;
	private Double factSend;
	private Double quantity;
	private Double rewardAmount;
	private Double sellQty;
	private Double factReward;
	private String remark;
	private String salesNo;
	private String salesName;
	private String cuspNo;
	private String cuspName;
	/**
	 * Filled in by ContractListAdapter.loadData as a percentage; it stays 0.0 when sellAmount or
	 * amount is null.
	 */
	private double sellRatio;		//金額達成率
	/**
	 * Computed the same way from sellQty over quantity; it stays 0.0 when either is null.
	 */
	private double qtyRatio;		//數量達成率
	
	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public Date getBegDate() {
		return begDate;
	}
	public void setBegDate(Date begDate) {
		this.begDate = begDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Integer getStoreQty() {
		return storeQty;
	}
	public void setStoreQty(Integer storeQty) {
		this.storeQty = storeQty;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Double getSendRate() {
		return sendRate;
	}
	public void setSendRate(Double sendRate) {
		this.sendRate = sendRate;
	}
	public Double getSellAmount() {
		return sellAmount;
	}
	public void setSellAmount(Double sellAmount) {
		this.sellAmount = sellAmount;
	}
	public Double getFactSend() {
		return factSend;
	}
	public void setFactSend(Double factSend) {
		this.factSend = factSend;
	}
	public Double getQuantity() {
		return quantity;
	}
	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
	public Double getRewardAmount() {
		return rewardAmount;
	}
	public void setRewardAmount(Double rewardAmount) {
		this.rewardAmount = rewardAmount;
	}
	public Double getSellQty() {
		return sellQty;
	}
	public void setSellQty(Double sellQty) {
		this.sellQty = sellQty;
	}
	public Double getFactReward() {
		return factReward;
	}
	public void setFactReward(Double factReward) {
		this.factReward = factReward;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSalesNo() {
		return salesNo;
	}
	public void setSalesNo(String salesNo) {
		this.salesNo = salesNo;
	}
	public String getSalesName() {
		return salesName;
	}
	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}
	public String getCuspNo() {
		return cuspNo;
	}
	public void setCuspNo(String cuspNo) {
		this.cuspNo = cuspNo;
	}
	public String getCuspName() {
		return cuspName;
	}
	public void setCuspName(String cuspName) {
		this.cuspName = cuspName;
	}
	public double getSellRatio() {
		return sellRatio;
	}
	public void setSellRatio(double sellRatio) {
		this.sellRatio = sellRatio;
	}
	public double getQtyRatio() {
		return qtyRatio;
	}
	public void setQtyRatio(double qtyRatio) {
		this.qtyRatio = qtyRatio;
	}
}
