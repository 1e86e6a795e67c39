/*
 * Listens to one named location provider and decides when the LogLocationService should move its
 * own registration to that provider. A gps fix takes over at once. A network fix takes over only
 * when the service's last update is more than five minutes old. Enable and disable events are also
 * passed on through a ProviderStatusThread.
 */
package com.torbeno.android;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

class ProviderLocationListener implements LocationListener {
	private String provider = null;
	
	final LogLocationService service;
	ProviderLocationListener(LogLocationService locationService,final String p){
		service = locationService ;
		provider = p;
	}
	
	public void onLocationChanged(Location location) {
		Log.d(this.provider, "new location=" + location);    				    				
		 
		// The two blocks below apply to different providers, so at most one of them runs for a
		// given fix.
		if(!service.currentProvider.equals(provider)){
			if(provider.equals("gps")){	
				service.currentProvider = provider;				
				service.locationManager.removeUpdates(service);	//先註銷舊的LocationListener，然後再註冊新的LocationListener
				// The service itself, not this listener, is re-registered, with 60000 ms and 1 m
				// as the update thresholds, and receives the triggering fix directly.
				service.locationManager.requestLocationUpdates(provider, 60000, 1, service);
				service.updateLocation(location);
			}
		}
		
		 if(provider.equals("network") && !service.currentProvider.equals(provider)){
			Calendar before = Calendar.getInstance();	
			// Example: with lastUpdateTime 10:00, a fix at 10:06 gives before = 10:01, which is
			// after it, so network takes over; at 10:04 before = 9:59 and nothing changes. With no
			// lastUpdateTime yet, network never takes over here.
			before.add(Calendar.MINUTE, -5);	//if 5 mins after, update
			if(service.lastUpdateTime != null && before.getTime().after(service.lastUpdateTime)){
				Log.w(provider, "position not updated, try to update provider...");
				service.currentProvider = provider;
				service.locationManager.removeUpdates(service);	//先註銷舊的LocationListener，然後再註冊新的LocationListener
				service.locationManager.requestLocationUpdates(provider, 60000, 1, service);
				service.updateLocation(location);
			}
		}
	 
		Log.d(provider, "provider=" + service.currentProvider);
	}
	public void onProviderDisabled(String provider) {
		Log.d(provider, "MyLocationListener, onProviderDisabled called, provider=" + provider);
        new ProviderStatusThread(service, provider, false).start();
    }
    public void onProviderEnabled(String provider) {
        Log.d(provider, "MyLocationListener, onProviderEnabled called, provider=" + provider);
        // The parameter shadows the field, so this.provider is the listener's own provider; the
        // service is switched to it without the gps or age checks.
        service.currentProvider = this.provider;
		service.locationManager.removeUpdates(service);	//先註銷舊的LocationListener，然後再註冊新的LocationListener
		service.locationManager.requestLocationUpdates(this.provider, 60000, 1, service);
		new ProviderStatusThread(service, provider, true).start();
    }
    public void onStatusChanged(String provider, int status, Bundle arg2) {
    	Log.d(provider, "MyLocationListener, onStatusChanged called, provider=" + provider);
    }
}
