/*
 * Verifies a user against the server and, when the reply is accepted, turns it into a stored
 * account. requestUserVerify runs on the worker thread: it posts the user number, the encoded
 * password and the site, system and register identifiers, then returns the reply text.
 * handleAccountResult runs on the UI thread and reads the reply as "status:data". On "0000" it
 * inserts an Account, starts a RegisterDetailUpdateTask, creates the company's tables and opens
 * MainMenuActivity. Every other outcome shows a message. userNo and password are set in the
 * background step and read in the UI step, so that order is required.
 */
package com.torbeno.android;

import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.BaseOM;
import com.torbeno.android.net.AuthTokenEncoder;
import com.torbeno.android.net.SslHttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

class AccountCreateTask extends AsyncTask {
	protected static final String TAG = AccountCreateTask.class.getName();
	LikSysAdvActivity activity;
	String userNo;
	String password;

	public AccountCreateTask(LikSysAdvActivity activity) {
		this.activity = activity;
	}

	@Override
  protected Object doInBackground(Object... params) {
		return requestUserVerify((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleAccountResult((String) result);
	}

	// params: user number, password
	protected String requestUserVerify(String... params) {
		// The method needs at least two entries. It returns the trimmed response body, or null if
		// the request throws a protocol or I/O error.
		this.userNo = params[0];
		this.password = params[1];
		String result = null;
		// The client is built before the try block so that the finally block can always shut it
		// down. It gets the raw certificate resource stream and the profile's queue port.
		HttpClient httpclient =
		    SslHttpClientFactory.createHttpClient(
		        activity.getResources().openRawResource(R.raw.jssecacerts),
		        activity.sysProfile.getQueuePort());
		try {
			String urlString =
			    activity.sysProfile.getProtocolURL()
			        + activity.getResources().getString(R.string.verifyUserURICloud);
			Log.d(TAG, "url=" + urlString);
			HttpPost httpPost = new HttpPost(urlString);
			// A connection must open within 5000 ms, and the socket may then wait up to 10000 ms
			// between reads.
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("siteName", LikSysAdvActivity.serialNo));
			formparams.add(new BasicNameValuePair("systemNo", activity.sysProfile
			    .getSystemNo()));
			formparams.add(new BasicNameValuePair("userNo", this.userNo));
			// Only the encoded form is sent. The field keeps the value as typed, and
			// handleAccountResult later passes that value to setPassword.
			formparams.add(new BasicNameValuePair("password",
			    AuthTokenEncoder.encode(password)));
			formparams.add(new BasicNameValuePair("registerNo",
			    activity.sysProfile.getCompanyNo()));
			httpPost.setEntity(new UrlEncodedFormEntity(formparams));
			ResponseHandler handler = new BasicResponseHandler();
			// BasicResponseHandler returns the body only for a 2xx status. Any other status raises
			// HttpResponseException, a ClientProtocolException, so the method returns null.
			// Trimming strips whitespace so that the status compares equal.
			result = ((String) httpclient.execute(httpPost, handler)).trim();
			Log.d(TAG, "xxxx result=" + result);
		}
		catch (ClientProtocolException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		}
		catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		}
		finally {
			// The connection manager is released on success and on failure alike. The client is
			// built per call and is not reused.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	protected void handleAccountResult(String result) {
		// A null result means the request failed. Message5 goes to a toast and, when the current
		// layout has them, to the password field's message view.
		if (result == null) {
			String msg = activity.getResources().getString(R.string.Message5);
			Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
			EditText editTextv = null;
			TextView txtView =
			    null;
			// Only layouts 2 and 4 supply the field and the text view. Any other value leaves both
			// null, so only the toast appears.
			if (activity.currentLayout == 2) {
				editTextv =
				    (EditText) activity.findViewById(R.id.uir002_editText2);
				txtView =
				    (TextView) activity.findViewById(R.id.uir002_textView11);
			}
			else if (activity.currentLayout == 4) {
				editTextv =
				    (EditText) activity.findViewById(R.id.login_editText2);
				txtView =
				    (TextView) activity.findViewById(R.id.login_textView11);
			}
			if (editTextv != null) {
				editTextv.requestFocus();
			}
			if (txtView != null) {
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(msg);
			}
		}
		else {
			// The reply must contain exactly one colon. For example, "0000:a,b,c" gives ["0000",
			// "a,b,c"]. "0000:" gives ["0000"], because split drops trailing empty strings, and
			// that case falls to the Message5 branch.
			String[] returns = result.split(":");
			if (returns.length == 2) {
				if (returns[0].equals("0000")) {
					// The data fields are positional, and missing trailing fields stay unset. For
					// example, "a,b" sets LOOK_MAPTRACK and BOSS_USERNO but not the account name.
					String[] datas = returns[1].split(",");
					Account account = new Account();
					account.setAccountNo(this.userNo);
					account.setPassword(this.password);
					account.setSerialID(activity.sysProfile.getSerialID());
					account.setLastModifiedDate(new Date());
					if (datas.length > 0)
						account.setLOOK_MAPTRACK(datas[0]);
					if (datas.length > 1)
						account.setBOSS_USERNO(datas[1]);
					if (datas.length > 2)
						account.setAccountName(datas[2]);
					account.insertAccount(LikSysAdvActivity.dbHelper);
					// A non-negative row id after insertAccount counts as success. Any other value
					// keeps the user on the current screen.
					if (account.getRid() >= 0) {
						activity.account = account;
						Log.i(TAG, "insert Account success");
						Toast.makeText(activity, "Account created!",
						    Toast.LENGTH_SHORT).show();
						// The register-detail URL is serverURL plus the action name and the
						// company, system, user and serial numbers as query parameters.
						String urlString = activity.serverURL;
						urlString += "processUpdateRegisterInfoDetail.action?";
						urlString += "companyNo=" + activity.sysProfile.getCompanyNo() + "&";
						urlString += "systemNo=" + activity.sysProfile.getSystemNo() + "&";
						urlString += "userNo=" + userNo + "&";
						if (activity.debug)
							Log.d(TAG, LikSysAdvActivity.serialNo);
						urlString += "serialNo=" + LikSysAdvActivity.serialNo;
						Log.i(TAG, "connecting..." + urlString);
						RegisterDetailUpdateTask companyDetailTask =
						    new RegisterDetailUpdateTask(activity);
						// The task is started but not awaited. It runs alongside the table
						// creation below, and the activity finishes regardless of its outcome.
						companyDetailTask.execute(new String[] {urlString});
						// Tables are created only when company info is present with a non-zero id.
						// The helper's company id is set first, and each model gets the id before
						// it produces its SQL.
						if (activity.companyInfo != null
						    && activity.companyInfo.getCompanyID() != 0) {
							LikSysAdvActivity.dbHelper
							    .setCompanyID(activity.companyInfo.getCompanyID());
							// create the company's tables and indexes
							for (int i = 0; i < DbSession.tableModels.length; i++) {
								BaseOM baseom = DbSession.tableModels[i];
								baseom.setTableCompanyID(activity.companyInfo.getCompanyID());
								// A SQLException on one model is logged and the loop moves to the
								// next model. An error in the CREATE statement skips that model's
								// indexes.
								try {
									String sql = baseom.getCreateCMD();
									if (sql != null) {
										LikSysAdvActivity.dbHelper
										    .getDatabase().execSQL(sql);
									}
									String sqls[] = baseom.getCreateIndexCMD();
									// getCreateIndexCMD must return an array, which may be empty.
									// The index statements run even when the CREATE statement is
									// null.
									for (int j = 0; j < sqls.length; j++) {
										String sql1 = sqls[j];
										LikSysAdvActivity.dbHelper
										    .getDatabase().execSQL(sql1);
									}
								}
								catch (SQLException e) {
									Log.w(TAG,
									    "exception while creating table..."
									        + baseom.getTableName());
									e.printStackTrace();
								}
							}
						}

						// The company info travels under the literal key "KEY_COMPANYID". Calling
						// finish removes this activity from the back stack after the menu starts.
						Intent intent =
						    new Intent(activity,
						        MainMenuActivity.class);
						intent
						    .putExtra(
						        MainMenuActivity.KEY_SYSPROFILE,
						        activity.sysProfile);
						intent
						    .putExtra(
						        MainMenuActivity.KEY_ACCOUNT,
						        activity.account);
						intent.putExtra(
						    "KEY_COMPANYID",
						    activity.companyInfo);
						activity.startActivity(intent);
						activity.finish();
					}
					else {
						Log.i(TAG, "insert Account fail");
						Toast.makeText(activity, "Account create failed!",
						    Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// The reply was well formed but its status was not "0000". Message34 is shown
					// in the same toast-plus-field manner.
					String msg = activity.getResources().getString(R.string.Message34);
					Toast.makeText(activity.getBaseContext(), msg,
					    Toast.LENGTH_LONG).show();
					EditText editTextv = null;
					TextView txtView =
					    null;
					if (activity.currentLayout == 2) {
						editTextv =
						    (EditText) activity
						        .findViewById(R.id.uir002_editText2);
						txtView =
						    (TextView) activity
						        .findViewById(R.id.uir002_textView11);
					}
					else if (activity.currentLayout == 4) {
						editTextv =
						    (EditText) activity
						        .findViewById(R.id.login_editText2);
						txtView =
						    (TextView) activity
						        .findViewById(R.id.login_textView11);
					}
					if (editTextv != null) {
						editTextv.requestFocus();
					}
					if (txtView != null) {
						txtView.setVisibility(View.VISIBLE);
						txtView.setText(msg);
					}
				}
			}
			else {
				// The reply did not split into exactly two parts. It is handled like a null
				// result, except that the toast uses the activity as its context.
				String msg = activity.getResources().getString(R.string.Message5);
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				EditText editTextv = null;
				TextView txtView =
				    null;
				if (activity.currentLayout == 2) {
					editTextv =
					    (EditText) activity.findViewById(R.id.uir002_editText2);
					txtView =
					    (TextView) activity.findViewById(R.id.uir002_textView11);
				}
				else if (activity.currentLayout == 4) {
					editTextv =
					    (EditText) activity.findViewById(R.id.login_editText2);
					txtView =
					    (TextView) activity.findViewById(R.id.login_textView11);
				}
				if (editTextv != null) {
					editTextv.requestFocus();
				}
				if (txtView != null) {
					txtView.setVisibility(View.VISIBLE);
					txtView.setText(msg);
				}
			}
		}
	}
}
