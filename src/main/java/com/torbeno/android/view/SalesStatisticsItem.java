/*
 * Holds one salesperson's row of figures as plain fields, with a getter and a setter for each.
 * Nothing is computed here, so profit, cost and the other amounts are only what the setters were
 * given, not derived from one another. The sales number, sales name and kind start null, and every
 * amount starts at 0.0 until it is set.
 */
package com.torbeno.android.view;

/**
 * One salesperson's figures for a date range, as the server's SA66 answer gives them
 * (QuerySalesStatisticsTask, QueryZFSSalesStatisticsTask): one row of ColumnHeaderAdapter.
 */
public class SalesStatisticsItem {
	/** SALE_SALES_NO */
	private String salesNo;
	/** SALE_NAME */
	private String salesName;
	/** S_KIND */
	private String kind;
	/** SELL_AMOUNT */
	private double sellAmount;
	/** COST_AMOUNT */
	private double costAmount;
	/** BACK_AMOUNT */
	private double backAmount;
	/** SEND_AMOUNT */
	private double sendAmount;
	/** COMMISION_AMOUNT */
	private double commissionAmount;
	/** PROFIT_AMOUNT */
	private double profitAmount;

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

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	/**
	 * Amounts are binary doubles, so a value such as 0.1 is held only approximately. Round them
	 * when formatting for display rather than comparing amounts for exact equality.
	 */
	public double getSellAmount() {
		return sellAmount;
	}

	public void setSellAmount(double sellAmount) {
		this.sellAmount = sellAmount;
	}

	public double getCostAmount() {
		return costAmount;
	}

	public void setCostAmount(double costAmount) {
		this.costAmount = costAmount;
	}

	public double getBackAmount() {
		return backAmount;
	}

	public void setBackAmount(double backAmount) {
		this.backAmount = backAmount;
	}

	public double getSendAmount() {
		return sendAmount;
	}

	public void setSendAmount(double sendAmount) {
		this.sendAmount = sendAmount;
	}

	public double getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(double commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public double getProfitAmount() {
		return profitAmount;
	}

	public void setProfitAmount(double profitAmount) {
		this.profitAmount = profitAmount;
	}
}
