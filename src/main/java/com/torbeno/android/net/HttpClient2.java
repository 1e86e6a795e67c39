package com.torbeno.android.net;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GETs a URL of a site server (plain HTTP, "http://ip:webPort/...").
 */
public class HttpClient2 {

	/**
	 * The trimmed body of the answer. An answer with a status of 300 or more, or no answer at
	 * all, throws IOException.
	 */
	public static String request(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			return httpclient.execute(new HttpGet(url), new BasicResponseHandler()).trim();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
