package com.torbeno.android;

import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

/**
 * Follows a provider switched on or off (ProviderLocationListener): when the provider the service
 * follows is switched off, the service follows the other one, if that one is on.
 */
class ProviderStatusThread extends Thread {
	final LogLocationService service;
	private final String provider;
	private final boolean enabled;

	ProviderStatusThread(LogLocationService service, String provider, boolean enabled) {
		this.service = service;
		this.provider = provider;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		Log.i(LogLocationService.TAG, provider + (enabled ? " on" : " off") + ", following " + service.currentProvider);
		if (enabled || !provider.equals(service.currentProvider)) {
			return;
		}
		String other = provider.equals(LocationManager.GPS_PROVIDER) ? LocationManager.NETWORK_PROVIDER
				: LocationManager.GPS_PROVIDER;
		if (!service.locationManager.isProviderEnabled(other)) {
			return;
		}
		service.currentProvider = other;
		service.locationManager.removeUpdates(service);
		// the updates come to the main thread, as the other requests' do
		service.locationManager.requestLocationUpdates(other, 60000, 1, service, Looper.getMainLooper());
	}
}
