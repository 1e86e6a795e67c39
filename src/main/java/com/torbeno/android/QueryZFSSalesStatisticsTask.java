/*
 * Fetches sales statistics for a date range from the server and fills the fragment's column header
 * adapter. doInBackground posts form fields from its arguments plus the register number, reads the
 * XML reply, turns each detail row into a SalesStatisticsItem in the results list and returns a
 * status code. onPostExecute, on the UI thread, shows the rows for "0000" or an alert for any
 * other status. The results list is written only in the background step and read only afterwards,
 * an order AsyncTask guarantees.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.view.ColumnHeaderAdapter;
import com.torbeno.android.view.SalesStatisticsItem;
import com.torbeno.parser.ResponseParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;

class QueryZFSSalesStatisticsTask extends
		AsyncTask<String, String, String> {
	/**
	 * Rows collected in the background; shown only when the status is "0000", so rows added before
	 * a failing row never reach the screen.
	 */
	List<SalesStatisticsItem> results = new ArrayList<SalesStatisticsItem>();
	private SalesStatisticsFragment2 activity;
	protected static final String TAG = QueryZFSSalesStatisticsTask.class
			.getName();

	public QueryZFSSalesStatisticsTask(SalesStatisticsFragment2 context) {
		activity = context;
	}

	/**
	 * args must hold seven entries in order: URL, site name, system number, company ID, user
	 * number, start date and end date. Returns "0000" when rows were read, "2101" when the reply
	 * had none, a server ReturnCode other than "0000" unchanged, null with no body or no
	 * ReturnCode, "1104" or "1105" for network errors and "1000" for unreadable XML or bad
	 * amounts.
	 */
	protected String doInBackground(String... args) {
		InputStreamReader isr = null;
		String parseStatus = null;
		HttpClient client = SslHttpClientFactory.createHttpClient(activity.getResources()
				.openRawResource(R.raw.jssecacerts));
		try {
			// initialize HTTP Post object
			HttpPost httpost = new HttpPost(args[0]);
			// set connection timeout
			HttpConnectionParams.setConnectionTimeout(httpost.getParams(),
					180 * 1000);
			// set socket timeout
			HttpConnectionParams.setSoTimeout(httpost.getParams(), 180 * 1000);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("siteName", args[1]));
			nvps.add(new BasicNameValuePair("systemNo", args[2]));
			nvps.add(new BasicNameValuePair("companyID", args[3]));
			nvps.add(new BasicNameValuePair("userNo", args[4]));
			nvps.add(new BasicNameValuePair("startDate", args[5]));
			nvps.add(new BasicNameValuePair("endDate", args[6]));

			nvps.add(new BasicNameValuePair("registerNo", activity.activity.sysProfile
					.getCompanyNo()));

			httpost.setEntity(new UrlEncodedFormEntity(nvps));

			HttpResponse response = client.execute(httpost);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Reads the whole body as UTF-8 in 1024-character chunks before parsing, so the
				// parser sees the complete reply.
				StringBuffer postResults = new StringBuffer();
				isr = new java.io.InputStreamReader(entity.getContent(), "UTF-8");
				char[] buffers = new char[1024];
				int c = isr.read(buffers);
				while (c != -1) {
					postResults.append(buffers, 0, c);
					c = isr.read(buffers);
				}
				Log.i(TAG, postResults.toString());

				// parsing the xml response
				ResponseParser parser = new ResponseParser(
						postResults.toString());
				TreeMap<String, String> result = parser.getResultMap();

				// A missing or empty ReturnCode gives a null status; a ReturnCode other than
				// "0000" is returned as is and no rows are read.
				if (!DateUtils.isEmpty(result.get("ReturnCode"))) {
					parseStatus = result.get("ReturnCode");

					if (parseStatus.equals("0000")) {
						Log.i(TAG, "connect to server success, processing messages...");

						List<TreeMap<String, String>> list = parser.getDetailList();

						// An empty detail list under "0000" becomes "2101" so the screen can
						// report that nothing matched.
						if (list.size() > 0) {
							for (TreeMap<String, String> item : list) {
								SalesStatisticsItem pi = new SalesStatisticsItem();
								pi.setSalesNo((String) item.get("SALE_SALES_NO"));
								pi.setSalesName((String) item.get("SALE_NAME"));
								pi.setKind((String) item.get("S_KIND"));
								// Each amount field must be present and numeric. parseDouble
								// throws on null or non-numeric text, which the catch blocks
								// below report as "1000".
								pi.setSellAmount(Double.parseDouble((String) item
										.get("SELL_AMOUNT")));
								pi.setCostAmount(Double.parseDouble((String) item
										.get("COST_AMOUNT")));
								pi.setBackAmount(Double.parseDouble((String) item
										.get("BACK_AMOUNT")));
								pi.setSendAmount(Double.parseDouble((String) item
										.get("SEND_AMOUNT")));
								pi.setCommissionAmount(Double.parseDouble((String) item
										.get("COMMISION_AMOUNT")));
								pi.setProfitAmount(Double.parseDouble((String) item
										.get("PROFIT_AMOUNT")));

								this.results.add(pi);
							}

							parseStatus = "0000";
						} else {
							parseStatus = "2101";
						}
					}
				} else {
					parseStatus = null;
				}

			} else {
				parseStatus = null;
			}

		} catch (ClientProtocolException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			parseStatus = "1104";
		} catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			// Only SocketTimeoutException maps to "1105"; any other I/O failure is "1104".
			if (e instanceof SocketTimeoutException) {
				// connect timeout
				parseStatus = "1105";
			} else {
				parseStatus = "1104";
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			parseStatus = "1000";
		} catch (NumberFormatException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			parseStatus = "1000";
		} catch (NullPointerException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
			parseStatus = "1000";
		} finally {
			// The reader is closed and the client shut down whatever the outcome; a close failure
			// is only printed.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.getConnectionManager().shutdown();
		}

		return parseStatus;
	}

	protected void onPostExecute(String parseStatus) {
		Log.d(TAG, "QueryZFSSalesStatisticsDataTask onPostExecute called");
		// hide progress dialog
		activity.progressDialog.dismiss();
		// a screen left while the query ran shows nothing
		if (!activity.isAdded()) return;

		// For "0000" the collected rows replace the adapter's items; "2101" and "1105" have their
		// own messages, and any other status, null included, is appended to the message3 text.
		if ("0000".equals(parseStatus)) { // data found
			((ColumnHeaderAdapter) activity.headerAdapter).setItems(this.results);
			activity.headerAdapter.notifyDataSetChanged();

		} else if ("2101".equals(parseStatus)) {
			activity.createAlertDialog(
					activity.getResources().getString(
							R.string.ZFS_salesStatistics_dialogMessage2),
					activity.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage4))
					.show();

		} else if ("1105".equals(parseStatus)) {

			activity.createAlertDialog(
					activity.getResources().getString(
							R.string.ZFS_salesStatistics_dialogMessage2),
					activity.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage5))
					.show();
		} else {
			activity.createAlertDialog(
					activity.getResources().getString(
							R.string.ZFS_salesStatistics_dialogMessage2),
					activity.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage3)
							+ parseStatus).show();
		}

	}
}
