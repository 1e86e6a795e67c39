/*
 * Tests each statistics screen of the main menu against rows the test writes itself. Tablet-side
 * orders, lines, cheques, phrases and company decimals go in through the om models. Server-side
 * summaries go in through download, which parses a "column=value;..." row and hands it to a
 * model's processDownload. Two tests instead query the shared StandIn over a date range picked in
 * date dialogs. tablet() gives each test a new registered device with the company tables and
 * customers C001 and C002. A test then opens a menu item with open or openForSelectedCustomer and
 * compares AppDriver.texts of the screen's list.
 */
package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.ProcessDownloadInterface;
import com.torbeno.android.om.RP101;
import com.torbeno.android.om.SE20;
import com.torbeno.android.om.SE22;
import com.torbeno.android.om.SE35;
import com.torbeno.android.om.SEe5;
import com.torbeno.android.om.SEe5a;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The statistics screens (menu 統計報表), from rows stored on the tablet or held by the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * One server for the class, started by the first tablet() call and stopped once in stopServer.
	 */
	private static StandIn standIn;
	/**
	 * A new registered session per test; every helper below writes through it, and open passes it
	 * to AppDriver.mainMenu.
	 */
	private DbSession db;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	/**
	 * Customers 1 (C001) and 2 (C002) exist in every test; orders of customer 99 are used to prove
	 * that rows of an unknown customer are left out.
	 */
	@Before
	public void tablet() throws Exception {
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		customer(1, "C001", "大明商行");
		customer(2, "C002", "小華超市");
	}

	@Test
	public void theDaysSalesShowPerCustomerWithTotalAndCountAndFollowThePickedDate() throws Exception {
		decimals(1, 0, 0);
		phrase(2, "1", "銷貨");
		phrase(2, "2", "退貨");
		Date today = new Date();
		Date yesterday = new Date(today.getTime() - 24 * 3600 * 1000L);
		// Worked sums: order 1 is 10 × 120 at rate 90, giving 1,080.0. Order 2 is 5 × 100 = 500.0
		// of kind 1 plus 2 × 120 = 240.0 of kind 2. Kind 1 totals 1,580.0 over 2 customers and
		// kind 2 totals 240.0 over 1. Order 4's 700 counts nowhere.
		line(order(1, 1, today, null), 1, 10, 120d, 90d);
		Orders second = order(2, 2, today, null);
		line(second, 1, 5, 100d, null);
		line(second, 2, 2, 120d, null);
		line(order(3, 1, yesterday, null), 1, 3, 100d, null);
		// an order of a customer the tablet does not hold is left out
		line(order(4, 99, today, null), 1, 7, 100d, null);
		MainMenuActivity activity = open(R.id.mainmenu_item21);
		ListView list = (ListView) activity.findViewById(R.id.sales_statistics_listView1);
		assertEquals(Arrays.asList("合計", "1,580.0", "240.0", "家數", "2", "1", "大明商行", "1,080.0",
				"小華超市", "500.0", "240.0"), AppDriver.texts(list));

		// Button2's date dialog set to yesterday leaves only order 3: 3 × 100 = 300.0 for one
		// customer.
		activity.findViewById(R.id.sales_statistics_Button2).performClick();
		pickDate(yesterday);
		assertEquals(Arrays.asList("合計", "300.0", "家數", "1", "大明商行", "300.0"), AppDriver.texts(list));
	}

	@Test
	public void priceBasedSalesTakeTheSalePriceWithItsDiscountAndCountALineWithoutOneAsNothing() throws Exception {
		decimals(1, 0, 0);
		phrase(2, "1", "銷貨");
		// Both options are switched on for this test only; showSubsum is the one the header
		// visibility checks below depend on.
		AppDriver.option(db, "priceBased");
		AppDriver.option(db, "showSubsum");
		Orders order = order(1, 1, new Date(), null);
		line(order, 1, 10, 120d, 90d);
		// A line with neither sale price nor discount adds nothing, so the total stays at 10 × 120
		// × 90% = 1,080.0.
		line(order, 1, 5, null, null);
		MainMenuActivity activity = open(R.id.mainmenu_item21);
		assertEquals(Arrays.asList("合計", "1,080.0", "家數", "1", "大明商行", "1,080.0"),
				AppDriver.texts(activity.findViewById(R.id.sales_statistics_listView1)));
		// the volume columns show with their headers
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sales_statistics_headertextView3).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sales_statistics_headertextView5).getVisibility());
	}

	@Test
	public void theServerGivesTheSalesPerSalespersonOfADateRange() throws Exception {
		MainMenuActivity activity = open(R.id.mainmenu_item22);
		// Months are zero-based as in Calendar, so (2024, 2, 1) to (2024, 2, 31) is 1 to 31 March
		// 2024.
		queryDates(activity, 2024, 2, 1, 2024, 2, 31);
		ListView list = (ListView) activity.findViewById(R.id.ZFS_sales_statistics_listView1);
		AppDriver.waitFor(() -> list.getAdapter().getCount() > 0);
		// U001 sees himself and U002, whose boss he is; the April order is outside the range
		assertEquals(Arrays.asList("U001", "陳經理", "主管", "1,000", "750", "0", "0", "20", "230",
				"U002", "林業務", "業務", "2,080", "1,230", "120", "60", "98", "572"), AppDriver.texts(list));
	}

	@Test
	public void theSiteServerAnswersNoDataForARangeWithoutOrders() throws Exception {
		// With WebIsSecure set to N and AppDriver.siteServers applied, the January 2023 query
		// (month 0) must end in the no-data dialog with an empty list.
		SysProfile profile = new SysProfile().findByKey(db);
		profile.setWebIsSecure("N");
		profile.doUpdate(db);
		AppDriver.siteServers(db, standIn);
		MainMenuActivity activity = open(R.id.mainmenu_item22);
		queryDates(activity, 2023, 0, 1, 2023, 0, 31);
		// a plain message dialog, after the date pickers and the progress dialog
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
		// The loop above compared the exact class, so a DatePickerDialog, itself an AlertDialog
		// subclass, is never taken for this dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.ZFS_salesStatistics_dialogMessage4),
				shadowOf(dialog).getMessage().toString());
		assertEquals(0, ((ListView) activity.findViewById(R.id.ZFS_sales_statistics_listView1)).getAdapter().getCount());
	}

	@Test
	public void theShdSummariesShowTheDownloadedRowsAndTheirTotal() throws Exception {
		// One decimal for amounts turns 1000.5 into "1,000.5" and 100 into "100.0".
		decimals(1, 0, 0);
		String u001 = "SALE_SALES_NO=U001;SALE_NAME=陳經理;S_AMOUNT=1000.5;S_RETURNED=100;S_BAD_DEBT=0;"
				+ "S_SAMPLE_COST=0;S_SELL_COST=600;S_SALE_COST=0;S_BACK_COST=0;S_SEND_COST=0;S_RECEIVABLE=800;"
				+ "S_GROSS_PROFIT=300.5;S_RATE=0;S_RETURN_RATE=0";
		download(new SEe5(), u001);
		download(new SEe5(), "SALE_SALES_NO=U002;SALE_NAME=林業務;S_AMOUNT=2000;S_RETURNED=0;S_BAD_DEBT=50;"
				+ "S_SAMPLE_COST=0;S_SELL_COST=1500;S_SALE_COST=0;S_BACK_COST=0;S_SEND_COST=0;S_RECEIVABLE=1200;"
				+ "S_GROSS_PROFIT=450;S_RATE=0;S_RETURN_RATE=0");
		download(new SEe5a(), u001);
		MainMenuActivity activity = open(R.id.mainmenu_item23);
		// Column order is amount, returned, bad debt, sell cost, gross profit, receivable. Totals
		// add both rows: 1000.5 + 2000 = 3,000.5, 600 + 1500 = 2,100.0, 300.5 + 450 = 750.5 and
		// 800 + 1200 = 2,000.0.
		assertEquals(Arrays.asList("U001", "陳經理", "1,000.5", "100.0", "0.0", "600.0", "300.5", "800.0",
				"U002", "林業務", "2,000.0", "0.0", "50.0", "1,500.0", "450.0", "1,200.0",
				"合計", "3,000.5", "100.0", "50.0", "2,100.0", "750.5", "2,000.0"),
				AppDriver.texts(activity.findViewById(R.id.SHD_sales_statistics_listView1)));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item24));
		AppDriver.settle();
		// Menu 24 lists only U001, the single row downloaded into SEe5a, and its total equals that
		// row.
		assertEquals(Arrays.asList("U001", "陳經理", "1,000.5", "100.0", "0.0", "600.0", "300.5", "800.0",
				"合計", "1,000.5", "100.0", "0.0", "600.0", "300.5", "800.0"),
				AppDriver.texts(activity.findViewById(R.id.SHD_sales_statistics_listView1)));
	}

	@Test
	public void theWarrantyListShowsTheHomeListsSelectedCustomer() throws Exception {
		// Decimals 0 for amounts, 2 for prices and 1 for quantities yield "2.0台" and "15,000.00".
		decimals(0, 2, 1);
		// An order flagged N puts customer 1 on the home list, which openForSelectedCustomer then
		// taps.
		order(1, 1, new Date(), "N");
		download(new SE20(), "CompanyID=3;CustomerID=1;PRDT_ITEM_NO=P001;PRDT_CH_NAME=冷氣機;PRDT_DIMENSION=;"
				+ "PDDA_ENSURE_MONTHS=12;SELL_DATE=2024/03/04;SEDL_QUANTITY=2;SEDL_QT_UNIT=台;SEDL_UPRICE=15000;"
				+ "SEDL_DISCRATE=100;SEDL_AMOUNT=30000");
		download(new SE20(), "CompanyID=3;CustomerID=2;PRDT_ITEM_NO=P002;PRDT_CH_NAME=電扇;PRDT_DIMENSION=;"
				+ "PDDA_ENSURE_MONTHS=6;SELL_DATE=2024/03/05;SEDL_QUANTITY=1;SEDL_QT_UNIT=台;SEDL_UPRICE=900;"
				+ "SEDL_DISCRATE=100;SEDL_AMOUNT=900");
		MainMenuActivity activity = openForSelectedCustomer(R.id.mainmenu_item25);
		assertEquals("大明商行", text(activity, R.id.se20_statistics_textView1));
		// quantity with the company's quantity decimals, the unit price with its price decimals
		assertEquals(Arrays.asList("大明商行", "陳經理", "P001", "冷氣機", "12.0", "113/03/04", "2.0台", "15,000.00"),
				AppDriver.texts(activity.findViewById(R.id.se20_statistics_listView1)));
	}

	@Test
	public void theProductGroupQuantitiesMarkTheSubtotalRow() throws Exception {
		order(1, 1, new Date(), "N");
		String group = "CompanyID=3;CustomerID=1;PrdtmassID=1;PrdtmassNO=G1;BegDT=2024/01/01;EndDT=2024/03/31;";
		download(new SE22(), group + "PrdtmassNM=飲料;ItemID=1;ItemNO=P001;ItemNM=可樂;Unit1=箱;Unit2=瓶;"
				+ "Qty1=5;Qty2=3;Qty3=0;Amount=1500;GroupQty1=8;GroupQty2=3;GroupQty3=0;GroupAmount=2300");
		// ItemID 0 with PrdtmassNM 小計 is the subtotal row; the group's date range
		// "113/01/01-113/03/31" shows with it.
		download(new SE22(), group + "PrdtmassNM=小計;ItemID=0;"
				+ "Qty1=8;Qty2=3;Qty3=0;Amount=2300;GroupQty1=8;GroupQty2=3;GroupQty3=0;GroupAmount=2300");
		MainMenuActivity activity = openForSelectedCustomer(R.id.mainmenu_item26);
		ListView list = (ListView) activity.findViewById(R.id.se22_statistics_listView1);
		assertEquals(Arrays.asList("飲料", "P001", "可樂", "箱/瓶", "5", "3", "0", "1,500", "8", "3", "0", "2,300",
				"113/01/01-113/03/31", "小計", "8", "3", "0", "2,300", "8", "3", "0", "2,300"), AppDriver.texts(list));
		// The subtotal row, at position 1, must be drawn on the greenyellow colour resource.
		View subtotal = list.getAdapter().getView(1, null, list);
		assertEquals(activity.getResources().getColor(R.color.greenyellow),
				((ColorDrawable) subtotal.getBackground()).getColor());
	}

	@Test
	public void theTwelveMonthsCountBackFromTheLastMonthAndATappedRowIsMarked() throws Exception {
		order(1, 1, new Date(), "N");
		String months = "Qty1=1;Qty2=2;Qty3=3;Qty4=4;Qty5=5;Qty6=6;Qty7=7;Qty8=8;Qty9=9;Qty10=10;Qty11=11;Qty12=12;Qty13=78;";
		// Qty13 holds 78, the sum 1 + 2 + … + 12, shown under 合計.
		download(new SE35(), "CompanyID=3;CustomerID=1;ItemNO=P001;ItemNM=可樂;Unit=箱;" + months + "ThisDT=2024/03/31");
		download(new SE35(), "CompanyID=3;CustomerID=1;ItemNO=P002;ItemNM=汽水;Unit=箱;" + months + "ThisDT=2024/03/31");
		MainMenuActivity activity = openForSelectedCustomer(R.id.mainmenu_item5r);
		ViewGroup headers = (ViewGroup) activity.findViewById(R.id.se35_statistics_headertextView1).getParent();
		// ThisDT 2024/03/31 makes the first month 113/03, and the twelve headers count back one
		// month each, down to 112/04.
		assertEquals(Arrays.asList("品號", "品名", "單位", "113/03", "113/02", "113/01", "112/12", "112/11", "112/10",
				"112/09", "112/08", "112/07", "112/06", "112/05", "112/04", "合計"), AppDriver.texts(headers));
		ListView list = (ListView) activity.findViewById(R.id.se35_statistics_listView1);
		assertEquals(Arrays.asList("P002", "汽水", "箱", "1.00", "2.00", "3.00", "4.00", "5.00", "6.00", "7.00", "8.00",
				"9.00", "10.00", "11.00", "12.00", "78.00"),
				AppDriver.texts(list.getAdapter().getView(1, null, list)));

		// The click passes no view, and cell builds fresh rows from the adapter, so the mark must
		// be held by the adapter: only row 1 is activated.
		list.performItemClick(null, 1, 1);
		assertFalse(cell(list, 0).isActivated());
		assertTrue(cell(list, 1).isActivated());
	}

	@Test
	public void theReceivablesShowSixAmountsUnderMonthsCountedBack() throws Exception {
		// Amount0 to Amount4 sum to 1,500, the same as Amount5, which shows under 合計.
		download(new RP101(), "CompanyID=3;CustomerID=1;CustomerNO=C001;ShortName=大明商行;Amount0=100;Amount1=200;"
				+ "Amount2=300;Amount3=400;Amount4=500;Amount5=1500;ThisDate=2024/03/31");
		MainMenuActivity activity = open(R.id.mainmenu_item27);
		ViewGroup headers = (ViewGroup) activity.findViewById(R.id.rp101_statistics_headertextView1).getParent();
		// The fifth month header ends in 止, marking 112/11 and everything before it.
		assertEquals(Arrays.asList("客戶編號", "客戶簡稱", "113年03月", "113年02月", "113年01月", "112年12月", "112年11月止",
				"合計"), AppDriver.texts(headers));
		assertEquals(Arrays.asList("C001", "大明商行", "100", "200", "300", "400", "500", "1,500"),
				AppDriver.texts(activity.findViewById(R.id.rp101_statistics_listView1)));
	}

	@Test
	public void theDaysCollectionsTotalOnlyTheRowsShown() throws Exception {
		// Expected rows: C001 with 500 cash and 300 + 200 = 500 in cheques; C002 with 0 cash and a
		// 1,000 cheque; totals 500 and 1,500, without order 3's 700.
		collections();
		MainMenuActivity activity = open(R.id.mainmenu_item28);
		// the 700 of the order whose customer the tablet does not hold is in no row and no total
		assertEquals(Arrays.asList("C001", "大明商行", "500", "500", "C002", "小華超市", "0", "1,000", "合計:", "500", "1,500"),
				AppDriver.texts(activity.findViewById(R.id.receive_statistics_listView1)));
	}

	@Test
	public void aHeaderTapWidensItsColumnAndADropMovesIt() throws Exception {
		collections();
		MainMenuActivity activity = open(R.id.mainmenu_item28);
		ListView list = (ListView) activity.findViewById(R.id.receive_statistics_listView1);
		BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
		TextView amount = (TextView) activity.findViewById(R.id.receive_statistics_headertextView3);
		int width = amount.getWidth();
		amount.performClick();
		// One tap adds 10 to the header's width, and the first row's cell in column 2 gets the
		// same width.
		assertEquals(width + 10, amount.getLayoutParams().width);
		assertEquals(width + 10, cell(list, 0, 2).getLayoutParams().width);

		// the customer number, dropped on the received amount, takes its place
		TextView number = (TextView) activity.findViewById(R.id.receive_statistics_headertextView1);
		ViewGroup headers = (ViewGroup) number.getParent();
		// Settles before the drag, because the drop x below is taken from the left edge of the
		// third header.
		AppDriver.settle();
		number.performLongClick();
		assertTrue(headers.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, number, 0)));
		// The x is one pixel inside the third header, so column 0 is dropped at position 2, giving
		// order [1, 2, 0, 3]; the headers and the first row both follow it.
		assertTrue(headers.dispatchDragEvent(drag(DragEvent.ACTION_DROP, number, headers.getChildAt(2).getLeft() + 1)));
		assertEquals(Arrays.asList(1, 2, 0, 3), adapter.getColumnOrder());
		assertEquals(Arrays.asList("客戶簡稱", "收現金額", "客戶編號", "票據金額"), AppDriver.texts(headers));
		assertEquals(Arrays.asList("大明商行", "500", "C001", "500"), AppDriver.texts(list.getAdapter().getView(0, null, list)));
	}

	/**
	 * The local state is the dragged header view; y is fixed at 1 so only x chooses the target.
	 */
	private static DragEvent drag(int action, View header, float x) {
		return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(1).setLocalState(header).build();
	}

	/** Two orders of today with cash and cheques, and one of a customer the tablet does not hold. */
	private void collections() {
		// Cash is set by updating the inserted order; each cheque refers to it through
		// getSerialID, which is read from the order doInsert returned.
		Orders first = order(1, 1, new Date(), null);
		first.setReceiveAmt(500d);
		first.doUpdate(db);
		cheque(first, 300);
		cheque(first, 200);
		cheque(order(2, 2, new Date(), null), 1000);
		Orders unknown = order(3, 99, new Date(), null);
		unknown.setReceiveAmt(700d);
		unknown.doUpdate(db);
	}

	private MainMenuActivity open(int menuId) throws Exception {
		// No home-list row is selected here, unlike openForSelectedCustomer.
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(menuId));
		AppDriver.settle();
		return activity;
	}

	/** The menu item, after the first customer of the home list is tapped. */
	private MainMenuActivity openForSelectedCustomer(int menuId) throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		ListView home = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// The home list fills after the menu is built, so the test waits for an adapter with at
		// least one row before tapping row 0.
		AppDriver.waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
		home.performItemClick(null, 0, 0);
		activity.onOptionsItemSelected(new RoboMenuItem(menuId));
		AppDriver.settle();
		return activity;
	}

	/**
	 * Start date, end date, then query, in that order: each click opens the date dialog that
	 * pickDate takes as the latest one.
	 */
	private static void queryDates(MainMenuActivity activity, int y1, int m1, int d1, int y2, int m2, int d2)
			throws Exception {
		activity.findViewById(R.id.ZFS_sales_statistics_StartDate).performClick();
		pickDate(y1, m1, d1);
		activity.findViewById(R.id.ZFS_sales_statistics_EndDate).performClick();
		pickDate(y2, m2, d2);
		activity.findViewById(R.id.ZFS_sales_statistics_query).performClick();
	}

	private static void pickDate(Date date) throws Exception {
		// The Calendar uses the default time zone, so the day passed on is the local day of the
		// date.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private static void pickDate(int year, int month, int day) throws Exception {
		// The latest dialog must be a DatePickerDialog, or the cast fails; the positive button
		// confirms the date.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
	}

	private static String text(MainMenuActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The first cell of a row of the list, as the adapter binds it. */
	private static View cell(ListView list, int position) {
		return cell(list, position, 0);
	}

	private static View cell(ListView list, int position, int column) {
		// A new row view from the adapter on each call, so it shows the adapter's current binding,
		// not the row on screen.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return row.getChildAt(column);
	}

	/** The company's decimals: amounts, unit prices, quantities. */
	private void decimals(int amount, int price, int quantity) {
		Company company = new Company();
		company.setCompanyID(AppDriver.COMPANY_ID);
		company.setUserNO("U001");
		// The stored row is read by key first, then only the three decimal columns are set before
		// doUpdate.
		company.getCompanyByKey(db);
		company.setNsamtDecimal(amount);
		company.setNsuprDecimal(price);
		company.setTkqtyDecimal(quantity);
		company.doUpdate(db);
	}

	private void customer(int id, String no, String name) {
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(id);
		customer.setCustomerNO(no);
		customer.setShortName(name);
		customer.insertCustomers(db);
	}

	/**
	 * Kind 2 phrases carry the descriptions for order kinds 1 and 2 in the day's sales tests.
	 */
	private void phrase(int kind, String no, String text) {
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(kind);
		phrase.setPhraseNO(no);
		phrase.setPhraseDESC(text);
		phrase.doInsert(db);
	}

	private Orders order(int orderID, int customerID, Date day, String uploadFlag) {
		Orders order = new Orders();
		// Serial and order id are set so that line() can attach lines to this order by both.
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(orderID);
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(customerID);
		order.setOrderDT(day);
		order.setUploadFlag(uploadFlag);
		// Returns the order doInsert gives back, which callers then update and pass on to
		// cheque().
		return order.doInsert(db);
	}

	/**
	 * Sale price and discount rate may be null; the price-based test inserts a line with both
	 * null.
	 */
	private void line(Orders order, int kind, double quantity, Double price, Double discRate) {
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(order.getTabletSerialNO());
		line.setOrderID(order.getOrderID());
		line.setCompanyID(order.getCompanyID());
		line.setOrderKind(kind);
		line.setQTY11(quantity);
		line.setSprice(price);
		line.setSdiscRate(discRate);
		line.doInsert(db);
	}

	private void cheque(Orders order, double amount) {
		OrderCheck cheque = new OrderCheck();
		cheque.setCompanyID(AppDriver.COMPANY_ID);
		// Ties the cheque to the order's customer and to its serial id.
		cheque.setCustomerID(order.getCustomerID());
		cheque.setOrdersSerialID(order.getSerialID());
		cheque.setAmount(amount);
		cheque.doInsert(db);
	}

	/** One downloaded row, "column=value;..." as the server sends it. */
	private void download(ProcessDownloadInterface model, String row) {
		Map<String, String> data = new HashMap<String, String>();
		for (String field : row.split(";")) {
			// The -1 limit keeps an empty value such as "PRDT_DIMENSION=" as "", so pair[1] always
			// exists; with the default limit the trailing empty part is dropped and pair[1] would
			// be out of range.
			String[] pair = field.split("=", -1);
			data.put(pair[0], pair[1]);
		}
		model.processDownload(db, data, true);
	}
}
