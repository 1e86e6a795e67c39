/*
 * Uploads chosen local orders to a server over HTTPS, one XML POST per order, and reports progress
 * through broadcasts. onHandleIntent copies the request from intent extras into fields, then calls
 * uploadOrders on the same worker thread. For each serial ID, uploadOrders loads the order, writes
 * its header, detail, check, cancel and stock rows into one XML document and posts it. When the
 * reply starts with 0000, it marks the order uploaded in the local database. The fields both
 * methods share track pending serial IDs and a count of written detail rows, and the running flag
 * ends a polling loop that watches that count.
 */
package com.torbeno.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.net.MessageParser;
import com.torbeno.android.net.SslHttpClientFactory;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SysProfile;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;

public class HttpsOrdersUploadService extends IntentService {
    /**
     * Also used as the worker thread name by the no-argument constructor, and as the log tag.
     */
    private static final String TAG = HttpsOrdersUploadService.class.getName();
    /**
     * Taken from MainMenuActivity.dbHelper at the start of each intent, so that helper must
     * already be set up before the service is started.
     */
    private DbSession database;
    /**
     * Polling-loop flag. It starts true at construction and is cleared in four places: when every
     * order is confirmed, by the stall check, at the end of uploadOrders, and in onDestroy.
     */
    private boolean running = true;
    /**
     * Counts detail rows written into request XML, not orders and not confirmed uploads. An order
     * with no detail rows does not move it. It is the only progress signal the polling loop
     * compares.
     */
    private int uploadedCount = 0;
    /**
     * Starts at -1 so the first poll always sees a change, since uploadedCount is never below
     * zero.
     */
    private int lastUploadedCount = -1;
    String siteName;
    String uploadAction;
    String accountNo;
    SysProfile sysProfile;
    String serialIDs;
    String names;
    String companyNo;
    /**
     * Maps each serial ID string to the display name used in per-order messages. If a serial ID
     * appears twice, the later name replaces the earlier one.
     */
    TreeMap orderNames = new TreeMap();
    /**
     * Number of serial IDs after splitting, duplicates included. It is the denominator of the
     * progress percentage.
     */
    int totalCount = 0;

    /**
     * Serial IDs not yet confirmed by the server. Any still here after the loop trigger the final
     * incomplete message.
     */
    HashSet pendingSerialIDs = new HashSet();

    /**
     * Uses the class name as the name of the worker thread.
     */
    public HttpsOrdersUploadService() {
        super(TAG);
    }

    /**
     * Lets a caller choose the worker thread name instead of TAG.
     */
    public HttpsOrdersUploadService(String name) {
        super(name);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Read again for every intent, so each run uses whatever helper MainMenuActivity holds at
        // that moment.
        this.database = MainMenuActivity.dbHelper;
        siteName = intent.getStringExtra("siteName");
        uploadAction = intent.getStringExtra("processOrdersUpload");
        accountNo = intent.getStringExtra("accountNo");
        // A comma-separated list of numeric serial IDs. uploadOrders indexes names with the same
        // positions, so both lists must line up.
        serialIDs = intent.getStringExtra("serialIDs");
        names = intent.getStringExtra("names");
        companyNo = intent.getStringExtra("companyNo");
        // Supplies the base protocol URL and the registerNo query value. It must be present before
        // any order that exists locally is uploaded.
        sysProfile = (SysProfile) intent.getSerializableExtra("omCurrentSysProfile");

        // Runs the whole upload synchronously. Because uploadOrders clears running on every normal
        // return, the loop below only polls while that flag is still true when the call returns.
        uploadOrders();
        int timeoutCount = 0;
        // Polls every two seconds. A tick counts as progress only if uploadedCount changed since
        // the last tick.
        while(running) {
            // 每兩秒檢查一次上傳進度，若持續沒有進展則結束迴圈
            try {
                // An interrupt is only printed. The loop keeps polling, so interruption does not
                // end the service.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Worked trace with no progress: tick 1 differs from -1, so timeoutCount resets to 0
            // and is incremented to 1. Ticks 2 to 5 raise it to 5. Tick 6 finds it at 5 and stops,
            // so about twelve seconds pass, not the ten the log mentions.
            if(uploadedCount == lastUploadedCount){
                if(timeoutCount >= 5){
                    Log.d(TAG, "Warning, data upload not finished in last 10 seconds!, ending service loop...");
                    running = false;
                    // Sends the stall message with the 1000 prefix. The loop still finishes this
                    // pass before it exits.
                    broadcastCode("1000:" + getBaseContext().getResources().getString(R.string.Message17));
                }
            }else{
                // Progress resets the counter to 0, and the increment below then makes it 1.
                timeoutCount = 0;
            }
            lastUploadedCount = uploadedCount;
            timeoutCount ++;
        }

    }

    @Override
    public void onDestroy() {
        // Clears the flag so a loop still polling exits on its next check.
        running = false;
        super.onDestroy();
        Log.i(TAG, "onDestroy called");
    }

    private void uploadOrders() {
        Log.d(TAG, "siteName:" + siteName);
        Log.d(TAG, "accountNo:" + accountNo);
        Log.d(TAG, "serialIDs:" + serialIDs);
        Log.d(TAG, "names:" + names);
        // Plain split drops trailing empty strings. An empty serialIDs string gives one empty
        // entry, which makes Long.parseLong throw a NumberFormatException later. No catch here
        // handles it, so it ends the method after the finally block runs.
        String[] serialIDArray = serialIDs.split(",");
        // The -1 limit keeps trailing empty names. For example, "A,B," gives three names, so a
        // blank last name still lines up with its serial ID. There must be at least as many names
        // as serial IDs, or indexing below throws ArrayIndexOutOfBoundsException.
        String[] namesArray = names.split(",", -1);
        // Both collections are cleared first, so state from an earlier intent on this instance
        // does not carry over.
        orderNames.clear();
        pendingSerialIDs.clear();
        totalCount = serialIDArray.length;
        // Duplicate IDs collapse in the set but still count in totalCount. For "5,5", totalCount
        // is 2 and the set holds 1. The first success then reports 100% and the final 0000
        // message, and the second pass still uploads again.
        for(int i=0; i<serialIDArray.length; i++){
            orderNames.put(serialIDArray[i], namesArray[i]);
            pendingSerialIDs.add(serialIDArray[i]);
        }

        // The client trusts the certificates in the bundled raw keystore. Its connection manager
        // is shut down in the finally block, whatever way the loop ends.
        HttpClient httpClient = SslHttpClientFactory.createHttpClient(getResources().openRawResource(R.raw.jssecacerts));
        try {

        // Lets listeners show 0% before any network call.
        broadcastCode("Progress:" + 0);

        for(int index=0; index<serialIDArray.length; index++){
            Orders orders = new Orders();
            orders.setSerialID(Long.parseLong(serialIDArray[index]));
            // Fills the Orders object from the database by serial ID. getRid is negative when no
            // row matched.
            orders.queryBySerialID(database);

            // A missing order is skipped but stays in pendingSerialIDs, so the run ends with the
            // incomplete message rather than full success.
            if (orders.getRid() < 0) {
                // data not found
                continue;
            }

            StringBuffer xml = new StringBuffer();

            xml.append("<Root TableName='Orders'>").append("\n");
            OrderDetail clause = new OrderDetail();
            clause.setTabletSerialNO(orders.getTabletSerialNO());
            clause.setOrderID(orders.getOrderID());
            clause.setViewOrder(orders.getViewOrder());
            clause.setCompanyID(orders.getCompanyID());
            // Details are looked up by the order's tablet serial, order ID, view order and company
            // ID, not by serial ID.
            List list = clause.getOrderDetailByOrdersKey(database);

            // DetailSize is written before the header fields and repeats the row count that the
            // OrderDetail list's Size attribute also carries.
            xml.append("<DetailSize>").append(list.size()).append("</DetailSize>").append("\n");

            xml.append("<TabletSerialNO>").append(orders.getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
            xml.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
            xml.append("<ViewOrder>").append(orders.getViewOrder()).append("</ViewOrder>").append("\n");
            xml.append("<CompanyID>").append(orders.getCompanyID()).append("</CompanyID>").append("\n");
            xml.append("<UserNO>").append(orders.getUserNO()).append("</UserNO>").append("\n");
            // Nullable header fields are left out entirely rather than sent as empty tags. OrderDT
            // and LastDT use dateTimeFormat, while SellDT uses DateFileFormat.
            if (orders.getOrderDT() != null) {
                xml.append("<OrderDT>").append(DateUtils.dateTimeFormat.format(orders.getOrderDT())).append("</OrderDT>").append("\n");
            }
            if (orders.getLastDT() != null) {
                xml.append("<LastDT>").append(DateUtils.dateTimeFormat.format(orders.getLastDT())).append("</LastDT>").append("\n");
            }
            if (orders.getSellDT() != null) {
                xml.append("<SellDT>").append(DateUtils.DateFileFormat.format(orders.getSellDT())).append("</SellDT>").append("\n");
            }
            xml.append("<CustomerID>").append(orders.getCustomerID()).append("</CustomerID>").append("\n");
            xml.append("<PayKind>").append(orders.getPayKind()).append("</PayKind>").append("\n");
            if (orders.getPayNextMonth() != null) {
                xml.append("<PayNextMonth>").append(orders.getPayNextMonth()).append("</PayNextMonth>").append("\n");
            }
            xml.append("<SalesID>").append(orders.getSalesID()).append("</SalesID>").append("\n");
            xml.append("<Status>").append(orders.getStatus()).append("</Status>").append("\n");
            if (orders.getNote1() != null) {
                // Splits any ]]> inside the note across two CDATA sections. For example, a]]>b is
                // written as <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as a]]>b.
                xml.append("<Note1>").append("<![CDATA[").append(orders.getNote1().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note1>").append("\n");
            }
            if (orders.getNote2() != null) {
                xml.append("<Note2>").append("<![CDATA[").append(orders.getNote2().replace("]]>", "]]]]><![CDATA[>")).append("]]>").append("</Note2>").append("\n");
            }
            xml.append("<CustomerNO>").append(orders.getCustomerNO()).append("</CustomerNO>").append("\n");
            xml.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
            if (orders.getUploadFlag() != null) {
                xml.append("<UploadFlag>").append(orders.getUploadFlag()).append("</UploadFlag>").append("\n");
            }
            if (orders.getReplyFlag() != null) {
                xml.append("<ReplyFlag>").append(orders.getReplyFlag()).append("</ReplyFlag>").append("\n");
            }
            if (orders.getCustomerStock() != null) {
                xml.append("<CustomerStock>").append(orders.getCustomerStock()).append("</CustomerStock>").append("\n");
            }
            if (orders.getReceiveAmt() != null) {
                xml.append("<ReceiveAmt>").append(orders.getReceiveAmt()).append("</ReceiveAmt>").append("\n");
            }
            if (orders.getDeliverViewOrder() != null) {
                xml.append("<DeliverViewOrder>").append(orders.getDeliverViewOrder()).append("</DeliverViewOrder>").append("\n");
            }

            // Each child section is written only when it has rows. An empty list leaves no
            // DetailList element at all.
            if (list.size() > 0) {
                xml.append("<DetailList TableName='OrderDetail' Size='" + list.size() + "'>").append("\n");
                Iterator it = list.iterator();
                while(it.hasNext()){
                    OrderDetail orderDetail = (OrderDetail) it.next();
                    // Overwrites each detail's PdaId with the parent order's, so every written
                    // detail carries the header's value.
                    orderDetail.setPdaId(orders.getPdaId());
                    xml.append("<Detail>").append("\n");
                    xml.append("<TabletSerialNO>").append(orderDetail.getTabletSerialNO()).append("</TabletSerialNO>").append("\n");
                    xml.append("<OrderID>").append(orderDetail.getOrderID()).append("</OrderID>").append("\n");
                    xml.append("<ViewOrder>").append(orderDetail.getViewOrder()).append("</ViewOrder>").append("\n");
                    xml.append("<CompanyID>").append(orderDetail.getCompanyID()).append("</CompanyID>").append("\n");
                    xml.append("<OrderSEQ>").append(orderDetail.getOrderSEQ()).append("</OrderSEQ>").append("\n");
                    xml.append("<OrderKind>").append(orderDetail.getOrderKind()).append("</OrderKind>").append("\n");
                    xml.append("<PayKind>").append(orderDetail.getPayKind()).append("</PayKind>").append("\n");
                    xml.append("<DealKind>").append(orderDetail.getDealKind()).append("</DealKind>").append("\n");
                    xml.append("<ItemID>").append(orderDetail.getItemID()).append("</ItemID>").append("\n");
                    if (orderDetail.getUnit1() != null) {
                        xml.append("<Unit1>").append("<![CDATA[").append(orderDetail.getUnit1()).append("]]>").append("</Unit1>").append("\n");
                    }
                    if (orderDetail.getUnit2() != null) {
                        xml.append("<Unit2>").append("<![CDATA[").append(orderDetail.getUnit2()).append("]]>").append("</Unit2>").append("\n");
                    }
                    if (orderDetail.getUnit3() != null) {
                        xml.append("<Unit3>").append("<![CDATA[").append(orderDetail.getUnit3()).append("]]>").append("</Unit3>").append("\n");
                    }
                    xml.append("<QTY11>").append(orderDetail.getQTY11()).append("</QTY11>").append("\n");
                    xml.append("<QTY12>").append(orderDetail.getQTY12()).append("</QTY12>").append("\n");
                    xml.append("<QTY13>").append(orderDetail.getQTY13()).append("</QTY13>").append("\n");
                    xml.append("<QTY21>").append(orderDetail.getQTY21()).append("</QTY21>").append("\n");
                    xml.append("<QTY22>").append(orderDetail.getQTY22()).append("</QTY22>").append("\n");
                    xml.append("<QTY23>").append(orderDetail.getQTY23()).append("</QTY23>").append("\n");
                    xml.append("<QTY31>").append(orderDetail.getQTY31()).append("</QTY31>").append("\n");
                    xml.append("<QTY32>").append(orderDetail.getQTY32()).append("</QTY32>").append("\n");
                    xml.append("<QTY33>").append(orderDetail.getQTY33()).append("</QTY33>").append("\n");
                    if (orderDetail.getPriceUnit() != null) {
                        xml.append("<PriceUnit>").append("<![CDATA[").append(orderDetail.getPriceUnit()).append("]]>").append("</PriceUnit>").append("\n");
                    }
                    if (orderDetail.getUnitCost() != null) {
                        xml.append("<UnitCost>").append(orderDetail.getUnitCost()).append("</UnitCost>").append("\n");
                    }
                    if (orderDetail.getNote() != null) {
                        xml.append("<Note>").append("<![CDATA[").append(orderDetail.getNote()).append("]]>").append("</Note>").append("\n");
                    }
                    xml.append("<ItemNO>").append(orderDetail.getItemNO()).append("</ItemNO>").append("\n");
                    if (orderDetail.getDiscRate() != null) {
                        xml.append("<DiscRate>").append(orderDetail.getDiscRate()).append("</DiscRate>").append("\n");
                    }
                    xml.append("<PdaId>").append(orderDetail.getPdaId()).append("</PdaId>").append("\n");
                    if (orderDetail.getErrorID() != null) {
                        xml.append("<ErrorID>").append(orderDetail.getErrorID()).append("</ErrorID>").append("\n");
                    }
                    if (orderDetail.getRqty1() != null) {
                        xml.append("<Rqty1>").append(orderDetail.getRqty1()).append("</Rqty1>").append("\n");
                    }
                    if (orderDetail.getRqty2() != null) {
                        xml.append("<Rqty2>").append(orderDetail.getRqty2()).append("</Rqty2>").append("\n");
                    }
                    if (orderDetail.getRqty3() != null) {
                        xml.append("<Rqty3>").append(orderDetail.getRqty3()).append("</Rqty3>").append("\n");
                    }
                    if (orderDetail.getSunit() != null) {
                        xml.append("<Sunit>").append("<![CDATA[").append(orderDetail.getSunit()).append("]]>").append("</Sunit>").append("\n");
                    }
                    xml.append("<Sprice>").append(orderDetail.getSprice()).append("</Sprice>").append("\n");
                    xml.append("<PriceMark>").append(orderDetail.getPriceMark()).append("</PriceMark>").append("\n");
                    xml.append("</Detail>").append("\n");
                    // Advanced once per detail row appended. This is what the polling loop treats
                    // as progress.
                    uploadedCount ++;
                }
                xml.append("</DetailList>").append("\n");
            }

            OrderCheck orderCheck = new OrderCheck();
            orderCheck.setOrdersSerialID(orders.getSerialID());
            // Check rows are keyed by the order's local serial ID, unlike details, which use the
            // order key fields.
            List orderCheckList = orderCheck.queryByOrdersSerialID(database);

            if (orderCheckList.size() > 0) {
                xml.append("<DetailList TableName='OrderCheck' Size='" + orderCheckList.size() + "'>").append("\n");
                Iterator it = orderCheckList.iterator();
                while(it.hasNext()){
                    // Reuses the query object's variable to hold each result row.
                    orderCheck = (OrderCheck) it.next();
                    xml.append("<Detail>").append("\n");
                    xml.append("<CompanyID>").append(orderCheck.getCompanyID()).append("</CompanyID>").append("\n");
                    // PdaId and OrderID come from the parent order, not from the check row.
                    xml.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                    xml.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                    xml.append("<CheckNo>").append("<![CDATA[").append(orderCheck.getCheckNo()).append("]]>").append("</CheckNo>").append("\n");
                    xml.append("<Amount>").append(orderCheck.getAmount()).append("</Amount>").append("\n");
                    if (orderCheck.getDueDate() != null) {
                        xml.append("<DueDate>").append(DateUtils.DateFileFormat.format(orderCheck.getDueDate())).append("</DueDate>").append("\n");
                    }
                    if (orderCheck.getCashDate() != null) {
                        xml.append("<CashDate>").append(DateUtils.DateFileFormat.format(orderCheck.getCashDate())).append("</CashDate>").append("\n");
                    }
                    // Bank and AccountNo are skipped when DateUtils.isEmpty says so, not only when
                    // they are null.
                    if (!DateUtils.isEmpty(orderCheck.getBank())) {
                        xml.append("<Bank>").append("<![CDATA[").append(orderCheck.getBank()).append("]]>").append("</Bank>").append("\n");
                    }
                    if (!DateUtils.isEmpty(orderCheck.getAccountNo())) {
                        xml.append("<AccountNo>").append("<![CDATA[").append(orderCheck.getAccountNo()).append("]]>").append("</AccountNo>").append("\n");
                    }
                    // The check row's local serial ID is sent as its sequence number.
                    xml.append("<CheckSEQ>").append(orderCheck.getSerialID()).append("</CheckSEQ>").append("\n");
                    if (orderCheck.getNote() != null) {
                        xml.append("<Note>").append("<![CDATA[").append(orderCheck.getNote()).append("]]>").append("</Note>").append("\n");
                    }
                    xml.append("</Detail>").append("\n");
                }
                xml.append("</DetailList>").append("\n");
            }

            OrderReceive orderReceive = new OrderReceive();
            orderReceive.setOrdersSerialID(orders.getSerialID());
            List orderReceiveList = orderReceive.queryByOrdersSerialID(database);

            if (orderReceiveList.size() > 0) {
                // OrderReceive rows go out under the table name OrderCancel, with their serial ID
                // as CancelSEQ.
                xml.append("<DetailList TableName='OrderCancel' Size='" + orderReceiveList.size() + "'>").append("\n");
                Iterator it = orderReceiveList.iterator();
                while(it.hasNext()){
                    orderReceive = (OrderReceive) it.next();
                    xml.append("<Detail>").append("\n");
                    xml.append("<CompanyID>").append(orderReceive.getCompanyID()).append("</CompanyID>").append("\n");
                    xml.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                    xml.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                    xml.append("<CustNo>").append("<![CDATA[").append(orderReceive.getCustNo()).append("]]>").append("</CustNo>").append("\n");
                    xml.append("<Amount>").append(orderReceive.getAmount()).append("</Amount>").append("\n");
                    if (orderReceive.getStartDate() != null) {
                        xml.append("<StartDate>").append(DateUtils.DateFileFormat.format(orderReceive.getStartDate())).append("</StartDate>").append("\n");
                    }
                    if (orderReceive.getEndDate() != null) {
                        xml.append("<EndDate>").append(DateUtils.DateFileFormat.format(orderReceive.getEndDate())).append("</EndDate>").append("\n");
                    }
                    xml.append("<CancelSEQ>").append(orderReceive.getSerialID()).append("</CancelSEQ>").append("\n");
                    if (orderReceive.getNote() != null) {
                        xml.append("<Note>").append("<![CDATA[").append(orderReceive.getNote()).append("]]>").append("</Note>").append("\n");
                    }
                    xml.append("</Detail>").append("\n");
                }
                xml.append("</DetailList>").append("\n");
            }

            OrderStock orderStock = new OrderStock();
            orderStock.setOrdersSerialID(orders.getSerialID());
            List orderStockList = orderStock.queryByOrdersSerialID(database);

            if (orderStockList.size() > 0) {
                // Stock rows carry only the first set of three quantities, unlike detail rows,
                // which carry nine.
                xml.append("<DetailList TableName='OrderStock' Size='" + orderStockList.size() + "'>").append("\n");
                Iterator it = orderStockList.iterator();
                while(it.hasNext()){
                    orderStock = (OrderStock) it.next();
                    xml.append("<Detail>").append("\n");
                    xml.append("<CompanyID>").append(orderStock.getCompanyID()).append("</CompanyID>").append("\n");
                    xml.append("<PdaId>").append(orders.getPdaId()).append("</PdaId>").append("\n");
                    xml.append("<OrderID>").append(orders.getOrderID()).append("</OrderID>").append("\n");
                    xml.append("<StockSEQ>").append(orderStock.getSerialID()).append("</StockSEQ>").append("\n");
                    xml.append("<ViewOrder>").append(orderStock.getViewOrder()).append("</ViewOrder>").append("\n");
                    xml.append("<ItemID>").append(orderStock.getItemID()).append("</ItemID>").append("\n");
                    if (orderStock.getUnit1() != null) {
                        xml.append("<Unit1>").append("<![CDATA[").append(orderStock.getUnit1()).append("]]>").append("</Unit1>").append("\n");
                    }
                    if (orderStock.getUnit2() != null) {
                        xml.append("<Unit2>").append("<![CDATA[").append(orderStock.getUnit2()).append("]]>").append("</Unit2>").append("\n");
                    }
                    if (orderStock.getUnit3() != null) {
                        xml.append("<Unit3>").append("<![CDATA[").append(orderStock.getUnit3()).append("]]>").append("</Unit3>").append("\n");
                    }
                    xml.append("<QTY11>").append(orderStock.getQTY11()).append("</QTY11>").append("\n");
                    xml.append("<QTY12>").append(orderStock.getQTY12()).append("</QTY12>").append("\n");
                    xml.append("<QTY13>").append(orderStock.getQTY13()).append("</QTY13>").append("\n");
                    if (orderStock.getNote() != null) {
                        xml.append("<Note>").append("<![CDATA[").append(orderStock.getNote()).append("]]>").append("</Note>").append("\n");
                    }
                    xml.append("</Detail>").append("\n");
                }
                xml.append("</DetailList>").append("\n");
            }

            xml.append("</Root>");

            String requestBody = xml.toString();
            // Logs the whole request body, notes and check fields included.
            Log.i(TAG, requestBody);

            // 上傳 Orders
            Log.i(TAG, "start uploading ...");

            try {
                StringBuffer url = new StringBuffer();
                // Base URL from the profile plus a path from string resources, then query
                // parameters.
                url.append(sysProfile.getProtocolURL());
                url.append(getText(R.string.processOrdersUploadCloud));
                // String.valueOf turns a null extra into the text null before encoding, so a
                // missing value is still sent.
                url.append("?siteName=").append(URLEncoder.encode(String.valueOf(siteName), "UTF-8"));
                url.append("&userNo=").append(URLEncoder.encode(String.valueOf(accountNo), "UTF-8"));
                // systemNo and registerNo are appended without URL encoding, unlike the three
                // parameters around them.
                url.append("&systemNo=").append(getText(R.string.app_code));
                url.append("&companyNo=").append(URLEncoder.encode(String.valueOf(companyNo), "UTF-8"));
                url.append("&registerNo=").append(sysProfile.getCompanyNo());
                Log.i(TAG, "url=" + url.toString());
                HttpPost request = new HttpPost(url.toString());
                // Ten-second connect and read timeouts. Exceeding either surfaces as an
                // IOException in the outer catch.
                HttpConnectionParams.setConnectionTimeout(request.getParams(), 10000);
                HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
                // The whole XML document is the POST body. Headers and encoding are set by
                // StringBodyEntity.
                request.setEntity(new StringBodyEntity(this, requestBody));
                ResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body for a 2xx status and throws
                // HttpResponseException, a ClientProtocolException, for a status of 300 or above.
                String responseString = (String)httpClient.execute(request, responseHandler);
                responseString = responseString.trim();
                Log.i(TAG, "result=" + responseString);
                MessageParser parser = MessageParser.getInstance();
                TreeMap xmlTreeMap = new TreeMap();
                try {
                    // Only a reply body starting with 0000 counts as accepted. Any other text
                    // leaves the order pending.
                    if(responseString != null && responseString.startsWith("0000")) {
                        // The parsed values go into a map that is local to this pass.
                        parser.parse(xmlTreeMap, responseString);

                        // Marking the order Y and saving it records locally that the server
                        // accepted it.
                        orders.setUploadFlag("Y");
                        orders.doUpdate(database);

                        // Only an order whose rid is still non-negative after the update is
                        // reported and taken off the pending set.
                        if (orders.getRid() >= 0) {
                            Log.i(TAG, "Orders serialID=" + orders.getSerialID() + " updated!");
                            broadcastCode(orderNames.get(serialIDArray[index]) + getBaseContext().getResources().getString(R.string.Message18));
                            pendingSerialIDs.remove(serialIDArray[index]);
                            // Multiplying before dividing keeps integer division from truncating
                            // to zero. With 4 total and 1 left, (4-1)*100/4 gives 75, whereas
                            // 3/4*100 would give 0.
                            broadcastCode("Progress:" + ((totalCount-pendingSerialIDs.size()) * 100) / totalCount);
                        }

                        // Full success is announced only once the set is empty. It clears running
                        // so the polling loop does not start.
                        if(pendingSerialIDs.size() == 0){
                            broadcastCode("0000:" + getBaseContext().getResources().getString(R.string.Message18));
                            running = false;
                        }

                    }else {
                        // A rejected reply reports the order's name with the failure text, and the
                        // loop moves on to the next order.
                        broadcastCode(orderNames.get(serialIDArray[index]) + "-" +
                                        getBaseContext().getResources().getString(R.string.Message18a));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while parsing or saving is sent with CODE 0000 and DATA
                    // starting with 1001-, unlike the network failures below.
                    broadcastCode("1001-" + e.getMessage());
                }

            } catch (ClientProtocolException e) {
                Log.e(TAG, e.fillInStackTrace().toString());
                broadcast("1104", "1001-" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, e.fillInStackTrace().toString());
                broadcast("1104", "1001-" + e.getMessage());
            }

        }
        // Any order that was skipped, rejected or failed leaves an entry here, so one incomplete
        // message follows the per-order messages.
        if(pendingSerialIDs.size() != 0){
            broadcastCode("1000:" + getBaseContext().getResources().getString(R.string.Message18b));
        }

        } finally {
            // Releases the client's pooled connections once, after all orders, including when a
            // runtime exception escapes the loop.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Reached after every normal pass, so the polling loop in onHandleIntent does not run once
        // this returns normally.
        running = false;
    }



    /**
     * Sends with CODE 0000. Progress, per-order, completion, stall and incomplete messages differ
     * only by the DATA text, such as the Progress:, 0000: or 1000: prefix.
     */
    private void broadcastCode(String code) {
        broadcast("0000", code);
    }

    /**
     * Sends an implicit broadcast on the LIKSYS_COREDATA_UPLOAD_ACTION action, with the text in
     * DATA and the status in CODE, to any receiver registered for it.
     */
    private void broadcast(String broadcastCode, String message) {
        Intent intentToBroadcast = new Intent();
        intentToBroadcast.putExtra("DATA", message);
        intentToBroadcast.putExtra("CODE", broadcastCode);
        intentToBroadcast.setAction("LIKSYS_COREDATA_UPLOAD_ACTION");
        getBaseContext().sendBroadcast(intentToBroadcast);
    }
}
