package com.torbeno.android;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.MapTracker;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps the tablet's own positions, started by MainMenuActivity with the user ("userNo"). The
 * service follows one provider (currentProvider, at first "network") and stores each of its fixes
 * in MapTracker: this tablet's serial, the user, the fix's time and place. A listener on each
 * provider (ProviderLocationListener) moves it to "gps" at the first GPS fix, and back to
 * "network" when no fix came for five minutes. Positions of the user older than the map tracker's
 * seven days are removed when it starts.
 */
public class LogLocationService extends Service implements LocationListener {
	static final String TAG = LogLocationService.class.getName();
	/** The days the map tracker offers. */
	private static final int KEEP_DAYS = 7;

	String currentProvider = LocationManager.NETWORK_PROVIDER;
	LocationManager locationManager;
	/** When the last fix was stored; null before the first. */
	Date lastUpdateTime;
	private String siteName;
	private String userNo;
	private DbSession dbHelper;
	private ProviderLocationListener gpsListener;
	private ProviderLocationListener networkListener;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		siteName = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		dbHelper = MainMenuActivity.dbHelper != null ? MainMenuActivity.dbHelper : new DbSession(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userNo = intent.getStringExtra("userNo");
		Log.i(TAG, "logging positions of " + userNo);
		if (gpsListener == null) {
			MapTracker old = new MapTracker();
			old.setSerialNo(siteName);
			old.setUserNo(userNo);
			old.setTimeString(DateUtils.dateTimeFormat.format(
					DateUtils.addDays(DateUtils.truncate(MainMenuActivity.getCurrentDate(), Calendar.DATE), -KEEP_DAYS)));
			old.deleteDataBeforeDate(dbHelper);

			gpsListener = new ProviderLocationListener(this, LocationManager.GPS_PROVIDER);
			networkListener = new ProviderLocationListener(this, LocationManager.NETWORK_PROVIDER);
			try {
				for (String provider : locationManager.getAllProviders()) {
					if (provider.equals(LocationManager.GPS_PROVIDER)) {
						locationManager.requestLocationUpdates(provider, 60000, 1, gpsListener);
					} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
						locationManager.requestLocationUpdates(provider, 60000, 1, networkListener);
						locationManager.requestLocationUpdates(provider, 60000, 1, this);
					}
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission, no positions are kept: " + e);
			}
		}
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** A fix of the provider followed. */
	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	/** Stores the fix as a position of the user on this tablet. */
	void updateLocation(Location location) {
		lastUpdateTime = MainMenuActivity.getCurrentDate();
		MapTracker position = new MapTracker();
		position.setSerialNo(siteName);
		position.setUserNo(userNo);
		position.setTimeString(DateUtils.dateTimeFormat.format(new Date(location.getTime())));
		position.setLongitude(location.getLongitude());
		position.setLatitude(location.getLatitude());
		position.doInsertWithoutTransaction(dbHelper);
		Log.d(TAG, "stored " + location.getProvider() + " " + position.getTimeString() + ", rid=" + position.getRid());
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "enabled: " + provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "disabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
