/*
 * Handles the Bluetooth-enable button: asks the system to turn Bluetooth on when the adapter is
 * off, otherwise switches the status area to the idle view.
 */
package com.torbeno.android;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

class BluetoothEnableClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	BluetoothEnableClickListener(MainMenuActivity m){
		activity = m;
	}
	public void onClick(View v) {
		if(!activity.bluetoothAdapter.isEnabled()){
			// ask the user to turn bluetooth on
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        	// Request code 1 identifies this request when the result comes back to the activity.
        	activity.startActivityForResult(enableBtIntent, 1);
		}
		else{
			activity.bluetoothDisabledView.setVisibility(View.GONE);	
        	activity.bluetoothIdleView.setVisibility(View.VISIBLE);
        	activity.bluetoothConnectedView.setVisibility(View.GONE);
		}
    }
}
