/*
 * Applies a date chosen in a picker to one check row and its stored record. Index 1 means the due
 * date: the cash date is derived by adding the day count from the first entry of the fragment's
 * dueDaysMap, and both dates are shown in the row, stored and copied to the tag. Any other index
 * sets only the cash date. A tag serial id of -1 marks a row not yet stored, so a new record is
 * built from the tag fields and inserted. Otherwise the existing record is loaded and updated only
 * when its date changed.
 */
package com.torbeno.android.view;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.R;
import com.torbeno.android.om.OrderCheck;

import java.util.Calendar;
import java.util.Date;

class CheckDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final OrderCheckAdapter owner;
	private final View view;
	private final int index;
	private final ReportPanelState tag;
	
	CheckDateSetListener(OrderCheckAdapter owner, View view, int index, ReportPanelState tag) {
		this.owner = owner;
		this.view = view;
		this.index = index;
		this.tag = tag;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		TextView tv = (TextView) this.view;
		TextView tv2 = null;

		Log.d(OrderCheckAdapter.TAG, "original date="+tv.getText());
		// Calendar keeps the current time of day; only the year, the month (zero-based, as
		// DatePicker passes it) and the day are replaced.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date dueDate = c.getTime();
		Date cashDate = null;
		// Example: a first map value of "30" puts the cash date 30 days after the picked date,
		// rolling into the next month or year as needed. The value is parsed as an int, so the map
		// needs a first entry with numeric text. The offset is computed for every index but is
		// used only when index is 1.
		c.add(Calendar.DATE, Integer.parseInt(owner.orderFragment.dueDaysMap.get(owner.orderFragment.dueDaysMap.firstKey())));
		cashDate = c.getTime();
		
		Log.d(OrderCheckAdapter.TAG, "set date="+DateUtils.formatDate(dueDate, owner.dateFormat));
		tv.setText(DateUtils.formatDate(dueDate, owner.dateFormat));
		
		if (index == 1) { // due date picked, cash date follows
			ViewGroup vg = (ViewGroup)tv.getParent();
			int id = R.id.sub_check_row_textView3;
			int i = owner.indexOfChild(vg, id);
			if (i != -1 && vg.getChildAt(i) instanceof TextView) {
				tv2 = (TextView)vg.getChildAt(i);
				tv2.setText(DateUtils.formatDate(cashDate, owner.dateFormat));
				Log.d(OrderCheckAdapter.TAG, "tv.getText()="+tv2.getText());
			}
		}

		if (tag != null) {
			if (tag.getSerialId() != -1) {
				OrderCheck check = new OrderCheck();
				check.setSerialID(tag.getTimestamp());
				check.queryBySerialID(owner.dbSession);
				if (check.getRid() >= 0) {
					Date oldDate = null;
					if (index == 1) {
						oldDate = check.getDueDate();
					} else {
						oldDate = check.getCashDate();
					}
					Log.d(OrderCheckAdapter.TAG, "old date="+oldDate);
					
					if (index == 1) {
						check.setDueDate(dueDate);
						check.setCashDate(cashDate);
					} else {
						check.setCashDate(dueDate);
					}
					// Date.compareTo compares down to the millisecond, including the time of day
					// carried over from Calendar.getInstance.
					if (oldDate == null || oldDate.compareTo(dueDate) != 0) {
						check.doUpdate(owner.dbSession);
						if (check.getRid() >= 0) {
							if (index == 1) {
								tag.setFromDate(dueDate);
								tag.setToDate(cashDate);
							} else {
								tag.setToDate(dueDate);
							}
							owner.orderFragment.refreshStatus();
							Log.i(OrderCheckAdapter.TAG, "OrderCheck DueDate/CashDate updated to "+dueDate);
						} else {
							Log.w(OrderCheckAdapter.TAG, "OrderCheck DueDate/CashDate update failed!");
						}
					} else {
						Log.i(OrderCheckAdapter.TAG, "DueDate/CashDate not changed, update skipped!");
					}
				} else {
					Log.w(OrderCheckAdapter.TAG, "OrderCheck not found!");
				}
			} else {
				// Unsaved row: the tag's page index, page count, keyword, total, customer name,
				// customer number and report title carry the company, customer, check number,
				// amount, bank, account number and note of the new record.
				OrderCheck check = new OrderCheck();
				check.setSerialID(tag.getTimestamp());
				check.setCompanyID(tag.getPageIndex());
				check.setCustomerID(tag.getPageCount());
				check.setCheckNo(tag.getKeyword());
				if (index == 1) {
					check.setDueDate(dueDate);
					check.setCashDate(cashDate);
				} else {
					check.setCashDate(dueDate);
				}
				check.setAmount(tag.getTotal());
				check.setBank(tag.getCustomerName());
				check.setAccountNo(tag.getCustomerNo());
				check.setOrdersSerialID(owner.orderFragment.selectedOrder.getSerialID());
				check.setNote(tag.getReportTitle());
				check.doInsert(owner.dbSession);
				if (check.getRid() >= 0) {
					if (index == 1) {
						tag.setFromDate(dueDate);
						tag.setToDate(cashDate);
					} else {
						tag.setToDate(dueDate);
					}
					owner.orderFragment.refreshStatus();
					Log.i(OrderCheckAdapter.TAG, "OrderCheck DueDate/CashDate updated to "+dueDate);
				} else {
					Log.w(OrderCheckAdapter.TAG, "OrderCheck DueDate/CashDate insert failed!");
				}
			}
		} else {
			Log.w(OrderCheckAdapter.TAG, "omview is null!");
		}

	}

}
