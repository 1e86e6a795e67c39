/*
 * Holds one sale-history line prepared by SubQueryHistoryAdapter2.loadData and shown by its
 * getView as twelve cells. Quantities arrive as finished text, while price, discount rate, pay
 * type and price mark are kept raw and formatted or mapped at display time. serialId can be set
 * but has no getter.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SellHistoryItem {
	private long serialId;
	private Date sellDate;
	/**
	 * A value above 3 makes getView draw the whole row in red.
	 */
	private int sellKind;
	private String sKind;
	/**
	 * sellQty, sendQty and giveQty hold slash-joined text such as 2/0/5, or a single space when
	 * all three quantities are zero.
	 */
	private String sellQty;
	private String sendQty;
	private String giveQty;
	private double unitPrice;
	private String priceUnit;
	private double discRate;
	/**
	 * Key into the adapter's phrase map; a key with no entry shows as a space.
	 */
	private String sellPayType;
	/**
	 * Only the value 1 shows as Y in the price-mark column.
	 */
	private int priceMark;
	private String note;
	private String sellTitle;

	public void setSerialId(long serialId) {
		this.serialId = serialId;
	}

	public Date getSellDate() {
		return sellDate;
	}

	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}

	public int getSellKind() {
		return sellKind;
	}

	public void setSellKind(int sellKind) {
		this.sellKind = sellKind;
	}

	public String getSKind() {
		return sKind;
	}

	public void setSKind(String sKind) {
		this.sKind = sKind;
	}

	public String getSellQty() {
		return sellQty;
	}

	public void setSellQty(String sellQty) {
		this.sellQty = sellQty;
	}

	public String getSendQty() {
		return sendQty;
	}

	public void setSendQty(String sendQty) {
		this.sendQty = sendQty;
	}

	public String getGiveQty() {
		return giveQty;
	}

	public void setGiveQty(String giveQty) {
		this.giveQty = giveQty;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public double getDiscRate() {
		return discRate;
	}

	public void setDiscRate(double discRate) {
		this.discRate = discRate;
	}

	public String getSellPayType() {
		return sellPayType;
	}

	public void setSellPayType(String sellPayType) {
		this.sellPayType = sellPayType;
	}

	public int getPriceMark() {
		return priceMark;
	}

	public void setPriceMark(int priceMark) {
		this.priceMark = priceMark;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSellTitle() {
		return sellTitle;
	}

	public void setSellTitle(String sellTitle) {
		this.sellTitle = sellTitle;
	}
}
