package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 類別:顯示背景下載後的定位資料. executeOnExecutor(executor, date, overlay): the user's positions of
 * the day are read into the overlay, which then shows live (displayMode 1) at its newest position;
 * the date stays fixed until the seek bar is touched.
 */
class HistoryLoadTask extends AsyncTask<Object, Void, List> {
	final MapTrackerFragment fragment;
	private PositionOverlay overlay;

	HistoryLoadTask(MapTrackerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List doInBackground(Object... params) {
		overlay = (PositionOverlay) params[1];
		// the positions of the date's whole day, from its midnight on. PositionDownloader closes
		// the shared session right after starting this task: holding the session's lock makes
		// that close wait for the query instead of cutting it off.
		synchronized (MapTrackerFragment.dbHelper) {
			return fragment.queryLocations(DateUtils.truncate((Date) params[0], Calendar.DATE), overlay);
		}
	}

	@Override
	protected void onPostExecute(List records) {
		Log.d(MapTrackerFragment.TAG, "live positions=" + records.size());
		if (fragment.getActivity() == null || overlay.itemCount() == 0) {
			return;
		}
		fragment.displayMode = 1;
		fragment.dateButton.setEnabled(false);
		fragment.showOverlay(overlay, overlay.itemCount() - 1);
	}
}
