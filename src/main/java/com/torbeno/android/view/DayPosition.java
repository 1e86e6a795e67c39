package com.torbeno.android.view;

import com.torbeno.DateUtils;

import java.util.Date;

/**
 * One of the days the map tracker offers, shown as its date.
 */
public class DayPosition {

	private Date date;

	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return DateUtils.dateFormat.format(date);
	}
}
