package com.torbeno.android;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.time.DateTimeException;
import java.util.Date;

/**
 * Run by NetworkStateReceiver when the network comes up: reads the time the network gives (the
 * platform's network time clock, Android 13 and later) and logs how far the tablet's clock, which
 * MainMenuActivity.getCurrentDate() gives, is off from it. It makes no network call of its own;
 * with no network time known yet (or an older Android) it logs that instead.
 */
class NetworkTimeTask extends AsyncTask<String, Void, Date> {

	@Override
	protected Date doInBackground(String... params) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			return null;
		}
		try {
			return new Date(SystemClock.currentNetworkTimeClock().millis());
		} catch (DateTimeException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Date networkTime) {
		if (networkTime == null) {
			Log.i(MainMenuActivity.TAG, "network time not known");
			return;
		}
		long offset = MainMenuActivity.getCurrentDate().getTime() - networkTime.getTime();
		Log.i(MainMenuActivity.TAG, "network time=" + networkTime + ", tablet clock off by " + offset + " ms");
	}
}
