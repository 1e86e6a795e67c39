/*
 * Asks a server whether a newer build of the app exists and, if so, shows an upgrade dialog.
 * fetchVersionInfo POSTs site and company details over HTTPS and parses the reply into properties.
 * From that reply it sets removeData and fileSize2 and returns the server version string.
 * checkVersion compares that string with localDate and picks the dialog message, and it drops the
 * cancel button when unuploaded orders exist. localDate and removeData are set only in
 * fetchVersionInfo, so checkVersion depends on it having run first.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Orders;
import com.torbeno.util.Codec;
import com.torbeno.parser.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateChecker extends VersionCheckTask {
	protected static final String TAG2 = UpdateChecker.class.getName();
	AlertDialog dialog;
	Date localDate;//本地APP日期
	boolean removeData = false;//是否需要清除客戶資料
	boolean showCancel = true;//是否可取消升級
	TreeSet versions = new TreeSet();
	/**
	 * Key/value pairs parsed from the server reply, replaced on each fetch.
	 */
	TreeMap properties;
	/**
	 * Download size from the reply's FileSize entry; stays 0 if the server never sends one.
	 */
	long fileSize2;
	
	MainMenuActivity activity2;
	String localVersion;
	/**
	 * appVersion is copied once here, so a later change on the activity is not seen.
	 */
	public UpdateChecker(MainMenuActivity activity) {
		super(activity);
		activity2=activity;
        localVersion = activity.appVersion;
	}
	/**
	 * Returns the server version, or null when localVersion is missing or unparseable, no fragment
	 * sits in main_frameLayout1, the response has no entity, or a caught exception ends the fetch
	 * before version is set.
	 */
	@Override
	protected String fetchVersionInfo(String... args) {
		if (localVersion == null) return null;
		try {
			localDate = DateUtils.dateFormat.parse(localVersion);
		} catch (ParseException e1) {
			e1.printStackTrace();
			return null;
		}
		String apkFileName= activity2.getString(R.string.apkFileName);
		String fetchApkInfoActionCloud= "";
		// The fragment is only tested for presence; without one no request is made.
		BaseFragment bf=(BaseFragment)activity2.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		if(bf==null){
			return null;
		}else{
			fetchApkInfoActionCloud= activity2.getString(R.string.fetchApkInfoActionCloud);
		}
		StringBuffer urlStr = new StringBuffer();
		// Scheme, web URL and action path are joined with no separator added between them.
		urlStr.append("https://").append(activity2.sysProfile.getWebURL()).append(fetchApkInfoActionCloud);
		String siteName=activity2.siteName;
		String sysno = activity2.getString(R.string.app_code);
		
		String version = null;
		InputStream is = null;
		InputStream response = null;
		HttpClient httpClient = null;
		try {
			// first open keystore
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());	
			// The bundled keystore becomes the trust store for HTTPS; if one of the four
			// exceptions below occurs, a default client is used instead. A KeyStoreException or
			// IOException here skips to the outer catch and the method returns null.
			try{
				is = activity2.getResources().openRawResource(R.raw.jssecacerts);
				String passphrase = "<keystore-password>";
				keyStore.load(is, passphrase.toCharArray());
				
				SSLSocketFactory sslFactory = new SSLSocketFactory(keyStore);
				sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				
				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sslFactory, 443));
				
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, registry);			
				httpClient = new DefaultHttpClient(ccm, httpParams);
			}
			catch(NoSuchAlgorithmException e) {
				e.printStackTrace();
				httpClient = new DefaultHttpClient();
			}
			catch (CertificateException e) {
				e.printStackTrace();
				httpClient = new DefaultHttpClient();
			}
			catch(KeyManagementException e){
				e.printStackTrace();
				httpClient = new DefaultHttpClient();
			}
			catch(UnrecoverableKeyException e){
				e.printStackTrace();
				httpClient = new DefaultHttpClient();
			}
			finally{
				// The resource stream is closed whether or not the custom client was built.
				if(is!=null) is.close();
			}
			
			Log.d(TAG2, "url="+urlStr);
			HttpPost httpPost = new HttpPost(urlStr.toString());
			// Connect and read timeouts of 10000 ms are set on this request only.
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);	
			
			// The form sends site name, system code, APK file name and the company number as
			// registerNo.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("siteName", siteName));
			nvps.add(new BasicNameValuePair("systemNo", sysno));
			nvps.add(new BasicNameValuePair("apkFileName", apkFileName));
			nvps.add(new BasicNameValuePair("registerNo", activity2.sysProfile.getCompanyNo()));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps)); 
			
			HttpResponse r = httpClient.execute(httpPost);
			HttpEntity e = r.getEntity();
			// The finally block below also shuts the manager down; this path simply returns early.
			if(e == null) {
				httpClient.getConnectionManager().shutdown();
				return null;
			}
			StringBuffer sb=new StringBuffer();;
			response= e.getContent();

			
				// The body is read in 1024-byte chunks until read returns -1; an empty body throws
				// IOException, which the outer catch logs, so null is returned.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int c = response.read(buf);
				while (c != -1) {
					baos.write(buf, 0, c);
					c = response.read(buf);
				}
				if (baos.size() == 0)
					throw new IOException("no data received");
				Log.d(TAG2, "baos.size()="+baos.size());
				// The raw bytes pass through Codec.decode before they are handed to the parser.
				sb.append(Codec.decode(baos.toByteArray()));													
			Log.d(TAG2, "sb.size()="+sb.length());

			Log.i(TAG2, sb.toString());	
			ResponseParser parse = new ResponseParser(sb.toString());
			properties = parse.parse();
			// keys like H2013.01.10.01 set to "Y" mark versions newer than the local one that require removing data
			Iterator it = properties.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// The key must be H or h followed by four digits and three dot-separated digit
				// pairs; substring(1) drops the letter before parsing. A key whose date fails to
				// parse is logged and skipped, and the first qualifying "Y" ends the loop.
				if (key.matches("[Hh][0-9][0-9][0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]")) {
					Log.d(TAG2, "match="+key+",value="+(String) properties.get(key));
					Date temp = null;
					try {
						temp = DateUtils.dateFormat.parse(key.substring(1));
						if (localDate.before(temp) && properties.get(key)!=null && ((String) properties.get(key)).equals("Y")) {
							removeData = true;
							break;
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} 
			}
			// WillDataBeDelete is consulted only when no dated key has already set removeData; a
			// value of "Y" sets it.
			Object obj = properties.get("WillDataBeDelete");
			if (!removeData && obj != null) {
				removeData = ((String)obj).equals("Y");
			}
		 
			Log.d(TAG2, "isRemoveData="+removeData);
			
			// Version is preferred and LastModified is the fallback; if both are absent, null is
			// returned.
			if(properties.get("Version") != null)
				version = (String)properties.get("Version");
			else
				version = (String) properties.get("LastModified");

			obj = properties.get("FileSize");
			// If FileSize is absent, fileSize2 keeps its earlier value.
			if (obj != null)
				fileSize2=Long.parseLong((String) properties.get("FileSize"));
			Log.i(TAG2, "FileSize="+fileSize2); 
			// When HttpClient instance is no longer needed, shut down the connection manager to ensure immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} finally {
			// The response stream is closed and the connection manager shut down on every path,
			// including ones that already shut it down.
			try {
				if (response != null)
					response.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return version;
	}

	/**
	 * A null version does nothing. The dialog appears only when the server date is strictly after
	 * localDate, so an equal or older server version stays silent.
	 */
	@Override
	protected void checkVersion(String version) {
		if (version == null) 
			return;
		try {
			Date serverDate = DateUtils.dateFormat.parse(version);
			Log.d(TAG2, "this version="+DateUtils.dateFormat.format(localDate));
			Log.d(TAG2, "server verion="+version);
			if (serverDate.after(localDate)) {
				String msg = activity2.getResources().getString(R.string.Message38b);
				// The message is chosen in order of priority: Message38b by default, Message38c
				// when data removal is required, and Message38e when unuploaded orders exist,
				// which overrides both.
				if(removeData){
					msg = activity2.getResources().getString(R.string.Message38c);
				}					
				// An Orders probe carrying the user number, company ID and upload flag "N" queries
				// the database for orders not yet uploaded.
				Orders tempOrder = new Orders();
				tempOrder.setUserNO(activity2.account.getAccountNo());
				tempOrder.setCompanyID(activity2.company.getCompanyID());
				tempOrder.setUploadFlag("N");
				List<Orders> list = tempOrder.getOrdersByUserNO(MainMenuActivity.dbHelper);
				if(list.size()>0){		
					msg = activity2.getResources().getString(R.string.Message38e);					
					// Once cleared, showCancel stays false for any later dialog built by this
					// instance.
					showCancel = false;						
				}					
				Log.d(TAG2, "prompt to upgrade");			
				dialog = buildUpgradeDialog(activity2.getResources().getString(R.string.app_name)+activity2.getResources().getString(R.string.Message38a), msg);
				dialog.show(); 
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The positive button gets a confirm listener bound to this checker; the negative button is
	 * added only while showCancel is true.
	 */
	private AlertDialog buildUpgradeDialog(String title, String msg) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(activity2.getResources().getString(R.string.Button1), new ApkUpgradeConfirmListener(this)); 
		if(showCancel)
			builder.setNegativeButton(activity2.getResources().getString(R.string.Button2), new ApkUpgradeCancelListener(this)); 
		return builder.create();
	}

}
