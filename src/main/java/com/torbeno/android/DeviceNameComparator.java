/*
 * Orders BluetoothDevice objects by the natural String order of their reported names, so "A1"
 * sorts before "B2". A null device on either side yields 0.
 */
package com.torbeno.android;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

class DeviceNameComparator implements Comparator {
	final MainMenuActivity activity;

	DeviceNameComparator(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}

	@Override
	public int compare(Object device1, Object device2) {
		return compareDevices((BluetoothDevice)device1, (BluetoothDevice)device2);
	}

	public int compareDevices (BluetoothDevice x, BluetoothDevice y)
	{
		if ( x != null &&  y != null )
			return x.getName().compareTo(y.getName());
		else
			return 0;
	}
};
