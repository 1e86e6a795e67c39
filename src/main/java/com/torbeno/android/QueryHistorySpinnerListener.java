/*
 * Reloads the fragment's list whenever a date is picked in the spinner, then, for a
 * QueryHistoryAdapter only, shows the first row's start and end dates in the summary labels. The
 * adapter passed to the constructor is the one backing the spinner and is used only to look up the
 * picked SellDateItem; fragment.adapter is the list being refilled.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.QueryHistoryAdapter;
import com.torbeno.android.view.SellDateItem;
import com.torbeno.android.view.SellOrderItem;

class QueryHistorySpinnerListener implements AdapterView.OnItemSelectedListener{
	final QueryHistoryFragment fragment;
	private final BaseListAdapter adapter;
	QueryHistorySpinnerListener(QueryHistoryFragment fragment,BaseListAdapter adapter){
		this.fragment = fragment;
		this.adapter = adapter;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		Log.d(QueryHistoryFragment.TAG, "onItemClick index="+position);
		SellDateItem sellDateItem = (SellDateItem)adapter.getItem(position);
		// The four query arguments are company ID, record status, the picked date formatted with
		// DateUtils.dateFormat, and the score as text or null. notifyDataSetChanged then redraws
		// the list with the new rows.
		fragment.adapter.loadData(
				String.valueOf(fragment.activity.company.getCompanyID()),
				String.valueOf(fragment.deliverOrder.getStatus()),
				DateUtils.dateFormat.format(sellDateItem.getSellDate()),
				fragment.deliverOrder.getScore()==null?null:fragment.deliverOrder.getScore().toString());
		fragment.adapter.notifyDataSetChanged();
		// Only QueryHistoryAdapter rows feed the summary, and the first row's dates are shown
		// until a row is tapped. An empty result clears both labels so the previous pick's dates
		// do not remain.
		if(fragment.adapter instanceof QueryHistoryAdapter){
			if(fragment.adapter.getCount()>0){
				SellOrderItem sellOrderItem = (SellOrderItem)fragment.adapter.getItem(0);
				if(fragment.secondSummaryView!=null){
					if(sellOrderItem.getStartDate()!=null){
						fragment.secondSummaryView.setText(DateUtils.formatDate(sellOrderItem.getStartDate(), fragment.activity.company.getDateFormat()));
					}else{
						fragment.secondSummaryView.setText("");
					}
				}
				if(fragment.fourthSummaryView!=null){
					if(sellOrderItem.getEndDate()!=null){
						fragment.fourthSummaryView.setText(DateUtils.formatDate(sellOrderItem.getEndDate(), fragment.activity.company.getDateFormat()));
					}else{
						fragment.fourthSummaryView.setText("");
					}
				}
			}else{
				if(fragment.secondSummaryView!=null){
					fragment.secondSummaryView.setText("");
				}
				if(fragment.fourthSummaryView!=null){
					fragment.fourthSummaryView.setText("");
				}
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
