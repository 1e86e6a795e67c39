/*
 * Applies a date chosen in the picker to one row of receive records. Kind 1 sets the start date,
 * derives the end date from the due-day count and shows it in the sibling cell
 * sub_cancel_row_textView3. Any other kind sets only the end date. The change is written to the
 * database, either as an update of the stored record or as an insert built from the row's view
 * state. On success it is mirrored into the view state and the fragment status.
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
import com.torbeno.android.om.OrderReceive;

import java.util.Calendar;
import java.util.Date;

class DateSetListener 
		implements DatePickerDialog.OnDateSetListener {
	
	
	final ReceiveListAdapter owner;
	private final View v;
	private final int dateKind;
	private final ReportViewState omview;

	DateSetListener(
			final ReceiveListAdapter owner, 
			final View v, final int dateKind, 
			final ReportViewState omview) {
		this.owner = owner;
		this.v = v;
		this.dateKind = dateKind;
		this.omview = omview;
	}
	
	@Override
	public void onDateSet(
			DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		TextView tv = (TextView) v;

		Log.d(ReceiveListAdapter.TAG, "original date=" + tv.getText());
		// Only year, month and day are set, so the date keeps the time of day at which the handler
		// runs.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DATE, dayOfMonth);
		
		Date fromDate = cal.getTime();
		
		// The end date is the start date plus the day count stored under dueDaysMap's first key.
		// With 30, 1 March gives 31 March. A value that is not numeric throws.
		cal.add(Calendar.DATE, 
				Integer.parseInt((String) owner.
						receiveFragment.dueDaysMap.get(
								owner.receiveFragment.dueDaysMap.firstKey())));
		Date toDate = cal.getTime();
		
		Log.d(ReceiveListAdapter.TAG, "set date=" 
				+ DateUtils.formatDate(fromDate, 
						owner.dateFormat));
		tv.setText(DateUtils.formatDate(fromDate, 
				owner.dateFormat));
		
		// 如果改的是起始日時, 同步變動結束日
		if ( dateKind == 1 ) {
			ViewGroup vgTmp = (ViewGroup) tv.getParent();
			final int targetId = R.id.sub_cancel_row_textView3;
			int index = owner.findChildIndexById(vgTmp, targetId);
			// The sibling is looked up by id among the row's direct children. If it is absent or
			// not a TextView, the displayed end date is left as it was.
			if ( index != -1 && vgTmp.getChildAt(index) instanceof TextView ) {
				TextView tvTmp = (TextView) vgTmp.getChildAt(index);
				tvTmp.setText(DateUtils.formatDate(toDate, 
						owner.dateFormat));
				Log.d(ReceiveListAdapter.TAG, "tv.getText()=" + tvTmp.getText());
			}
		}
		

		if ( omview != null ) {
			// A serialId of -1 takes the insert path below. Any other value looks up the stored
			// record by the row's timestamp.
			if ( omview.getSerialId() != -1 ) {
				OrderReceive oc = new OrderReceive();
				oc.setSerialID(omview.getTimestamp());
				oc.queryBySerialID(owner.dbSession);
				if ( oc.getRid() >= 0 ) {
					Date old = null;
					// For kind 1 the old start date is compared, otherwise the old end date. A
					// null old value always counts as a change.
					if ( dateKind == 1 ) old = oc.getStartDate();
					else old = oc.getEndDate();
					Log.d(ReceiveListAdapter.TAG, "old date=" + old);
					if ( dateKind == 1 ) {
						oc.setStartDate(fromDate);
						oc.setEndDate(toDate);
					} else {
						// Kind 2 leaves the stored start date as it was.
						oc.setEndDate(fromDate);
					}
					if ( old == null || old.compareTo(fromDate) != 0 ) {
						oc.doUpdate(owner.dbSession);
						if ( oc.getRid() >= 0 ) {
							if ( dateKind == 1 ) {
								omview.setFromDate(fromDate);
								omview.setToDate(toDate);
							} else {
								omview.setToDate(fromDate);
							}
							
							owner.receiveFragment.refreshStatus();
							Log.i(ReceiveListAdapter.TAG, 
									"OrderReceive DueDate/CashDate updated to " 
									+ fromDate);	}
						else
							Log.w(ReceiveListAdapter.TAG, 
									"OrderReceive DueDate/CashDate update failed!");
					} else
						Log.i(ReceiveListAdapter.TAG, 
								"DueDate/CashDate not changed, update skipped!");
				}
				else
					Log.w(ReceiveListAdapter.TAG, 
							"OrderReceive not found!");
			} else {
				OrderReceive oc = new OrderReceive();
				oc.setSerialID(omview.getTimestamp());
				// pageIndex maps to company ID and pageCount to customer ID.
				oc.setCompanyID(omview.getPageIndex());
				oc.setCustomerID(
						omview.getPageCount());
				oc.setCustNo(omview.getKeyword());
				if ( dateKind == 1 ) {
					oc.setStartDate(fromDate);
					oc.setEndDate(toDate);
				} else {
					oc.setEndDate(fromDate);
				}
				oc.setAmount(omview.getTotal());
				// The new record is tied to the order currently selected in the fragment.
				oc.setOrdersSerialID(owner.receiveFragment.selectedOrder.getSerialID());
				
				oc.setNote(omview.getReportTitle());
				
				oc.doInsert(owner.dbSession);
				// A negative rid after doInsert is read as a failed insert, and the view state is
				// left unchanged.
				if ( oc.getRid() >= 0 ) { 
					if ( dateKind == 1 ) {
						omview.setFromDate(fromDate);
						omview.setToDate(toDate);
					} else {
						omview.setToDate(fromDate);
					}
					owner.receiveFragment.refreshStatus();
					Log.i(ReceiveListAdapter.TAG, 
							"OrderReceive DueDate/CashDate updated to " 
							+ fromDate);	}
				else
					Log.w(ReceiveListAdapter.TAG, 
							"OrderReceive DueDate/CashDate insert failed!");

			}
		} else {
			Log.w(ReceiveListAdapter.TAG, "omview is null!");
		}
	}
}
