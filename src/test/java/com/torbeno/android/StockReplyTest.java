package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SysProfile;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/** The real-stock reply of an uploaded order, from the home list's 庫存回覆 button (J45). */
@RunWith(RobolectricTestRunner.class)
public class StockReplyTest {
	static StandIn standIn;
	DbSession db;

	@Before
	public void setUp() throws Exception {
		if (standIn == null)
			standIn = AppDriver.startStandIn();
		AppDriver.newDevice();
		db = AppDriver.registeredTablet(standIn);
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null)
			standIn.stop();
		standIn = null;
	}

	@Test
	public void theSiteServerRepliesOverXmpp() throws Exception {
		MainMenuActivity activity = orderOnScreen(false, 7, true);
		assertReply(activity, 7, 24.0, "24.0箱", "6.0箱");
		// the list binds the row anew into its own view when it lays out again: the figures stay
		ListView list = (ListView) activity.findViewById(R.id.main_stockreply_listView1);
		View row = list.getAdapter().getView(0, list.getChildAt(0), list);
		assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).containsAll(List.of("24.0箱", "6.0箱")));
	}

	@Test
	public void theCloudRepliesOverMqtt() throws Exception {
		MainMenuActivity activity = orderOnScreen(true, 8, true);
		assertReply(activity, 8, 24.0, "24.0箱", "6.0箱");
	}

	@Test
	public void anOrderTheServerDoesNotHoldEndsInItsMessage() throws Exception {
		MainMenuActivity activity = orderOnScreen(false, 9, false);
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(activity.getString(R.string.stockreplyMessage1)));
		assertNull(line(9).getRqty1());
	}

	/**
	 * After the data download, stores order orderID (one line: 30 boxes of item 101) on the tablet
	 * and, when uploaded, on the server (through the stand-in's upload path); then taps 庫存回覆 on
	 * it in the home list and runs the reply service.
	 */
	MainMenuActivity orderOnScreen(boolean cloud, int orderID, boolean uploaded) throws Exception {
		// the stand-in's data: the tablet's site servers, customer C001 and item 101 (烏龍茶 600ml)
		AppDriver.download(AppDriver.mainMenu(db), R.id.record_button1);
		SysProfile profile = new SysProfile().findByKey(db);
		profile.setWebIsSecure(cloud ? "Y" : "N");
		profile.doUpdate(db);
		Orders order = new Orders();
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(orderID);
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(1);
		order.setOrderDT(new Date());
		// the tablet holds it as uploaded; the server holds it only when uploaded is true
		order.setUploadFlag("Y");
		order.setReplyFlag("N");
		order.doInsert(db);
		OrderDetail detail = new OrderDetail();
		detail.setTabletSerialNO(AppDriver.SERIAL);
		detail.setOrderID(orderID);
		detail.setCompanyID(AppDriver.COMPANY_ID);
		detail.setOrderSEQ(1);
		detail.setOrderKind(1);
		detail.setPayKind(1);
		detail.setItemID(101);
		detail.setUnit1("箱");
		detail.setQTY11(30);
		detail.doInsert(db);
		if (uploaded)
			upload(cloud, orderID);

		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains("大明商行"));
		ListView list = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// the order's row: today's uploaded orders come last, after the day's visits
		int row = list.getChildCount() - 1;
		list.performItemClick(list.getChildAt(row), row, row);
		activity.findViewById(R.id.querynotupload_button3).performClick();
		AppDriver.settle();
		AppDriver.runStartedServices();
		return activity;
	}

	void assertReply(MainMenuActivity activity, int orderID, double rqty1, String reply, String difference)
			throws Exception {
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains(reply));
		List<String> texts = AppDriver.texts(activity.findViewById(R.id.main_frameLayout1));
		assertTrue(texts.contains("C001 大明商行"));
		assertTrue(texts.contains("烏龍茶 600ml"));
		assertTrue(texts.toString(), texts.contains(difference));
		assertEquals(rqty1, line(orderID).getRqty1(), 0);
		assertEquals("Y", replyFlag(orderID));
	}

	String replyFlag(int orderID) {
		Orders where = new Orders();
		where.setCompanyID(AppDriver.COMPANY_ID);
		where.setUserNO("U001");
		for (Orders order : where.getTodayOrdersByUserNO(db)) {
			if (order.getOrderID() == orderID)
				return order.getReplyFlag();
		}
		return null;
	}

	OrderDetail line(int orderID) {
		OrderDetail detail = new OrderDetail();
		detail.setTabletSerialNO(AppDriver.SERIAL);
		detail.setOrderID(orderID);
		detail.setCompanyID(AppDriver.COMPANY_ID);
		detail.setOrderSEQ(1);
		detail.findByKey(db);
		return detail;
	}

	/** The order as the tablet's upload sends it, posted to the stand-in's upload path. */
	void upload(boolean cloud, int orderID) throws Exception {
		String body = "<Root TableName='Orders'><TabletSerialNO>" + AppDriver.SERIAL + "</TabletSerialNO><OrderID>"
				+ orderID + "</OrderID><CompanyID>" + AppDriver.COMPANY_ID + "</CompanyID><UserNO>U001</UserNO>"
				+ "<SellDT>20260101</SellDT><CustomerID>1</CustomerID>"
				+ "<DetailList TableName='OrderDetail' Size='1'><Detail><OrderID>" + orderID + "</OrderID><CompanyID>"
				+ AppDriver.COMPANY_ID + "</CompanyID><OrderSEQ>1</OrderSEQ><OrderKind>1</OrderKind><ItemID>101</ItemID>"
				+ "<QTY11>30.0</QTY11><QTY12>0.0</QTY12><QTY13>0.0</QTY13></Detail></DetailList></Root>";
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn.getSitePort()
				+ "/LikSys/processOrdersUpload.action?siteName=" + AppDriver.SERIAL
				+ "&userNo=U001&systemNo=LIK&companyNo=A001").openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("0000"));
	}
}
