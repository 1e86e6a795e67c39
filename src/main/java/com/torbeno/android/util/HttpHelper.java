package com.torbeno.android.util;

import android.content.Context;

import com.torbeno.android.R;
import com.torbeno.android.net.SslHttpClientFactory;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * GETs a URL of the cloud: HTTPS through the bundled trust store (res/raw/jssecacerts), or plain
 * HTTP.
 */
public class HttpHelper {

	/**
	 * The trimmed body of the answer. An answer with a status of 300 or more, or no answer at
	 * all, throws IOException.
	 */
	public static String get(Context context, String url) throws IOException {
		HttpClient httpclient = SslHttpClientFactory.createHttpClient(context.getResources()
				.openRawResource(R.raw.jssecacerts));
		try {
			return httpclient.execute(new HttpGet(url), new BasicResponseHandler()).trim();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
