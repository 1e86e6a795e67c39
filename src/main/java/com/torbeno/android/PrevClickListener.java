/*
 * Moves the seek bar one step back on a tap, never below 0; setProgress fires the bar's change
 * listener, which shows that point.
 */
package com.torbeno.android;

import android.view.View;

/** 類別:上一個檢視點的觸發行為 */
class PrevClickListener implements View.OnClickListener {
	final MapTrackerFragment fragment;
	
	PrevClickListener(MapTrackerFragment ma){
		fragment=ma;
	}
	@Override
	public void onClick(View v) {
		if( fragment.timeSeekBar.getProgress() > 0 ){
			fragment.timeSeekBar.setProgress(  fragment.timeSeekBar.getProgress() - 1 );
		}				
	}		
}
