/*
 * Writes the date chosen in a date picker dialog onto a button, formatted with the sales screen's
 * company code.
 */
package com.torbeno.android;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import com.torbeno.DateUtils;

/**
 * 選擇日期的物件
 */
class DatePickListener implements DatePickerDialog.OnDateSetListener {

    final SalesStatisticsFragment2 owner;
    private final Button dateButton;

    DatePickListener(SalesStatisticsFragment2 owner, Button dateButton) {
        this.owner = owner;
        this.dateButton = dateButton;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time, so only the year, month and day are replaced; the picker's
        // monthOfYear is zero-based like Calendar.MONTH and is passed through unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = calendar.getTime();
        Log.d(SalesStatisticsFragment2.TAG, "set date=" + DateUtils.formatDate(date, owner.companyCode));
        dateButton.setText(DateUtils.formatDate(date, owner.companyCode));
    }

}
