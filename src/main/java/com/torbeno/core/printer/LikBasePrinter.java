package com.torbeno.core.printer;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The printer icon of the main screen, and the printer behind it. A tap prints what the shown
 * screen offers (a PrintRequest) and, while no printer is open, first finds one
 * (PrinterConnectTask: the last printer, the paired printers, then discovery) and opens it
 * (doConnect); a long tap forgets the last printer and finds one again. The screens that take over
 * the icon's clicks give them back with getOrgOnClickListener / getOrgOnLongClickListener.
 */
public abstract class LikBasePrinter extends ImageView {

	static final String TAG = LikBasePrinter.class.getName();
	/** The serial port profile, which the printers speak. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** -1 no printer open, 1 ready, 2 printing. */
	public static int printStatus = -1;
	/** The icon that shows the printer's state. */
	public static ImageView printerIcon;

	public MainMenuActivity activity;
	/** The Bluetooth address of the printer doConnect opens. */
	protected String printerAddress;
	/** The printer found last, kept in pref "LikCPCLPrinter.AddressKey". */
	String lastConnAddr;
	final Connection connection = new Connection();
	final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	SharedPreferences preferences;
	/** The printers to try: the paired ones and those discovery found. */
	final Set<BluetoothDevice> remoteDevices = new HashSet<BluetoothDevice>();
	Thread workerThread;

	/** What a tap asked to print while the printer was still to be opened. */
	private PrintRequest pendingRequest;
	private final Set<BluetoothDevice> discoveredDevices = new HashSet<BluetoothDevice>();
	private BroadcastReceiver discoveryReceiver;

	private final View.OnClickListener orgOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Fragment shown = activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
			PrintRequest request = shown instanceof PrintRequest ? (PrintRequest) shown : null;
			if (checkStatus() == -1) {
				pendingRequest = request;
				rememberPairedPrinters();
				new PrinterConnectTask(LikBasePrinter.this).execute(new String[0]);
			} else if (request != null) {
				doPrint(request);
			} else {
				new AlertHelper(LikBasePrinter.this).showAlert(getResources().getString(R.string.printer_tab),
						getResources().getString(R.string.printer_nodata), activity);
			}
		}
	};

	private final View.OnLongClickListener orgOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			lastConnAddr = null;
			preferences.edit().remove("LikCPCLPrinter.AddressKey").commit();
			doDisconnect();
			printStatus = -1;
			setImageResource(R.drawable.noprinter);
			pendingRequest = null;
			rememberPairedPrinters();
			new PrinterConnectTask(LikBasePrinter.this).execute(new String[0]);
			return true;
		}
	};

	public LikBasePrinter(Context context) {
		super(context);
		init(context);
	}

	public LikBasePrinter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		activity = (MainMenuActivity) context;
		preferences = activity.getPreferences(Context.MODE_PRIVATE);
		lastConnAddr = preferences.getString("LikCPCLPrinter.AddressKey", null);
		printerIcon = this;
		setImageResource(printStatus == -1 ? R.drawable.noprinter : R.drawable.printer);
		setOnClickListener(orgOnClickListener);
		setOnLongClickListener(orgOnLongClickListener);
	}

	/** Opens the printer at printerAddress; the outcome comes back as a message. */
	protected abstract void doConnect();

	protected abstract void doDisconnect();

	protected abstract void doPrint(PrintRequest request);

	/** -1 no printer open, 1 ready, 2 printing. */
	protected abstract int checkStatus();

	public View.OnClickListener getOrgOnClickListener() {
		return orgOnClickListener;
	}

	public View.OnLongClickListener getOrgOnLongClickListener() {
		return orgOnLongClickListener;
	}

	/**
	 * A printer answers: the one found is opened when it is not open yet, and an open one prints
	 * what a tap asked for meanwhile.
	 */
	void onConnected() {
		if (checkStatus() == -1) {
			printerAddress = lastConnAddr;
			connection.close();
			doConnect();
			return;
		}
		if (pendingRequest != null) {
			PrintRequest request = pendingRequest;
			pendingRequest = null;
			doPrint(request);
		}
	}

	/** Redraws the icon after its picture changed. */
	void refreshState() {
		invalidate();
	}

	/** Forgets what an earlier discovery found. */
	void prepareDiscovery() {
		discoveredDevices.clear();
	}

	/**
	 * Listens to the discovery: the printers found are tried once discovery ends, unless none is
	 * new, and then the printer cannot be reached.
	 */
	void registerReceivers() {
		discoveryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (isPrinter(device)) {
						discoveredDevices.add(device);
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
					activity.unregisterReceiver(this);
					activity.progressDialog.dismiss();
					Log.i(TAG, "printers found=" + discoveredDevices.size());
					if (remoteDevices.addAll(discoveredDevices)) {
						new PrinterConnectTask(LikBasePrinter.this).execute(new String[0]);
					} else {
						pendingRequest = null;
						setImageResource(R.drawable.noprinter);
						new AlertHelper(LikBasePrinter.this).showAlert(getResources().getString(R.string.printer_tab),
								getResources().getString(R.string.printer_connectfailed), activity);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		activity.registerReceiver(discoveryReceiver, filter);
	}

	/** The printers paired with the tablet are among those to try. */
	private void rememberPairedPrinters() {
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			if (isPrinter(device)) {
				remoteDevices.add(device);
			}
		}
	}

	/** A device that says it is a printer (major class imaging). */
	private static boolean isPrinter(BluetoothDevice device) {
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
	}

	/**
	 * The Bluetooth link PrinterConnectTask opens to tell whether a printer answers; it is closed
	 * before the printer itself is opened on it.
	 */
	class Connection {
		private BluetoothSocket socket;

		boolean isConnected() {
			return socket != null && socket.isConnected();
		}

		void connect(BluetoothDevice device) throws IOException {
			close();
			BluetoothSocket opened = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			try {
				opened.connect();
			} catch (IOException e) {
				try {
					opened.close();
				} catch (IOException closeError) {
					Log.w(TAG, "close: " + closeError);
				}
				throw e;
			}
			socket = opened;
		}

		void close() {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.w(TAG, "close: " + e);
				}
				socket = null;
			}
		}
	}
}
