/*
 * Stand-in (stubs/): the receipt printer's SDK (com.printer.sdk.api), a device that no registry
 * serves. It plays the printer at a Bluetooth address: connect() and disconnect() answer the
 * handler with the SDK's codes (101 connected, 102 connect failed, 103 closed, 100 not connected
 * when asked to print), and each printed page is appended, as text, to the paper file: the file
 * that the system property "printer.out" names, else target/printer-out.txt. Text goes through
 * the chosen encoding as it would to the device, so characters it cannot hold come out as '?'.
 */
package com.printer.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class BluetoothPrinter {
	/** The printer last connected; the connection worker reads its status. */
	static volatile BluetoothPrinter current;

	private final String address;
	private Handler handler;
	private PrinterFont font = PrinterFont.T9;
	private Charset encoding = StandardCharsets.UTF_8;
	private boolean connected;
	private final StringBuilder page = new StringBuilder();

	public BluetoothPrinter(String address) {
		this.address = address;
	}

	public void init() {
		page.setLength(0);
	}

	public void setFont(PrinterFont font) {
		this.font = font;
	}

	public PrinterFont getFont() {
		return font;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Connects to the printer at the address; a malformed address does not answer. */
	public void connect() {
		connected = address != null && BluetoothAdapter.checkBluetoothAddress(address);
		if (connected) {
			current = this;
		}
		tell(connected ? 101 : 102);
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
		tell(103);
	}

	public void setEncoding(String charsetName) {
		encoding = Charset.forName(charsetName);
	}

	public void selectFont(int font, int size) {
	}

	public void setTextStyle(boolean bold, boolean underline, boolean reverse, boolean large) {
	}

	/** Line spacing (10), alignment (13) ...: the paper file shows text only. */
	public void setParameter(int parameter, int value) {
	}

	/** The page header: title and subtitle over the page. */
	public void setHeader(String title, String subtitle, Object logo) {
		page.append(title).append('\n').append(subtitle).append('\n');
	}

	public void printBitmap(Bitmap bitmap) {
		page.append("[bitmap ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
	}

	public void printText(String text) {
		page.append(text);
	}

	public void feed(int lines) {
		page.append('\n');
	}

	public void printTable(PrintTable table) {
		page.append(table.print());
	}

	/** Puts the page on paper: appends it to the paper file. */
	public void printPage() {
		if (!connected) {
			tell(100);
			page.setLength(0);
			return;
		}
		File paper = new File(System.getProperty("printer.out", "target/printer-out.txt"));
		if (paper.getParentFile() != null) {
			paper.getParentFile().mkdirs();
		}
		String printed = new String(page.toString().getBytes(encoding), encoding);
		try (OutputStream out = new FileOutputStream(paper, true)) {
			out.write(printed.getBytes(StandardCharsets.UTF_8));
			out.write("\n----- page end -----\n".getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			connected = false;
			tell(107);
		}
		page.setLength(0);
	}

	/** The printer's status byte; 0 when it answers, -1 when not connected. */
	public int readStatus(byte[] status) {
		if (!connected) {
			return -1;
		}
		status[0] = 0;
		return 0;
	}

	/**
	 * The stand-in's hook for the vendor's connection worker: the printer last connected reads its
	 * status and hands it to its handler as a read (105, arg1 = its length).
	 */
	public static void reportConnectedStatus() {
		BluetoothPrinter printer = current;
		byte[] status = new byte[1];
		if (printer != null && printer.readStatus(status) == 0 && printer.handler != null) {
			printer.handler.obtainMessage(105, status.length, -1, status).sendToTarget();
		}
	}

	private void tell(int what) {
		if (handler != null) {
			handler.obtainMessage(what).sendToTarget();
		}
	}
}
