package com.torbeno.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * Opens an insecure RFCOMM connection to one device using the SPP UUID and hands the connected
 * socket to the BluetoothConnectTask.
 */
class ConnectThread extends Thread {

	final BluetoothConnectTask manager;
	private final BluetoothSocket socket;
	private final BluetoothDevice device;

	public ConnectThread(BluetoothConnectTask bluetoothConnectTask,
			BluetoothDevice device) {
		this.manager = bluetoothConnectTask;
		this.device = device;
		BluetoothSocket tmp = null;

		// Get a BluetoothSocket for a connection with the
		// given BluetoothDevice
		try {
			tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothConnectTask.SPP_UUID);
		} catch (IOException e) {
			Log.e(BluetoothConnectTask.TAG, "create() failed", e);
		}
		socket = tmp;
	}

	public void run() {
		Log.i(BluetoothConnectTask.TAG, "BEGIN mConnectThread");
		setName("ConnectThread");

		Log.e(BluetoothConnectTask.TAG,
				"ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff");

		try {
			// This is a blocking call and will only return on a
			// successful connection or an exception
			socket.connect();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e2) {
				Log.e(BluetoothConnectTask.TAG, "unable to close()  socket during connection failure", e2);
			}

			// The socket is closed before the manager is told, so no half-open socket is left
			// behind.
			manager.connectionFailed();
			return;
		}

		// Reset the ConnectThread because we're done
		synchronized (manager) {
			manager.connectThread = null;
		}

		manager.connected(socket, device);
	}

	/**
	 * Closing the socket from another thread makes a blocked connect() throw, which ends run()
	 * through the failure path.
	 */
	public void cancel() {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(BluetoothConnectTask.TAG, "close() of connect  socket failed", e);
		}
	}
}
