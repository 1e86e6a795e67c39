/*
 * Collects Bluetooth discovery results into the activity's foundDevices collection. When discovery
 * finishes, it either starts a BluetoothConnectTask over those devices or shows a no-device
 * message. Devices arrive through ACTION_FOUND broadcasts and are read when
 * ACTION_DISCOVERY_FINISHED arrives, so a connection is tried only if found broadcasts came before
 * the finish.
 */
package com.torbeno.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/****************************************************************************** 
 * BluetoothDiscoveryReceiver
 * This class receives the results of bluetooth discovery.  
 * 
 * For each device found, its reported name is checked before the device
 * is kept.
 ******************************************************************************/
class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    /**
     * Owning activity, whose foundDevices, progressBar, statusText and connectTask fields are read
     * or replaced here.
     */
    final MainMenuActivity activity;

    BluetoothDiscoveryReceiver (MainMenuActivity pMainMenuAct) {
		this.activity = pMainMenuAct;
	}    
    
    @Override  
	public void onReceive(Context context, Intent intent) {  
		String action = intent.getAction();
		Log.d(MainMenuActivity.TAG, "btReceiver..."+action);
		// When discovery finds a device  
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {  
			// Get the BluetoothDevice object from the Intent  
			BluetoothDevice device = intent  
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Log.i(MainMenuActivity.TAG, "****************************************");
			Log.i(MainMenuActivity.TAG, "device.getName() = " + device.getName());
			Log.i(MainMenuActivity.TAG, "****************************************");
			// Only names accepted by the activity's check are kept; rejected devices are still
			// logged above.
			if ( MainMenuActivity.isAllowedDeviceName (activity, device.getName()) )
			{
				activity.foundDevices.add(device);
			}
		}
		else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ) {
			activity.progressBar.setVisibility(View.GONE);

			if ( activity.foundDevices.size() != 0 ) {
				//log the found devices
				Log.d(MainMenuActivity.TAG, "found devices="+activity.foundDevices.size());
				for ( BluetoothDevice x: activity.foundDevices ) {
					Log.i(MainMenuActivity.TAG,x.getName()+":"+x.getAddress());		
				}

				// The first device from the collection's iterator is only logged; the task below
				// receives the whole collection.
				BluetoothDevice mainDevice = activity.foundDevices.iterator().next();

				Log.i(MainMenuActivity.TAG, "try to bound service..." + mainDevice.getName() + " Address=" + mainDevice.getAddress() );

				activity.connectTask = new BluetoothConnectTask(activity,activity.bluetoothHandler,activity.foundDevices);

				// The task thread is started only when connect() returns 0; any other value leaves
				// the new task unstarted.
				if (activity.connectTask.connect() == 0) {
					activity.connectTask.start();    
				}
			}
			else {
				String text = activity.getResources().getText(R.string.Message23).toString();
				activity.statusText.setText(text);
			}
		}
	}
};
