/*
 * Handles the reply of a URL fetch made through UrlFetchTask, read as "status:data". On "0000" it
 * stores the data as deviceID, switches to the uir003 layout and fills read-only server fields
 * from the profile. It then clicks the hidden archive button so the activity continues on its own.
 * Statuses "1001" and "1002" show Message6 or Message7 in the uir001 message view. Other statuses
 * show the base name of the first ".id" file in the data path and the serial number, followed by
 * Message7a.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;

class RegisterPageTask extends UrlFetchTask {
	protected static final String TAG = RegisterPageTask.class.getName();
	LikSysAdvActivity activity;

	public RegisterPageTask(LikSysAdvActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Object result) {
		handleRegisterResult((String) result);
	}

	protected void handleRegisterResult(String result) {
		// A null result from the fetch shows Message7d.
		if (result == null) {
			TextView textView11 =
			    (TextView) this.activity.findViewById(R.id.uir001_textView11);
			if (textView11 != null) {
				textView11.setVisibility(View.VISIBLE);
				textView11.setText(this.activity.getString(R.string.Message7d));
			}
		}
		else {
			String[] returns = result.split(":");
			// A reply without exactly one colon, such as a bare "0000", matches no branch and
			// shows nothing.
			if (returns.length == 2) {
				if (returns[0].equals("0000")) {
					Log.d(TAG, "to uir003...");
					activity.deviceID = returns[1];
					// The layout number is set before setContentView, and other tasks compare it
					// when choosing which views to update.
					activity.currentLayout = 3;
					activity.setContentView(R.layout.uir003);
					EditText editText1 =
					    (EditText) activity.findViewById(R.id.uir003_editText1);
					editText1
					    .setText(activity.sysProfile.getWebIp());
					editText1.setOnFocusChangeListener(new FocusClearListener(this));
					Button archiveUploadButton =
					    (Button) activity.findViewById(R.id.uir003_button1);
					archiveUploadButton.setOnClickListener(activity);
					Button button2 =
					    (Button) activity.findViewById(R.id.uir003_button2);
					button2.setOnClickListener(new FinishClickListener(this));
					EditText editText2 =
					    (EditText) activity.findViewById(R.id.uir003_editText2);
					editText2.setText(String.valueOf(activity.sysProfile.getWebPort()));
					EditText editText3 =
					    (EditText) activity.findViewById(R.id.uir003_editText3);
					editText3.setText(String.valueOf(activity.sysProfile.getQueuePort()));
					editText1.setEnabled(false);
					editText2.setEnabled(false);
					editText3.setEnabled(false);
					// settings are fixed: hide the buttons and continue automatically
					archiveUploadButton.setVisibility(View.GONE);
					button2.setVisibility(View.GONE);
					// performClick calls the activity's onClick for this button even though the
					// button is GONE, so the flow goes on without user input.
					archiveUploadButton.performClick();
				}
				else if (returns[0].equals("1001")) {
					String msg = activity.getResources().getString(R.string.Message6);
					TextView textView11 =
					    (TextView) activity
					        .findViewById(R.id.uir001_textView11);
					if (textView11 != null) {
						textView11.setVisibility(View.VISIBLE);
						textView11.setText(msg);
					}
				}
				else if (returns[0].equals("1002")) {
					String msg = activity.getResources().getString(R.string.Message7);
					TextView textView11 =
					    (TextView) activity
					        .findViewById(R.id.uir001_textView11);
					if (textView11 != null) {
						textView11.setVisibility(View.VISIBLE);
						textView11.setText(msg);
					}
				}
				else {
					String old = activity.getDataPath();
					File old_des = new File(old);
					FilenameFilter filefilter = new IdFileFilter(this);
					// listFiles returns null when the path is not a readable directory. In that
					// case the device id stays empty.
					File ids[] = old_des.listFiles(filefilter);
					String devideID = "";
					if (ids != null) {
						Log.d(TAG, "deviceidFile size=" + ids.length);
						if (ids.length > 0) {
							// The dot is escaped because split takes a regex. For example,
							// "ab12.id" yields "ab12". Only the first entry of the listing is
							// used.
							String[] devicenames = ids[0].getName().split("\\.");
							if (devicenames.length > 0)
								devideID = devicenames[0];
						}
					}
					String msg = activity.getResources().getString(R.string.Message7a);
					TextView textView11 =
					    (TextView) activity
					        .findViewById(R.id.uir001_textView11);
					if (textView11 != null) {
						textView11.setVisibility(View.VISIBLE);
						// For example, id "ab12" and serial "S9" show "ab12:S9" followed by the
						// message on a new line. An empty id drops the colon and shows "S9".
						textView11.setText(devideID + (devideID.equals("")?"":":")+LikSysAdvActivity.serialNo+"\n" + msg);
					}
				}
			}
		}
	}
}
