/*
 * Wraps a single sale date for one row of the sale-date list.
 */
package com.torbeno.android.view;

import java.util.Date;

public class SellDateItem {

	private Date sellDate;

	public Date getSellDate() {
		return sellDate;
	}

	public void setSellDate(Date sellDate) {
		this.sellDate = sellDate;
	}
	

}
