/*
 * Robolectric tests that drive MainMenuActivity through AppDriver over a registered tablet's
 * database, covering order payment, the pre-upload check, customer search and the downloaded
 * delivery, undelivered and contract lists. Each test seeds rows straight into db (two customers,
 * one order, cheques, write-offs or download rows), opens a screen by menu item or button, settles
 * the UI and then asserts on both the stored rows and the texts under main_frameLayout1. The
 * server from AppDriver.startStandIn is kept in a static field and reused by every test, while the
 * device, database, customers and order are rebuilt before each one. The helpers openPayment, type
 * and pick act like user taps, and they rely on the seeded order being the first row of the home
 * list.
 */
package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.ContractSND;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.DeliverSND;
import com.torbeno.android.om.NotDeliverSND;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderReceive;
import com.torbeno.android.om.Orders;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment of an order (cash, cheques, write-offs), its pre-upload check, the customer search,
 * and the delivery, undelivered and contract lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesListsTest {
	/**
	 * Static so that one server, started by the first setUp, serves every test of the class until
	 * stopServer runs after the last.
	 */
	private static StandIn standIn;
	private DbSession db;
	private Orders order;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void tablet() throws Exception {
		// The device and database are renewed before every test, but the server is started only
		// when none is running yet.
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		// Customer 11 (C001) owns the order and is marked to visit, while 12 (C002) is not; the
		// visit radios in the customer search test depend on this split.
		customer(11, "C001", "大明商行");
		customer(12, "C002", "小華超市");
		// A single order with UploadFlag "N" for customer 11, so it is row 0 of the home list that
		// openPayment and the menu tests click; later helpers link cheques and write-offs to it
		// through getSerialID after this insert.
		order = new Orders();
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(11);
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(1);
		order.setOrderDT(new Date());
		order.setUploadFlag("N");
		order.doInsert(db);
	}

	private void customer(int id, String no, String name) {
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(id);
		customer.setCustomerNO(no);
		customer.setShortName(name);
		// Cheque days of 30: the payment screen derives a cheque's cash date and a write-off's end
		// date from this, e.g. due 2024-03-01 plus 30 days gives 2024-03-31.
		customer.setCheckDay("30");
		customer.setBeVisit(id == 11 ? "Y" : "N");
		customer.setCustType(1);
		customer.insertCustomers(db);
	}

	/**
	 * Inserts a cheque of customer 11 tied to the order by its serial; a null due date makes the
	 * cheque incomplete, which the pre-upload check test relies on.
	 */
	private OrderCheck cheque(String no, double amount, Date due) {
		OrderCheck check = new OrderCheck();
		check.setCompanyID(AppDriver.COMPANY_ID);
		check.setCustomerID(11);
		check.setOrdersSerialID(order.getSerialID());
		check.setCheckNo(no);
		check.setAmount(amount);
		check.setDueDate(due);
		check.doInsert(db);
		return check;
	}

	private List<OrderCheck> cheques() {
		OrderCheck q = new OrderCheck();
		q.setOrdersSerialID(order.getSerialID());
		return q.queryByOrdersSerialID(db);
	}

	/**
	 * Calendar months start at 0, hence month - 1, so day(2024, 3, 1) sets (2024, 2, 1); clear()
	 * zeroes the time fields, so the result is midnight and compares equal to dayOf of a stored
	 * date.
	 */
	private static Date day(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	private static List<String> screen(MainMenuActivity activity) {
		// Fragments are swapped into main_frameLayout1, so its texts are whatever screen is
		// showing at the moment.
		return AppDriver.texts(activity.findViewById(R.id.main_frameLayout1));
	}

	/** The payment screen of the order, opened from the home list's payment button. */
	private OrderFragment openPayment(MainMenuActivity activity) throws Exception {
		ListView home = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// Selecting the row first tells the payment button which order to open; the order from
		// setUp is the only one, so it sits at position 0.
		home.performItemClick(home.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button2).performClick();
		AppDriver.settle();
		return (OrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/** Taps the cell of the list's row and types the text into the editor that takes its place. */
	private static EditText type(ListView list, int row, int cellId, String text) throws Exception {
		// Settling first lets the list lay out its rows, so that getChildAt(row) returns a view
		// rather than null.
		AppDriver.settle();
		TextView cell = (TextView) list.getChildAt(row).findViewById(cellId);
		ViewGroup cells = (ViewGroup) cell.getParent();
		// The index is taken before the click because the click replaces the cell with an EditText
		// at the same position in its parent, and that editor is then read from the index.
		int index = cells.indexOfChild(cell);
		cell.performClick();
		EditText editor = (EditText) cells.getChildAt(index);
		editor.setText(text);
		return editor;
	}

	/** Taps the date cell of the list's row and picks the day in the date dialog. */
	private static void pick(ListView list, int row, int cellId, Date date) throws Exception {
		AppDriver.settle();
		list.getChildAt(row).findViewById(cellId).performClick();
		pick(date);
	}

	private static void pick(Date date) {
		// Assumes the last dialog opened is the date picker that the preceding click brought up.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Both Calendar.MONTH and updateDate count months from 0, so the month is passed on
		// unchanged.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the dialog hands the date on through the main looper
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void cashAChequeAndAWriteOffAreStoredOnTheOrderAndInItsTotals() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		OrderFragment payment = openPayment(activity);
		assertTrue(screen(activity).contains("C001 大明商行"));

		// Cash received on the order; it is read back from the order row as receiveAmt.
		payment.receiveEditText.setText("1000");

		// This button adds an empty cheque row, whose number, amount and due date are then filled
		// one cell at a time.
		activity.findViewById(R.id.main_receive_button14).performClick();
		type(payment.checkListView, 0, R.id.sub_check_row_textView1, "AB123");
		type(payment.checkListView, 0, R.id.sub_check_row_textView4, "2500");
		pick(payment.checkListView, 0, R.id.sub_check_row_textView2, day(2024, 3, 1));

		// This button adds an empty write-off row; only its amount and start date are typed, and
		// the end date is derived from them.
		activity.findViewById(R.id.main_receive_button17).performClick();
		type(payment.cancelListView, 0, R.id.sub_cancel_row_textView4, "300");
		pick(payment.cancelListView, 0, R.id.sub_cancel_row_textView2, day(2024, 5, 1));

		Orders stored = new Orders();
		stored.setSerialID(order.getSerialID());
		stored.queryBySerialID(db);
		assertEquals(1000.0, stored.getReceiveAmt(), 0);
		List<OrderCheck> checks = cheques();
		assertEquals(1, checks.size());
		assertEquals("AB123", checks.get(0).getCheckNo());
		assertEquals(2500.0, checks.get(0).getAmount(), 0);
		assertEquals(day(2024, 3, 1), dayOf(checks.get(0).getDueDate()));
		// the cash date follows the customer's cheque days (30)
		assertEquals(day(2024, 3, 31), dayOf(checks.get(0).getCashDate()));
		OrderReceive q = new OrderReceive();
		q.setOrdersSerialID(order.getSerialID());
		List<OrderReceive> receives = q.queryByOrdersSerialID(db);
		assertEquals(1, receives.size());
		assertEquals("C001", receives.get(0).getCustNo());
		assertEquals(300.0, receives.get(0).getAmount(), 0);
		// the end date follows the start date as the cash date follows the due date
		assertEquals(day(2024, 5, 31), dayOf(receives.get(0).getEndDate()));
		TextView endCell = (TextView) payment.cancelListView.getChildAt(0).findViewById(R.id.sub_cancel_row_textView3);
		// Dates on screen show 2024 as year 113, so 2024-05-31 reads 113/05/31.
		assertEquals("113/05/31", endCell.getText().toString());

		AppDriver.settle();
		List<String> texts = screen(activity);
		// Totals are 1000 cash, 2500 cheque and 300 write-off, giving 3800, each formatted with
		// thousands separators.
		assertTrue(texts.toString(), texts.contains(activity.getString(R.string.receive_Message10,
				"1,000", "2,500", "300", "3,800")));
		assertTrue(texts.contains("AB123"));
		assertTrue(texts.contains("113/03/01"));
		assertTrue(texts.contains("113/03/31"));
	}

	/** Too long an amount, bank or account pasted into a new cheque's empty cell is refused: the cell stays empty. */
	@Test
	public void tooLongAChequeAmountBankOrAccountLeavesItsCellEmpty() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		OrderFragment payment = openPayment(activity);
		activity.findViewById(R.id.main_receive_button14).performClick();
		// Each value is one character longer than its cell accepts here (11 digits, 21 characters,
		// 21 digits), and the returned editor shows the rejected text was never taken.
		assertEquals("", type(payment.checkListView, 0, R.id.sub_check_row_textView4, "12345678901").getText().toString());
		assertEquals("", type(payment.checkListView, 0, R.id.sub_check_row_textView5, "台灣銀行台灣銀行台灣銀行台灣銀行台灣銀行台").getText().toString());
		assertEquals("", type(payment.checkListView, 0, R.id.sub_check_row_textView6, "123456789012345678901").getText().toString());
		OrderCheck check = cheques().get(0);
		// After the refusals the stored cheque keeps its blank values: amount 0, bank null and
		// account number empty.
		assertEquals(0.0, check.getAmount(), 0);
		assertEquals(null, check.getBank());
		assertEquals("", check.getAccountNo());
	}

	@Test
	public void theMenusPaymentIsOfTheCustomerPickedAndRefusesAFractionWithoutDecimals() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// With no order picked yet, the payment item only shows the subaddnoteMessage1 alert
		// instead of opening a screen.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item72));
		AppDriver.settle();
		assertEquals(activity.getString(R.string.subaddnoteMessage1),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The home list is opened and its first row picked, so the payment item can then open for
		// order 1 of C001.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item51));
		AppDriver.settle();
		ListView home = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		home.performItemClick(home.getChildAt(0), 0, 0);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item72));
		AppDriver.settle();
		assertTrue(screen(activity).contains("C001 大明商行"));

		// the company takes no decimals (AcDecimal 0): the 5 after "12." is refused
		OrderFragment payment = (OrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		payment.receiveEditText.setText("12.");
		// Appending goes through the field's input filtering just as typing does, which is why the
		// refused digit never reaches the text.
		payment.receiveEditText.append("5");
		assertEquals("12.", payment.receiveEditText.getText().toString());
		Orders stored = new Orders();
		stored.setSerialID(order.getSerialID());
		// The amount is stored as typed, so "12." is saved as 12.
		assertEquals(12.0, stored.queryBySerialID(db).getReceiveAmt(), 0);
	}

	private static Date dayOf(Date date) {
		// Stored dates may carry a time of day; truncating to the day lets them equal the midnight
		// dates built by day().
		return DateUtils.truncate(date, Calendar.DATE);
	}

	@Test
	public void aChequeDeletedFromItsRowMenuLeavesTheOrderAndTheTotals() throws Exception {
		// CD456 is inserted after AB123, so it shows as row 0 of the cheque list and is the one
		// the row menu deletes.
		cheque("AB123", 2500, day(2024, 3, 1));
		cheque("CD456", 700, day(2024, 4, 1));
		OrderReceive receive = new OrderReceive();
		receive.setCompanyID(AppDriver.COMPANY_ID);
		receive.setCustomerID(11);
		receive.setOrdersSerialID(order.getSerialID());
		receive.setCustNo("C001");
		receive.setAmount(300);
		receive.doInsert(db);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		OrderFragment payment = openPayment(activity);
		assertTrue(screen(activity).contains("CD456"));

		// the newest cheque comes first
		ListView list = payment.checkListView;
		// A long click on the row opens a menu dialog whose item 0 deletes that row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		AppDriver.settle();

		List<OrderCheck> checks = cheques();
		assertEquals(1, checks.size());
		assertEquals("AB123", checks.get(0).getCheckNo());
		List<String> texts = screen(activity);
		assertFalse(texts.contains("CD456"));
		// With CD456 gone the totals read 0 cash, 2500 cheque and 300 write-off, 2800 in all.
		assertTrue(texts.contains(activity.getString(R.string.receive_Message10, "0", "2,500", "300", "2,800")));

		// a write-off goes the same way from its own row menu
		list = payment.cancelListView;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppDriver.settle();
		// The query finds no row for the deleted write-off, which shows here as a rid of -1.
		assertEquals(-1, receive.queryBySerialID(db).getRid());
		assertTrue(screen(activity).contains(activity.getString(R.string.receive_Message10, "0", "2,500", "0", "2,500")));
	}

	/** The upload screen from the menu, its upload button, and the dialog it shows. */
	private static String upload(MainMenuActivity activity) throws Exception {
		// This menu item opens the upload screen, and its first button starts the upload together
		// with the checks enabled by the options.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item11));
		AppDriver.settle();
		((OrderUploadFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1)).firstButton.performClick();
		AppDriver.settle();
		// Tests compare only the end of this message, after the colon, because the part before it
		// is not fixed by the test.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void thePreUploadCheckOpensThePaymentOfAnOrderWithAnIncompleteCheque() throws Exception {
		cheque("AB123", 2500, null);
		// These two options turn on the checks that run before upload; siteServers points the
		// tablet at the test server.
		AppDriver.option(db, "requireUploadCheck");
		AppDriver.option(db, "requireExtraUploadCheck");
		AppDriver.siteServers(db, standIn);
		// A detail line of quantity 2 for the order, so the order passes the cheque check later
		// and is stopped only at the stock check.
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(AppDriver.SERIAL);
		line.setOrderID(1);
		line.setViewOrder(order.getViewOrder());
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setQTY11(2);
		line.doInsert(db);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// The incomplete cheque fails with receive_Message7, and the upload leaves the payment
		// screen of that order open.
		assertTrue(upload(activity).endsWith(":" + activity.getString(R.string.receive_Message7)));
		OrderFragment check = (OrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		assertTrue(screen(activity).contains("AB123"));

		// with its due date the cheque passes, and without a stock line the stock check fails
		pick(check.checkListView, 0, R.id.sub_check_row_textView2, day(2024, 3, 1));
		assertTrue(upload(activity).endsWith(":" + activity.getString(R.string.receive_Message9)));
		// The failing stock check also leaves the payment screen open rather than going back to
		// the upload screen.
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1) instanceof OrderFragment);
	}

	@Test
	public void theCustomerSearchFindsByNameAndByNumber() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// This button opens the customer search, which lists both customers before any keyword is
		// entered.
		activity.findViewById(R.id.global_button3).performClick();
		AppDriver.settle();
		EditText keyword = (EditText) activity.findViewById(R.id.addvisitcustomer_editText1);
		Spinner by = (Spinner) activity.findViewById(R.id.addvisitcustomer_spinner1);
		ListView list = (ListView) activity.findViewById(R.id.addvisitcustomer_listView1);
		assertEquals(2, list.getAdapter().getCount());

		keyword.setText("小華");
		activity.findViewById(R.id.addvisitcustomer_button1).performClick();
		AppDriver.settle();
		List<String> texts = screen(activity);
		assertTrue(texts.contains("小華超市"));
		assertFalse(texts.contains("大明商行"));

		by.setSelection(1);
		keyword.setText("C001");
		activity.findViewById(R.id.addvisitcustomer_button1).performClick();
		AppDriver.settle();
		texts = screen(activity);
		assertTrue(texts.contains("大明商行"));
		assertFalse(texts.contains("小華超市"));

		// the visit radios narrow to the customers to visit, or not to
		activity.findViewById(R.id.addvisitcustomer_radio1).performClick();
		AppDriver.settle();
		texts = screen(activity);
		assertTrue(texts.contains("小華超市"));
		assertFalse(texts.contains("大明商行"));
	}

	/**
	 * Builds one delivery slip row as the download would deliver it, with Flag "A" and dates as
	 * yyyy/MM/dd, and hands it to processDownload.
	 */
	private void deliverSND(String date, String saleNo, String saleName, String itemNo) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("Flag", "A");
		row.put("UserNO", "U001");
		row.put("CompanyID", String.valueOf(AppDriver.COMPANY_ID));
		row.put("CuspNo", "C001");
		row.put("CuspName", "大明商行");
		row.put("SaleNo", saleNo);
		row.put("SaleName", saleName);
		row.put("SndsDate", date);
		row.put("SndsNo", "S" + itemNo);
		row.put("ItemNo", itemNo);
		row.put("ItemName", "奶粉" + itemNo);
		row.put("Quantity", "3");
		row.put("Uprice", "100");
		row.put("Amount", "300");
		new DeliverSND().processDownload(db, row, true);
	}

	@Test
	public void theDeliverySlipsOfADateAndASalesman() throws Exception {
		// Three slips: P001 and P003 on 2024/03/01 for S01 and S02, and P002 on 2024/03/02 for
		// S01, so each filter drops a known item.
		deliverSND("2024/03/01", "S01", "王小明", "P001");
		deliverSND("2024/03/02", "S01", "王小明", "P002");
		deliverSND("2024/03/01", "S02", "李大同", "P003");
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item56));
		AppDriver.settle();
		List<String> texts = screen(activity);
		assertTrue(texts.containsAll(Arrays.asList("P001", "P002", "P003")));

		activity.findViewById(R.id.deliversnd_editText1).performClick();
		pick(day(2024, 3, 1));
		AppDriver.settle();
		texts = screen(activity);
		assertTrue(texts.contains("113/03/01"));
		assertTrue(texts.containsAll(Arrays.asList("P001", "P003")));
		assertFalse(texts.contains("P002"));

		Spinner sales = (Spinner) activity.findViewById(R.id.deliversnd_spinner1);
		// Position 2 of the salesman spinner is S02 here, so only P003 remains for March 1.
		sales.setSelection(2);
		AppDriver.settle();
		texts = screen(activity);
		assertTrue(texts.contains("P003"));
		assertFalse(texts.contains("P001"));

		activity.findViewById(R.id.deliversnd_editText1).performClick();
		pick(day(2024, 3, 2));
		AppDriver.settle();
		assertFalse(screen(activity).contains("P002"));
		// Nothing matches S02 on March 2, so the list is empty and deliversndMessage1 appears in a
		// dialog.
		assertEquals(activity.getString(R.string.deliversndMessage1), message());
	}

	/**
	 * Builds an undelivered sale row for download; the sellId differs per row, and the salesman
	 * name follows from the number.
	 */
	private void notDeliverSND(int sellId, String date, String saleNo, String itemNo) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("Flag", "A");
		row.put("UserNO", "U001");
		row.put("CompanyID", String.valueOf(AppDriver.COMPANY_ID));
		row.put("SellId", String.valueOf(sellId));
		row.put("SellSeq", "1");
		row.put("SellDate", date);
		row.put("CuspNo", "C001");
		row.put("CuspName", "大明商行");
		row.put("DeliverView", "1");
		row.put("SaleNo", saleNo);
		row.put("SaleName", saleNo.equals("S01") ? "王小明" : "李大同");
		row.put("ItemNo", itemNo);
		row.put("ItemName", "奶粉" + itemNo);
		row.put("Quantity", "2");
		row.put("Uprice", "50");
		row.put("Amount", "100");
		new NotDeliverSND().processDownload(db, row, true);
	}

	@Test
	public void theUndeliveredSalesOfADateAndASalesman() throws Exception {
		notDeliverSND(1, "2024/03/01", "S01", "P001");
		notDeliverSND(2, "2024/03/02", "S01", "P002");
		notDeliverSND(3, "2024/03/01", "S02", "P003");
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item57));
		AppDriver.settle();
		assertTrue(screen(activity).containsAll(Arrays.asList("P001", "P002", "P003")));

		activity.findViewById(R.id.notdeliversnd_editText1).performClick();
		pick(day(2024, 3, 1));
		((Spinner) activity.findViewById(R.id.notdeliversnd_spinner1)).setSelection(1);
		AppDriver.settle();
		List<String> texts = screen(activity);
		assertTrue(texts.contains("P001"));
		assertFalse(texts.contains("P002"));
		assertFalse(texts.contains("P003"));

		((Spinner) activity.findViewById(R.id.notdeliversnd_spinner1)).setSelection(2);
		activity.findViewById(R.id.notdeliversnd_editText1).performClick();
		pick(day(2024, 3, 2));
		AppDriver.settle();
		assertFalse(screen(activity).contains("P002"));
		// S02 on March 2 matches nothing, which shows notdeliversndMessage1.
		assertEquals(activity.getString(R.string.notdeliversndMessage1), message());
	}

	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the dialog's standard message view, which works whether or not the dialog is an
		// AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Builds a contract row for download; every row has SellAmount 750 and starts on 2023/01/01,
	 * so only kind, salesman, end date, customer and amount vary.
	 */
	private void contractSND(String kind, String salesNo, String endDate, String cuspNo, String amount) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("Flag", "A");
		row.put("CompanyID", String.valueOf(AppDriver.COMPANY_ID));
		row.put("Kind", kind);
		row.put("BegDate", "2023/01/01");
		row.put("EndDate", endDate);
		row.put("CuspNo", cuspNo);
		row.put("CuspName", cuspNo.equals("C001") ? "大明商行" : "小華超市");
		row.put("Amount", amount);
		row.put("SellAmount", "750");
		row.put("SalesNo", salesNo);
		row.put("SalesName", salesNo.equals("S01") ? "王小明" : "李大同");
		new ContractSND().processDownload(db, row, true);
	}

	@Test
	public void theContractsOfAYearAndASalesman() throws Exception {
		// Powder contracts of 1000 (ending 2023), 2000 and 4000, plus a liquid one of 8000, so
		// kind, year and salesman each exclude a different row.
		contractSND("粉狀", "S01", "2023/12/31", "C001", "1000");
		contractSND("粉狀", "S01", "2024/12/31", "C002", "2000");
		contractSND("粉狀", "S02", "2024/12/31", "C001", "4000");
		contractSND("液態", "S01", "2024/12/31", "C001", "8000");
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item58));
		AppDriver.settle();
		List<String> texts = screen(activity);
		// powder contracts of all customers, with the share of the amount reached
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1,000", "2,000", "4,000", "75.00")));
		assertFalse(texts.contains("8,000"));

		((Spinner) activity.findViewById(R.id.contractsnd_spinner2)).setSelection(2);
		((Spinner) activity.findViewById(R.id.contractsnd_spinner1)).setSelection(1);
		// With these two selections only S01's powder contract ending in 2024 is left, the one of
		// 2000.
		AppDriver.settle();
		texts = screen(activity);
		assertTrue(texts.contains("2,000"));
		assertFalse(texts.contains("1,000"));
		assertFalse(texts.contains("4,000"));

		((Spinner) activity.findViewById(R.id.contractsnd_spinner2)).setSelection(1);
		((Spinner) activity.findViewById(R.id.contractsnd_spinner1)).setSelection(2);
		// The swapped selections match no contract, so the list shows none and contractsndMessage1
		// appears.
		AppDriver.settle();
		assertFalse(screen(activity).contains("4,000"));
		assertEquals(activity.getString(R.string.contractsndMessage1), message());
	}

	@Test
	public void theDownloadedContractsShowByKind() throws Exception {
		// Downloads from the server into db first; a new main menu is then opened to read the
		// downloaded contracts.
		AppDriver.download(AppDriver.mainMenu(db), R.id.record_button1);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item58));
		AppDriver.settle();
		// the powder contract of the stand-in: its amount; then the liquid one: its quantity
		assertTrue(screen(activity).toString(), screen(activity).containsAll(Arrays.asList("年度經銷合約", "100,000")));
		assertFalse(screen(activity).contains("年度乳品合約"));
		// This radio switches the list from the powder contract to the liquid one, which shows its
		// quantity rather than an amount.
		activity.findViewById(R.id.contractsnd_radio1).performClick();
		AppDriver.settle();
		assertTrue(screen(activity).toString(), screen(activity).containsAll(Arrays.asList("年度乳品合約", "600")));
		assertFalse(screen(activity).contains("年度經銷合約"));
	}
}
