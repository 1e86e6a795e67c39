package com.torbeno.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import android.util.Log;

/**
 * Builds HTTP clients that trust the server certificates of the bundled trust store
 * (res/raw/jssecacerts): a PKCS12 key store opened with the passphrase UpdateChecker gives.
 * Scheme "http" is on port 80 with plain sockets, "https" on the given port (443 by default);
 * the port is used only for URLs that name none. If the trust store cannot be loaded the error is
 * logged and a default client is returned, as UpdateChecker does.
 */
public class SslHttpClientFactory {
	private static final String TAG = "SslHttpClientFactory";
	static final String PASSPHRASE = "<keystore-password>";

	public static HttpClient createHttpClient(InputStream trustStore) {
		return createHttpClient(trustStore, 443);
	}

	public static HttpClient createHttpClient(InputStream trustStore, int port) {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(trustStore, PASSPHRASE.toCharArray());

			SSLSocketFactory sslFactory = new SSLSocketFactory(keyStore);
			sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, port));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);
			return new DefaultHttpClient(ccm, httpParams);
		} catch (GeneralSecurityException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		} catch (IOException e) {
			Log.e(TAG, e.fillInStackTrace().toString());
		} finally {
			try {
				trustStore.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new DefaultHttpClient();
	}
}
