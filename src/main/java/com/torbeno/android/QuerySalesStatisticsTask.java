/*
 * Posts a sales statistics query to a server off the UI thread and parses the response into
 * SalesStatisticsItem rows. It then shows either the rows or an error dialog on the owning
 * fragment. doInBackground runs queryStatistics, which fills results and returns a status code,
 * and onPostExecute passes that code to showResult on the UI thread. Codes come from the server's
 * ReturnCode, or are set here for empty data, timeouts, connection errors and malformed replies.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;

import com.torbeno.DateUtils;
import com.torbeno.android.view.ColumnHeaderAdapter;
import com.torbeno.android.view.SalesStatisticsItem;
import com.torbeno.parser.ResponseParser;

/**
 * 不是雲端化時使用，呼叫processSA_66向server查詢統計資料
 * 
 */
class QuerySalesStatisticsTask extends AsyncTask<String, Void, String> {

	final SalesStatisticsFragment2 owner;

	/** 用來記錄每一筆查詢統計資料結果 */
	List<SalesStatisticsItem> results = new ArrayList<SalesStatisticsItem>();

	@Override
	protected String doInBackground(String... params) {
		return queryStatistics(params);
	}

	@Override
	protected void onPostExecute(String code) {
		showResult(code);
	}

	QuerySalesStatisticsTask(SalesStatisticsFragment2 owner) {
		this.owner = owner;
	}

	/**
	 * params must be, in order: URL, siteName, systemNo, companyID, userNo, startDate, endDate;
	 * the last six become form fields. Returns the server's ReturnCode, or null when the response
	 * has no entity or a blank ReturnCode.
	 */
	protected String queryStatistics(String... params) {
        String code = null;
        // A new client is made for each call and shut down in the finally block, so no connection
        // is shared between queries.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost request = null;
        HttpEntity entity = null;
        InputStreamReader inputReader = null;
        StringBuffer content = new StringBuffer();
        char[] buffer = new char[1024];
        int readCount = 0;
        ResponseParser parser = null;
        try {
            // Set URL
            request = new HttpPost(params[0]);
            // Both the connect timeout and the read timeout are 180 seconds; a read timeout
            // surfaces as SocketTimeoutException and becomes code 1105.
            HttpConnectionParams.setConnectionTimeout(request.getParams(), 180*1000);
            HttpConnectionParams.setSoTimeout(request.getParams(), 180*1000);
            List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
            postParameters.add(new BasicNameValuePair("siteName", params[1]));
            postParameters.add(new BasicNameValuePair("systemNo", params[2]));
            postParameters.add(new BasicNameValuePair("companyID", params[3]));
            postParameters.add(new BasicNameValuePair("userNo", params[4]));            
            postParameters.add(new BasicNameValuePair("startDate", params[5]));
            postParameters.add(new BasicNameValuePair("endDate", params[6]));
            UrlEncodedFormEntity entity1 = new UrlEncodedFormEntity(postParameters);
            request.setEntity(entity1);
            HttpResponse response = httpClient.execute(request);
            entity = response.getEntity();
            if (entity != null) {
                inputReader = new InputStreamReader(entity.getContent(), "UTF-8");
                // The whole body is decoded as UTF-8 into content, 1024 chars at a time, before
                // any parsing begins.
                readCount = inputReader.read(buffer);
                while (readCount != -1) {
                    content.append(buffer, 0, readCount);
                    readCount = inputReader.read(buffer);
                }
                Log.i(SalesStatisticsFragment2.TAG, content.toString());
                parser = new ResponseParser(content.toString());
                TreeMap<String, String> message = parser.getResultMap();
                if (!DateUtils.isEmpty(message.get("ReturnCode"))) {
                    code = message.get("ReturnCode");
                    // Only 0000 builds rows; any other non-blank ReturnCode is returned unchanged
                    // for showResult to display.
                    if (code.equals("0000")) {
                        Log.i(SalesStatisticsFragment2.TAG, "connect to server success, processing messages...");
                        List<TreeMap<String, String>> resultList = parser.getDetailList();
                        if (resultList.size() > 0) {
                            for (TreeMap<String, String> result : resultList) {
                                SalesStatisticsItem statisticsItem = new SalesStatisticsItem();
                                statisticsItem.setSalesNo(result.get("SALE_SALES_NO"));
                                statisticsItem.setSalesName(result.get("SALE_NAME"));
                                statisticsItem.setKind(result.get("S_KIND"));
                                // Double.parseDouble throws NumberFormatException on non-numeric
                                // text and NullPointerException on a missing column; both are
                                // caught below as code 1000.
                                statisticsItem.setSellAmount(Double.parseDouble(result.get("SELL_AMOUNT")));
                                statisticsItem.setCostAmount(Double.parseDouble(result.get("COST_AMOUNT")));
                                statisticsItem.setBackAmount(Double.parseDouble(result.get("BACK_AMOUNT")));
                                statisticsItem.setSendAmount(Double.parseDouble(result.get("SEND_AMOUNT")));
                                statisticsItem.setCommissionAmount(Double.parseDouble(result.get("COMMISION_AMOUNT")));
                                statisticsItem.setProfitAmount(Double.parseDouble(result.get("PROFIT_AMOUNT")));
                                results.add(statisticsItem);
                            }
                        } else {
                            // A success reply with no detail rows is reported as 2101, so the
                            // screen shows its no-data message.
                            code = "2101";
                        }
                    }
                }
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so this handler must come
            // before the IOException one; it maps to 1104.
            Log.e(SalesStatisticsFragment2.TAG, e.fillInStackTrace().toString());
            code = "1104";
        } catch (IOException e) {
            Log.e(SalesStatisticsFragment2.TAG, e.fillInStackTrace().toString());
            // A timeout gives 1105; any other I/O failure, such as a refused connection, gives
            // 1104.
            if (e instanceof SocketTimeoutException) {
                code = "1105";
            }
            else {
                code = "1104";
            }
        } catch (XmlPullParserException e) {
            Log.e(SalesStatisticsFragment2.TAG, e.fillInStackTrace().toString());
            code = "1000";
        } catch (NumberFormatException e) {
            Log.e(SalesStatisticsFragment2.TAG, e.fillInStackTrace().toString());
            code = "1000";
        } catch (NullPointerException e) {
            Log.e(SalesStatisticsFragment2.TAG, e.fillInStackTrace().toString());
            code = "1000";
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs after success or failure, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        
        return code;

	}

	protected void showResult(String code) {
		Log.d(SalesStatisticsFragment2.TAG, "QueryZFSSalesStatisticsDataTask onPostExecute called");
		// The progress dialog opened by SalesQueryClickListener is dismissed on every outcome,
		// even when the fragment is no longer added.
		owner.progressDialog.dismiss();
		// a screen left while the query ran shows nothing
		if (!owner.isAdded()) return;
		if ("0000".equals(code)) {
			((ColumnHeaderAdapter) owner.headerAdapter).setItems(results);
			owner.headerAdapter.notifyDataSetChanged();
		} else if ("2101".equals(code)) {
			owner.createAlertDialog(
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage2),
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage4)).show();
		} else if ("1105".equals(code)) {
			owner.createAlertDialog(
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage2),
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage5)).show();
		} else {
			// Every other code, including null and unknown server codes, shows message3 followed
			// by the code text, so a parse failure shows message3 followed by 1000.
			owner.createAlertDialog(
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage2),
					owner.getResources().getString(R.string.ZFS_salesStatistics_dialogMessage3) + code).show();
		}
	}

}
