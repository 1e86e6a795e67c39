/*
 * Holds one row of the sales summary for SalesStatisticsSummaryAdapter, which fills every field
 * from a SEe5a record, or for its totals row only the label and six sums.
 */
package com.torbeno.android.view;

public class SalesSummaryItem {
	/**
	 * Has only a setter; the totals row leaves it at 0.
	 */
	private long serialID;
	private String salesNo;
	private String saleName;
	private double amount;
	private double returned;
	private double badDebt;
	/**
	 * Sample, sale, back and send costs have setters but no getters here, so they are stored but
	 * not read back.
	 */
	private double sampleCost;
	private double sellCost;
	private double saleCost;
	private double backCost;
	private double sendCost;
	/**
	 * Shown in the last cell and summed into the totals row.
	 */
	private double receivable;
	private double grossProfit;
	/**
	 * Like the costs above, both rates are write-only here and stay 0 on the totals row.
	 */
	private double rate;
	private double returnRate;

	public void setSerialID(long serialID) {
		this.serialID = serialID;
	}

	public String getSalesNo() {
		return salesNo;
	}

	public void setSalesNo(String salesNo) {
		this.salesNo = salesNo;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getReturned() {
		return returned;
	}

	public void setReturned(double returned) {
		this.returned = returned;
	}

	public double getBadDebt() {
		return badDebt;
	}

	public void setBadDebt(double badDebt) {
		this.badDebt = badDebt;
	}

	public void setSampleCost(double sampleCost) {
		this.sampleCost = sampleCost;
	}

	public double getSellCost() {
		return sellCost;
	}

	public void setSellCost(double sellCost) {
		this.sellCost = sellCost;
	}

	public void setSaleCost(double saleCost) {
		this.saleCost = saleCost;
	}

	public void setBackCost(double backCost) {
		this.backCost = backCost;
	}

	public double getReceivable() {
		return receivable;
	}

	public void setSendCost(double sendCost) {
		this.sendCost = sendCost;
	}

	public double getGrossProfit() {
		return grossProfit;
	}

	public void setReceivable(double receivable) {
		this.receivable = receivable;
	}

	public void setGrossProfit(double grossProfit) {
		this.grossProfit = grossProfit;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public void setReturnRate(double returnRate) {
		this.returnRate = returnRate;
	}

}
