package com.torbeno.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Connects the barcode scanner: tries the found devices one after another (ConnectThread), keeps
 * the first that connects and reads its codes (BluetoothConnectedThread). The handler
 * (MainMessageHandler) hears of it by what: 1 the state (arg1: 0 idle, 2 connecting, 3
 * connected), 2 a code read, 3 the device name ("device_name"), 4 a message ("toast").
 */
class BluetoothConnectTask {
	static final String TAG = BluetoothConnectTask.class.getName();
	/** The serial port profile, which the scanners speak. */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	final MainMenuActivity activity;
	final Handler handler;
	private final Set<BluetoothDevice> devices;
	/** The devices still to try. */
	private Iterator<BluetoothDevice> candidates;
	ConnectThread connectThread;
	private BluetoothConnectedThread connectedThread;
	private int state = 0;

	BluetoothConnectTask(MainMenuActivity activity, Handler handler, Set<BluetoothDevice> devices) {
		this.activity = activity;
		this.handler = handler;
		this.devices = devices;
	}

	synchronized int getState() {
		return state;
	}

	private synchronized void setState(int state) {
		Log.d(TAG, "state " + this.state + " -> " + state);
		this.state = state;
		handler.obtainMessage(1, state, -1).sendToTarget();
	}

	/** Lines up the devices to try: 0 when there is one, -1 when there is none. */
	synchronized int connect() {
		candidates = new ArrayList<BluetoothDevice>(devices).iterator();
		return candidates.hasNext() ? 0 : -1;
	}

	/** Tries the next device in line. */
	synchronized void start() {
		BluetoothDevice device = candidates.next();
		Log.i(TAG, "connect to " + device.getAddress());
		connectThread = new ConnectThread(this, device);
		connectThread.start();
		setState(2);
	}

	/** Connects again, to the devices found before. */
	void startConnect() {
		if (connect() == 0) {
			start();
		}
	}

	/** The device answered: its codes are read from now on. */
	synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		connectedThread = new BluetoothConnectedThread(this, socket);
		connectedThread.start();
		Message msg = handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(3);
	}

	/** The device did not answer: the next one is tried, and after the last the user is told. */
	synchronized void connectionFailed() {
		connectThread = null;
		if (candidates != null && candidates.hasNext()) {
			start();
			return;
		}
		setState(0);
		toast(activity.getString(R.string.scanner_connectfailed));
	}

	synchronized void onConnectionLost() {
		connectedThread = null;
		setState(0);
		toast(activity.getString(R.string.scanner_connectlost));
	}

	/** Ends the connection, or the attempt. */
	synchronized void disconnect() {
		candidates = null;
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		setState(0);
	}

	private void toast(String text) {
		Message msg = handler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
