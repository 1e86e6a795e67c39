/*
 * Switches the marker style on the map when one of two radio buttons is chosen. It writes
 * displayType on the overlay that displayMode selects: currentOverlay for 0, downloadedOverlay
 * otherwise. It then reapplies the seek bar's position to that overlay and invalidates the map so
 * it redraws.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.RadioGroup;

/** 類別:動態/騎車記錄 顯示項目*/
class DisplayRadioListener implements RadioGroup.OnCheckedChangeListener {
	final MapTrackerFragment fragment;
	
	DisplayRadioListener(MapTrackerFragment ma){
		this.fragment =ma;
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		Log.d(MapTrackerFragment.TAG, "currentDisplay=" + fragment.displayMode);
		
		// radio0 sets displayType 1 and radio1 sets 0, each only while its button is checked; any
		// other id returns before the final log line.
		switch (checkedId) {
		case R.id.MapTracker_radio0:
			if(fragment.radioOn.isChecked()){
				if( fragment.displayMode == 0 ){
					fragment.currentOverlay.displayType= 1;
					// The seek bar's progress is passed again so the same point stays selected
					// after the type changes.
					fragment.currentOverlay.setCurrentIndex(fragment.timeSeekBar.getProgress() );
				} else {
					fragment.downloadedOverlay.displayType= 1;
					fragment.downloadedOverlay.setCurrentIndex(fragment.timeSeekBar.getProgress() );
				}
				fragment.mapView.invalidate();
			}			
			break;
		case R.id.MapTracker_radio1:
			if(fragment.radioOff.isChecked()){
				if( fragment.displayMode == 0 ){
					fragment.currentOverlay.displayType= 0;
					fragment.currentOverlay.setCurrentIndex(fragment.timeSeekBar.getProgress() );
				} else {
					fragment.downloadedOverlay.displayType= 0;
					fragment.downloadedOverlay.setCurrentIndex(fragment.timeSeekBar.getProgress() );
				}
				fragment.mapView.invalidate();
			}			
			break;
		default:
			return;
		}
		Log.d(MapTrackerFragment.TAG, "onCheckedChanged called");
	}
}
