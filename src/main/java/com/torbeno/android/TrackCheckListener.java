/*
 * Reacts to the auto-update checkbox only by logging; PositionDownloader reads the box's state
 * itself on each cycle.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.CompoundButton;

/** 類別:自動更新定位資料的checkbox監聽事件*/
class TrackCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MapTrackerFragment fragment;

	TrackCheckListener(MapTrackerFragment ma){
		fragment=ma;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		Log.d(MapTrackerFragment.TAG, "CheckBox onCheckedChanged");
	}		
}
