package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.torbeno.android.om.Company;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.OrderStockItem;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The take-order screen's stock, product-info and history tabs, and the real-time stock query of
 * the selected item (cloud and site server), opened from the home list as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderTabsTest {
	private static StandIn standIn;
	private DbSession db;
	/**
	 * Set only by openTakeOrder; tab() asks this activity's fragment manager for the tab content,
	 * so a test must open the screen before it switches tabs or selects an item.
	 */
	private MainMenuActivity activity;
	/**
	 * Kept beside the activity so a test can drive the lifecycle itself, as the stock-tab test
	 * does when it sends the screen to the background and back.
	 */
	private ActivityController<MainMenuActivity> mainMenu;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	/**
	 * The order matters: a fresh device and a registered tablet come first, then the company
	 * tables and site servers, and only then are rows written through db. company() reads its row
	 * by key before updating it.
	 */
	@Before
	public void storeTheOrder() throws Exception {
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		AppDriver.siteServers(db, standIn);
		company("2");
		// Kind 1 holds the pay types (2 shows as 月結, 1 as 現金 in history). Kind 2 holds the order
		// kinds: the spinner lists 1 then 4, so index 1 is the stock kind. Kind 3 holds the price
		// grades, and kind 7 holds the deal kinds 出貨 and 退貨.
		phrase(1, "1", "現金");
		phrase(1, "2", "月結");
		phrase(2, "1", "銷貨");
		phrase(2, "4", "庫存");
		phrase(3, "A", "批發價");
		phrase(3, "B", "零售價");
		phrase(5, "6", "0");
		phrase(7, "1", "出貨");
		phrase(7, "4", "退貨");
		// the tablet keeps order stock: the stock tab shows
		AppDriver.option(db, "stockEnabled");
		AppDriver.customerWithOrder(db, "A");
		product(101, "A01", "烏龍茶");
		product(102, "A02", "綠茶");
		// Item 101's 箱 prices feed the product-info tab: sale 480, suggested 520, lowest 450 and,
		// through units(), 450 - 10 = 440. The sale cost is 400 and the bar code 4710001. The 瓶
		// row gives 20, 25, 18 and no bar code.
		units(101, "箱", 480, 520, 450.0, 400, "4710001");
		units(101, "瓶", 20, 25, 18.0, 15, null);
		// The same object is inserted twice, changing only the grade and price in between. Item
		// 101's 箱 therefore gets 470 for grade A and 500 for grade B. The info tab's grade spinner
		// then shows 批發價：470.0.
		PrdtPrice price = new PrdtPrice();
		price.setCompanyID(AppDriver.COMPANY_ID);
		price.setItemID(101);
		price.setUnit("箱");
		price.setGrade("A");
		price.setStdPrice(470);
		price.doInsert(db);
		price.setGrade("B");
		price.setStdPrice(500);
		price.doInsert(db);
	}

	private void company(String uiFormat) {
		Company company = new Company();
		company.setCompanyID(AppDriver.COMPANY_ID);
		company.setUserNO("U001");
		company.getCompanyByKey(db);
		company.setUiFormat(uiFormat);
		company.doUpdate(db);
	}

	private void phrase(int kind, String no, String desc) {
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(kind);
		phrase.setPhraseNO(no);
		phrase.setPhraseDESC(desc);
		phrase.doInsert(db);
	}

	/**
	 * Every product uses 瓶 as unit 1 at ratio 1 and 箱 as unit 2 at ratio 24. That is why the info
	 * tab reads 箱(24.0入).
	 */
	private void product(int itemID, String itemNO, String name) {
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(itemID);
		product.setItemNO(itemNO);
		product.setItemNM(name);
		product.setDimension("600ml");
		product.setUnit1("瓶");
		product.setUnit2("箱");
		product.setUnit4("箱");
		product.setUnit5("箱");
		product.setStockQty(2);
		product.setRatio1(1);
		product.setRatio2(24);
		product.setPiece(24);
		product.doInsert(db);
	}

	/**
	 * lowest is boxed, so passing null would throw a NullPointerException on the lowest - 10
	 * unboxing that sets the lowest C price.
	 */
	private void units(int itemID, String unit, double salePrice, double suggestPrice, Double lowest,
			double saleCost, String barCode) {
		PrdtUnits units = new PrdtUnits();
		units.setCompanyID(AppDriver.COMPANY_ID);
		units.setItemID(itemID);
		units.setUnit(unit);
		units.setSalePrice(salePrice);
		units.setSuggestPrice(suggestPrice);
		units.setLowestSPrice(lowest);
		units.setLowestCPrice(lowest - 10);
		units.setSaleCost(saleCost);
		units.setBarCode(barCode);
		units.doInsert(db);
	}

	/**
	 * Sells item A01 to customer 501, the home list's customer whose history the tab reads. The
	 * date is parsed as yyyyMMdd and the tab shows it in Minguo years: 20240301 becomes 113/03/01,
	 * since 2024 - 1911 = 113. Deal kind 1 shows as 出貨 and 4 as 退貨.
	 */
	private void sale(String sellDate, int dealKind, double qty, double price) throws Exception {
		SellDetail sale = new SellDetail();
		sale.setCompanyID(AppDriver.COMPANY_ID);
		sale.setCustomerID(501);
		sale.setItemNo("A01");
		sale.setPrdtName("烏龍茶");
		sale.setSellDate(new SimpleDateFormat("yyyyMMdd").parse(sellDate));
		sale.setDealKind(dealKind);
		sale.setSellKind(dealKind);
		sale.setQuantity(qty);
		sale.setqTUnit("箱");
		sale.setuPrice(price);
		sale.setSellQty1(qty);
		sale.setSellPayType("2");
		sale.setNote("早上送");
		sale.doInsert(db);
	}

	/**
	 * Writes a line of order 1 with order kind 4, the stock kind the stock tab lists. qty1 is in 瓶
	 * and qty2 in 箱, and the tab shows them as qty1/qty2, leaving a zero qty1 blank (" /5").
	 */
	private void stockLine(int viewOrder, int itemID, String itemNO, double qty1, double qty2, String note) {
		OrderStock line = new OrderStock();
		line.setTabletSerialNO(AppDriver.SERIAL);
		line.setOrderID(1);
		line.setViewOrder(viewOrder);
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setOrderKind(4);
		line.setItemID(itemID);
		line.setItemNO(itemNO);
		line.setUnit1("瓶");
		line.setUnit2("箱");
		line.setQTY11(qty1);
		line.setQTY12(qty2);
		line.setNote(note);
		line.insertOrderStock(db);
	}

	/** The take-order screen of the home list's customer: the row, then the take-order button. */
	private TakeOrderFragment openTakeOrder() throws Exception {
		// Taps the first customer through a freshly bound row view, so the list does not need to
		// be laid out first. settle() lets the fragment transaction finish before the fragment is
		// looked up.
		mainMenu = AppDriver.mainMenuController(db);
		activity = mainMenu.get();
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
		activity.findViewById(R.id.querynotupload_button1).performClick();
		AppDriver.settle();
		return (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/** Taps the tab and returns the fragment it shows. */
	private Fragment tab(TakeOrderFragment takeOrder, String tag) throws Exception {
		// Tags used here are add, Stock, ProductInfo and History. Each switch replaces the
		// fragment in the tab content, so callers must use the returned fragment rather than one
		// fetched earlier.
		TabHost tabHost = (TabHost) takeOrder.rootView.findViewById(android.R.id.tabhost);
		tabHost.setCurrentTabByTag(tag);
		AppDriver.settle();
		return activity.getFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	/** Searches the item by its number in the add tab (all products) and taps it in the list. */
	private void select(TakeOrderFragment takeOrder, int itemID, String itemNO) throws Exception {
		// The search must narrow the list to exactly one product, or the tap could pick the wrong
		// item. The failing message prints the list texts to show what matched.
		Fragment add = tab(takeOrder, "add");
		((EditText) add.getView().findViewById(R.id.sub_add_editText1)).setText(itemNO);
		add.getView().findViewById(R.id.sub_add_button3).performClick();
		AppDriver.settle();
		ListView products = (ListView) add.getView().findViewById(R.id.sub_add_listView1);
		assertEquals(AppDriver.texts(products).toString(), 1, products.getAdapter().getCount());
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		AppDriver.settle();
		assertEquals(itemID, takeOrder.currentItemID);
	}

	private List<String> tabTexts(Fragment f) {
		return AppDriver.texts(f.getView());
	}

	@Test
	public void theStockTabListsTheOrdersStockLinesAndATapLoadsOne() throws Exception {
		stockLine(1, 101, "A01", 3, 2, "門市");
		stockLine(2, 102, "A02", 0, 5, null);
		TakeOrderFragment takeOrder = openTakeOrder();
		SubStockFragment stock = (SubStockFragment) tab(takeOrder, "Stock");
		List<String> texts = tabTexts(stock);
		// Both lines show with their quantities as 瓶/箱: 3/2 for A01, and " /5" for A02, whose 瓶
		// quantity is zero.
		assertTrue(texts.toString(), texts.containsAll(List.of("A01", "烏龍茶", "3/2", "門市", "A02", "綠茶", " /5")));
		// the stock kind (the last order kind) is forced while the tab shows
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		assertEquals("4", ((CodeName) kinds.getSelectedItem()).getCode());
		assertFalse(kinds.isEnabled());

		// the latest line first
		stock.listView.performItemClick(null, 0, 0);
		assertEquals("A02", takeOrder.currentItemNo);
		assertEquals("5", ((EditText) takeOrder.rootView.findViewById(R.id.main_takeorder_editText3)).getText().toString());
		// a line without a note leaves the note empty
		assertEquals("", ((EditText) takeOrder.rootView.findViewById(R.id.main_takeorder_editText11)).getText().toString());

		// back from the background, the next tap moves the highlight: one line stays highlighted
		mainMenu.pause().stop().restart().start().resume();
		stock.listView.performItemClick(null, 1, 1);
		assertFalse(((OrderStockItem) stock.adapter.getItem(0)).isSelected());
		assertTrue(((OrderStockItem) stock.adapter.getItem(1)).isSelected());
	}

	@Test
	public void aLineOfTheStockKindIsStoredAsAStockLineOfTheStockTab() throws Exception {
		// This option is set before the screen opens, so the screen reads it when it starts.
		AppDriver.option(db, "seqOrderEnabled");
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Spinner kinds = (Spinner) takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1);
		// Index 1 is order kind 4, following the kind-2 phrases stored in @Before. A quantity of 3
		// is entered, and the add button stores the line as an OrderStock row rather than a sale
		// line.
		kinds.setSelection(1);
		assertEquals("4", ((CodeName) kinds.getSelectedItem()).getCode());
		((EditText) takeOrder.rootView.findViewById(R.id.main_takeorder_editText2)).setText("3");
		takeOrder.rootView.findViewById(R.id.main_takeorder_button1).performClick();
		AppDriver.settle();
		assertEquals(1, stockLines());
		List<String> texts = tabTexts(tab(takeOrder, "Stock"));
		assertTrue(texts.toString(), texts.containsAll(List.of("A01", "烏龍茶")));
	}

	@Test
	public void theProductInfoTabShowsTheSelectedItemsUnitsPricesAndGrades() throws Exception {
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Fragment info = tab(takeOrder, "ProductInfo");
		List<String> texts = tabTexts(info);
		// The current unit shows in brackets ([箱]). The other unit's button shows its ratio, and
		// the prices and bar code are 箱's.
		assertTrue(texts.toString(), texts.containsAll(List.of("A01", "瓶", "[箱]", "箱(24.0入)", "520.0",
				"480.0", "450.0", "440.0", "4710001")));
		Spinner grades = (Spinner) info.getView().findViewById(R.id.sub_productinfo_spinner1);
		assertEquals("批發價：470.0", grades.getSelectedItem().toString());

		// tapping another unit shows its prices
		info.getView().findViewById(R.id.sub_productinfo_textView4).performClick();
		texts = tabTexts(info);
		assertTrue(texts.toString(), texts.containsAll(List.of("[瓶]", "箱", "25.0", "20.0", "18.0",
				activity.getString(R.string.subproductinfoMessage1))));
	}

	@Test
	public void theHistoryTabShowsTheItemsStoredSellHistory() throws Exception {
		// The two sales give two rows: 20240301 (出貨, 5 箱 at 470, 月結, with the note) first, and the
		// 退貨 of 20240210 second.
		sale("20240301", 1, 5, 470);
		sale("20240210", 4, 1, 480);
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Fragment history = tab(takeOrder, "History");
		ListView list = (ListView) history.getView().findViewById(R.id.sub_queryhistory_listView1);
		assertEquals(2, list.getAdapter().getCount());
		List<String> first = AppDriver.texts(list.getAdapter().getView(0, null, list));
		assertTrue(first.toString(), first.containsAll(List.of("113/03/01", "出貨", "5", "箱", "470", "月結", "早上送")));
		List<String> second = AppDriver.texts(list.getAdapter().getView(1, null, list));
		assertEquals("退貨", second.get(1));
	}

	@Test
	public void theStockQueryStoresTheCloudsRealStock() throws Exception {
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Button query = (Button) takeOrder.rootView.findViewById(R.id.main_takeorder_button2);
		query.performClick();
		// The answer is stored asynchronously, so this polls the product row until its real stock
		// is no longer null.
		AppDriver.waitFor(() -> realStock(101) != null);
		// the stock of each unit, right-aligned
		assertEquals("24瓶 3箱", realStock(101).trim().replaceAll(" +", " "));
		assertEquals(realStock(101), query.getText().toString());
		assertEquals(realStock(101), takeOrder.selectedProduct.getRealStock());
	}

	@Test
	public void theStockQueryStoresTheSiteServersRealStock() throws Exception {
		TakeOrderFragment takeOrder = openTakeOrder();
		// Set on the activity's profile after the screen opens but before the query, so this query
		// goes to the site server instead of the cloud.
		activity.sysProfile.setWebIsSecure("N");
		select(takeOrder, 102, "A02");
		takeOrder.rootView.findViewById(R.id.main_takeorder_button2).performClick();
		AppDriver.waitFor(() -> realStock(102) != null);
		assertEquals("120瓶 10箱", realStock(102).trim().replaceAll(" +", " "));
	}

	@Test
	public void leavingTheStockTabFreesTheOrderKindAndALongPressDeletesOneLineOrAll() throws Exception {
		stockLine(1, 101, "A01", 3, 2, "門市");
		stockLine(2, 102, "A02", 0, 5, null);
		stockLine(3, 101, "A01", 1, 0, null);
		TakeOrderFragment takeOrder = openTakeOrder();
		SubStockFragment stock = (SubStockFragment) tab(takeOrder, "Stock");
		// In the long-press choice, item 0 deletes only the pressed line, leaving 2 of 3 lines.
		// Item 1 asks for confirmation before deleting them all.
		longPress(stock.listView, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		assertEquals(2, stockLines());
		assertEquals(2, stock.listView.getAdapter().getCount());

		longPress(stock.listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Declining the confirmation must keep both remaining lines; only the positive button
		// clears the order's stock lines and the list.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.settle();
		assertEquals(2, stockLines());
		longPress(stock.listView, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertEquals(0, stockLines());
		assertEquals(0, stock.listView.getAdapter().getCount());

		// Leaving the stock tab must re-enable the order-kind spinner that the stock tab had
		// locked.
		tab(takeOrder, "History");
		assertTrue(takeOrder.rootView.findViewById(R.id.main_takeorder_spinner1).isEnabled());
	}

	/**
	 * Calls the listener directly with a freshly bound row view, so no laid-out child is needed.
	 * The list must already have a long-click listener, or this throws a NullPointerException.
	 */
	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Counts order 1's stock lines straight from the database, independently of what the tab
	 * shows.
	 */
	private int stockLines() {
		OrderStock where = new OrderStock();
		where.setTabletSerialNO(AppDriver.SERIAL);
		where.setOrderID(1);
		where.setCompanyID(AppDriver.COMPANY_ID);
		return where.getOrderStockByOrdersKey(db).size();
	}

	@Test
	public void theProductInfoTabNeedsAnItem() throws Exception {
		TakeOrderFragment takeOrder = openTakeOrder();
		Fragment info = tab(takeOrder, "ProductInfo");
		// With no item selected, opening the info tab only shows this toast and leaves the tab
		// without its detail views.
		assertEquals(activity.getString(R.string.takeorderMessage2), ShadowToast.getTextOfLatestToast());
		assertNull(info.getView().findViewById(R.id.sub_productinfo_textView2));
	}

	@Test
	public void theSaleCostShowsWhenAllowedAndOnlyTheCustomersPromotionShows() throws Exception {
		// Item 101's promotion is for customer 501, the home list's customer; item 102's is for
		// 502.
		promotion(101, 501);
		promotion(102, 502);
		AppDriver.option(db, "showSaleCost");
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Fragment info = tab(takeOrder, "ProductInfo");
		List<String> texts = tabTexts(info);
		// 501's promotion shows its terms, 455.0 per 箱 and its start date 20240301 as 自113/03/01起.
		// Tapping the sale-cost view opens a dialog with 箱's cost of 400.0.
		assertTrue(texts.toString(), texts.containsAll(List.of("滿十箱", "455.0/箱", "自113/03/01起")));
		info.getView().findViewById(R.id.sub_productinfo_textView9a).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("400.0", shadowOf(dialog).getMessage().toString());

		select(takeOrder, 102, "A02");
		// Going through History reopens ProductInfo for item 102. Its promotion belongs to
		// customer 502, so the promotion block is GONE.
		tab(takeOrder, "History");
		info = tab(takeOrder, "ProductInfo");
		assertEquals(View.GONE, info.getView().findViewById(R.id.sub_productinfo_linearLayout9).getVisibility());
	}

	private void promotion(int itemID, int customerID) throws Exception {
		Promotion promotion = new Promotion();
		promotion.setCompanyID(AppDriver.COMPANY_ID);
		promotion.setItemID(itemID);
		promotion.setCustID(customerID);
		promotion.setUnit("箱");
		promotion.setStdPrice(455.0);
		promotion.setDateFrom(new SimpleDateFormat("yyyyMMdd").parse("20240301"));
		promotion.setPromoteTerms("滿十箱");
		promotion.doInsert(db);
	}

	@Test
	public void historyFormatThreeShowsSoldSentAndGivenQuantities() throws Exception {
		company("3");
		SellDetail sale = new SellDetail();
		sale.setCompanyID(AppDriver.COMPANY_ID);
		sale.setCustomerID(501);
		sale.setItemNo("A01");
		sale.setSellDate(new SimpleDateFormat("yyyyMMdd").parse("20240301"));
		sale.setSellKind(1);
		sale.setsKind("一般");
		sale.setSellQty1(5);
		sale.setSellQty3(2);
		sale.setSendQty2(2);
		sale.setGiveQty1(1);
		sale.setuPrice(470);
		sale.setPriceUnit("箱");
		sale.setSellPayType("1");
		sale.doInsert(db);
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Fragment history = tab(takeOrder, "History");
		ListView list = (ListView) history.getView().findViewById(R.id.sub_queryhistory_v3_listView1);
		List<String> row = AppDriver.texts(list.getAdapter().getView(0, null, list));
		// Sell quantities 1, 2 and 3 show as 5/0/2, with the unset second quantity as 0. The send
		// quantities show as 0/2 and the give quantity as 1. Pay type 1 shows as 現金.
		assertTrue(row.toString(), row.containsAll(List.of("113/03/01", "一般", "5/0/2", "0/2", "1", "470", "箱", "現金")));
	}

	@Test
	public void withFileStorageTheHistoryReadsTheCustomersSellHistoryFiles() throws Exception {
		// Of the file's two lines only A01's belongs to the selected item, so the list holds one
		// row. The row's date comes from the file name, 20240305, shown as 113/03/05.
		file("20240305.xml", "<SellDetails><Size>2</Size>"
				+ "<SellDetail><ItemNo>A01</ItemNo><DealKind>1</DealKind><Quantity>7</Quantity><QTUnit>箱</QTUnit><UPrice>460</UPrice><SellPayType>2</SellPayType></SellDetail>"
				+ "<SellDetail><ItemNo>A02</ItemNo><DealKind>1</DealKind><Quantity>9</Quantity></SellDetail></SellDetails>");
		AppDriver.option(db, "xmlMode");
		TakeOrderFragment takeOrder = openTakeOrder();
		// Set after the screen opens; together with the xmlMode option it makes the history tab
		// read the files instead of the stored SellDetail rows.
		activity.dataSourceType = "XML";
		select(takeOrder, 101, "A01");
		Fragment history = tab(takeOrder, "History");
		ListView list = (ListView) history.getView().findViewById(R.id.sub_queryhistory_listView1);
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = AppDriver.texts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.containsAll(List.of("113/03/05", "出貨", "7", "箱", "460")));
		// the file columns (kind, send and order dates) show in place of the price mark, in the
		// header as in the rows
		List<String> texts = tabTexts(history);
		assertTrue(texts.toString(), texts.containsAll(List.of("類別", "送貨日", "訂貨日")));
		assertFalse(texts.contains("特價"));
	}

	@Test
	public void theFtnFormatShowsTheItemsLinesOfItsSellHistoryFiles() throws Exception {
		file("20240301.xml", "<SellDetails><Size>2</Size>"
				+ "<SellDetail><IoID>1</IoID><ItemNO>A01</ItemNO><OQTYI>5</OQTYI><OQTYF>0</OQTYF><GQTYI>1</GQTYI><GQTYF>2</GQTYF>"
				+ "<RQTYI>0</RQTYI><RQTYF>0</RQTYF><UPrice>470</UPrice><NCMark>N</NCMark><SellDate>20240301</SellDate></SellDetail>"
				+ "<SellDetail><IoID>1</IoID><ItemNO>A02</ItemNO><OQTYI>8</OQTYI><NCMark>N</NCMark></SellDetail></SellDetails>");
		file("20240210.xml", "<SellDetails><Size>1</Size>"
				+ "<SellDetail><IoID>2</IoID><ItemNO>A02</ItemNO><OQTYI>3</OQTYI><NCMark>Y</NCMark></SellDetail></SellDetails>");
		AppDriver.option(db, "ftnFormat");
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 101, "A01");
		Fragment history = tab(takeOrder, "History");
		ListView list = (ListView) history.getView().findViewById(R.id.sub_queryhistory_listView1);
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = AppDriver.texts(list.getAdapter().getView(0, null, list));
		// The A01 line of the 20240301 file is the one row. Its paired fields show joined by a
		// slash: 5/0, 1/2 and 0/0.
		assertTrue(row.toString(), row.containsAll(List.of("113/03/01", "出貨", "5/0", "1/2", "0/0", "470", "現金")));

		select(takeOrder, 102, "A02");
		// Passing through ProductInfo reopens History for item 102. Its lines come from both
		// files, so it has two rows, the second shown as 退貨.
		history = tab(takeOrder, "ProductInfo");
		history = tab(takeOrder, "History");
		list = (ListView) history.getView().findViewById(R.id.sub_queryhistory_listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(AppDriver.texts(list.getAdapter().getView(1, null, list)).contains("退貨"));
	}

	/** A sell-history file of the customer, as the sell-history download writes it. */
	private void file(String name, String xml) throws IOException {
		// The files go in customer 501's folder, under the company's folder inside the app's
		// sell-history directory on external storage. Each file is named by its date as
		// yyyyMMdd.xml.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ RuntimeEnvironment.getApplication().getString(R.string.SellDetalFileDir) + AppDriver.COMPANY_ID + "/501");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void aStockQueryTheServerCannotAnswerSaysSoAndStoresNothing() throws Exception {
		product(103, "A03", "紅茶");
		TakeOrderFragment takeOrder = openTakeOrder();
		select(takeOrder, 103, "A03");
		takeOrder.rootView.findViewById(R.id.main_takeorder_button2).performClick();
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.Message28),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(realStock(103));
	}

	/**
	 * Reads the product row anew by key, so it sees what the stock query stored. It returns null
	 * until a query stores an answer.
	 */
	private String realStock(int itemID) {
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(itemID);
		product.findByKey(db);
		return product.getRealStock();
	}
}
