/*
 * On a tap of the date button, opens a picker that SalesStatisticsFragment.createDatePicker
 * presets from the button's text, then sets its title and message.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.view.View;

class SalesStatisticsDateClickListener implements View.OnClickListener {

	final SalesStatisticsFragment fragment;

	SalesStatisticsDateClickListener(SalesStatisticsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String dateTitle = "設定日期";
		String dateMessage = "請選擇";

		DatePickerDialog dateDialog = fragment.createDatePicker(dateTitle, dateMessage, v);
		dateDialog.setTitle(dateTitle);
		dateDialog.setMessage(dateMessage);
		dateDialog.show();
	}
}
