/*
 * A background polling loop that asks a server for new positions of the user selected in the
 * spinner and stores them in the tracking table, once per refreshIntervalMs while the fragment's
 * running flag is set. A cycle is skipped when downloads are paused, when the fragment has no
 * FragmentManager, when a RecordFragment in the main frame is processing, when no user is
 * selected, or when the table is missing. It sends the time of today's last stored record if there
 * is one, and inserts all returned rows in one transaction. If auto update is unchecked, it then
 * replaces downloadedOverlay and starts a HistoryLoadTask to fill it.
 */
package com.torbeno.android;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.MapTracker;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.view.UserItem;
import com.torbeno.parser.ResponseParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;

/** 類別:動態地更新目前選取使用者與日期的各筆定位資料 */
class PositionDownloader implements Runnable{
	final MapTrackerFragment fragment;
	String pMethodName;
	String pAppCode;
	String timeString;
	/**
	 * Marker image for each new downloadedOverlay.
	 */
	Drawable defaultDrawable ;
	/**
	 * Starts as the app's current date and becomes the first stored record's time; it is the date
	 * passed to HistoryLoadTask when a timeString was sent.
	 */
	Date lastDate;
	boolean firstTime=true;
	
	PositionDownloader(MapTrackerFragment ma){
		this.fragment=ma;
		pMethodName=fragment.getText(R.string.processUserLoactionByDate).toString();	
		pAppCode=fragment.getText(R.string.app_code).toString();
		defaultDrawable = fragment.getResources().getDrawable(android.R.drawable.ic_menu_myplaces);		
		lastDate= MainMenuActivity.getCurrentDate();
	}
	@Override
	public void run(){
		
		while(fragment.running){
			try {
				// The sleep comes first, so the first download happens one interval after start,
				// and a cleared running flag is seen only after waking.
				Thread.sleep(fragment.refreshIntervalMs);						
				// Set before any skip check; the outer finally resets it to false on every path,
				// including continue.
				MapTrackerFragment.downloading =true;
				if( MapTrackerFragment.downloadPaused ){
					continue;
				}
				
				// getFragmentManager returns null once the fragment is detached, so the cycle is
				// skipped.
				if( fragment.getFragmentManager() == null ){
					continue;
				}
				
				BaseFragment mmFragment=(BaseFragment)fragment.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
				if( mmFragment instanceof RecordFragment){
					if( ((RecordFragment)mmFragment).processing ){
						continue;
					}						
				}
				
				if(  fragment.userSpinner == null || fragment.userSpinner.getSelectedItem() == null  ){
					continue;
				}
				
				MapTracker mmMT = new MapTracker();
				if (!mmMT.testTableExists(MapTrackerFragment.dbHelper)) {
					continue;
				}		
				Log.d(MapTrackerFragment.TAG,"start...");
				
				mmMT.setSerialNo(MapTrackerFragment.siteName);
				mmMT.setUserNo( ( (UserItem)fragment.userSpinner.getSelectedItem()).getUserNo() );
				// Loads the newest stored record for this site and user into mmMT; a rid below 0
				// is treated as no record.
				mmMT.getLastRecord(MapTrackerFragment.dbHelper);				

				if (mmMT.getRid() >= 0) {
					Calendar cal = Calendar.getInstance();
					String todayString=DateUtils.dateFormat.format(cal.getTime());
					
					timeString= mmMT.getTimeString();						
					Date lastTime=DateUtils.dateTimeFormat.parse(timeString);
					if( firstTime ){
						firstTime=false;
						lastDate=lastTime;
					}
					
					// A last record from an earlier day is ignored: timeString becomes null and
					// the request then has no timeString parameter.
					if( !todayString.equals(DateUtils.dateFormat.format(lastTime)) ){
						timeString=null;
					}					
				} else {
					timeString=null;
				}
				// 執行上傳作業
				HttpClient httpClient = new DefaultHttpClient();
				
				try {
					Log.d(MapTrackerFragment.TAG, "start downloading position...");

					SiteIPList siteIPList = fragment.getSiteIPList("U");

			        // 設定傳送參數
					StringBuffer tmpSB = new StringBuffer();
					tmpSB.append("http://").append(siteIPList.getIp());
					tmpSB.append(":").append(siteIPList.getWebPort());
					tmpSB.append(pMethodName);
			        String upLoadServerUri = tmpSB.toString();
					HttpPost httpPost = new HttpPost(upLoadServerUri);
					
					// 設定連接逾時為10秒，資料讀取逾時10秒
					HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 10000);
					HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
					
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add( new BasicNameValuePair("siteName",MapTrackerFragment.siteName));
					params.add( new BasicNameValuePair("systemNo",pAppCode));
					String userNo = ((UserItem)fragment.userSpinner.getSelectedItem()).getUserNo();
					Log.d(MapTrackerFragment.TAG, "selected userno=" + userNo );
					params.add( new BasicNameValuePair("userNo",userNo));						
					if( timeString != null ){
						params.add( new BasicNameValuePair("timeString",timeString));						
					}
					
					httpPost.setEntity(new UrlEncodedFormEntity(params));
					// 執行資料上傳與讀取回應內容
					String result = httpClient.execute(httpPost,	new BasicResponseHandler()).trim();	
					Log.i(MapTrackerFragment.TAG, "result=" + result);
					
					if (result.startsWith("0000")){
						// Removes "0000" and the one character after it, so "0000|rows" becomes
						// "rows"; Math.min turns a bare "0000" into "" instead of going out of
						// range.
						result = result.substring(Math.min(result.length(), "0000".length() + 1));
						// 拆解回傳資料的內容，並執行資料庫更新
						ResponseParser mr = new ResponseParser(result);
						// All inserts share one transaction: setTransactionSuccessful is reached
						// only if every row parses and inserts, and otherwise endTransaction in
						// finally rolls back the whole batch.
						MapTrackerFragment.dbHelper.getDatabase().beginTransaction();
						MapTrackerFragment.dbHelper.getDatabase().setLockingEnabled(false);
						try {
						
						for (Map<String, String> objMap : mr
								.getDetailList()) {
							
							mmMT =new MapTracker();
							mmMT.setSerialNo(MapTrackerFragment.siteName);
							mmMT.setUserNo(userNo);
							mmMT.setTimeString(objMap.get("TimeString"));
							// A missing value throws NullPointerException and a non-numeric one
							// NumberFormatException; both are caught and logged below.
							mmMT.setLongitude(Double.parseDouble(objMap.get("Longitude") ));
							mmMT.setLatitude(Double.parseDouble(objMap.get("Latitude")));
							
							mmMT.doInsert(MapTrackerFragment.dbHelper);		
							if (mmMT.getRid() >= 0) {
								Log.d(MapTrackerFragment.TAG, "TimeString=" + mmMT.getTimeString()+ " inserted!");
							}
						}
						
						MapTrackerFragment.dbHelper.getDatabase().setTransactionSuccessful();//Real commit
						} finally {
						MapTrackerFragment.dbHelper.getDatabase().endTransaction();//Real commit
						MapTrackerFragment.dbHelper.getDatabase().setLockingEnabled(true);
						}
						
						// HistoryLoadTask gets the current date when no timeString was sent, else
						// lastDate. The thread-pool executor runs it alongside other AsyncTasks
						// instead of queuing it behind them.
						if( !fragment.autoUpdateCheckBox.isChecked() ){
							fragment.downloadedOverlay = new PositionOverlay( fragment,	defaultDrawable,  15,
									1, fragment.radioOn.isChecked() ? 1 : 0);
							
							new HistoryLoadTask(fragment).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR ,(timeString==null) ? MainMenuActivity.getCurrentDate() : lastDate,fragment.downloadedOverlay);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					Log.e(MapTrackerFragment.TAG, e.fillInStackTrace().toString());
				} catch (IOException e) {
					Log.e(MapTrackerFragment.TAG, e.fillInStackTrace().toString());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					Log.e(MapTrackerFragment.TAG, e.fillInStackTrace().toString());
				} catch (NullPointerException e) {
					Log.e(MapTrackerFragment.TAG, e.fillInStackTrace().toString());
				} finally{
					// The connection manager is shut down and the database closed after every
					// cycle, whether it succeeded or not.
					if( httpClient != null){
						httpClient.getConnectionManager().shutdown();
					}
					MapTrackerFragment.dbHelper.close();
				}
				

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} finally {
				MapTrackerFragment.downloading =false;
			}
		}			
	}
}
