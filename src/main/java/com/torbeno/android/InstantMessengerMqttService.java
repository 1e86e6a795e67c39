/*
 * Keeps an MQTT connection open and, once a minute, posts an HTTPS sync request so the server
 * pushes this user's pending instant messages through the queue. Queue payloads come back through
 * the MqttListener callback handleMessage. They are parsed, stored in the local SQLite table
 * unless already present, and their keys are posted back in an XML acknowledgement. Bound clients
 * talk to the service through a Messenger whose handler holds the client map used for display and
 * toast events. onHandleIntent needs onCreate to have run first, and it sets sysProfile, which
 * connectMqtt and the polling loop read.
 */
package com.torbeno.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.net.AuthTokenEncoder;
import com.torbeno.android.net.MqttConnection;
import com.torbeno.android.net.MqttListener;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.om.Account;
import com.torbeno.android.om.InstantMessages;
import com.torbeno.android.om.SysProfile;
import com.torbeno.parser.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParserException;
import org.eclipse.paho.client.mqttv3.MqttException;

public class InstantMessengerMqttService extends IntentService implements MqttListener {
	
	/**
	 * Also serves as the worker thread name passed to the IntentService constructor.
	 */
	private static final String logTag = InstantMessengerMqttService.class.getName(); 

	private DbSession dbHelper; 
	private NotificationManager notificationManager;
	private final int retryIntervalMs = 1*60*1000;
	/**
	 * Opened from the raw trust-store resource in onHandleIntent and handed to the MQTT connection
	 * before the first connect.
	 */
	private InputStream certificateStream;
	/**
	 * Built with this service as its listener, so queue payloads and connection events arrive in
	 * handleMessage.
	 */
	private final MqttConnection mqttClient;
	private BaseMessageHandler messengerHandler;
	/**
	 * Wraps messengerHandler; its binder is what onBind gives to clients.
	 */
	final Messenger messenger; 
	/**
	 * Static, so every instance shares it; the polling loop runs while it is true, and onDestroy
	 * clears it to end the loop.
	 */
	public static boolean isRunning = false;
    SysProfile sysProfile;
    Account account;
    /**
     * androidId is read in onCreate and used as siteName in both HTTP requests and as the prefix
     * of the MQTT client id.
     */
    String userNo, appCode, androidId;
    /**
     * Message keys collected by processMessages, replaced with a new list for each batch, then
     * read by syncUpdatesToServer.
     */
    List pendingMessageKeys;
	ScreenReceiverForInstantMessenger screenReceiver;
	/**
	 * MessageKey values are parsed with this 14-digit pattern: four year digits, then two digits
	 * each for month, day, hour, minute and second.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINESE);
    boolean toastEnabled = false;
    /**
     * Rebuilt on every loop pass from the profile's protocol URL plus the sync action string.
     */
    StringBuffer requestUrl;

    /**
     * The handler is created before the Messenger that wraps it, and the MQTT connection is
     * created before any callback can reach handleMessage.
     */
    public InstantMessengerMqttService(){
    	super(logTag); 
    	mqttClient = new MqttConnection(this);
    	messengerHandler = new MessengerHandler(this);
    	messenger = new Messenger(messengerHandler);
    	pendingMessageKeys = new ArrayList();
	}
    
	public InstantMessengerMqttService(String name) {
		super(name);
		mqttClient = new MqttConnection(this);
		messengerHandler = new MessengerHandler(this);
    	messenger = new Messenger(messengerHandler);
    	pendingMessageKeys = new ArrayList();
		
	}

	@Override
    public IBinder onBind(Intent intent) {
		return messenger.getBinder();
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		//show notification on the top
		showNotification();
		// Screen on and off broadcasts go to a receiver registered here; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		//dynamically register receiver.
		screenReceiver = new ScreenReceiverForInstantMessenger();
		// sysProfile and account are only read from the intent in onHandleIntent, so both are handed to
		// the receiver again there.
		screenReceiver.setSysProfile(sysProfile);
		screenReceiver.setAccount(account);
		registerReceiver(screenReceiver, filter);
		isRunning = true; 
		// Read from Settings.System with the ANDROID_ID key.
		androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		appCode = getBaseContext().getString(R.string.app_code);
		// Borrows the activity's static database session, so that activity must have opened it
		// before this service starts.
		dbHelper = MainMenuActivity.dbHelper;
		//create database table if there is none. 
		InstantMessages instantMessages = new InstantMessages();
		// Tables are only built when missing: any drop command runs first, then the create
		// command, then every index command.
		if (!instantMessages.testTableExists(dbHelper)){ 
			SQLiteDatabase db = dbHelper.getDatabase();
			String dropCMD = instantMessages.getDropCMD();
			if (dropCMD != null) { 
				db.execSQL(dropCMD);
			}
			String sqlCMD = instantMessages.getCreateCMD();
			if (sqlCMD != null) { 
				db.execSQL(sqlCMD); 
			}
			// The loop has no null check, so getCreateIndexCMD must return an array, empty if
			// there are no indexes.
			String[] sqlCMDs = instantMessages.getCreateIndexCMD();
			for (int i=0; i<sqlCMDs.length; i++) {
				db.execSQL(sqlCMDs[i]); 
			}
		} 
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
    	certificateStream = getResources().openRawResource(R.raw.jssecacerts);
		this.userNo = intent.getStringExtra("userNo");
		this.sysProfile = (SysProfile)intent.getSerializableExtra("omCurrentSysProfile");
		this.account = (Account)intent.getSerializableExtra("omCurrentAccount");
		screenReceiver.setSysProfile(this.sysProfile);
		screenReceiver.setAccount(this.account);
		// A caller that sends no userNo extra falls back to the activity's current user.
		if (this.userNo == null) { 
			this.userNo = MainMenuActivity.currentUserNo; 
		}
		int sleepInterval = 60000;  //60 seconds.

		//query first time.
		this.mqttClient.setTrustStore(certificateStream); 
		try {
			connectMqtt();
		} catch (MqttException e1) {
			Log.e(logTag, "Mqtt connect fail");
			e1.printStackTrace();
		} catch (IOException e1) {
			Log.e(logTag, "Mqtt connect fail");
			e1.printStackTrace();
		}		
		//first time sleep some time, then query.
		if (!isRunning) { 
			try {
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e1) { 
				e1.printStackTrace();
			} 
		}
		//normal processing again
		isRunning = true;
		while(isRunning){
			try {
				Thread.sleep(sleepInterval);
				if (isRunning) {
					// Re-read on each pass, so a logout or user switch in the activity takes
					// effect; a null user skips the pass, and continue goes back to the loop test
					// and the next sleep.
					this.userNo = MainMenuActivity.currentUserNo;
					if (this.userNo == null) { 
						continue; 
					}
					if (!isNetworkAvailable()) { 
						Log.i(logTag, "Network not avaliable..."); 
						continue;
					}
					this.requestUrl = new StringBuffer();
					this.requestUrl.append(this.sysProfile.getProtocolURL());
					this.requestUrl.append(getBaseContext().getString(R.string.syncToServerActionCloud));
					Log.d(logTag, "url="+this.requestUrl);
					// A dropped connection is retried once per pass; connectMqtt returns without
					// error even if it gave up waiting, so isConnected is checked again
					// afterwards.
					if (!this.mqttClient.isConnected()) {
						try {
							connectMqtt();
							if (this.mqttClient.isConnected()) {
								Log.i(logTag, "Mqtt re-connected!");
								if (this.toastEnabled) { 
									sendBroadcastMessage("TOAST:Mqtt re-connected!");	
								}
							} else {
								Log.w(logTag, "Mqtt re-connected failed!");
							}
						} catch (MqttException e1) {
							Log.e(logTag, "Mqtt connect fail");
							e1.printStackTrace();
						} catch (IOException e1) {
							Log.e(logTag, "Mqtt connect fail");
							e1.printStackTrace();
						}
					} else {
						Log.i(logTag, "Mqtt is ready!");
					}
					HttpResponse httpResponse;
					HttpPost request;
					// A new client is built every pass and shut down when the pass ends.
					HttpClient httpClient = SslHttpClientFactory.createHttpClient(getResources().openRawResource(R.raw.jssecacerts)); 
					HttpEntity httpEntity = null;
					InputStreamReader tempReader = null;
					char[] charArray;
					StringBuffer sb;
					TreeMap returnTree = null;  
					ResponseParser parser = null; 
					try {
			            request = new HttpPost(requestUrl.toString());			
			            //Setting timeout
			    		HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);  //wait 10 seconds for http connect
			    		HttpConnectionParams.setSoTimeout(request.getParams(), 10000); 
			    		// The same four identifiers are sent, as query parameters, in the
			    		// acknowledgement built by syncUpdatesToServer.
			    		List paramPairs = new ArrayList();						
			    		paramPairs.add(new BasicNameValuePair("siteName", androidId));
			    		paramPairs.add(new BasicNameValuePair("systemNo", appCode));
			    		paramPairs.add(new BasicNameValuePair("userNo", this.userNo));
			    		paramPairs.add(new BasicNameValuePair("registerNo", this.sysProfile.getCompanyNo())); //registerNo here is the company No.
			            request.setEntity(new UrlEncodedFormEntity(paramPairs));
			            //start execute the remote transaction here, wait for response
			            httpResponse = httpClient.execute(request);			
			            httpEntity = httpResponse.getEntity();	
						if(httpEntity!= null){
							sb = new StringBuffer();
							tempReader = new InputStreamReader(httpEntity.getContent(), "UTF-8");
							charArray = new char[1024];
							// Reads the body in 1024-char chunks until read returns -1; for
							// example, a 2500-char reply takes chunks of 1024, 1024 and 452.
							int offset = 0;
							//read until tempReader.read(charArray) returns -1 at the end of the stream.
							offset = tempReader.read(charArray);
							while (offset != -1) {
								sb.append(charArray, 0, offset);
								//read again.
								offset = tempReader.read(charArray);
							}				
							Log.i(logTag, sb.toString()); //for debugging, shows the server response.
							parser = new ResponseParser(sb.toString());
							//the parser returns a TreeMap with the return code. 
							returnTree = parser.getResultMap();	
							// A "0000" code only means the request was accepted; the messages
							// themselves come later over MQTT into handleMessage.
							if(!DateUtils.isEmpty((String)returnTree.get("ReturnCode"))) {
								if(((String)returnTree.get("ReturnCode")).equals("0000")) {
									Log.i(logTag, "connect to server success, wait for response from queue...");
								} 
							} 
						}
			        } catch (ClientProtocolException cpe) {
			        	Log.e(logTag, cpe.fillInStackTrace().toString());
			        } catch (IOException ioe) {
			        	Log.e(logTag, ioe.fillInStackTrace().toString());
			        } catch (XmlPullParserException xmlppe) {
			        	Log.e(logTag, xmlppe.fillInStackTrace().toString());
			        } finally {
			        	if (tempReader != null) {
			        		try {
								tempReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
			        	}
			        	httpClient.getConnectionManager().shutdown();
		        	}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	// Unregisters the receiver registered in onCreate and cancels the notification under the
    	// same id showNotification used.
    	unregisterReceiver(screenReceiver);
    	notificationManager.cancel(R.string.imMessage2);
    	// Clearing the flag makes the polling loop exit after its current sleep.
    	isRunning = false;
		if (mqttClient != null) {
			try {
				mqttClient.disconnect();
			} catch (MqttException e) {
				Log.i(logTag, e.getMessage());
			}
		}
	}

    private void sendBroadcastMessage(String result) { 
	    // Sent as a broadcast with action INSTANT_MESSENGER_ACTION and the text in the DATA extra;
	    // the text starts with a prefix such as "TOAST:".
	    Intent intent = new Intent();
	    intent.putExtra("DATA", result);
	    intent.setAction("INSTANT_MESSENGER_ACTION");
	    getBaseContext().sendBroadcast(intent);
	 }
    
    private void notifyClients(String event) { 
	    // Uses what=200 with a "DISPLAY:" obj, and puts the event text under Content in the data
	    // bundle.
	    Message message = Message.obtain(null, 200, 0, 0, "DISPLAY:");
	    message.getData().putString("Content", event);
	    try {
			for (Messenger clientMessenger : (Collection<Messenger>) this.messengerHandler.clients.values()) {
				// Message.obtain(message) gives each client its own copy, since one Message
				// instance cannot be queued twice.
				clientMessenger.send(Message.obtain(message)); //for business event.
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMessage(String message) {
		//message has the form of xml.
		if (this.toastEnabled) { 
			//send the information out to the bound clients for display.
		    Message activityMessage = Message.obtain(null, 200, 0, 0, "TOAST:");
		    activityMessage.getData().putString("Content", "get messages from queue...");
		    try {
				for (Messenger clientMessenger : (Collection<Messenger>) this.messengerHandler.clients.values()) {
					clientMessenger.send(activityMessage);
				}
			} catch (RemoteException e2) {
				e2.printStackTrace();
			}
		}
		// Payloads starting with "MqttConnectLost" signal a dropped connection and carry no
		// messages; the polling loop reconnects on its next pass.
		if (!message.startsWith("MqttConnectLost")) { 
			//it is not a special message, then it should be returned from synchronizer
			ResponseParser parser;
			TreeMap returnTree;
			try {
				parser = new ResponseParser(message);
				returnTree = parser.getResultMap();	
				// Only a "0000" return code leads to storing messages; any other code or a missing
				// one drops the payload after parsing.
				if(!DateUtils.isEmpty((String)returnTree.get("ReturnCode"))) {
					if(((String)returnTree.get("ReturnCode")).equals("0000")) {
						Log.i(logTag, "callback, connect to server success, processing messages...");
						processMessages(parser.getDetailList());
					} 
				}	
			} catch (XmlPullParserException xmlppe){
				Log.e(logTag, xmlppe.fillInStackTrace().toString());
			}
		}
	}

	/**
	 * Each detail map supplies Message, MessageKey, Owner and Subject; each record is stored for
	 * the current userNo.
	 */
	private void processMessages(List messages) {
		boolean newMessageArrived = false;
		this.pendingMessageKeys = new ArrayList();
		Iterator iter = messages.iterator();
		TreeMap message;
		while (iter.hasNext()) {
			message = (TreeMap)iter.next(); 
			Log.i(logTag, "message=" + message.get("Message"));
			InstantMessages im = new InstantMessages();
			im.setContent((String)message.get("Message"));
			try {
				// A key that fails to parse is left out of pendingMessageKeys, so it is not
				// acknowledged, but the message is still looked up and may be inserted.
				im.setPublishTime(dateFormat.parse((String)message.get("MessageKey")));
				this.pendingMessageKeys.add((String)message.get("MessageKey"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			im.setOwner((String)message.get("Owner"));
			im.setSubject((String)message.get("Subject")); 
			im.setUserNo(this.userNo);
			//record with this PK does not existed in table, the RID is -1. 
			//check database to avoid inserting the same messages twice.
			im.findByKey(dbHelper); 
			if (im.getRid() < 0) {
				im.setReceiveTime(MainMenuActivity.getCurrentDate()); 
				im.doInsert(dbHelper);
				newMessageArrived = true; 
				Log.i(logTag, "message inserted!"); 
			} else {
				Log.i(logTag, "message exists, skipped!");
			}
		}
		// Runs for every batch, including one with no new rows, so messages already stored are
		// still acknowledged; it returns at once if no key was collected.
		syncUpdatesToServer(); 
		if (newMessageArrived) {
			// Bound clients are told to refresh only when at least one row was inserted.
			notifyClients("DISPLAY:");
		}
	}

	/**
	 * Tells the server which message keys were received: the identifiers go in the query string
	 * and the keys go as XML in the POST body.
	 */
	private void syncUpdatesToServer() { 
		if (this.pendingMessageKeys.size() == 0) { return; }
		//get the string buffer and make url for updating the server
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(this.sysProfile.getProtocolURL());
		urlBuffer.append(getBaseContext().getString(R.string.syncToServerUpdateActionCloud));
		// Values are appended unencoded, so the query string depends on them holding no reserved
		// URL characters.
		urlBuffer.append("?siteName="+this.androidId);
		urlBuffer.append("&systemNo="+this.appCode);
		urlBuffer.append("&userNo="+this.userNo); 
		urlBuffer.append("&registerNo="+this.sysProfile.getCompanyNo());
		Log.i(logTag, "update url=" + urlBuffer.toString());
		//build the xml holding the keys of the received messages.
		StringBuffer detailBuffer = new StringBuffer();
		// For two keys the body holds DetailSize 2 followed by two Detail elements, each wrapping
		// one MessageKey.
		detailBuffer.append("<Root TableName='None'>").append("\n");
		detailBuffer.append("<DetailSize>").append(this.pendingMessageKeys.size()).append("</DetailSize>").append("\n");
		detailBuffer.append("<DetailList TableName='InstantMessageList'>").append("\n");
		Iterator iter = this.pendingMessageKeys.iterator();
		String messageKey;
		while (iter.hasNext()) {
			messageKey = (String)iter.next(); 
			detailBuffer.append("<Detail>").append("\n");
			detailBuffer.append("<MessageKey>").append(messageKey).append("</MessageKey>").append("\n");
			detailBuffer.append("</Detail>").append("\n");
		}
		detailBuffer.append("</DetailList>").append("\n");
		detailBuffer.append("</Root>");
		//detailStringBuffer should be ready.
		InputStream updateTrustStream = getResources().openRawResource(R.raw.jssecacerts);
		HttpClient updateClient = SslHttpClientFactory.createHttpClient(updateTrustStream); 
		HttpPost request = null;
	    InputStreamReader tempReader = null;
		try {
            request = new HttpPost(urlBuffer.toString());
            //Setting timeout
    		HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);  //wait 10 seconds for http connect
    		HttpConnectionParams.setSoTimeout(request.getParams(), 10000); 
            StringBuffer updateResultSB = null;
            request.setEntity(new StringBodyEntity(this, detailBuffer.toString()));
            HttpResponse updateResponse = updateClient.execute(request);			    
            HttpEntity updateEntity = updateResponse.getEntity();			    
			if(updateEntity != null){
				updateResultSB = new StringBuffer();
				tempReader = new InputStreamReader(updateEntity.getContent(), "UTF-8");
				//read until tempReader.read(charArray) returns -1 at the end of the stream.
				char[] charArray = new char[1024];
				int offset = 0; 
				offset = tempReader.read(charArray);
				while (offset != -1) {
					updateResultSB.append(charArray, 0, offset);
					//read again.
					offset = tempReader.read(charArray);
				}
				Log.i(logTag, updateResultSB.toString());
	    		if (toastEnabled) { 
	        	    sendBroadcastMessage("TOAST:get update response...");	
	        	} 
				ResponseParser updateParser = new ResponseParser(updateResultSB.toString());
	            //the parser returns a TreeMap with the return code. 
				TreeMap updateResultTreeMap = updateParser.getResultMap();
				// The result is only logged; a failed update does not restore the keys, and the
				// next batch starts a new key list.
				if(!DateUtils.isEmpty((String)updateResultTreeMap.get("ReturnCode"))) {
					if(((String)updateResultTreeMap.get("ReturnCode")).equals("0000")) {
						Log.i(logTag, "updater success");
					} else { 
						Log.w(logTag, "updater failed!");
					} 
				} 
			} 
        } catch (ClientProtocolException cpe) {
        	Log.e(logTag, cpe.fillInStackTrace().toString());
        } catch (IOException ioe) {
        	Log.e(logTag, ioe.fillInStackTrace().toString());
        } catch (XmlPullParserException xmlppe) {
        	Log.e(logTag, xmlppe.fillInStackTrace().toString());
        } finally {
        	if (tempReader != null) { 
				try {
					tempReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	// Releases the client's connections and closes the trust-store stream whether or not
        	// the request succeeded.
        	updateClient.getConnectionManager().shutdown();
        	try {
        		updateTrustStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }		
	}
        
	//shows a notification in the status bar while the service runs.
	private void showNotification() {
		// Also stores notificationManager, which onDestroy needs to cancel this notification by
		// the same string id.
		CharSequence text = getText(R.string.imMessage2);
		// Reference to the Notificaiton manager
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Set the icon, text and timestamp
		Notification.Builder nwBuilder = new Notification.Builder(getBaseContext());
		nwBuilder.setSmallIcon(R.drawable.icon).setContentText(text).setWhen(System.currentTimeMillis());
		// Uses the older getNotification call on the builder to produce the notification.
		Notification nw = nwBuilder.getNotification(); 
		// Send the notification, using the string id as notification id.
		notificationManager.notify(R.string.imMessage2, nw);		
	}
	
	/**
	 * Connects only when not already connected, then polls once a second. The counter passes 30
	 * after the 31st sleep, so the wait ends after about 31 seconds with no exception if the
	 * connection never comes up.
	 */
	private void connectMqtt() throws MqttException, IOException {
		//send the webserver IP and the company No. out to connect to the server. 
		if (!this.mqttClient.isConnected()) {
			// Connects with the profile's web IP and queue port. The client id is androidId
			// followed by "-IM", and the company number is the second credential; both the id and
			// that number are also passed through AuthTokenEncoder.
			this.mqttClient.connect(this.sysProfile.getWebIp(), 
					this.sysProfile.getQueuePort(), 
					this.androidId+"-IM", 
					AuthTokenEncoder.encode(this.androidId),
					this.sysProfile.getCompanyNo(), 
					AuthTokenEncoder.encode(this.sysProfile.getCompanyNo())
					);			 
			Log.d(logTag, "after doConnect");
			//wait until the connection is up, at most about 30 seconds. 
			int counter = 0; 
			while(true) { 
				if (!this.mqttClient.isConnected()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) { }
					counter++;
					if (counter > 30) { 
						break;
 					}
					continue;
				}
				break; 
			} 
		}
	}
	
	private boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself connected; otherwise the
        // polling pass is skipped.
        ConnectivityManager connectivityManager  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
