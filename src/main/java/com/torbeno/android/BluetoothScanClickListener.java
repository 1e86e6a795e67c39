/*
 * Handles the scan button in two phases. With no devices found yet it restarts Bluetooth
 * discovery; once devices are known it starts connecting to them through a connect task created on
 * first use.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class BluetoothScanClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	BluetoothScanClickListener(MainMenuActivity m){
		activity = m;
	}
	public void onClick(View v) {
		Log.d(MainMenuActivity.TAG, "ivBT4 called!");
    	activity.progressBar.setVisibility(View.VISIBLE);
    	activity.statusText.setText("");
    	if(activity.foundDevices.isEmpty()){
    		// A running discovery is cancelled first so the new one starts after prepareDiscovery.
    		if(activity.bluetoothAdapter.isDiscovering())
    			activity.bluetoothAdapter.cancelDiscovery();
        	
        	activity.prepareDiscovery();
        	activity.bluetoothAdapter.startDiscovery();
    		Log.i(MainMenuActivity.TAG, "starting discovery...");
    	}
    	else{
    		// The task is built once with the device collection held at that moment and is reused
    		// on later clicks.
    		if(activity.connectTask == null){
    			activity.connectTask = new BluetoothConnectTask(activity, activity.bluetoothHandler, activity.foundDevices);
    		}	        	
        	// only start connecting when the task is not running
        	if(activity.connectTask.getState() == 0)
        		activity.connectTask.startConnect();
    	}
    }
}
