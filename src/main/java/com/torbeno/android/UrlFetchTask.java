package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.android.net.SslHttpClientFactory;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * GETs one URL of the registration server (HTTPS through the bundled trust store, or plain HTTP)
 * and hands the trimmed body to onPostExecute; null when the request failed.
 */
class UrlFetchTask extends AsyncTask {
	protected static final String TAG = UrlFetchTask.class.getName();
	LikSysAdvActivity activity;

	public UrlFetchTask(LikSysAdvActivity activity) {
		this.activity = activity;
	}

	// params: URL
	@Override
	protected Object doInBackground(Object... params) {
		String result = null;
		HttpClient httpclient = SslHttpClientFactory.createHttpClient(activity.getResources()
		    .openRawResource(R.raw.jssecacerts));
		try {
			HttpGet httpget = new HttpGet((String) params[0]);
			ResponseHandler handler = new BasicResponseHandler();
			result = ((String) httpclient.execute(httpget, handler)).trim();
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
}
