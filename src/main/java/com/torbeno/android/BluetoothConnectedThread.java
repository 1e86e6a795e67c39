package com.torbeno.android;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 讀取藍牙裝置資料的thread
 */
class BluetoothConnectedThread extends Thread {

    final BluetoothConnectTask owner;
	private final BluetoothSocket mmSocket;
	private final InputStream mmInputStream;
	/**
	 * cancel() clears this before closing the socket, so the read failure caused by the close is
	 * not reported as a lost connection.
	 */
	boolean running = true;

	public BluetoothConnectedThread(BluetoothConnectTask owner, BluetoothSocket socket) {
	    this.owner = owner;
	    Log.d(BluetoothConnectTask.TAG, "create ConnectedThread: ");
		mmSocket = socket;
		InputStream tmpIn = null;

		// Get the input stream, using a temp object because
		// the member stream is final
		try {
			tmpIn = socket.getInputStream();
		} catch (IOException e) {
			Log.e(BluetoothConnectTask.TAG, "temp sockets not created", e);
		}

		mmInputStream = tmpIn;

	}

	@Override
	public void run() {
		Log.i(BluetoothConnectTask.TAG, "BEGIN mConnectedThread");
		byte[] buffer = new byte[1024];
		int bytes;

		// Keep listening to the InputStream while connected
		// 掃描藍牙設備收到的listener
		while (running) {
			try {
				// Read from the InputStream until a carriage return arrives
				bytes = mmInputStream.read(buffer);
				if (bytes < 0) {
					throw new IOException("input stream closed");
				}
				// Keeps reading until the last byte is a carriage return (0x0d) or the 1024-byte
				// buffer is full. The bytes == 0 check keeps buffer[bytes - 1] in range.
				while (bytes < buffer.length && (bytes == 0 || buffer[bytes - 1] != 0x0d)) {
					int count = mmInputStream.read(buffer, bytes, buffer.length - bytes);
					if (count < 0) {
						throw new IOException("input stream closed");
					}
					bytes += count;
				}
				// Send the obtained bytes to the handler
				owner.handler.obtainMessage(2, bytes, -1, buffer.clone())
						.sendToTarget();
			} catch (IOException e) {
				Log.e(BluetoothConnectTask.TAG, "disconnected", e);
				if (running) {
					owner.onConnectionLost();
				}
				break;
			}
		}
	}

	/**
	 * 呼叫cancel()停止藍牙device的listen thread
	 */
	public void cancel() {
		try {
			running = false;
			mmInputStream.close();
			mmSocket.close();
		} catch (IOException e) {
			Log.e(BluetoothConnectTask.TAG, "close() of connect socket failed", e);
		}
	}

}
