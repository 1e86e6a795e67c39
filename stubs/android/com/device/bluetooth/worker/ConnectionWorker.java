/*
 * Stand-in (stubs/): the printer vendor's Bluetooth worker (com.device.bluetooth.worker), a device
 * library that no registry serves. Run after a connection is made, it reads the connected
 * printer's status once and hands it to the printer's handler (105).
 */
package com.device.bluetooth.worker;

import com.printer.sdk.api.BluetoothPrinter;

public class ConnectionWorker implements Runnable {
	@Override
	public void run() {
		BluetoothPrinter.reportConnectedStatus();
	}
}
