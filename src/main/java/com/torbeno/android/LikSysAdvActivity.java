/*
 * Decides at launch whether the tablet is registered, by checking for a stored SysProfile row and
 * a "<deviceID>.id" marker file, then shows either the registration screens or the login screen.
 * currentLayout records which screen is showing, and the single onClick handler branches on it, so
 * every button wired here goes through that one method. Registration stores the profile first and
 * then creates the marker, and the login path recovers the device id from the marker's file name.
 * serialNo and dbHelper are static fields set in onCreate.
 */
package com.torbeno.android;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.view.CompanyItem;
import com.torbeno.android.view.CompanyListAdapter;

import java.io.File;
import java.io.IOException;

/**
 * The launcher. A tablet without a stored SysProfile or without its "<deviceID>.id" file in the
 * data path registers first: uir001 (company verification, CompanyVerifyTask and RegisterPageTask),
 * uir003 (the verified settings, stored by onClick) and uir002 (the first login). A registered
 * tablet shows the login screen with the companies of the user. A verified login
 * (AccountCreateTask) starts MainMenuActivity.
 */
public class LikSysAdvActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = LikSysAdvActivity.class.getName();
	/** The device serial (ANDROID_ID). */
	public static String serialNo;
	/**
	 * Replaced in each onCreate by a new session on the same database file.
	 */
	public static DbSession dbHelper;
	SysProfile sysProfile;
	Account account;
	Company companyInfo;
	// 1 uir001, 2 uir002, 3 uir003, 4 login
	int currentLayout;
	boolean debug;
	String deviceID;
	String serverURL;
	CompanyListAdapter companyListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		dbHelper = new DbSession(this);
		serverURL = getString(R.string.serverURL);
		SysProfile profile = new SysProfile();
		// A rid below 0 after findByKey is treated as no stored profile.
		profile.findByKey(dbHelper);
		// listFiles returns null when the path is not a readable directory; a null and an empty
		// result both lead to registration.
		File[] ids = new File(getDataPath()).listFiles(new IdFileFilter(null));
		if (profile.getRid() < 0 || ids == null || ids.length == 0) {
			Log.i(TAG, "to uir001...");
			currentLayout = 1;
			setContentView(R.layout.uir001);
			Button button1 = (Button) findViewById(R.id.uir001_button1);
			button1.setOnClickListener(this);
		}
		else {
			Log.i(TAG, "to login...");
			sysProfile = profile;
			// The device id is the marker file name up to its first dot, e.g. "ab12.id" gives
			// "ab12"; with several markers only the first listed is used, and listFiles gives no
			// set order.
			deviceID = ids[0].getName().split("\\.")[0];
			currentLayout = 4;
			setContentView(R.layout.login);
			companyListAdapter = new CompanyListAdapter(this, dbHelper);
			ListView listView1 = (ListView) findViewById(R.id.login_listView1);
			listView1.setAdapter(companyListAdapter);
			EditText editText1 = (EditText) findViewById(R.id.login_editText1);
			editText1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// the companies of the user number typed so far; the first one is chosen
				@Override
				public void afterTextChanged(Editable s) {
					companyListAdapter.loadData(s.toString().trim());
					companyListAdapter.notifyDataSetChanged();
					ListView listView1 = (ListView) findViewById(R.id.login_listView1);
					// Cleared first so a checked position from the previous list does not carry
					// over to the new rows.
					listView1.clearChoices();
					if (companyListAdapter.getCount() > 0) {
						listView1.setItemChecked(0, true);
					}
				}
			});
			Button button1 = (Button) findViewById(R.id.login_button1);
			button1.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (currentLayout == 1) {
			String companyNo =
			    ((EditText) findViewById(R.id.uir001_editText1)).getText().toString().trim();
			String systemNo =
			    ((EditText) findViewById(R.id.uir001_editText2)).getText().toString().trim();
			String password =
			    ((EditText) findViewById(R.id.uir001_editText3)).getText().toString();
			CompanyVerifyTask task = new CompanyVerifyTask(this);
			// The URL is the server base from resources plus the action name; the password is
			// passed untrimmed, unlike the two numbers.
			task.execute(new String[] {serverURL + "processVerifyCompanyID.action", companyNo,
			    systemNo, password});
		}
		else if (currentLayout == 3) {
			// store the verified settings and mark the tablet as registered
			boolean saved = false;
			// The profile is inserted before the marker is created, and a rid of 0 or more after
			// the insert counts as stored.
			sysProfile.doInsert(dbHelper);
			if (sysProfile.getRid() >= 0) {
				try {
					// createNewFile returns false without an error when the marker already exists,
					// and that case still counts as saved.
					new File(getDataPath(), deviceID + ".id").createNewFile();
					saved = true;
				}
				catch (IOException e) {
					Log.e(TAG, e.fillInStackTrace().toString());
				}
			}
			// On failure the screen stays on uir003 with the message shown, so the button can be
			// pressed again.
			if (!saved) {
				Log.i(TAG, "save register info fail");
				TextView textView11 = (TextView) findViewById(R.id.uir003_textView11);
				textView11.setVisibility(View.VISIBLE);
				textView11.setText(getString(R.string.register_saveFailed));
				return;
			}
			Log.d(TAG, "to uir002...");
			currentLayout = 2;
			setContentView(R.layout.uir002);
			Button button1 = (Button) findViewById(R.id.uir002_button1);
			button1.setOnClickListener(this);
		}
		else if (currentLayout == 2) {
			String userNo =
			    ((EditText) findViewById(R.id.uir002_editText1)).getText().toString().trim();
			String password =
			    ((EditText) findViewById(R.id.uir002_editText2)).getText().toString();
			AccountCreateTask task = new AccountCreateTask(this);
			task.execute(new String[] {userNo, password});
		}
		else if (currentLayout == 4) {
			String userNo =
			    ((EditText) findViewById(R.id.login_editText1)).getText().toString().trim();
			String password =
			    ((EditText) findViewById(R.id.login_editText2)).getText().toString();
			ListView listView1 = (ListView) findViewById(R.id.login_listView1);
			int position = listView1.getCheckedItemPosition();
			// Reset first, so a company from an earlier press does not remain when no row is
			// checked.
			companyInfo = null;
			if (position != ListView.INVALID_POSITION) {
				CompanyItem item = (CompanyItem) companyListAdapter.getItem(position);
				companyInfo = new Company();
				companyInfo.setCompanyID(item.getCompanyId());
				companyInfo.setUserNO(userNo);
				// The row gives only the company id; the rest of the company is read from the
				// database by that id and the user number.
				companyInfo.getCompanyByKey(dbHelper);
			}
			// Uses the same task and arguments as the first login on uir002.
			AccountCreateTask task = new AccountCreateTask(this);
			task.execute(new String[] {userNo, password});
		}
	}

	/** The app's files directory, where the "<deviceID>.id" file is kept. */
	public String getDataPath() {
		return getFilesDir().getPath();
	}
}
