/*
 * Turns the printer SDK's numeric callback messages into UI updates for a ReceiptPrinter. Codes
 * 101, 102, 107 and 103 first dismiss the activity's progress dialog. After that, 101 sets status
 * 1 and calls onConnected, 102 shows the connection-failed alert, and 107 and 103 show a short
 * toast. Code 105 logs the received bytes and sets status 1, and 100 sets status -1. printStatus
 * and printerIcon are static on ReceiptPrinter, so these changes affect every instance.
 */
package com.torbeno.core.printer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torbeno.android.R;

class PrinterMessageHandler extends Handler {

	final ReceiptPrinter owner;

	PrinterMessageHandler(ReceiptPrinter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i(ReceiptPrinter.LOG_TAG, "msg.what is : " + msg.what);

		switch (msg.what) {

		case 101:
			owner.activity.progressDialog.dismiss();
			
			ReceiptPrinter.printStatus = 1;
			// The icon may be absent, so each case checks it for null before changing it.
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.printer);
			owner.onConnected();
			break;

		case 102:
			owner.activity.progressDialog.dismiss();
			
			ReceiptPrinter.printStatus = -1;
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.noprinter);
			new AlertHelper(owner)
									.showAlert(owner
											.getResources()
											.getString(
													R.string.printer_tab),
											owner.getResources()
													.getString(
															R.string.printer_connectfailed),
											owner.activity);
			
			break;

		case 107:
			owner.activity.progressDialog.dismiss();
			ReceiptPrinter.printStatus = -1;
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.noprinter);

			StringBuilder msgBuffer = 
				new StringBuilder(owner.getResources()
										.getString(
										R.string.printer_tab)).append(
										owner.getResources()
												.getString(
														R.string.printer_connectlosted));
			Toast.makeText(owner.activity,
					msgBuffer.toString(),
					Toast.LENGTH_SHORT).show();
			break;

		case 103:
			owner.activity.progressDialog.dismiss();
			ReceiptPrinter.printStatus = -1;
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.noprinter);

			StringBuilder msgBufferC = 
				new StringBuilder(owner.getResources()
										.getString(
										R.string.printer_tab)).append(
										owner.getResources()
												.getString(
														R.string.printer_connectclosed));
			Toast.makeText(owner.activity,
					msgBufferC.toString(),
					Toast.LENGTH_SHORT).show();
			break;


		case 105:
			// arg1 is logged as the read length and obj as the buffer; byte 3 is read only when
			// that length is above 3.
			int loop = msg.arg1;

			if (msg.obj instanceof byte[]) {
				byte[] inChar = (byte[]) msg.obj;
				Log.i(ReceiptPrinter.LOG_TAG, "read length=" + loop);

				if (loop > 3) {
					Log.d(ReceiptPrinter.LOG_TAG, "buffer[3]=" + inChar[3]);
				}
			}

			ReceiptPrinter.printStatus = 1;
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.printer);
			break;

		case 100:
			// Unlike the other failure cases, this one leaves the progress dialog as it is.
			ReceiptPrinter.printStatus = -1;
			if (ReceiptPrinter.printerIcon != null)
				ReceiptPrinter.printerIcon.setImageResource(R.drawable.noprinter);
			break;

		default:
			break;
		}
	}

}
