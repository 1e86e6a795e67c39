/*
 * Checks a company's credentials and, if they are accepted, rebuilds the system profile and moves
 * on to tablet registration. requestCompanyVerify posts the company number, system number and
 * password to the URL given as the first parameter, and returns the trimmed reply.
 * handleCompanyVerifyResult runs on the UI thread. If the reply starts with "0000", MessageParser
 * turns it into a two-level map. A "RegisterInfo" table then replaces activity.sysProfile and
 * starts a RegisterPageTask against the processVerifyTablet action. Failed requests and other
 * statuses show Message7d. companyNo and systemNo carry values from the background step to the UI
 * step.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.om.SysProfile;
import com.torbeno.android.net.MessageParser;
import com.torbeno.android.net.SslHttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

class CompanyVerifyTask extends AsyncTask {
	protected static final String TAG = CompanyVerifyTask.class.getName();
	LikSysAdvActivity activity;
	String companyNo;
	String systemNo;
	String password;

	public CompanyVerifyTask(LikSysAdvActivity activity) {
		this.activity = activity;
	}

	@Override
  protected Object doInBackground(Object... params) {
		// The parameter array must be a String[] with four entries, or this cast or the indexing
		// below fails.
		return requestCompanyVerify((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleCompanyVerifyResult((String) result);
	}

	// params: URL, company number, system number, password
	protected String requestCompanyVerify(String... params) {
		// The parameters are URL, company number, system number and password. The password is sent
		// as given.
		this.companyNo = params[1];
		this.systemNo = params[2];
		this.password = params[3];
		String result = null;
		// The port is fixed at 443, and activity.sysProfile is not read here. The profile is
		// replaced only after a successful reply.
		HttpClient httpclient = SslHttpClientFactory.createHttpClient(activity.getResources().openRawResource(
				R.raw.jssecacerts), 443);
		try {
			HttpPost httppost = new HttpPost(params[0]);
			List<BasicNameValuePair> formparams = new ArrayList<BasicNameValuePair>();
			formparams.add(new BasicNameValuePair("companyNo", companyNo));
			formparams.add(new BasicNameValuePair("systemNo", systemNo));
			formparams.add(new BasicNameValuePair("password", password));
			httppost.setEntity(new UrlEncodedFormEntity(formparams));
			ResponseHandler handler = new BasicResponseHandler();
			// A non-2xx status or an I/O failure leaves the result null. handleCompanyVerifyResult
			// treats that the same as a rejected reply.
			result = ((String) httpclient.execute(httppost, handler)).trim();
			Log.d(TAG, "result=" + result);
		}
		catch (ClientProtocolException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		}
		catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		}
		finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	protected void handleCompanyVerifyResult(String result) {
		if (result == null) {
			TextView textView11 =
			    (TextView) activity.findViewById(R.id.uir001_textView11);
			if (textView11 != null) {
				textView11.setVisibility(View.VISIBLE);
				textView11.setText(activity.getString(R.string.Message7d));
			}
		}
		else {
			Log.d(TAG, "ProcessVerifyCompanyID result=" + result);
			if (result.startsWith("0000")) {
				MessageParser encypter = MessageParser.getInstance();
				Map<String, Map<String, String>> tableMap =
				    new TreeMap<String, Map<String, String>>();
				try {
					// The reply must be longer than the four status characters, because
					// substring(5) also skips one separator. For example, "0000:xyz" passes "xyz"
					// to the parser.
					encypter.parse(tableMap, result
					    .substring("0000".length() + 1));
					// The parsed map must hold a "TableName" section with a "TableName" key, and a
					// "Data" section. Without them these lookups return null.
					String tableName =
					    tableMap.get("TableName").get(
					        "TableName");
					Map<String, String> data =
					    tableMap.get("Data");
					Log.d(TAG, "tableName=" + tableName);
					// Only a RegisterInfo table acts on the reply. Any other table name is logged
					// and nothing else happens.
					if (tableName.equals("RegisterInfo")) {
						Log.i(TAG, "update SysProfile...");
						// A fresh SysProfile replaces the old one whole. Keys missing from Data
						// are stored as null, and the history period is always set to 12.
						activity.sysProfile = new SysProfile();
						activity.sysProfile.setCompanyNo(companyNo);
						activity.sysProfile.setSystemNo(systemNo);
						activity.sysProfile.setVersionInfo(data.get("VersionInfo"));
						activity.sysProfile.setStockInfo(data.get("StockInfo"));
						activity.sysProfile.setCameraInfo(data.get("CameraInfo"));
						activity.sysProfile.setTelephoneInfo(data.get("TelephoneInfo"));
						activity.sysProfile.setMapInfo(data.get("MapInfo"));
						activity.sysProfile.setMapTrackerInfo(data.get("MapTrackerInfo"));
						activity.sysProfile.setLastModifiedDate(new Date());
						activity.sysProfile.setHistoryPeriod(12);
						activity.sysProfile.setButtonAlign(data.get("ButtonAlign"));
						activity.sysProfile.setInstantMessengerInfo(data
						    .get("InstantMessengerInfo"));
						activity.sysProfile.setWebIsSecure(data.get("WebIsSecure"));
						activity.sysProfile.setWebURL(data.get("WebURL"));
						// QueuePort and DownLoadMinute are parsed only when present. Their values
						// must be decimal integers, because NumberFormatException is not caught
						// here.
						if (data.get("QueuePort") != null) {
							activity.sysProfile.setQueuePort(Integer.parseInt(data.get("QueuePort")));
						}
						if (data.get("DownLoadMinute") != null) {
							activity.sysProfile.setDownLoadMinute(Integer.parseInt(data.get("DownLoadMinute")));
						}
						
						Log.d(TAG, "WebIsSecure="+activity.sysProfile.getWebIsSecure());
						Log.d(TAG, "WebURL="+activity.sysProfile.getWebURL());
						Log.d(TAG, "QueuePort="+activity.sysProfile.getQueuePort());
						
						String urlString = activity.serverURL;
						urlString += "processVerifyTablet.action?";
						urlString += "companyNo=" + companyNo + "&";
						urlString += "systemNo=" + systemNo + "&";
						if (activity.debug)
							Log.d(TAG, LikSysAdvActivity.serialNo);
						urlString += "serialNo=" + LikSysAdvActivity.serialNo;
						Log.i(TAG, "connecting..." + urlString);
						RegisterPageTask rt =
						    new RegisterPageTask(activity);
						// The single URL is wrapped in a String[] so that the fetch task's cast
						// succeeds.
						rt.execute(new String[] {urlString});
					}
				}
				catch (IOException e) {
					// A parse failure is only logged, and the screen shows no message.
					Log.e(TAG, "parse return message error");
				}
			}
			else {
				TextView textView11 =
				    (TextView) activity.findViewById(R.id.uir001_textView11);
				if (textView11 != null) {
					textView11.setVisibility(View.VISIBLE);
					textView11.setText(activity.getString(R.string.Message7d));
				}
			}
		}
	}
}
