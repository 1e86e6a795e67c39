/*
 * Fills the fragment's summary date labels from the list row the user taps, reading the fragment's
 * fields at tap time rather than copying them in.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;
import com.torbeno.android.view.SellOrderItem;

class QueryHistoryItemClickListener implements AdapterView.OnItemClickListener{
	final QueryHistoryFragment fragment;
	QueryHistoryItemClickListener(QueryHistoryFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Acts only when a summary flag is on. The item is cast to SellOrderItem, so the list's
		// adapter must return that type. A missing date clears its label rather than leaving the
		// previous row's value.
		if(fragment.activity.showSummary||fragment.activity.showSummaryAlt){
			SellOrderItem sellOrderItem = (SellOrderItem)fragment.adapter.getItem(position);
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
		}
	}

}
