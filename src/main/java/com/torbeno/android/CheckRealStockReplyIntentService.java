/*
 * Requests a stock-check reply for one order and applies the pushed results to local OrderDetail
 * rows. onHandleIntent copies the intent extras into fields. sendCheckRequest then opens an XMPP
 * connection, posts the order over HTTP and broadcasts the server's code at once. Pushed messages
 * arrive through handleMessage, which counts them, reads the expected row count from a HEADER,
 * updates matching rows and, on the FOOTER, broadcasts the final code and clears running.
 * Meanwhile onHandleIntent polls every two seconds and gives up with "1000" after about ten
 * seconds without a message.
 */
package com.torbeno.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torbeno.android.net.MqttListener;
import com.torbeno.android.net.MessageParser;
import com.torbeno.android.net.ResponseParser;
import com.torbeno.android.net.XmppConnection;
import com.torbeno.android.om.OrderDetail;

import java.io.IOException;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 處理確認庫存回覆，從server端取得資料，並處理更新越庫明細檔的動作
 * 
 */
public class CheckRealStockReplyIntentService extends IntentService implements MqttListener{
	/**
	 * Request parameters copied from the intent in onHandleIntent; sendCheckRequest and
	 * handleMessage both read them, so they must be set before the request is sent.
	 */
	String host, siteName, checkRealStockReplyUri;
	int httpPort, xmppPort, companyId, pdaId, orderId;
	private DbSession dbSession;
	/**
	 * Registers this service as the listener, so pushed messages are delivered to handleMessage.
	 */
	private final XmppConnection xmppConnection = new XmppConnection(this);
	/**
	 * Cleared by a non-0000 or unparsable HTTP reply, by any FOOTER, by an IOException in
	 * handleMessage, by the idle timeout or by onDestroy; volatile so the polling loop sees writes
	 * made from other methods.
	 */
	private volatile boolean running = true;
	private volatile int receivedCount = 0;
	/**
	 * Holds receivedCount as of the previous poll; starting at -1 makes the first poll always
	 * count as activity.
	 */
	private int lastReceivedCount = -1;
	/**
	 * expectedSize comes from the HEADER and processedCount counts OrderDetail rows updated since
	 * then; the FOOTER compares the two, and with no HEADER expectedSize stays 0.
	 */
	int expectedSize = 0, processedCount = 0;
	//記錄防呆使用
	HashSet seenKeys = new HashSet();
	
	public CheckRealStockReplyIntentService(){
		super("CheckRealStockReplyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// handleMessage reads and writes OrderDetail rows through this session taken from
		// MainMenuActivity, so it must be open before this service runs.
		dbSession = MainMenuActivity.dbHelper;
		//取得上傳資料所需的各項參數
		host = intent.getStringExtra("ip");
		siteName = intent.getStringExtra("siteName");
		// Missing extras fall back to ports 8080 and 61222 and to ids of 0.
		httpPort = intent.getIntExtra("http_port", 8080);
		xmppPort = intent.getIntExtra("xmpp_port", 61222);
		checkRealStockReplyUri = intent.getStringExtra("checkRealStockReplyURI");
		companyId = intent.getIntExtra("companyID", 0);
		pdaId = intent.getIntExtra("pdaId", 0);
		orderId = intent.getIntExtra("orderID", 0);
		// Reset for each intent because a previous run may have left it false.
		running = true;
		
		try {
			// If the request already cleared running, the wait loop below is skipped entirely.
			CheckRealStockReplyIntentService.this.sendCheckRequest();
			// Counts polls without a new message. The first poll sees -1, resets, and leaves
			// idleCount at 1; quiet polls then check 1, 2, 3, 4 and finally 5, so five 2-second
			// sleeps of silence (about ten seconds) end the loop with "1000".
			int idleCount = 0;
			while(true && running){
				Thread.sleep(2000);
				if(receivedCount == lastReceivedCount){
					//已經2秒沒有收到資料了，而且已經10秒以上沒有interval符合 
					if(idleCount >= 5){
						Log.d("CheckRealStockReplyIntentService", "Warning, data upload not finished in last 10 seconds!, ending service loop...");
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
			Log.e("CheckRealStockReplyIntentService", String.valueOf(e.getMessage()));
			// Any exception from connecting, the request or the sleep ends the run with this
			// broadcast instead of a result code.
			broadcastResult("INFO:CONNECT ERROR");
		}
	}

	/**
	 * caller calls this method when the service is not used anymore
	 */
    @Override
    public void onDestroy() {
		// Clearing the flag first lets the polling loop in onHandleIntent exit before the
		// connection is torn down.
		this.running=false;
    	super.onDestroy();
    	Log.i("CheckRealStockReplyIntentService", "onDestroy called");
    	if(xmppConnection != null && xmppConnection.isConnected())
    	xmppConnection.disconnect();
    }

    private void sendCheckRequest(){
		String httpUrl;
		Log.d("CheckRealStockReplyIntentService", "host:"+host);
		Log.d("CheckRealStockReplyIntentService", "siteName:"+siteName);
		Log.d("CheckRealStockReplyIntentService", "httpPort:"+httpPort);
		Log.d("CheckRealStockReplyIntentService", "XMPPPort:"+xmppPort);
		Log.d("CheckRealStockReplyIntentService", "checkRealStockReplyURI:"+checkRealStockReplyUri);
		Log.d("CheckRealStockReplyIntentService", "companyID:"+companyId);
		Log.d("CheckRealStockReplyIntentService", "pdaId:"+pdaId);
		Log.d("CheckRealStockReplyIntentService", "orderID:"+orderId);
		//開xmpp連線收資料
		xmppConnection.connect(host, xmppPort, siteName);
		Log.i("CheckRealStockReplyIntentService", "XMPP connected!");
		//http發request
		httpUrl = "http://"+host+":"+httpPort+checkRealStockReplyUri;
    	HttpClient httpClient 	= new DefaultHttpClient();
    	HttpPost httpPost 		= new HttpPost(httpUrl);
    	try {
    		/**
			 * 設定 等待連線時間 與 等待資料讀取時間
			 */
    		HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 5000);
    		HttpConnectionParams.setSoTimeout(httpPost.getParams(), 10000);
    		
    		// Sent as a URL-encoded form: site, app code from resources, company, device and
    		// order.
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    		nameValuePairs.add(new BasicNameValuePair("siteName", siteName));
    		nameValuePairs.add(new BasicNameValuePair("systemNo", getResources().getText(R.string.app_code).toString()));
    		nameValuePairs.add(new BasicNameValuePair("companyID", String.valueOf(companyId)));
    		nameValuePairs.add(new BasicNameValuePair("pdaId", String.valueOf(pdaId)));
    		nameValuePairs.add(new BasicNameValuePair("orderID", String.valueOf(orderId)));
    		
    		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    		/**
    		 * 取得 HTTP response
    		 */
    		String result = httpClient.execute(httpPost, new BasicResponseHandler());
    		result = result.trim();
    		Log.d("CheckRealStockReplyIntentService", "HTTP result:"+result);
    		ResponseParser parser = new ResponseParser();
    		// On a successful parse the code is broadcast even when it is 0000, and any other code
    		// also clears running; on a failed parse the trimmed body itself is broadcast.
    		if(parser.parse(result)){
        		Log.d("CheckRealStockReplyIntentService", "error code="+parser.getResultCode());
        		if(!parser.getResultCode().equals("0000"))
        			running = false;
        		/**
        		 * server回0000才等待資料回覆
        		 */
        		Log.i("CheckRealStockReplyIntentService", "wait for server reply...");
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
    		Log.e("CheckRealStockReplyIntentService", e.fillInStackTrace().toString());
		} catch (IOException e) {
			Log.e("CheckRealStockReplyIntentService", e.fillInStackTrace().toString());
		}
    	// Releases the client's connections after success or after either caught exception.
    	httpClient.getConnectionManager().shutdown();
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
	 * receivedCount first, so even one that fails restarts the idle timer in onHandleIntent.
	 */
	@Override
	public void handleMessage(String xml) {
		/**
		 * 開始收到XMPP的收據
		 */
		MessageParser parser = MessageParser.getInstance();
		Map<String, Map<String, String>> parseResult = new TreeMap<String, Map<String, String>>();
		receivedCount++;
		try {
			if(xml.startsWith("HEADER")){
				parser.parse(parseResult, xml);
				String resultInfo = parseResult.get("HEADER").get("HEADER");
				Log.d("CheckRealStockReplyIntentService", "get data from XMPP, HEADER:"+resultInfo);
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
							Log.e("CheckRealStockReplyIntentService", "orderID not match->"+orderId+":"+parts[0]);
						}
					}else{
						Log.e("CheckRealStockReplyIntentService", "header format error");
					}
				}else{
					Log.e("CheckRealStockReplyIntentService", "header format error");
				}
			}else if(xml.startsWith("FOOTER")){
				parser.parse(parseResult, xml);
				String resultInfo = parseResult.get("FOOTER").get("FOOTER");
				Log.d("CheckRealStockReplyIntentService", "get data from XMPP, FOOTER:"+resultInfo);
				// Expected form is "Orders=<orderId>". Any FOOTER ends the run: "0001" only when
				// the order matches and processedCount equals expectedSize, e.g. 3 of 3, while 2
				// of 3 gives "1000".
				String[] parts = resultInfo.split("=");
				if(parts.length == 2 && parts[0].equals("Orders")){
					//check orderID on footer
					if(orderId == Integer.parseInt(parts[1])){
						if(processedCount == expectedSize){
							broadcastResult("0001");
							Log.i("CheckRealStockReplyIntentService", "reply finished");
						}else{
							broadcastResult("1000");
							Log.e("CheckRealStockReplyIntentService", "size not match->act:exp="+processedCount+":"+expectedSize);
						}
					}else{
						broadcastResult("1000");
						Log.e("CheckRealStockReplyIntentService", "orderID not match->"+orderId+":"+parts[1]);
					}
				}else{
					broadcastResult("1000");
					Log.e("CheckRealStockReplyIntentService", "header format error");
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
					Log.d("CheckRealStockReplyIntentService", "update data into ..."+table);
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
						Log.d("CheckRealStockReplyIntentService", "found OrderDetail...");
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
							Log.d("CheckRealStockReplyIntentService", "update OrderDetail success");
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
