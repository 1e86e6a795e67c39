package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.MapTracker;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.UserItem;
import com.torbeno.parser.ResponseParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 類別:讀取選取使用者於指定日期的定位資料. execute(uri, appCode, date): first the positions of the
 * day newer than the last one kept here are asked of the upload ("U") site server and kept in
 * MapTracker, then the day's positions are shown (currentOverlay), with today's beside them when
 * the day is another one (secondaryOverlay). The background download waits meanwhile.
 */
class LocationLoadTask extends AsyncTask<Object, Void, Integer> {
	final MapTrackerFragment fragment;
	private String userNo;
	private SiteIPList siteIPList;
	private Date date;

	LocationLoadTask(MapTrackerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		MapTrackerFragment.downloadPaused = true;
		userNo = ((UserItem) fragment.userSpinner.getSelectedItem()).getUserNo();
		siteIPList = fragment.getSiteIPList("U");
	}

	/** The number of positions downloaded, -1 when the server could not be asked. */
	@Override
	protected Integer doInBackground(Object... params) {
		String uri = (String) params[0];
		String appCode = (String) params[1];
		date = (Date) params[2];
		if (siteIPList == null) {
			return -1;
		}
		// the newest position of the day kept here
		MapTracker last = new MapTracker();
		last.setSerialNo(MapTrackerFragment.siteName);
		last.setUserNo(userNo);
		last.setTimeString(DateUtils.dateTimeFormat.format(date));
		last.setEndTimeString(DateUtils.dateTimeFormat.format(DateUtils.addDays(date, 1)));
		last.getLastRecordWithinPeriod(MapTrackerFragment.dbHelper);
		String timeString = last.getRid() >= 0 ? last.getTimeString() : DateUtils.dateTimeFormat.format(date);

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost("http://" + siteIPList.getIp() + ":" + siteIPList.getWebPort() + uri);
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
			List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
			form.add(new BasicNameValuePair("siteName", MapTrackerFragment.siteName));
			form.add(new BasicNameValuePair("systemNo", appCode));
			form.add(new BasicNameValuePair("userNo", userNo));
			form.add(new BasicNameValuePair("timeString", timeString));
			httpPost.setEntity(new UrlEncodedFormEntity(form));
			String result = httpClient.execute(httpPost, new BasicResponseHandler()).trim();
			Log.i(MapTrackerFragment.TAG, "result=" + result);
			if (!result.startsWith("0000")) {
				return -1;
			}
			ResponseParser parser = new ResponseParser(result.substring("0000".length() + 1));
			MapTrackerFragment.dbHelper.getDatabase().beginTransaction();
			try {
				for (Map<String, String> row : parser.getDetailList()) {
					MapTracker position = new MapTracker();
					position.setSerialNo(MapTrackerFragment.siteName);
					position.setUserNo(userNo);
					position.setTimeString(row.get("TimeString"));
					position.setLongitude(Double.parseDouble(row.get("Longitude")));
					position.setLatitude(Double.parseDouble(row.get("Latitude")));
					position.doInsert(MapTrackerFragment.dbHelper);
				}
				MapTrackerFragment.dbHelper.getDatabase().setTransactionSuccessful();
			} finally {
				MapTrackerFragment.dbHelper.getDatabase().endTransaction();
			}
			return parser.getDetailList().size();
		} catch (Exception e) {
			Log.e(MapTrackerFragment.TAG, "positions of " + userNo + ": " + e);
			return -1;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(Integer downloaded) {
		Log.d(MapTrackerFragment.TAG, "downloaded=" + downloaded);
		MapTrackerFragment.downloadPaused = false;
		if (fragment.getActivity() == null) {
			return;
		}
		Date today = DateUtils.truncate(MainMenuActivity.getCurrentDate(), Calendar.DATE);
		int displayType = fragment.radioOn.isChecked() ? 1 : 0;
		fragment.secondaryOverlay = null;
		if (!date.equals(today)) {
			fragment.todayOverlay = new PositionOverlay(fragment,
					fragment.getResources().getDrawable(android.R.drawable.ic_menu_myplaces), 15, 2, displayType);
			fragment.queryLocations(today, fragment.todayOverlay);
			fragment.secondaryOverlay = fragment.todayOverlay;
		}
		fragment.currentOverlay = new PositionOverlay(fragment,
				fragment.getResources().getDrawable(android.R.drawable.ic_menu_myplaces), 15, 0, displayType);
		fragment.queryLocations(date, fragment.currentOverlay);
		if (date.equals(today)) {
			fragment.todayOverlay = fragment.currentOverlay;
		}
		fragment.displayMode = 0;
		fragment.dateButton.setEnabled(true);
		fragment.showOverlay(fragment.currentOverlay, 0);
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
	}
}
