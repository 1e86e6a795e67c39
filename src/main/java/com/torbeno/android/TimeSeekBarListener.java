/*
 * Keeps the map in step with the time seek bar. Each progress change puts the active overlay
 * (currentOverlay, or downloadedOverlay in displayMode 1) on the map, centres on the item at that
 * index and shows its title and time. Touching the bar first switches to displayMode 0 and appends
 * downloaded items newer than the last shown one, so the bar can reach them.
 */
package com.torbeno.android;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.torbeno.DateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** 類別:時間進度條的調整行為*/
class TimeSeekBarListener implements SeekBar.OnSeekBarChangeListener{
	final MapTrackerFragment fragment;
	
	TimeSeekBarListener(MapTrackerFragment ma){
		fragment=ma;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d(MapTrackerFragment.TAG,"onProgressChanged called, fromUser=" + fromUser +",progress="+progress );
		
		PositionOverlay currentOverlay= fragment.currentOverlay;
		if( fragment.displayMode == 1 ){
			currentOverlay=fragment.downloadedOverlay;
		}

		// With no overlay or an empty one, the map is cleared rather than left showing stale
		// markers.
		if( currentOverlay == null || currentOverlay.size() == 0 ){
			fragment.mapView.getOverlays().clear();
			fragment.mapView.invalidate();
			return;
		}

		currentOverlay.setCurrentIndex(progress);
		
		List<Overlay> mapOverlays=fragment.mapView.getOverlays();
		mapOverlays.clear();
		mapOverlays.add(currentOverlay);
		
		if(  fragment.secondaryOverlay != null && fragment.secondaryOverlay.size() > 0  ){
			mapOverlays.add(fragment.secondaryOverlay);
		}
		
		// Shows the last index, one less than the item count.
		fragment.countText.setText(String.valueOf(currentOverlay.itemCount()-1));
		
		// Progress past the last item changes only the overlay list, not the text or centre.
		if( progress < currentOverlay.itemCount() ){
			OverlayItem currentItem = currentOverlay.getOverlayItem(progress);			
			fragment.titleText.setText(currentItem.getTitle());
			fragment.snippetText.setText(currentItem.getSnippet());
			
			fragment.mapController.setCenter( currentItem.getPoint() );
		}
		fragment.mapView.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d(MapTrackerFragment.TAG, "onStartTrackingTouch called");
		// In mode 1, todayOverlay becomes currentOverlay and a message is toasted before the mode
		// resets to 0 and the date button is enabled again.
		if( fragment.displayMode == 1 ){
			fragment.currentOverlay=fragment.todayOverlay;
			Log.d(MapTrackerFragment.TAG, "overlayToday getItemSize=" + fragment.currentOverlay.itemCount() );
			
			Toast.makeText(fragment.activity,fragment.getResources().getString(R.string.MapTracker_Message1), Toast.LENGTH_LONG).show();
		}
		fragment.displayMode=0;
		fragment.dateButton.setEnabled(true);
		
		PositionOverlay currentOverlay= fragment.currentOverlay;
		if( currentOverlay == null || currentOverlay.size() == 0 || fragment.downloadedOverlay == null){
			return;
		}
		
		// 將下載資料中落在目前顯示的結束時間附近的項目加入目前的顯示
		OverlayItem currentItem=currentOverlay.getOverlayItem( currentOverlay.itemCount() -1 );
		currentOverlay.displayType= ( (fragment.radioOn.isChecked()) ? 1 : 0 );
		
		int numItemAdded=0;
		Date btnDate = DateUtils.parseDate(fragment.dateButton.getText().toString(), fragment.activity.company.getDateFormat()) ;
		// Items are merged only while the button shows currentDate.
		if( btnDate.equals(fragment.currentDate ) ){
			for( Iterator<OverlayItem> iterator = fragment.downloadedOverlay.getItems().iterator(); iterator.hasNext(); ){
				OverlayItem dlItem= iterator.next();
				
				// Snippets are time strings compared as text, so only items whose time sorts after
				// the last shown one are added. Titles continue the count: a last title "9" and
				// two new items give "10" and "11".
				if( currentItem.getSnippet().compareTo(dlItem.getSnippet()) < 0 ){
					numItemAdded++;
					OverlayItem tmpItem = new OverlayItem( dlItem.getPoint(), String.valueOf(  Integer.valueOf(currentItem.getTitle()) + numItemAdded ), dlItem.getSnippet() );
					currentOverlay.addOverlay(tmpItem);
				}					
			}
		}
		
		Log.d(MapTrackerFragment.TAG,"num of items added from dynamic=" + numItemAdded);
		// The max is raised to the new last index so the appended items can be reached.
		fragment.timeSeekBar.setMax( currentOverlay.itemCount()-1 );
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d(MapTrackerFragment.TAG, "onStopTrackingTouch called");
	}		
}
