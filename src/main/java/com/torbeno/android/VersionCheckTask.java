/*
 * Checks a server for a newer app build and offers the upgrade. doInBackground posts the site
 * name, system number and APK file name to the download site, parses the reply into serverParams
 * and returns the server version. onPostExecute then compares that version with the app's own
 * version date in checkVersion and may show a dialog. appDate, serverParams, dataWillBeDeleted and
 * fileSize are set in the background step, and upgradeAllowed is set in checkVersion.
 * VersionUpgradeConfirmListener reads all of these when the user confirms.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SiteIPList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;

import com.torbeno.DateUtils;
import com.torbeno.parser.ResponseParser;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class VersionCheckTask extends AsyncTask
{
	protected static final String TAG = VersionCheckTask.class.getName();

	MainMenuActivity activity;
	AlertDialog upgradeDialog;
	Date appDate;
	TreeMap serverParams;
	// Becomes true when the server marks a data-deleting version newer than this app; it switches
	// the dialog message.
	boolean dataWillBeDeleted = false;
	// Cleared when pending orders exist; this removes the cancel button and makes the confirm
	// button skip the download.
	boolean upgradeAllowed = true;
	// Being a TreeSet, it resets a tag listed under several keys only once, and in sorted order.
	TreeSet resetTags = new TreeSet();
	long fileSize;

	public VersionCheckTask(MainMenuActivity activity)
	{
		this.activity = activity;
	}

	// Runs off the UI thread; a null result means no version could be obtained.
	@Override
	protected Object doInBackground(Object... params)
	{
		String version = fetchVersionInfo();
		return version;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		String s = (String) result;
		checkVersion(s);
	}

	// Returns null when the built-in version string does not parse, when no BaseFragment sits in
	// main_frameLayout1, or when the request fails before a version key is read.
	protected String fetchVersionInfo(String... parameters)
	{
		// 組成url
		String thisVersion = activity.getString(R.string.version);

		try
		{
			// appDate must be set before checkVersion runs; if parsing fails, null is returned and
			// checkVersion does nothing, so appDate is never read while null.
			appDate = DateUtils.dateFormat.parse(thisVersion);
		} catch (ParseException e1)
		{

			e1.printStackTrace();
			return null;
		}
		String apkFileName = activity.getString(R.string.apkFileName);
		BaseFragment f = (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		if (f == null)
		{
			return null;
		}
		SiteIPList siteIPList = f.getSiteIPList("D");
		StringBuffer url = new StringBuffer();
		url.append("http://").append(siteIPList.getIp());
		url.append(":").append(siteIPList.getWebPort());
		url.append(activity.getString(R.string.fetchApkInfoAction));

		String siteName = activity.siteName;
		String systemNO = activity.getString(R.string.app_code);

		// 開始進入網路傳輸
		InputStreamReader ir = null;
		StringBuffer responseString = null;
		HttpClient httpClient = new DefaultHttpClient();
		String serverVersion = null;
		try
		{

			Log.d(TAG, "url=" + url);
			HttpPost httpPost = new HttpPost(url.toString());
			
			// Connect and read timeouts are each 10000 ms, ten seconds.
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("siteName", siteName));
			params.add(new BasicNameValuePair("systemNo", systemNO));
			params.add(new BasicNameValuePair("apkFileName", apkFileName));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity responseEntity = httpResponse.getEntity();

			if (responseEntity != null)
			{
				responseString = new StringBuffer();
				ir = new InputStreamReader(responseEntity.getContent(), "UTF-8");
				// The body is decoded as UTF-8 and read in 1024-char chunks until read returns -1.
				char[] charBuffer = new char[1024];
				int charSize = ir.read(charBuffer);
				while (charSize != -1)
				{
					responseString.append(charBuffer, 0, charSize);
					charSize = ir.read(charBuffer);
				}
				Log.i(TAG, responseString.toString());
				ResponseParser parser = new ResponseParser(responseString.toString());
				serverParams = parser.parse();
				Iterator iter = serverParams.keySet().iterator();
				while (iter.hasNext()) 
				{
					String key = (String)iter.next();
					// H-keys use the same letter-plus-stamp form as the U-keys read on
					// confirmation. The loop stops at the first key, in the TreeMap's sorted
					// order, whose stamp is newer than appDate and whose value is "Y".
					if(key.matches("[Hh][0-9][0-9][0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9]"))
					{
						Log.d(TAG, "match="+key+",value="+(String)serverParams.get(key));
						try
						{
							Date d = DateUtils.dateFormat.parse(key.substring(1));
							if(appDate.before(d)&&serverParams.get(key)!=null&&((String)serverParams.get(key)).equals("Y"))
							{
								dataWillBeDeleted = true;
								break;
							}
						} catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
				}
				// WillDataBeDelete is consulted only when no H-key already set the flag, so it
				// cannot turn true back to false.
				if(serverParams.get("WillDataBeDelete")!=null&&dataWillBeDeleted==false)
					dataWillBeDeleted = ((String)serverParams.get("WillDataBeDelete")).equals("Y");
				
				Log.d(TAG, "isRemoveData="+dataWillBeDeleted);
				
				// Version wins over LastModified; with neither present, null is returned and no
				// dialog appears.
				if (serverParams.get("Version") != null)
				{
					serverVersion = (String) serverParams.get("Version");
				}
				else if (serverParams.get("LastModified") != null)
				{
					serverVersion = (String) serverParams.get("LastModified");
				}
				if(serverParams.get("FileSize")!=null)
				{
					// Without FileSize the field stays 0, and that 0 is passed on to the download
					// task.
					fileSize = Long.parseLong((String) serverParams.get("FileSize"));
				}
				Log.i(TAG, "FileSize=" + fileSize);
			}
		} catch (ClientProtocolException e)
		{
			Log.e(TAG, e.fillInStackTrace().toString());
		} catch (IOException e)
		{
			Log.e(TAG, e.fillInStackTrace().toString());
		} catch (XmlPullParserException e)
		{
			Log.e(TAG, e.fillInStackTrace().toString());
		} finally
		{
			if (ir != null)
			{
				try
				{
					ir.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Each call creates its own client, so shutting its connection manager here ends only
			// this request's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return serverVersion;
	}

	// A dialog appears only when the server date is strictly after appDate; an equal date or an
	// unparseable server string shows nothing.
	protected void checkVersion(String serverVersion)
	{
		if (serverVersion != null)
		{
			try
			{
				Date date = DateUtils.dateFormat.parse(serverVersion);
				Log.d(TAG, "this version=" + DateUtils.dateFormat.format(appDate));
				Log.d(TAG, "server verion=" + serverVersion);
				if (date.after(appDate))
				{
					String dialogMessage = activity.getResources().getString(R.string.Message38b);
					// Later checks override earlier ones: pending orders win over data deletion,
					// which wins over the plain message.
					if(dataWillBeDeleted)
					{
						dialogMessage = activity.getResources().getString(R.string.Message38c);	
					}
					
					Orders o = new Orders();
					o.setUserNO(activity.account.getAccountNo());
					o.setCompanyID(activity.company.getCompanyID());
					o.setUploadFlag("N");
					// Any order of this user and company whose upload flag is N blocks the upgrade
					// and replaces the message.
					List<Orders> l = o.getOrdersByUserNO(MainMenuActivity.dbHelper);
					if(l.size()>0)
					{
						dialogMessage = activity.getResources().getString(R.string.Message38e);
						upgradeAllowed = false;
					}
					Log.d(TAG, "prompt to upgrade");
					upgradeDialog = buildUpgradeDialog(activity.getResources().getString(R.string.app_name)+activity.getResources().getString(R.string.Message38a), dialogMessage);
					upgradeDialog.show();
				}
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	}

	private AlertDialog buildUpgradeDialog(String title, String message)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(activity.getResources().getString(R.string.Button1), new VersionUpgradeConfirmListener(this));
		// Without the negative button, the dialog has only the confirm button, and that button
		// then just logs because upgradeAllowed is false.
		if(upgradeAllowed)
		{
			dialog.setNegativeButton(activity.getResources().getString(R.string.Button2), new VersionUpgradeCancelListener(this));
		}
		return dialog.create();
	}
}
