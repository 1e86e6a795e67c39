/*
 * Requests a stock-check reply for one order and applies the pushed results to local OrderDetail
 * rows, receiving them over MQTT secured with a bundled trust store. onHandleIntent loads the
 * certificates and the SysProfile and Account extras. sendCheckRequest then connects MQTT with the
 * address and credentials from the SysProfile, waits briefly for the connection, and only then
 * posts the order through an SSL HTTP client. handleMessage counts pushed messages, tracks the
 * HEADER count, updates matching rows and ends the run on the FOOTER. Meanwhile onHandleIntent
 * polls every two seconds and stops with "1000" after about ten quiet seconds.
 */
package com.torbeno.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.net.AuthTokenEncoder;
import com.torbeno.android.net.MessageParser;
import com.torbeno.android.net.MqttConnection;
import com.torbeno.android.net.MqttListener;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.om.Account;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.SysProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 處理確認庫存回覆，從server端取得資料，並處理更新越庫明細檔的動作
 * 
 */
public class CheckRealStockReplyMqttService extends IntentService implements MqttListener{
	/**
	 * Set from the intent in onHandleIntent before sendCheckRequest runs; xmppPort is only logged,
	 * because the MQTT port comes from sysProfile.
	 */
	String host, siteName, checkRealStockReplyUriCloud;
	int httpPort, xmppPort, companyId, pdaId, orderId;
	/**
	 * Deserialized from the intent; sendCheckRequest takes the broker address, queue port, company
	 * number and protocol URL from it, so it must be present.
	 */
	SysProfile sysProfile;
	Account account;
	private DbSession dbSession;
	/**
	 * Registers this service as the listener, so pushed messages are delivered to handleMessage.
	 */
	private final MqttConnection mqttConnection = new MqttConnection(this);
	/**
	 * Cleared by a failed connection wait, a non-0000 or unparsable HTTP reply, any FOOTER, an
	 * IOException in handleMessage, the idle timeout or onDestroy; volatile so the polling loop
	 * sees writes made from other methods.
	 */
	private volatile boolean running = true;
	private volatile int receivedCount = 0;
	/**
	 * Holds receivedCount as of the previous poll; starting at -1 makes the first poll always
	 * count as activity.
	 */
	private int lastReceivedCount = -1;
	/**
	 * expectedSize comes from the HEADER and processedCount counts rows updated since then; the
	 * FOOTER compares the two, and with no HEADER expectedSize stays 0.
	 */
	int expectedSize = 0, processedCount = 0;
	//記錄防呆使用
	HashSet seenKeys = new HashSet();
	/**
	 * Opened from R.raw.jssecacerts in onHandleIntent and handed to the MQTT connection as its
	 * trust store.
	 */
	private InputStream certStream;	
	
	public CheckRealStockReplyMqttService(){
		// IntentService uses this string to name its worker thread.
		super("CheckRealStockReplyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Reset for each intent because a previous run may have left it false.
		running = true;
		certStream = getResources().openRawResource(R.raw.jssecacerts);
		// handleMessage reads and writes OrderDetail rows through this session, so it must be open
		// before this service runs.
		dbSession = MainMenuActivity.dbHelper;
		//取得上傳資料所需的各項參數
		host = intent.getStringExtra("ip");
		siteName = intent.getStringExtra("siteName");
		httpPort = intent.getIntExtra("http_port", 8080);
		xmppPort = intent.getIntExtra("xmpp_port", 61222);
		checkRealStockReplyUriCloud = intent.getStringExtra("checkRealStockReplyURICloud");
		companyId = intent.getIntExtra("companyID", 0);
		pdaId = intent.getIntExtra("pdaId", 0);
		orderId = intent.getIntExtra("orderID", 0);
		sysProfile = (SysProfile)intent.getSerializableExtra("omCurrentSysProfile");
		account = (Account)intent.getSerializableExtra("omCurrentAccount");
		try {
			// If the request already cleared running, the wait loop below is skipped entirely.
			CheckRealStockReplyMqttService.this.sendCheckRequest();
			// The first poll sees -1, resets, and leaves idleCount at 1; quiet polls then check 1,
			// 2, 3, 4 and finally 5, so about ten seconds without a message end the loop with
			// "1000".
			int idleCount = 0;
			while(true && running){
				Thread.sleep(2000);
				if(receivedCount == lastReceivedCount){
					//已經2秒沒有收到資料了，而且已經10秒以上沒有interval符合 
					if(idleCount >= 5){
						Log.d("CheckRealStockReplyMqttService", "Warning, data upload not finished in last 10 seconds!, ending service loop...");
						running = false;
						broadcastResult("1000");
					}
				}else{
					idleCount = 0;
				}
				// Saved so the next poll can tell whether any message arrived in between.
				lastReceivedCount = receivedCount;
				idleCount++;
			}
		} catch (Exception e) {
			Log.e("CheckRealStockReplyMqttService", String.valueOf(e));
			// Any exception, including a missing sysProfile dereferenced in sendCheckRequest, ends
			// the run with this broadcast.
			broadcastResult("INFO:CONNECT ERROR");
		}
	}

	/**
	 * caller calls this method when the service is not used anymore
	 */
    @Override
    public void onDestroy() {
		// Clearing the flag first lets the polling loop exit before the connection is closed.
		this.running=false;
    	super.onDestroy();
    	Log.i("CheckRealStockReplyMqttService", "onDestroy called");
    	if(mqttConnection != null){
    		try {
				// Attempted without checking isConnected; an MqttException is only logged.
				mqttConnection.disconnect();
			} catch (MqttException e) {
				Log.i("CheckRealStockReplyMqttService", e.getMessage());
			}
    	}
    }

    private void sendCheckRequest(){
		String httpUrl;
		Log.d("CheckRealStockReplyMqttService", "host:"+host);
		Log.d("CheckRealStockReplyMqttService", "siteName:"+siteName);
		Log.d("CheckRealStockReplyMqttService", "httpPort:"+httpPort);
		Log.d("CheckRealStockReplyMqttService", "XMPPPort:"+xmppPort);
		Log.d("CheckRealStockReplyMqttService", "checkRealStockReplyURICloud:"+checkRealStockReplyUriCloud);
		Log.d("CheckRealStockReplyMqttService", "companyID:"+companyId);
		Log.d("CheckRealStockReplyMqttService", "pdaId:"+pdaId);
		Log.d("CheckRealStockReplyMqttService", "orderID:"+orderId);
		Log.d("CheckRealStockReplyMqttService", "registerNo:"+sysProfile.getCompanyNo());
		//開mqtt連線收資料
		mqttConnection.setTrustStore(certStream);
		// Client id and user are siteName and the company number, each paired with its
		// AuthTokenEncoder.encode value.
		mqttConnection.connect(sysProfile.getWebIp(), sysProfile.getQueuePort(), siteName, AuthTokenEncoder.encode(siteName),sysProfile.getCompanyNo(), AuthTokenEncoder.encode(sysProfile.getCompanyNo()));
		Log.d("CheckRealStockReplyMqttService", "after doConnect");
		// The connection is checked before each 1-second sleep: after the first sleep idleCount is
		// 1, and after the second it reaches 2, so about two seconds without a connection end with
		// "INFO:CONNECT ERROR" and running cleared.
		int idleCount = 0;
		//Mqtt連線有連接中的延遲狀況，所以要先等待連線完成
		while(true && !mqttConnection.isConnected()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Ignore this exception
			}
			idleCount++;
			if(idleCount > 1){
				running = false;
				broadcastResult("INFO:CONNECT ERROR");
				break;
			}
		}
		
		//http發request
		
		httpUrl = sysProfile.getProtocolURL()+checkRealStockReplyUriCloud;
		// Skipped when the connection wait gave up, so the order is posted only while replies can
		// be received.
		if(mqttConnection.isConnected()){
			// The HTTP client is built from its own new stream on the same certificate resource,
			// not from certStream.
			HttpClient httpClient 	= SslHttpClientFactory.createHttpClient(getResources().openRawResource(R.raw.jssecacerts));
			
	    	HttpPost httpPost 		= new HttpPost(httpUrl);
	    	try {
	    		/**
				 * 設定 等待連線時間 與 等待資料讀取時間
				 */
	    		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 5000);
	    		HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
	    		
	    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    		nameValuePairs.add(new BasicNameValuePair("siteName", siteName));
	    		nameValuePairs.add(new BasicNameValuePair("systemNo", getResources().getText(R.string.app_code).toString()));
	    		nameValuePairs.add(new BasicNameValuePair("companyID", String.valueOf(companyId)));
	    		nameValuePairs.add(new BasicNameValuePair("pdaId", String.valueOf(pdaId)));
	    		nameValuePairs.add(new BasicNameValuePair("orderID", String.valueOf(orderId)));
	    		// The same company number passed to the MQTT connection is sent as registerNo.
	    		nameValuePairs.add(new BasicNameValuePair("registerNo", sysProfile.getCompanyNo()));
	    		
	    		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    		/**
	    		 * 取得 HTTP response
	    		 */
	    		String result = httpClient.execute(httpPost, new BasicResponseHandler());
	    		result = result.trim();
	    		Log.d("CheckRealStockReplyMqttService", "HTTP result:"+result);
	    		ResponseParser parser = new ResponseParser();
	    		// On a successful parse the code is broadcast even when it is 0000, and any other
	    		// code also clears running; on a failed parse the trimmed body itself is
	    		// broadcast.
	    		if(parser.parse(result)){
	        		Log.d("CheckRealStockReplyMqttService", "error code="+parser.getResultCode());
	        		if(!parser.getResultCode().equals("0000"))
	        			running = false;
	        		/**
	        		 * server回0000才等待資料回覆
	        		 */
	        		Log.i("CheckRealStockReplyMqttService", "wait for server reply...");
	        		broadcastResult(parser.getResultCode());
	    		}else{
	    			broadcastResult(result);
	    			/**
	    			 * 取得error code失敗，則中斷等待資料回覆的loop
	    			 */
	    			running = false;
	    		}
	    	} catch (ClientProtocolException e) {
	    		/**
	        	 * Signals that an HTTP protocol error has occurred.
	        	 */
	    		Log.e("CheckRealStockReplyMqttService", e.fillInStackTrace().toString());
			} catch (IOException e) {
				Log.e("CheckRealStockReplyMqttService", e.fillInStackTrace().toString());
			}
	    	// Releases the client's connections after success or after either caught exception.
	    	httpClient.getConnectionManager().shutdown();
		}
	}

    /**
     * 回報此次process的結果
     * @param message
     */
	private void broadcastResult(String message) {
		/**
		 * 回報結果給requester
		 */
		Intent intent = new Intent();
		intent.putExtra("DATA", message);
		intent.setAction("CHECK_REAL_STOCK_REPLY_ACTION");
		getBaseContext().sendBroadcast(intent);
	}
	
	/**
	 * Dispatches on the message prefix: HEADER, FOOTER or a data row. Every message bumps
	 * receivedCount first, so even one that fails restarts the idle timer.
	 */
	@Override
	public void handleMessage(String xml) {
		/**
		 * 開始收到MQTT的收據
		 */
		MessageParser parser = MessageParser.getInstance();
		Map<String, Map<String, String>> parseResult = new TreeMap<String, Map<String, String>>();
		receivedCount++;
		try {
			if(xml.startsWith("HEADER")){
				parser.parse(parseResult, xml);
				String resultInfo = parseResult.get("HEADER").get("HEADER");
				Log.d("CheckRealStockReplyMqttService", "get data from XMPP, HEADER:"+resultInfo);
				// Expected form is "Orders=<orderId>,<count>"; for example "Orders=42,3" with
				// orderId 42 sets expectedSize to 3 and restarts processedCount at 0. A header for
				// another order is only logged.
				String[] parts = resultInfo.split("=");
				if(parts.length == 2 && parts[0].equals("Orders")){
					parts = parts[1].split(",");
					if(parts.length == 2){
						//check orderID on header
						if(orderId == Integer.parseInt(parts[0])){
							expectedSize = Integer.parseInt(parts[1]);
							processedCount = 0;
						}else{
							Log.e("CheckRealStockReplyMqttService", "orderID not match->"+orderId+":"+parts[0]);
						}
					}else{
						Log.e("CheckRealStockReplyMqttService", "header format error");
					}
				}else{
					Log.e("CheckRealStockReplyMqttService", "header format error");
				}
			}else if(xml.startsWith("FOOTER")){
				parser.parse(parseResult, xml);
				String resultInfo = parseResult.get("FOOTER").get("FOOTER");
				Log.d("CheckRealStockReplyMqttService", "get data from XMPP, FOOTER:"+resultInfo);
				// Expected form is "Orders=<orderId>". Any FOOTER ends the run: "0001" only when
				// the order matches and processedCount equals expectedSize, e.g. 3 of 3, while 2
				// of 3 gives "1000".
				String[] parts = resultInfo.split("=");
				if(parts.length == 2 && parts[0].equals("Orders")){
					//check orderID on footer
					if(orderId == Integer.parseInt(parts[1])){
						if(processedCount == expectedSize){
							broadcastResult("0001");
							Log.i("CheckRealStockReplyMqttService", "reply finished");
						}else{
							broadcastResult("1000");
							Log.e("CheckRealStockReplyMqttService", "size not match->act:exp="+processedCount+":"+expectedSize);
						}
					}else{
						broadcastResult("1000");
						Log.e("CheckRealStockReplyMqttService", "orderID not match->"+orderId+":"+parts[1]);
					}
				}else{
					broadcastResult("1000");
					Log.e("CheckRealStockReplyMqttService", "header format error");
				}
				running = false;
			}else{
				parser.parse(parseResult, xml);
				String table = parseResult.get("TableName").get("TableName");
				// Rows for other tables are counted as received but otherwise ignored.
				if(table.equals("OrderDetail")){
					Map<String, String> parsedData = parseResult.get("Data");
					/*
					 * 找到明細後開始更新
					 */
					Log.d("CheckRealStockReplyMqttService", "update data into ..."+table);
					// Looked up by site, order, company and the message's OrderSEQ; getRid() stays
					// negative when no row matches, and such a row is skipped without being
					// counted.
					OrderDetail om = new OrderDetail();
					om.setTabletSerialNO(siteName);
					om.setOrderID(orderId);
					om.setCompanyID(companyId);
					om.setOrderSEQ(Integer.parseInt(parsedData.get("OrderSEQ")));
					om.findByKey(dbSession);
					if(om.getRid() >= 0){
						Log.d("CheckRealStockReplyMqttService", "found OrderDetail...");
						//設定變動的欄位
						if(parsedData.get("ErrorID")!=null){
							om.setErrorID(Integer.parseInt(parsedData.get("ErrorID")));
						}
						if(parsedData.get("Rqty1")!=null){
							om.setRqty1(Double.parseDouble(parsedData.get("Rqty1")));
						}
						if(parsedData.get("Rqty2")!=null){
							om.setRqty2(Double.parseDouble(parsedData.get("Rqty2")));
						}
						if(parsedData.get("Rqty3")!=null){
							om.setRqty3(Double.parseDouble(parsedData.get("Rqty3")));
						}
						//更新明細檔
						om.doUpdate(dbSession);
						// A row counts toward the FOOTER total only when getRid() is still
						// non-negative after the update.
						if(om.getRid() >= 0){
							Log.d("CheckRealStockReplyMqttService", "update OrderDetail success");
							processedCount++;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Reports "1001:" plus the exception message and stops the polling loop.
			broadcastResult("1001:"+e.getMessage());
			running = false;
		}
	}
}
