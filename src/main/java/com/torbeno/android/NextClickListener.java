/*
 * Moves the seek bar one step forward on a tap, stopping at its max; the bar's own change listener
 * then shows that point.
 */
package com.torbeno.android;

import android.view.View;

/** 類別:下一個檢視點的觸發行為 */
class NextClickListener implements View.OnClickListener {
	final MapTrackerFragment fragment;
	
	NextClickListener(MapTrackerFragment ma){
		fragment=ma;
	}
	

	@Override
	public void onClick(View v) {
		if( fragment.timeSeekBar.getProgress() < fragment.timeSeekBar.getMax() ){
			fragment.timeSeekBar.setProgress( fragment.timeSeekBar.getProgress() + 1 );
		}		
	}		
}
