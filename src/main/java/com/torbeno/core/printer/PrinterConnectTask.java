/*
 * Connects the printer on a background thread and shows the outcome on screen. connectPrinter
 * tries the last used address first, then each known remote device, then starts Bluetooth
 * discovery. It returns 0 when connected, 1 when discovery was started and -1 on failure.
 * handleResult turns that code into dialog, icon and printStatus changes, and on success starts a
 * worker thread. The address of a successful connection is saved in the printer's preferences
 * under LikCPCLPrinter.AddressKey.
 */
package com.torbeno.core.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.device.bluetooth.worker.ConnectionWorker;
import com.torbeno.android.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

class PrinterConnectTask extends AsyncTask {

	final LikBasePrinter printer;

	/**
	 * Shown in onPreExecute and dismissed for each of the three result codes that connectPrinter
	 * can return.
	 */
	private final ProgressDialog progressDialog;

	PrinterConnectTask(LikBasePrinter printer) {
		this.printer = printer;
		progressDialog = new ProgressDialog(printer.activity);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setTitle(printer.getResources().getString(
				R.string.printer_tab));
		progressDialog.setMessage(printer.getResources().getString(
				R.string.printer_connecting));
		progressDialog.show();

		super.onPreExecute();

	}

	protected Integer connectPrinter(String... macs) {
		int retValue = -1;

		// A connection that is already open counts as success and is not reopened.
		if (printer.lastConnAddr != null) {
			if (!printer.connection.isConnected()) {
				try {
					Log.i(printer.TAG, "connect to lastConnAddr=" + printer.lastConnAddr);
					BluetoothDevice bd = printer.bluetoothAdapter
							.getRemoteDevice(printer.lastConnAddr);
					printer.connection.connect(bd);
					printer.lastConnAddr = bd.getAddress();
					SharedPreferences.Editor e = printer.preferences.edit();
					e.putString("LikCPCLPrinter.AddressKey",
							printer.lastConnAddr);
					e.commit();
					retValue = 0;
				} catch (IOException ex) {
					// fall back to the known devices below
				}
			} else {
				retValue = 0;
			}
		}

		if (retValue == -1) {
			Log.i(printer.TAG, "connect to remoteDevices...");
			// Devices are tried in iteration order, and the first one that connects wins.
			Iterator iter = printer.remoteDevices.iterator();
			while (iter.hasNext()) {
				try {
					BluetoothDevice bd = (BluetoothDevice) iter.next();
					printer.connection.connect(bd);
					printer.lastConnAddr = bd.getAddress();
					SharedPreferences.Editor e = printer.preferences
							.edit();
					e.putString("LikCPCLPrinter.AddressKey",
							printer.lastConnAddr);
					e.commit();
					retValue = 0;
					break;
				} catch (IOException ex) {
					// try the next device
				}
			}
		}

		if (retValue == -1) {
			Log.i(printer.TAG, "Discovering Devices...");
			// search
			if (!printer.bluetoothAdapter.isDiscovering()) {
				printer.prepareDiscovery();
				printer.activity.onDiscoveryStart();
				printer.registerReceivers();
				printer.bluetoothAdapter.startDiscovery();
				retValue = 1;
			} else {
				// When a discovery is already running, it is cancelled and the result stays -1, so
				// the user sees the failure alert.
				printer.bluetoothAdapter.cancelDiscovery();
			}
		}

		return Integer.valueOf(retValue);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask passes Object varargs, which are copied into a String array; this throws
		// ArrayStoreException if any element is not a String.
		return connectPrinter(Arrays.copyOf(params, params.length, String[].class));
	}

	/**
	 * Called from onPostExecute, so it runs on the UI thread.
	 */
	protected void handleResult(Integer result) {
		if (result.intValue() == 0) {
			// On success, a ConnectionWorker is started on a new thread that is kept in
			// printer.workerThread.
			ConnectionWorker pr = new ConnectionWorker();
			printer.workerThread = new Thread(pr);
			printer.workerThread.start();

			if (progressDialog.isShowing())
				progressDialog.dismiss();

			Toast.makeText(printer.activity,
					printer.getResources().getString(R.string.printer_connected),
					Toast.LENGTH_SHORT).show();
			printer.setImageResource(R.drawable.printer);
			printer.refreshState();
			printer.printStatus = 1;
			printer.onConnected();
		} else if (result.intValue() == 1) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// Only discovery has started, so the printer is still not connected.
			printer.printStatus = -1;
		} else if (result.intValue() == -1) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			AlertHelper ad = new AlertHelper(printer);
			ad.showAlert(printer.getResources().getString(
					R.string.printer_tab), printer.getResources().getString(
					R.string.printer_connectfailed), printer.activity);
			printer.setImageResource(R.drawable.noprinter);
			printer.refreshState();
			printer.printStatus = -1;
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}

}
