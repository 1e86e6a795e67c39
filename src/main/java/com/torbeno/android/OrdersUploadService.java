/*
 * Uploads chosen orders from the local database to an HTTP endpoint, one XML document per order,
 * and reports progress and results as broadcast intents. onHandleIntent copies the connection
 * settings and a comma-separated list of order serial IDs with matching display names from the
 * intent extras, then calls uploadOrders synchronously. For each ID, uploadOrders builds XML from
 * the Orders row and its OrderDetail, OrderCheck, OrderReceive and OrderStock rows, posts it, and
 * on a reply starting "0000" marks the order uploaded. The fields detailCount, pendingSerialIDs
 * and running are shared between uploadOrders and a 2-second polling loop in onHandleIntent, which
 * ends once running is false or detailCount stops changing.
 */
package com.torbeno.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Orders;
import com.torbeno.android.net.MessageParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class OrdersUploadService extends IntentService {
    private static final String TAG =  OrdersUploadService.class.getName();

    /**
     * Polling-loop flag; cleared by uploadOrders when it finishes, by the loop itself on a stall,
     * and by onDestroy.
     */
    private boolean running = true;
    /**
     * Database session shared statically with MainMenuActivity and handed to every query and
     * update below.
     */
    private DbSession dbHelper;
    /**
     * Filled from intent extras on each intent; the URL path comes from the
     * R.string.processOrdersUpload resource, not from the processOrdersUpload field.
     */
    String host;
    String siteName;
    String httpPort;
    String xmppPort;
    String processOrdersUpload;
    String accountNo;
    String serialIDs;
    String names;
    String companyNo;
    
    /**
     * Running count of detail rows serialized across all orders, which the polling loop compares
     * between ticks; lastDetailCount starts at -1, so the first tick always counts as progress.
     */
    private int detailCount = 0;
    private int lastDetailCount = -1;
    
    /**
     * Maps each serial ID string to its display name, used as the prefix of per-order messages.
     */
    TreeMap serialNames = new TreeMap();
    /**
     * Number of IDs in the request, the denominator of the progress percentage.
     */
    int total = 0;
    /**
     * IDs not yet uploaded successfully; once it is empty, the success broadcast is sent.
     */
    HashSet pendingSerialIDs = new HashSet();
    
	public OrdersUploadService() {
		// Names the IntentService worker thread after this class.
		super(TAG);
	}

	public OrdersUploadService(String name) {
		super(name);
	}

    /**
     * Runs on the IntentService worker thread, one queued intent at a time. The extra keys mix
     * casing ("http_Port", "xmpp_port"), so the sender must use exactly these spellings.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        dbHelper = MainMenuActivity.dbHelper;
        host = intent.getStringExtra("ip");
        siteName = intent.getStringExtra("siteName");
        httpPort = intent.getStringExtra("http_Port");
        xmppPort = intent.getStringExtra("xmpp_port");
        processOrdersUpload = intent.getStringExtra("processOrdersUpload");
        accountNo = intent.getStringExtra("accountNo");
        serialIDs = intent.getStringExtra("serialIDs");
        names = intent.getStringExtra("names");
        companyNo = intent.getStringExtra("companyNo");

        // Returns only after every order has been tried, because all network calls are blocking.
        this.uploadOrders();
        
        // Keep the service alive while uploads progress; give up after about 10 seconds without progress
        int counter = 0;
        // Tick trace: after a tick with progress, counter resets to 0 and then becomes 1. Each
        // unchanged tick raises it by one, and the fifth consecutive unchanged tick (counter 5)
        // stops the loop, about 10 seconds after the last change.
        while(running) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the current sleep short; the loop keeps going until
				// running is false.
				e.printStackTrace();
			}
			if(detailCount == lastDetailCount) {
				if(counter >= 5) {
					Log.d(TAG, "Warning, data upload not finished in last 10 seconds!, ending service loop...");
					running = false;
					// Sent with the default CODE "0000"; the "1000:" prefix inside DATA is what
					// marks this as the timeout outcome.
					sendMessage("1000:" + getBaseContext().getResources().getString(R.string.Message17));
				}
			} else {
				counter = 0;
			}
			lastDetailCount = detailCount;
			counter++;
        }
	}

	@Override
	public void onDestroy() {
		// Makes the polling loop in onHandleIntent end at its next check.
		this.running = false;
		super.onDestroy();
	    Log.i(TAG, "onDestroy called");  
	}

    /**
     * For each serial ID: loads the order, skips it when getRid() is negative, serializes the
     * order and its child rows, posts the XML, and broadcasts the result. Each order is handled
     * independently, so one failure does not stop the rest.
     */
    private void uploadOrders() {
        Log.d(TAG, "host:"+host);
        Log.d(TAG, "siteName:"+siteName);
        Log.d(TAG, "XMPPPort:"+xmppPort);

        Log.d(TAG, "accountNo:"+accountNo);
        Log.d(TAG, "serialIDs:"+serialIDs);
        Log.d(TAG, "names:"+names);

        // serialIDs must be a non-empty comma list of longs, or parseLong throws below and ends
        // the service call. Names are split with limit -1 so trailing empty names are kept and
        // stay aligned with IDs. For example, "5,7" with "A," gives names ["A",""]. namesList must
        // have at least as many entries as sids.
        String[] sids = serialIDs.split(",");
        String[] namesList = names.split(",", -1);
        total = sids.length;
        serialNames.clear();
        pendingSerialIDs.clear();
        // Duplicate IDs collapse in the map and the set but still count in total, so a repeated ID
        // is uploaded twice and the progress figure reaches 100 before the loop ends.
        for(int index=0; index<sids.length; index++) {
        	serialNames.put(sids[index],namesList[index]);
        	pendingSerialIDs.add(sids[index]);
    	}
		// One client serves every post and is shut down after the loop.
		HttpClient httpClient = new DefaultHttpClient();
        sendMessage("Progress:0");
        for(int idx=0; idx<sids.length; idx++) {
            Orders orders = new Orders();
            orders.setSerialID(Long.parseLong(sids[idx]));
            orders.queryBySerialID(dbHelper);
            // Orders whose getRid() is negative are skipped silently, so they stay pending and
            // trigger the Message18b broadcast at the end.
            if(orders.getRid()>=0) {
            	StringBuffer sb = new StringBuffer();

            	// Document layout: the order header fields, then up to four DetailList sections,
            	// each tagged with a TableName and Size attribute.
            	sb.append("<Root TableName='Orders'>").append("\n");
        		OrderDetail detail = new OrderDetail();
        		detail.setTabletSerialNO(orders.getTabletSerialNO());
                detail.setOrderID(orders.getOrderID());
                detail.setViewOrder(orders.getViewOrder());
                detail.setCompanyID(orders.getCompanyID());
                // Details are looked up by tablet serial number, order ID, view order and company
                // ID, copied from the header.
                List<OrderDetail> details = detail.getOrderDetailByOrdersKey(dbHelper);

                // DetailSize is always written, even as 0, while the DetailList element is omitted
                // when there are no details.
                sb.append("<DetailSize>").append(details.size()).append("</DetailSize>").append("\n");

            	// Non-optional fields are appended without null checks; StringBuffer.append writes
            	// the text "null" for a null object.
            	sb.append("<TabletSerialNO>").append(orders.getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
            	sb.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
            	sb.append("<ViewOrder>").append(orders.getViewOrder()).append("</ViewOrder>").append("\n");
            	sb.append("<CompanyID>").append(orders.getCompanyID()).append("</CompanyID>").append("\n");
                sb.append("<UserNO>").append(orders.getUserNO()).append("</UserNO>").append("\n");
                // Nullable header fields are left out entirely when null instead of being written
                // empty.
                if(orders.getOrderDT()!=null) {
                    sb.append("<OrderDT>").append(DateUtils.dateTimeFormat.format(orders.getOrderDT())).append("</OrderDT>").append("\n");
                }
                if(orders.getLastDT()!=null) {
                    sb.append("<LastDT>").append(DateUtils.dateTimeFormat.format(orders.getLastDT())).append("</LastDT>").append("\n");
                }
                if(orders.getSellDT()!=null) {
                    sb.append("<SellDT>").append(DateUtils.DateFileFormat.format(orders.getSellDT())).append("</SellDT>").append("\n");
                }
                sb.append("<CustomerID>").append(orders.getCustomerID()).append("</CustomerID>").append("\n");
                sb.append("<PayKind>").append(orders.getPayKind()).append("</PayKind>").append("\n");
                if(orders.getPayNextMonth()!=null) {
                    sb.append("<PayNextMonth>").append(orders.getPayNextMonth()).append("</PayNextMonth>").append("\n");
                }
                sb.append("<SalesID>").append(orders.getSalesID()).append("</SalesID>").append("\n");
                sb.append("<Status>").append(orders.getStatus()).append("</Status>").append("\n");
                if(orders.getNote1()!=null) {
                    // Splitting "]]>" keeps the CDATA section valid: the note a]]>b becomes
                    // <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser reads back as a]]>b.
                    sb.append("<Note1>").append("<![CDATA[").append(orders.getNote1().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note1>").append("\n");
                }
                if(orders.getNote2()!=null) {
                    sb.append("<Note2>").append("<![CDATA[").append(orders.getNote2().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note2>").append("\n");
                }
                sb.append("<CustomerNO>").append(orders.getCustomerNO()).append("</CustomerNO>").append("\n");
                sb.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                if(orders.getUploadFlag()!=null) {
                    sb.append("<UploadFlag>").append(orders.getUploadFlag()).append("</UploadFlag>").append("\n");
                }
                if(orders.getReplyFlag()!=null) {
                    sb.append("<ReplyFlag>").append(orders.getReplyFlag()).append("</ReplyFlag>").append("\n");
                }
                if(orders.getCustomerStock()!=null) {
                    sb.append("<CustomerStock>").append(orders.getCustomerStock()).append("</CustomerStock>").append("\n");
                }
                if(orders.getReceiveAmt()!=null) {
                    sb.append("<ReceiveAmt>").append(orders.getReceiveAmt()).append("</ReceiveAmt>").append("\n");
                }
        		if(orders.getDeliverViewOrder()!=null) {
        			sb.append("<DeliverViewOrder>").append(orders.getDeliverViewOrder()).append("</DeliverViewOrder>").append("\n");
        		}


                if(details.size()>0) {
                	sb.append("<DetailList TableName='OrderDetail' Size='"+details.size()+"'>").append("\n");
                	for(OrderDetail or: details) {
                        // Each detail gets the header's PdaId before serializing, so the detail
                        // rows carry the order's PdaId.
                        or.setPdaId(orders.getPdaId());
                        sb.append("<Detail>").append("\n");
                        sb.append("<TabletSerialNO>").append(or.getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
                        sb.append("<OrderID>").append(or.getOrderID()).append("</OrderID>").append("\n");
                        sb.append("<ViewOrder>").append(or.getViewOrder()).append("</ViewOrder>").append("\n");
                        sb.append("<CompanyID>").append(or.getCompanyID()).append("</CompanyID>").append("\n");
                        sb.append("<OrderSEQ>").append(or.getOrderSEQ()).append("</OrderSEQ>").append("\n");
                        sb.append("<OrderKind>").append(or.getOrderKind()).append("</OrderKind>").append("\n");
                        sb.append("<PayKind>").append(or.getPayKind()).append("</PayKind>").append("\n");
                        sb.append("<DealKind>").append(or.getDealKind()).append("</DealKind>").append("\n");
                        sb.append("<ItemID>").append(or.getItemID()).append("</ItemID>").append("\n");
                        if(or.getUnit1()!=null) {
                            sb.append("<Unit1>").append("<![CDATA[").append(or.getUnit1()).append("]]>").append("</Unit1>").append("\n");
                        }
                        if(or.getUnit2()!=null) {
                            sb.append("<Unit2>").append("<![CDATA[").append(or.getUnit2()).append("]]>").append("</Unit2>").append("\n");
                        }
                        if(or.getUnit3()!=null) {
                            sb.append("<Unit3>").append("<![CDATA[").append(or.getUnit3()).append("]]>").append("</Unit3>").append("\n");
                        }
                        sb.append("<QTY11>").append(or.getQTY11()).append("</QTY11>").append("\n");
                        sb.append("<QTY12>").append(or.getQTY12()).append("</QTY12>").append("\n");
                        sb.append("<QTY13>").append(or.getQTY13()).append("</QTY13>").append("\n");
                        sb.append("<QTY21>").append(or.getQTY21()).append("</QTY21>").append("\n");
                        sb.append("<QTY22>").append(or.getQTY22()).append("</QTY22>").append("\n");
                        sb.append("<QTY23>").append(or.getQTY23()).append("</QTY23>").append("\n");
                        sb.append("<QTY31>").append(or.getQTY31()).append("</QTY31>").append("\n");
                        sb.append("<QTY32>").append(or.getQTY32()).append("</QTY32>").append("\n");
                        sb.append("<QTY33>").append(or.getQTY33()).append("</QTY33>").append("\n");
                        if(or.getPriceUnit()!=null) {
                            sb.append("<PriceUnit>").append("<![CDATA[").append(or.getPriceUnit()).append("]]>").append("</PriceUnit>").append("\n");
                        }
                        if(or.getUnitCost()!=null) {
                            sb.append("<UnitCost>").append(or.getUnitCost()).append("</UnitCost>").append("\n");
                        }
                        if(or.getNote()!=null) {
                            sb.append("<Note>").append("<![CDATA[").append(or.getNote()).append("]]>").append("</Note>").append("\n");
                        }
                        sb.append("<ItemNO>").append(or.getItemNO()).append("</ItemNO>").append("\n");
                        if(or.getDiscRate()!=null) {
                            sb.append("<DiscRate>").append(or.getDiscRate()).append("</DiscRate>").append("\n");
                        }
                        sb.append("<PdaId>").append(or.getPdaId()).append("</PdaId>").append("\n");
                        if(or.getErrorID()!=null) {
                            sb.append("<ErrorID>").append(or.getErrorID()).append("</ErrorID>").append("\n");
                        }
                        if(or.getRqty1()!=null) {
                            sb.append("<Rqty1>").append(or.getRqty1()).append("</Rqty1>").append("\n");
                        }
                        if(or.getRqty2()!=null) {
                            sb.append("<Rqty2>").append(or.getRqty2()).append("</Rqty2>").append("\n");
                        }
                        if(or.getRqty3()!=null) {
                            sb.append("<Rqty3>").append(or.getRqty3()).append("</Rqty3>").append("\n");
                        }
                        if(or.getSunit()!=null) {
                            sb.append("<Sunit>").append("<![CDATA[").append(or.getSunit()).append("]]>").append("</Sunit>").append("\n");
                        }
                        if(or.getSprice()!=null) {
                            sb.append("<Sprice>").append(or.getSprice()).append("</Sprice>").append("\n");
                        }
                        sb.append("<PriceMark>").append(or.getPriceMark()).append("</PriceMark>").append("\n");
                        if(or.getSdiscRate()!=null) {
                            sb.append("<SdiscRate>").append(or.getSdiscRate()).append("</SdiscRate>").append("\n");
                        }
                        sb.append("</Detail>").append("\n");
                        // Counted as each detail is serialized, before any upload happens; the
                        // polling loop treats this as progress.
                        detailCount++;
                	}
                	sb.append("</DetailList>").append("\n");
                }

                // Check rows are matched on the order's serial ID; PdaId and OrderID are taken
                // from the order header, and CheckSEQ from the check's own serial ID.
                OrderCheck oc = new OrderCheck();
                oc.setOrdersSerialID(orders.getSerialID());
                List<OrderCheck> OrderCheckList = oc.queryByOrdersSerialID(dbHelper);
                if(OrderCheckList.size()>0) {
                	sb.append("<DetailList TableName='OrderCheck' Size='"+OrderCheckList.size()+"'>").append("\n");
                	for(OrderCheck oc0: OrderCheckList) {
                        sb.append("<Detail>").append("\n");
                        sb.append("<CompanyID>").append(oc0.getCompanyID()).append("</CompanyID>").append("\n");
                        sb.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                        sb.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                        sb.append("<CheckNo>").append("<![CDATA[").append(oc0.getCheckNo()).append("]]>").append("</CheckNo>").append("\n");
                        sb.append("<Amount>").append(oc0.getAmount()).append("</Amount>").append("\n");
                        if(oc0.getDueDate()!=null) {
                            sb.append("<DueDate>").append(DateUtils.DateFileFormat.format(oc0.getDueDate())).append("</DueDate>").append("\n");
                        }
                        if(oc0.getCashDate()!=null) {
                            sb.append("<CashDate>").append(DateUtils.DateFileFormat.format(oc0.getCashDate())).append("</CashDate>").append("\n");
                        }
                        // Bank and AccountNo are skipped when DateUtils.isEmpty reports them
                        // empty, rather than only when they are null.
                        if(!DateUtils.isEmpty(oc0.getBank())) {
                            sb.append("<Bank>").append("<![CDATA[").append(oc0.getBank()).append("]]>").append("</Bank>").append("\n");
                        }
                        if(!DateUtils.isEmpty(oc0.getAccountNo())) {
                            sb.append("<AccountNo>").append("<![CDATA[").append(oc0.getAccountNo()).append("]]>").append("</AccountNo>").append("\n");
                        }
                        sb.append("<CheckSEQ>").append(oc0.getSerialID()).append("</CheckSEQ>").append("\n");
                        if(oc0.getNote()!=null) {
                            sb.append("<Note>").append("<![CDATA[").append(oc0.getNote()).append("]]>").append("</Note>").append("\n");
                        }
                        sb.append("</Detail>").append("\n");
                    }
                	sb.append("</DetailList>").append("\n");
                }

                OrderReceive or = new OrderReceive();
                or.setOrdersSerialID(orders.getSerialID());
                List<OrderReceive> OrderReceiveList = or.queryByOrdersSerialID(dbHelper);
                if(OrderReceiveList.size()>0) {
                	// OrderReceive rows go out under TableName 'OrderCancel', with their serial ID
                	// as CancelSEQ.
                	sb.append("<DetailList TableName='OrderCancel' Size='"+OrderReceiveList.size()+"'>").append("\n");
                	for(OrderReceive or0: OrderReceiveList) {
                		sb.append("<Detail>").append("\n");
                		sb.append("<CompanyID>").append(or0.getCompanyID()).append("</CompanyID>").append("\n");
                		sb.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                		sb.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                		sb.append("<CustNo>").append("<![CDATA[").append(or0.getCustNo()).append("]]>").append("</CustNo>").append("\n");
                		sb.append("<Amount>").append(or0.getAmount()).append("</Amount>").append("\n");
                        if(or0.getStartDate()!=null) {
                    		sb.append("<StartDate>").append(DateUtils.DateFileFormat.format(or0.getStartDate())).append("</StartDate>").append("\n");
                    	}
                        if(or0.getEndDate()!=null) {
                    		sb.append("<EndDate>").append(DateUtils.DateFileFormat.format(or0.getEndDate())).append("</EndDate>").append("\n");
                    	}
                		sb.append("<CancelSEQ>").append(or0.getSerialID()).append("</CancelSEQ>").append("\n");
                		if(or0.getNote()!=null) {
                    		sb.append("<Note>").append("<![CDATA[").append(or0.getNote()).append("]]>").append("</Note>").append("\n");
                    	}
                        sb.append("</Detail>").append("\n");
                    }
                	sb.append("</DetailList>").append("\n");
                }
                // Stock rows are matched on the order's serial ID like the other child tables,
                // with their serial ID sent as StockSEQ.
                OrderStock os = new OrderStock();
                os.setOrdersSerialID(orders.getSerialID());
                List<OrderStock> OrderStockList = os.queryByOrdersSerialID(dbHelper);
                if(OrderStockList.size()>0) {
                	sb.append("<DetailList TableName='OrderStock' Size='"+OrderStockList.size()+"'>").append("\n");
                	for(OrderStock os0: OrderStockList) {
                		sb.append("<Detail>").append("\n");
                		sb.append("<CompanyID>").append(os0.getCompanyID()).append("</CompanyID>").append("\n");
                		sb.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                		sb.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                		sb.append("<StockSEQ>").append(os0.getSerialID()).append("</StockSEQ>").append("\n");
                		sb.append("<ViewOrder>").append(os0.getViewOrder()).append("</ViewOrder>").append("\n");
                		sb.append("<ItemID>").append(os0.getItemID()).append("</ItemID>").append("\n");
                		if(os0.getUnit1()!=null) {
                            sb.append("<Unit1>").append("<![CDATA[").append(os0.getUnit1()).append("]]>").append("</Unit1>").append("\n");
                        }
                		if(os0.getUnit2()!=null) {
                            sb.append("<Unit2>").append("<![CDATA[").append(os0.getUnit2()).append("]]>").append("</Unit2>").append("\n");
                        }
                		if(os0.getUnit3()!=null) {
                            sb.append("<Unit3>").append("<![CDATA[").append(os0.getUnit3()).append("]]>").append("</Unit3>").append("\n");
                        }
                		sb.append("<QTY11>").append(os0.getQTY11()).append("</QTY11>").append("\n");
                		sb.append("<QTY12>").append(os0.getQTY12()).append("</QTY12>").append("\n");
                		sb.append("<QTY13>").append(os0.getQTY13()).append("</QTY13>").append("\n");
                		if(os0.getNote()!=null) {
                    		sb.append("<Note>").append("<![CDATA[").append(os0.getNote()).append("]]>").append("</Note>").append("\n");
                        }
                		sb.append("</Detail>").append("\n");
                	}
                	sb.append("</DetailList>").append("\n");
                }
            	sb.append("</Root>");

            	String m = sb.toString();
            	// Logs the full XML body at info level before sending it.
            	Log.i(TAG, m);
	            Log.i(TAG, "start uploading ...");
        		try {
        			StringBuffer url = new StringBuffer();
	            	url.append("http://").append(host);
	            	url.append(":").append(httpPort);
	            	url.append(this.getText(R.string.processOrdersUpload));
					url.append("?siteName=").append(siteName);
					url.append("&userNo=").append(accountNo);
					url.append("&systemNo=").append(this.getText(R.string.app_code));
					url.append("&companyNo=").append(companyNo);
					
					Log.i(TAG, "url="+url.toString());
					
		            HttpPost httppost = new HttpPost(url.toString());
		            // 10-second limit for connecting and for each socket read, per request.
		            HttpConnectionParams.setConnectionTimeout(httppost.getParams(), 10000);
		            HttpConnectionParams.setSoTimeout(httppost.getParams(), 10000);
		            StringBodyEntity entity = new StringBodyEntity(this, m);
		            httppost.setEntity(entity);
	                // BasicResponseHandler returns the body for a 2xx status and throws
	                // HttpResponseException, a ClientProtocolException, for status 300 or above.
	                String result = httpClient.execute(httppost, new BasicResponseHandler()).trim();
		            Log.i(TAG, "result="+result);
		            MessageParser mp = MessageParser.getInstance();
		        	TreeMap map = new TreeMap();
		            try {
		            	// A reply starting "0000" is the only success case; any other reply leaves
		            	// the order pending and its upload flag unchanged.
		            	if(result!=null && result.startsWith("0000")) {
		            		mp.parse(map, result);
		                    // Stores upload flag "Y" locally, so the same order is recorded as
		                    // uploaded.
		                    orders.setUploadFlag("Y");
		            		orders.doUpdate(dbHelper);
		            		if(orders.getRid()>=0) {
		            			Log.i(TAG, "Orders serialID="+orders.getSerialID()+" updated!");
		            	        sendMessage(((String)serialNames.get(sids[idx])) + getBaseContext().getResources().getString(R.string.Message18));
		            			pendingSerialIDs.remove(sids[idx]);
		            	        // Progress example: with total 4 and 2 IDs still pending,
		            	        // (4-2)*100/4 gives "Progress:50". Integer division rounds down,
		            	        // so 1 of 3 gives 33.
		            	        sendMessage("Progress:"+((total-pendingSerialIDs.size())*100/total));
		            		}
                            // The last success sends the final "0000:" message and clears running.
                            if(pendingSerialIDs.size()==0) {
                                sendMessage("0000:" + getBaseContext().getResources().getString(R.string.Message18));
                                running = false;
                            }
		            	} else if(result!=null && result.startsWith("E1003")) {
		            		sendMessage("1103", ((String)serialNames.get(sids[idx])) + "-" + 
		            				getBaseContext().getResources().getString(R.string.Message18a));
		            	} else {
		            		sendMessage(((String)serialNames.get(sids[idx])) + "-" + 
		            				getBaseContext().getResources().getString(R.string.Message18a));
		            	}
	            	} catch(IOException ex) {
		                // Catches IOException thrown while parsing the reply; it is reported under
		                // CODE "0000" with a "1001-" prefix.
		                ex.printStackTrace();
		                sendMessage("1001-" + ex.getMessage());
		            }
	            } catch (ClientProtocolException ex) {
	                Log.e(TAG, ex.fillInStackTrace().toString());
	                sendMessage("1104", "1001-" + ex.getMessage());
	            } catch (IOException ex) {
	                Log.e(TAG, ex.fillInStackTrace().toString());
	                sendMessage("1104", "1001-" + ex.getMessage());
	            }
            }
        }
        // Any ID still pending after every order was tried, whether skipped or failed, produces a
        // single "1000:" Message18b broadcast.
        if(pendingSerialIDs.size()!=0) {
            sendMessage("1000:" + getBaseContext().getResources().getString(R.string.Message18b));
        }
        
	    if (httpClient != null) {
	        // Releases the client's pooled connections once all posts are done.
	        httpClient.getConnectionManager().shutdown();
	    }
	    // With running false, the polling loop in onHandleIntent exits at its first check.
	    running = false;
    }

	private void sendMessage(String m){
        // Uses CODE "0000" by default, so callers put their real status in the DATA text
        // ("Progress:", "1000:", "0000:" or a plain message).
        sendMessage("0000", m);
	}

	private void sendMessage(String code, String m){
        // Broadcast with action LIKSYS_COREDATA_UPLOAD_ACTION, carrying extras CODE and DATA, to
        // any registered receiver.
        Intent localIntent = new Intent();
        localIntent.putExtra("DATA", m);
        localIntent.putExtra("CODE", code);
        localIntent.setAction("LIKSYS_COREDATA_UPLOAD_ACTION");
        getBaseContext().sendBroadcast(localIntent);
	}
}
