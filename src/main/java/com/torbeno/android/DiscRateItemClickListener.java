/*
 * Handles a tap on a discount-rate suggestion by fetching the PhraseItem at that position from
 * suggestAdapter and logging its text. No fragment state is changed.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torbeno.android.view.PhraseItem;

class DiscRateItemClickListener implements OnItemClickListener {

	final TakeOrderFragment activity;

	DiscRateItemClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onItemClick(AdapterView v, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position in the list.
		PhraseItem pi = (PhraseItem) activity.suggestAdapter.getItem(arg2);
		Log.d(TakeOrderFragment.TAG, "getDiscRateDesc=" + pi.getText());
	}

}
