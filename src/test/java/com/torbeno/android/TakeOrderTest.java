/*
 * Drives the take-order screen of MainMenuActivity under Robolectric against a database that is
 * seeded again before each test with a registered tablet, company tables, phrase settings, a
 * customer with an order, and two tea products with their units. Each test reaches
 * TakeOrderFragment from the home list, the menu or a button. It then works the add and lines tabs
 * through clicks, typed text and bluetoothHandler messages. Finally it checks the stored
 * OrderDetail rows, the lines-tab footer or the latest AlertDialog. The helpers share the db,
 * activity and takeOrder fields, so takeOrder must be set before any helper that reads its
 * rootView. Every UI step is followed by AppDriver.settle so that posted work has run before
 * anything is asserted.
 */
package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Limit;
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtGroup;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.view.ClassifyItem;
import com.torbeno.android.view.ProductItem;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Taking an order from the home list: adding, editing and deleting lines, the rules that refuse a
 * line, and a scanned barcode.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderTest {
	/**
	 * Static, so one server serves the whole class: the first setUp starts it and stopStandIn
	 * stops it after the last test.
	 */
	private static StandIn standIn;
	/**
	 * Session of the tablet registered in setUp, replaced before each test; every helper that
	 * inserts or reads rows goes through it.
	 */
	private DbSession db;
	/**
	 * Set by openTakeOrder, or directly by tests that reach the screen another way; the lookups of
	 * fragments and dialogs need it.
	 */
	private MainMenuActivity activity;
	/**
	 * Found in main_frameLayout1 after navigation; tab, type, submit, footer and key all read its
	 * rootView.
	 */
	private TakeOrderFragment takeOrder;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void storeTheCustomerAndProducts() throws Exception {
		AppDriver.newDevice();
		// Null only before the first test, because the field is static and never cleared between
		// tests.
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		// The tablet's session is returned after registration with the server, and companyTables
		// fills the company rows that the code below adjusts.
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		// prices with two decimals
		Company company = new Company();
		// The company row is loaded by its key, set to 2 price decimals and written back, which is
		// why the lines tab shows 480.00.
		company.setCompanyID(AppDriver.COMPANY_ID);
		company.setUserNO("U001");
		company.getCompanyByKey(db);
		company.setNsuprDecimal(2);
		company.doUpdate(db);
		// Kind 1 phrases fill the pay-kind choices and kind 2 the order kinds; the tests select
		// order kind 2 at spinner position 1, and it shows as 退貨.
		phrase(1, "1", "現金");
		phrase(1, "2", "月結");
		phrase(2, "1", "銷貨");
		phrase(2, "2", "退貨");
		phrase(2, "3", "換貨");
		// setting 3: the price of a line without one typed comes from the price tables
		phrase(5, "3", "Y");
		// theKeypadsTypeIntoTheQuantity relies on this setting to refuse a digit typed after the
		// decimal point.
		phrase(5, "6", "0");
		// Customer 501 and order 1, the first entry of the home list; the Limit, Promotion,
		// SellDetail and Customers rows below name this customer.
		AppDriver.customerWithOrder(db, null);
		// A02 gets noReturn Y, which is why a return line of it is refused in
		// aLineThatARuleRefusesIsNotStored.
		product(101, "A01", "烏龍茶", "茶類", "N");
		product(102, "A02", "綠茶", "茶類", "Y");
		// A01 is priced by the box of 24 at 480, lowest 450, and by the bottle at 20, lowest 18;
		// A02 only by the box. Each barcode is one that the scan tests send.
		units(101, "箱", 24, 480, 450.0, "4710001");
		units(101, "瓶", 1, 20, 18.0, "4710002");
		units(102, "箱", 24, 300, 280.0, "4710003");
	}

	/**
	 * Inserts one Phrase row, in which kind and number select a choice or setting and the
	 * description holds its label or value.
	 */
	private void phrase(int kind, String no, String desc) {
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(kind);
		phrase.setPhraseNO(no);
		phrase.setPhraseDESC(desc);
		phrase.doInsert(db);
	}

	/**
	 * Every product gets the same units: the box as unit 1 with ratio 24 and the bottle as unit 2
	 * with ratio 1. The first quantity field then counts boxes (QTY11) and the next bottles
	 * (QTY12).
	 */
	private void product(int itemID, String itemNO, String name, String classify, String noReturn) {
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(itemID);
		product.setItemNO(itemNO);
		product.setItemNM(name);
		product.setClassify(classify);
		product.setNoReturn(noReturn);
		product.setKind(1);
		product.setUnit("箱");
		product.setUnit1("箱");
		product.setUnit2("瓶");
		product.setUnit5("瓶");
		product.setRatio1(24);
		product.setRatio2(1);
		product.setPiece(24);
		product.doInsert(db);
	}

	/**
	 * lowest is written to both lowest prices; barCode may be null, as it is for the set product.
	 */
	private void units(int itemID, String unit, double ratio, double salePrice, Double lowest, String barCode) {
		PrdtUnits units = new PrdtUnits();
		units.setCompanyID(AppDriver.COMPANY_ID);
		units.setItemID(itemID);
		units.setUnit(unit);
		units.setRatio(ratio);
		units.setSalePrice(salePrice);
		units.setLowestSPrice(lowest);
		units.setLowestCPrice(lowest);
		units.setBarCode(barCode);
		units.doInsert(db);
	}

	/**
	 * Stores a line of order 1 directly, without the screen. viewOrder doubles as the sequence,
	 * pay kind is 2, and the price is 480 a box, so 2 boxes add 960 to the footer and -1 adds
	 * -480.
	 */
	private void line(int viewOrder, int itemID, String itemNO, int orderKind, double qty11) {
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(AppDriver.SERIAL);
		line.setOrderID(1);
		line.setViewOrder(viewOrder);
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setOrderSEQ(viewOrder);
		line.setOrderKind(orderKind);
		line.setPayKind(2);
		line.setDealKind(1);
		line.setItemID(itemID);
		line.setItemNO(itemNO);
		line.setUnit1("箱");
		line.setUnit2("瓶");
		line.setQTY11(qty11);
		line.setUnitCost(480.0);
		line.setPriceUnit("箱");
		line.setSprice(480.0);
		line.setSunit("箱");
		line.setNote("");
		line.doInsert(db);
	}

	/**
	 * Linear search that returns the first line of the item, or null; when two lines share an
	 * item, only the first one found is seen.
	 */
	private OrderDetail lineOf(int itemID) {
		for (OrderDetail line : lines()) {
			if (line.getItemID() == itemID) {
				return line;
			}
		}
		return null;
	}

	/** The order's lines as stored. */
	private List<OrderDetail> lines() {
		// Only the key fields of the order are set, so the query returns every line of this
		// tablet, order 1 and company.
		OrderDetail where = new OrderDetail();
		where.setTabletSerialNO(AppDriver.SERIAL);
		where.setOrderID(1);
		where.setCompanyID(AppDriver.COMPANY_ID);
		return where.getOrderDetailByOrdersKey(db);
	}

	/** The customer picked in the home list, then the take-order button. */
	private void openTakeOrder() throws Exception {
		// Opens the main screen on the home list of customers with orders not yet uploaded.
		activity = AppDriver.mainMenu(db);
		// The first child is the customer stored in setUp. Picking it before pressing the button
		// gives the fragment its customer, and settle lets the fragment transaction run before the
		// lookup.
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button1).performClick();
		AppDriver.settle();
		takeOrder = (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/**
	 * The tags are the ones the fragment registers, spelled as they stand: "ProductInfo", "datail"
	 * and "add".
	 */
	private void tab(String tag) throws Exception {
		((TabHost) takeOrder.rootView.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		AppDriver.settle();
	}

	/** In the add tab: the tea products, then the one at position. */
	private void pickProduct(int position) throws Exception {
		// Position 0 is A01 and position 1 is A02 in the tea category.
		pickProduct("茶類", position);
	}

	/**
	 * Selects every category whose name matches; if none matches, the spinner keeps its selection.
	 * The row view comes from the adapter rather than from the list's children, so the click also
	 * works on a list that has not been laid out.
	 */
	private void pickProduct(String category, int position) throws Exception {
		SubAddFragment add = (SubAddFragment) activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		Spinner categories = (Spinner) add.getView().findViewById(R.id.sub_add_spinner1);
		for (int i = 0; i < categories.getCount(); i++) {
			if (((ClassifyItem) categories.getItemAtPosition(i)).getName().equals(category)) {
				categories.setSelection(i);
			}
		}
		AppDriver.settle();
		ListView products = (ListView) add.getView().findViewById(R.id.sub_add_listView1);
		products.performItemClick(products.getAdapter().getView(position, null, products), position, position);
		AppDriver.settle();
	}

	/**
	 * Sets the text without clicking or settling, so the value counts only at the next submit.
	 */
	private void type(int id, String text) {
		((EditText) takeOrder.rootView.findViewById(id)).setText(text);
	}

	/**
	 * Button1 either stores the line from the form or shows a dialog that refuses it.
	 */
	private void submit() throws Exception {
		takeOrder.rootView.findViewById(R.id.main_takeorder_button1).performClick();
		AppDriver.settle();
	}

	/**
	 * The footer counts sale lines and other lines, each with its amount.
	 */
	private String footer() {
		return ((TextView) takeOrder.rootView.findViewById(R.id.main_takeorder_sub_detail_textView1)).getText().toString();
	}

	private String latestMessage() {
		// Returns null before any dialog. An earlier dialog stays the latest until a new one
		// appears, so callers read this right after the step that should show one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** With the only order, yesterday's, uploaded, the take-order button shows that there is no customer, and its tabs open. */
	@Test
	public void takeOrderWithoutACustomerSaysSo() throws Exception {
		// Order 1 is flagged as uploaded and dated a day back, so the home list offers no
		// customer, and global_button2 shows takeorderMessage3 in global_textView2.
		Orders order = new Orders();
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(1);
		order.setViewOrder(1);
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.findByKey(db).setUploadFlag("Y");
		order.setOrderDT(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		order.doUpdate(db);
		activity = AppDriver.mainMenu(db);
		activity.findViewById(R.id.global_button2).performClick();
		AppDriver.settle();
		assertEquals(activity.getString(R.string.takeorderMessage3), ((TextView) activity.findViewById(R.id.global_textView2)).getText().toString());
		takeOrder = (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		// Only checks that the product info tab opens without a customer; nothing is asserted
		// after it.
		tab("ProductInfo");
	}

	@Test
	public void addingALineStoresItAndTheLinesTabShowsTheTotals() throws Exception {
		openTakeOrder();
		TextView header = (TextView) takeOrder.rootView.findViewById(R.id.main_takeorder_textView4);
		// The header starts with the customer number and name and then the pay kind of the order,
		// 月結, which is phrase kind 1 number 2.
		assertTrue(header.getText().toString(), header.getText().toString().startsWith("C001 大明商行 (月結"));
		pickProduct(0);
		assertTrue(((TextView) takeOrder.rootView.findViewById(R.id.main_takeorder_textView5)).getText().toString().startsWith("A01 烏龍茶"));
		// editText2 is the box quantity, so "2" ends up in QTY11.
		type(R.id.main_takeorder_editText2, "2");
		submit();

		List<OrderDetail> lines = lines();
		assertEquals(1, lines.size());
		OrderDetail line = lines.get(0);
		assertEquals(101, line.getItemID());
		assertEquals(2.0, line.getQTY11(), 0);
		assertEquals(1, line.getOrderKind());
		assertEquals(2, line.getPayKind());
		// no price typed: the unit's sale price
		assertEquals(480.0, line.getUnitCost(), 0);
		assertEquals("箱", line.getPriceUnit());

		// "2箱/ " is 2 boxes and no bottles, 480.00 follows the 2 price decimals, and the amount is
		// 2 × 480 = 960.
		tab("datail");
		List<String> texts = AppDriver.texts(activity.getFragmentManager().findFragmentById(android.R.id.tabcontent).getView());
		assertTrue(texts.toString(), texts.containsAll(List.of("A01", "烏龍茶", "銷貨", "2箱/ ", "480.00", "960")));
		assertEquals("銷售 1 筆，金額 960；退貨及其他 0 筆，金額 0", footer());
	}

	private SubDetailFragment linesTab() {
		return (SubDetailFragment) activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	private void longPress(SubDetailFragment lines, int position) throws Exception {
		// Calls the long-click listener directly with a freshly built row view, which shows the
		// menu dialog of that line.
		ListView list = lines.listView;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		AppDriver.settle();
	}

	@Test
	public void editingALineUpdatesItAndItsMenuDeletesOneOrAll() throws Exception {
		// A sale of 2 boxes of A01 (960) and a return of -1 box of A02 at 480 (-480), as the first
		// footer shows.
		line(1, 101, "A01", 1, 2);
		line(2, 102, "A02", 2, -1);
		openTakeOrder();
		// an order with lines opens on them, the latest first
		SubDetailFragment lines = linesTab();
		ListView list = lines.listView;
		// Both stored lines appear; position 0 is the A02 return, stored second.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("銷售 1 筆，金額 960；退貨及其他 1 筆，金額 -480", footer());

		// a tapped return line brings its order kind along
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Spinner1 holds the order kinds; tapping a line sets it from that line's orderKind.
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		assertEquals("退貨", kinds.getSelectedItem().toString());

		// Position 1 is A01. Saving 5 boxes updates that row instead of adding one, and the sale
		// amount becomes 5 × 480 = 2,400, with a thousands separator.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("銷貨", kinds.getSelectedItem().toString());
		assertEquals("2", ((EditText) takeOrder.rootView.findViewById(R.id.main_takeorder_editText2)).getText().toString());
		type(R.id.main_takeorder_editText2, "5");
		submit();
		assertEquals(5.0, lineOf(101).getQTY11(), 0);
		assertEquals(2, lines().size());
		assertEquals("銷售 1 筆，金額 2,400；退貨及其他 1 筆，金額 -480", footer());

		// the menu of a line: delete this one
		longPress(lines, 0);
		// Menu item 0 deletes the pressed line, here the A02 return, so only the A01 row stays and
		// the adapter shrinks with it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppDriver.settle();
		assertEquals(1, lines().size());
		assertEquals(101, lines().get(0).getItemID());
		assertEquals(1, list.getAdapter().getCount());

		// delete all, once confirmed
		longPress(lines, 0);
		// Menu item 1 does not delete yet; it opens a confirmation with subdetailDialogMessage3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppDriver.settle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.subdetailDialogMessage3), shadowOf(confirm).getMessage().toString());
		// Only the positive button deletes every line; the list and the footer are emptied as
		// well.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals(0, lines().size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("銷售 0 筆，金額 0；退貨及其他 0 筆，金額 0", footer());
	}

	@Test
	public void aLineThatARuleRefusesIsNotStored() throws Exception {
		// A02 may be sold to this customer only until tomorrow
		Limit limit = new Limit();
		// The Limit for customer 501 and A02 has a trade date one day ahead and the remark "停售". A
		// refused line shows takeorderMessage13a followed by the remark in parentheses on a new
		// line.
		limit.setCompanyID(AppDriver.COMPANY_ID);
		limit.setUserNo("U001");
		limit.setCustomerID(501);
		limit.setItemID(102);
		limit.setStradeDate(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		limit.setRemark("停售");
		limit.doInsert(db);
		// lowest-price check 1: a price under the lowest sale price is refused
		phrase(18, "1", "1");
		// The lowest-price check is stored before the screen opens so that the screen can see it.
		openTakeOrder();

		// Position 1 of the tea category is A02, the item under the Limit.
		pickProduct(1);
		type(R.id.main_takeorder_editText2, "1");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage13a) + "\n(停售)", latestMessage());

		// A02 is not taken back
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		// Position 1 is the return kind; because A02 has noReturn Y, -1 is refused with
		// takeorderMessage14.
		kinds.setSelection(1);
		AppDriver.settle();
		type(R.id.main_takeorder_editText2, "-1");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage14), latestMessage());

		// A01 under its lowest price of 450 a box
		kinds.setSelection(0);
		// Back on the sale kind with A01 selected; editText1 is the price field, and 400 < 450 is
		// refused with takeorderMessage25a.
		AppDriver.settle();
		pickProduct(0);
		type(R.id.main_takeorder_editText1, "400");
		type(R.id.main_takeorder_editText2, "1");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage25a), latestMessage());
		// None of the three refused submits stored a line.
		assertEquals(0, lines().size());
	}

	/** What the scanner sends through the main screen's handler: connected, then a code. */
	private void scan(String code) throws Exception {
		// Message what 2 carries the code's bytes as obj and their count as arg1; each digit takes
		// one byte.
		byte[] bytes = code.getBytes();
		activity.bluetoothHandler.obtainMessage(2, bytes.length, -1, bytes).sendToTarget();
		AppDriver.settle();
	}

	private void scannerConnected() throws Exception {
		// Message what 1 with arg1 3 is sent before the scans that add a line in the lines tab.
		activity.bluetoothHandler.obtainMessage(1, 3, -1).sendToTarget();
		AppDriver.settle();
	}

	@Test
	public void aScannedBarcodeAddsItsProduct() throws Exception {
		openTakeOrder();
		// in the add tab the product goes on top of the list
		scan("4710002");
		// 4710002 is A01's bottle barcode; in the add tab the list is narrowed to that product,
		// and nothing is stored.
		ListView products = (ListView) activity.getFragmentManager().findFragmentById(android.R.id.tabcontent)
				.getView().findViewById(R.id.sub_add_listView1);
		assertEquals(1, products.getAdapter().getCount());
		assertTrue(AppDriver.texts(products.getAdapter().getView(0, null, products)).containsAll(List.of("A01", "烏龍茶")));
		assertEquals(0, lines().size());

		// in the lines tab, with the scanner connected, it is a line of one of the scanned unit
		tab("datail");
		// In the lines tab the same code stores a line: 1 bottle in QTY12, the bottle's sale price
		// of 20, and 瓶 as the price unit.
		scannerConnected();
		scan("4710002");
		assertEquals(1, lines().size());
		OrderDetail line = lines().get(0);
		assertEquals(101, line.getItemID());
		assertEquals(1.0, line.getQTY12(), 0);
		assertEquals(20.0, line.getUnitCost(), 0);
		assertEquals("瓶", line.getPriceUnit());
		assertEquals(1, linesTab().listView.getAdapter().getCount());

		// An unknown code shows the code followed by takeorderMessage1.
		scan("9999");
		assertEquals("9999" + activity.getString(R.string.takeorderMessage1), latestMessage());
	}

	@Test
	public void aScannedReturnTakesItsQuantityFromTheReturnRow() throws Exception {
		openTakeOrder();
		tab("datail");
		scannerConnected();
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		kinds.setSelection(1);
		AppDriver.settle();
		// the second row of the form is the returned quantity, here in part of a bottle
		type(R.id.main_takeorder_editText5, "-1.5");
		// With the return kind selected, the line takes the typed -1.5 into QTY32 and leaves QTY22
		// and QTY12 at 0, instead of one scanned bottle.
		scan("4710002");
		OrderDetail line = lines().get(0);
		assertEquals(2, line.getOrderKind());
		assertEquals(-1.5, line.getQTY32(), 0);
		assertEquals(0.0, line.getQTY22(), 0);
		assertEquals(0.0, line.getQTY12(), 0);
	}

	@Test
	public void aSetProductIsStoredAsItsParts() throws Exception {
		// Set product 103 in category 套餐 is one box of 2 A01 and 3 A02, with no barcode.
		product(103, "S01", "茶禮盒", "套餐", "N");
		units(103, "箱", 1, 900, 800.0, null);
		part(103, "箱", 101, "A01", 2);
		part(103, "箱", 102, "A02", 3);
		openTakeOrder();
		pickProduct("套餐", 0);
		// a set takes no return or gift quantities
		type(R.id.main_takeorder_editText2, "2");
		// editText8 is a quantity a set refuses (takeorderMessage28b); once it is cleared, the
		// submit goes through.
		type(R.id.main_takeorder_editText8, "1");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage28b), latestMessage());
		type(R.id.main_takeorder_editText8, "");
		submit();
		// Two boxes of the set become one line per part, in bottles: 2 × 2 = 4 of A01 and 2 × 3 =
		// 6 of A02.
		assertEquals(2, lines().size());
		assertEquals(4.0, lineOf(101).getQTY12(), 0);
		assertEquals(6.0, lineOf(102).getQTY12(), 0);
	}

	/** A set sold by a box of A01 and by a bottle of A02: boxes typed are refused at the bottle part, and no part is stored. */
	@Test
	public void aSetRefusedAtALaterPartStoresNone() throws Exception {
		product(103, "S01", "茶禮盒", "套餐", "N");
		units(103, "箱", 1, 900, 800.0, null);
		part(103, "箱", 101, "A01", 2);
		// The A02 part applies to the set's bottle while boxes are typed, so the refusal
		// takeorderMessage28c comes at the second part and the first part is not stored either.
		part(103, "瓶", 102, "A02", 3);
		openTakeOrder();
		pickProduct("套餐", 0);
		type(R.id.main_takeorder_editText2, "2");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage28c), latestMessage());
		assertEquals(0, lines().size());
	}

	/**
	 * The set's id goes in itemID and the part's in itemID1. unit is the set unit the part belongs
	 * to, qty is the part's count, and qty1 is 1 in the bottle unit.
	 */
	private void part(int setID, String unit, int itemID, String itemNO, double qty) {
		PrdtGroup part = new PrdtGroup();
		part.setCompanyID(AppDriver.COMPANY_ID);
		part.setItemID(setID);
		part.setUnit(unit);
		part.setItemID1(itemID);
		part.setItemNO1(itemNO);
		part.setUnit1("瓶");
		part.setQty(qty);
		part.setQty1(1);
		part.doInsert(db);
	}

	@Test
	public void aPromotionGivesThePriceAndItsFloor() throws Exception {
		// setting 10: sale lines take the promotion's price
		phrase(10, "售價取法", "1");
		// Lowest-price check 1 is on, as in the Limit test. The Promotion for A01, customer 501
		// and the box gives a price of 430 and a floor of 420.
		phrase(18, "1", "1");
		Promotion promotion = new Promotion();
		promotion.setCompanyID(AppDriver.COMPANY_ID);
		promotion.setItemID(101);
		promotion.setCustID(501);
		promotion.setUnit("箱");
		promotion.setStdPrice(430.0);
		promotion.setLowestSPrice(420);
		promotion.doInsert(db);
		openTakeOrder();
		pickProduct(0);
		type(R.id.main_takeorder_editText2, "1");
		submit();
		// The line takes the promotion's 430 instead of the unit's 480, and priceMark is 1.
		OrderDetail line = lineOf(101);
		assertEquals(430.0, line.getUnitCost(), 0);
		assertEquals(Integer.valueOf(1), line.getPriceMark());

		// a typed price under the unit's lowest (450) but over the promotion's floor passes
		pickProduct(0);
		// 425 lies between the floor of 420 and the unit's 450. Without SHD mode, a second A01
		// line is stored without any confirmation.
		type(R.id.main_takeorder_editText1, "425");
		type(R.id.main_takeorder_editText2, "1");
		submit();
		assertEquals(2, lines().size());

		// a scanned line takes the promotion price too
		tab("datail");
		scannerConnected();
		// 4710001 is A01's box barcode; the scan adds a third line priced at 430.
		scan("4710001");
		assertEquals(3, lines().size());
		assertEquals(430.0, lines().get(0).getUnitCost(), 0);
	}

	@Test
	public void theSignOfAQuantityFollowsTheOrderKind() throws Exception {
		openTakeOrder();
		pickProduct(0);
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		// With the return kind, a positive 1 is refused with takeorderMessage9 and nothing is
		// stored; -1 is stored as a kind 2 line with QTY11 -1.
		kinds.setSelection(1);
		AppDriver.settle();
		type(R.id.main_takeorder_editText2, "1");
		submit();
		assertEquals(activity.getString(R.string.takeorderMessage9), latestMessage());
		assertEquals(0, lines().size());
		type(R.id.main_takeorder_editText2, "-1");
		submit();
		assertEquals(-1.0, lineOf(101).getQTY11(), 0);
		assertEquals(2, lineOf(101).getOrderKind());
	}

	@Test
	public void aProductSoldInMultiplesRefusesOtherQuantities() throws Exception {
		// A01 is loaded by key and set to sell in multiples of 6.
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(101);
		product.findByKey(db);
		product.setSellMultiple(6);
		product.doUpdate(db);
		openTakeOrder();
		pickProduct(0);
		// editText3 is the bottle quantity. 5 is refused with a message that names 6 and the
		// bottle unit, and 6 is stored in QTY12.
		type(R.id.main_takeorder_editText3, "5");
		submit();
		assertEquals("訂購數量必須是 6 瓶 的倍數", latestMessage());
		type(R.id.main_takeorder_editText3, "6");
		submit();
		assertEquals(6.0, lineOf(101).getQTY12(), 0);
	}

	@Test
	public void inShdModeAnotherLineOfAnItemIsStoredOnceConfirmed() throws Exception {
		phrase(8, "ID", "SHD");
		line(1, 101, "A01", 1, 2);
		openTakeOrder();
		tab("add");
		pickProduct(0);
		type(R.id.main_takeorder_editText2, "1");
		submit();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.takeorderMessage19), shadowOf(confirm).getMessage().toString());
		assertEquals(1, lines().size());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals(2, lines().size());
		// After the positive button, the line is stored and no further dialog appears.
		assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theCalculatorButtonStartsTheInstalledCalculator() throws Exception {
		// A package is installed in the shadow PackageManager, together with a launcher activity
		// resolved for its main intent. The calculator image starts the activity found through
		// that resolve info.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo calculator = new PackageInfo();
		calculator.packageName = "com.example.calculator";
		calculator.applicationInfo = new ApplicationInfo();
		calculator.applicationInfo.packageName = calculator.packageName;
		shadowOf(pm).installPackage(calculator);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = calculator.packageName;
		launcher.activityInfo.name = "com.example.calculator.Calculator";
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(calculator.packageName), launcher);
		openTakeOrder();
		activity.findViewById(R.id.global_imageView_calculator).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.calculator.Calculator", started.getComponent().getClassName());
	}

	/** The camera on, as registration and the company's options give it, and its upload servers. */
	private void cameraOn(String... options) {
		// siteServers stores the upload servers of the running server, and each option is then set
		// on the tablet.
		AppDriver.siteServers(db, standIn);
		for (String option : options) {
			AppDriver.option(db, option);
		}
	}

	@Test
	public void theCameraIconOfAnOrderLineOpensTheCamera() throws Exception {
		// With cameraEnabled, tapping the stored line shows imageView6. Its click puts a
		// CameraFragment in the tab content with the line's item number A01 in its arguments.
		cameraOn("cameraEnabled");
		line(1, 101, "A01", 1, 2);
		openTakeOrder();
		ImageView icon = (ImageView) takeOrder.rootView.findViewById(R.id.main_takeorder_imageView6);
		ListView list = linesTab().listView;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(icon.isShown());
		icon.performClick();
		AppDriver.settle();
		CameraFragment camera = (CameraFragment) activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		assertEquals("A01", camera.getArguments().getString("CameraFragment.ItemNOBundleKey"));
		assertTrue(activity.findViewById(R.id.camera_gallery_imageView2).isShown());
	}

	@Test
	public void theTakeOrderCameraIconOpensTheFtnCameraAndItsPhotoShowsInTheGallery() throws Exception {
		// useCameraFtn sends the icon to the ftn camera screen. The LoadPHTF row runs from a day
		// back to a day ahead and is the first row of camera_ftn_listView1.
		cameraOn("cameraEnabled", "useCameraFtn");
		LoadPHTF bulletin = new LoadPHTF();
		bulletin.setCompanyID(AppDriver.COMPANY_ID);
		bulletin.setTitle("春節促銷");
		bulletin.setStartDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		bulletin.setEndDate(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		bulletin.doInsert(db);
		openTakeOrder();
		tab("add");
		pickProduct(0);
		takeOrder.rootView.findViewById(R.id.main_takeorder_imageView6).performClick();
		AppDriver.settle();
		ListView items = (ListView) activity.findViewById(R.id.camera_ftn_listView1);
		items.performItemClick(items.getChildAt(0), 0, 0);
		activity.findViewById(R.id.camera_ftn_imageView1).performClick();
		// the camera writes the photo to the file asked for
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The path comes from EXTRA_OUTPUT of the capture intent. AppDriver.jpeg writes a blue
		// image there before RESULT_OK is delivered, and the photo's name starts with customer
		// number C001 and a dash.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		AppDriver.jpeg(photo, Color.BLUE);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		AppDriver.settle();
		assertTrue(photo.getName(), photo.getName().startsWith("C001-"));
		// a second tap on the item opens its gallery
		items.performItemClick(items.getChildAt(0), 0, 0);
		// The second tap opens the gallery, which holds the one photo taken.
		AppDriver.settle();
		assertEquals(1, ((Gallery) activity.findViewById(R.id.camera_heb_gallery_gallery1)).getAdapter().getCount());
	}

	@Test
	public void theMenuItemOpensTheOrderOfTheCustomerPickedLast() throws Exception {
		// Picks the first customer and then selects menu item 4 instead of the button; the header
		// and the pay-kind spinner come from that customer's order.
		activity = AppDriver.mainMenu(db);
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item4));
		AppDriver.settle();
		takeOrder = (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		TextView header = (TextView) takeOrder.rootView.findViewById(R.id.main_takeorder_textView4);
		assertTrue(header.getText().toString(), header.getText().toString().startsWith("C001 大明商行"));
		assertEquals("月結", ((Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner2)).getSelectedItem().toString());
	}

	@Test
	public void aCustomerWhoReturnsNothingCannotPickAReturnKind() throws Exception {
		// Customer 501 is loaded and set to noReturn Y, so choosing the return kind shows
		// takeorderMessage14a and the spinner goes back to 銷貨.
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(501);
		customer.findByKey(db);
		customer.setNoReturn("Y");
		customer.doUpdate(db);
		openTakeOrder();
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		kinds.setSelection(1);
		AppDriver.settle();
		assertEquals(activity.getString(R.string.takeorderMessage14a), latestMessage());
		assertEquals("銷貨", kinds.getSelectedItem().toString());
	}

	/**
	 * One box at 480 on the given yyyyMMdd date, deal kind 1 and pay type "2", stored as customer
	 * 501's sell history.
	 */
	private void sale(String itemNO, String sellDate) throws Exception {
		SellDetail sale = new SellDetail();
		sale.setCompanyID(AppDriver.COMPANY_ID);
		sale.setCustomerID(501);
		sale.setItemNo(itemNO);
		sale.setSellDate(new SimpleDateFormat("yyyyMMdd").parse(sellDate));
		sale.setDealKind(1);
		sale.setQuantity(1);
		sale.setqTUnit("箱");
		sale.setuPrice(480);
		sale.setSellPayType("2");
		sale.doInsert(db);
	}

	/**
	 * Reads the item numbers from the adapter items, so rows need not be drawn.
	 */
	private List<String> productList(ListView products) {
		List<String> itemNOs = new ArrayList<String>();
		for (int i = 0; i < products.getAdapter().getCount(); i++) {
			itemNOs.add(((ProductItem) products.getAdapter().getItem(i)).getItemNo());
		}
		return itemNOs;
	}

	@Test
	public void theProductListIsSearchedSortedAndShowsABarcode() throws Exception {
		// A01 has the earlier sale and A02 the later one; A02's product row also gets barcode
		// 4710003.
		sale("A01", "20240105");
		sale("A02", "20240301");
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(102);
		product.findByKey(db);
		product.setBarCode("4710003");
		product.doUpdate(db);
		openTakeOrder();
		SubAddFragment add = (SubAddFragment) activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
		ListView products = (ListView) add.getView().findViewById(R.id.sub_add_listView1);
		// first the customer's products, from its sell history
		assertEquals(List.of("A01", "A02"), productList(products));

		// the long-press menu sorts them by the latest sale
		products.getOnItemLongClickListener().onItemLongClick(products, products.getAdapter().getView(0, null, products), 0, 0);
		// Menu item 1 sorts by latest sale, so A02, sold later, comes first.
		AppDriver.settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppDriver.settle();
		assertEquals(List.of("A02", "A01"), productList(products));

		// a search by name among all products
		((Spinner) add.getView().findViewById(R.id.sub_add_spinner3)).setSelection(1);
		// Position 1 of spinner3 searches all products; the name text "綠" leaves only A02.
		AppDriver.settle();
		((EditText) add.getView().findViewById(R.id.sub_add_editText1)).setText("綠");
		add.getView().findViewById(R.id.sub_add_button3).performClick();
		AppDriver.settle();
		assertEquals(List.of("A02"), productList(products));

		// its barcode, drawn
		products.getAdapter().getView(0, null, products).findViewById(R.id.subaddproducts_row_textView4).performClick();
		// Clicking textView4 of the row shows a dialog titled with the barcode, with an ImageView
		// holding a drawable.
		AlertDialog barcode = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("4710003", shadowOf(barcode).getTitle().toString());
		assertTrue(((ImageView) shadowOf(barcode).getView()).getDrawable() != null);
	}

	/**
	 * Clicks without settling; the keypad changes the quantity at once, as the asserts right after
	 * show.
	 */
	private void key(int id) {
		takeOrder.rootView.findViewById(id).performClick();
	}

	@Test
	public void theKeypadsTypeIntoTheQuantity() throws Exception {
		openTakeOrder();
		pickProduct(0);
		EditText quantity = (EditText) takeOrder.rootView.findViewById(R.id.main_takeorder_editText2);
		// Keys 2, 0, dot and 5 give "20.", because the 5 after the dot is dropped; the back key
		// then removes the dot.
		key(R.id.main_takeorder_buttonN2);
		key(R.id.main_takeorder_buttonN0);
		key(R.id.main_takeorder_buttonNDOT);
		// setting 6 allows no decimals
		key(R.id.main_takeorder_buttonN5);
		assertEquals("20.", quantity.getText().toString());
		key(R.id.main_takeorder_buttonNB);
		assertEquals("20", quantity.getText().toString());
		// K brings the keypad with the sign key, which goes in front
		key(R.id.main_takeorder_buttonNK);
		// linearLayout13, the keypad with the sign key, is visible after K.
		assertEquals(android.view.View.VISIBLE, takeOrder.rootView.findViewById(R.id.main_takeorder_linearLayout13).getVisibility());
		// SNK puts the minus in front of "20", and SNC empties the field.
		key(R.id.main_takeorder_buttonSNK);
		assertEquals("-20", quantity.getText().toString());
		key(R.id.main_takeorder_buttonSNC);
		assertEquals("", quantity.getText().toString());
	}
}
