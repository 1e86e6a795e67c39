/*
 * Walks the history, notes and product-image screens of the main menu on a Robolectric device,
 * with the database prepared directly through the om classes or filled by a download from the
 * shared standIn server. setUp gives every test a registered tablet with company UI format "2",
 * customer 1 ("大明商行") and one order not yet uploaded that carries two notes. Most tests open the
 * home list, select that customer, tap a button or menu item and wait for the expected fragment or
 * text in the main frame before asserting. The image download tests pick a date range through the
 * date pickers and then compare the downloaded files byte for byte with the server's image files
 * under stubs/server/images.
 */
package com.torbeno.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.SE35;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.view.OrderLine;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The customer's sell history, the SE35 drill-down, a past order's lines, the order notes with the
 * phrase picker, the product image and the product image download.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryNotesImagesTest {
	private static StandIn standIn;
	/**
	 * A fresh database per test, registered against standIn in setUp.
	 */
	private DbSession db;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	/**
	 * A registered tablet whose company shows UI format "2", with customer C001 (id 1) that has
	 * an order not uploaded yet, notes "送貨前來電" / "月結".
	 */
	@Before
	public void setUp() throws Exception {
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		db = AppDriver.registeredTablet(standIn);
		// The company's tables must exist before the customer and order below are inserted.
		AppDriver.companyTables(db);
		uiFormat("2");
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(1);
		customer.setCustomerNO("C001");
		customer.setShortName("大明商行");
		customer.setFullName("大明商行有限公司");
		// Customer 1 is the only customer, so it is the home list's first row.
		customer.insertCustomers(db);
		Orders order = new Orders();
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(1);
		order.setOrderDT(new java.util.Date());
		order.setUploadFlag("N");
		order.setNote1("送貨前來電");
		order.setNote2("月結");
		// The order's notes are what the note screen shows first and what the later checks compare
		// against.
		order.doInsert(db);
	}

	/** The company's UI format (the history screens' layouts and columns). */
	private void uiFormat(String format) {
		// Reads user U001's company row by key, changes only its UI format and writes it back.
		Company company = new Company();
		company.setCompanyID(AppDriver.COMPANY_ID);
		company.setUserNO("U001");
		company.getCompanyByKey(db);
		company.setUiFormat(format);
		company.doUpdate(db);
	}

	private static Calendar day(int year, int month, int date) {
		// clear() zeroes the time fields and Calendar months count from 0, so day(2024, 3, 1) is 1
		// March 2024 at midnight.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, date);
		return c;
	}

	private void sold(String itemNo, String name, Calendar date, double quantity, double price) {
		SellDetail line = new SellDetail();
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setCustomerID(1);
		line.setItemNo(itemNo);
		line.setPrdtName(name);
		line.setSellDate(date.getTime());
		// Every line is a sale (deal kind 1) in boxes with pay type "1".
		line.setDealKind(1);
		line.setQuantity(quantity);
		line.setqTUnit("箱");
		line.setuPrice(price);
		line.setSellPayType("1");
		line.doInsert(db);
	}

	private void phrase(int kind, String no, String text) {
		Phrase phrase = new Phrase();
		// The kind picks which phrase list the entry belongs to.
		phrase.setPhkindNO(kind);
		phrase.setPhraseNO(no);
		phrase.setPhraseDESC(text);
		phrase.doInsert(db);
	}

	/** The main menu with the home list's first customer selected. */
	private MainMenuActivity homeListWithCustomer() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// Waits for the customer to appear, since the list is filled after the menu opens.
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("大明商行"));
		ListView list = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// Clicking position 0 selects that first customer for the buttons that need one.
		list.performItemClick(null, 0, 0);
		return activity;
	}

	private static View frame(MainMenuActivity activity) {
		return activity.findViewById(R.id.main_frameLayout1);
	}

	private static Fragment shown(MainMenuActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	private static Orders storedOrder(DbSession db) {
		Orders where = new Orders();
		where.setCompanyID(AppDriver.COMPANY_ID);
		where.setUserNO("U001");
		// Returns the first of U001's orders, the one from setUp.
		return where.getOrdersByUserNO(db).get(0);
	}

	/** On the stand-in's data: its company's UI format, phrases and sell history. */
	@Test
	public void theHistoryButtonShowsTheCustomersSellHistoryByDate() throws Exception {
		// Downloads through the download screen's record_button1 and record_button2 first, so the
		// history, phrases and UI format come from standIn.
		AppDriver.download(AppDriver.mainMenu(db), R.id.record_button1, R.id.record_button2);
		MainMenuActivity activity = homeListWithCustomer();
		// button4 opens the selected customer's sell history.
		activity.findViewById(R.id.querynotupload_button4).performClick();
		// the newest sell date comes first (the company writes ROC dates)
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("綠茶 600ml"));
		List<String> texts = AppDriver.texts(frame(activity));
		assertTrue(texts.contains("大明商行"));
		// 113/03/01 is 1 March 2024 written as an ROC date (2024 − 1911 = 113).
		assertTrue(texts.toString(), texts.contains("113/03/01"));
		// each line's trade kind (交易別) after the name, its pay type after the discount
		assertTrue(texts.toString(), Collections.indexOfSubList(texts,
				List.of("P001", "烏龍茶 600ml", "銷貨", "10.00", "箱", "470", "100.00", "月結")) >= 0);
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, List.of("P002", "綠茶 600ml", "銷貨", "5.00")) >= 0);
		Spinner dates = (Spinner) activity.findViewById(R.id.queryhistory_spinner1);
		// The spinner lists the customer's 2 sell dates, newest first, so index 1 is the older
		// date, whose only line is P001: 8 boxes at 480.
		assertEquals(2, dates.getCount());
		dates.setSelection(1);
		AppDriver.waitFor(() -> !AppDriver.texts(frame(activity)).contains("綠茶 600ml"));
		assertTrue(AppDriver.texts(frame(activity)).containsAll(List.of("P001", "8.00", "480")));
	}

	@Test
	public void theFtnFormatListsTheLinesOfTheCustomersSellHistoryFileOfTheDate() throws Exception {
		// With this option the history screen reads the day's XML file instead of database lines.
		AppDriver.option(db, "useFtnFormat");
		// A database sale on 1 March 2024, the same day the file below is written for.
		sold("A001", "烏龍茶", day(2024, 3, 1), 10, 25);
		// the day's sell-history file, as the sell-history download writes it
		File dir = new File(Environment.getExternalStorageDirectory()
				+ RuntimeEnvironment.getApplication().getString(R.string.SellDetalFileDir) + AppDriver.COMPANY_ID + "/1");
		// The directory is external storage + SellDetalFileDir + company ID + "/1" (customer 1),
		// and the file is named by the date as yyyyMMdd.
		dir.mkdirs();
		Files.writeString(new File(dir, "20240301.xml").toPath(), "<SellDetails><Size>1</Size><SellDetail><IoID>1</IoID>"
				+ "<ItemNO>A009</ItemNO><ItemNM>紅茶</ItemNM><OQTYI>5</OQTYI><OQTYF>2</OQTYF><UPrice>30</UPrice><NCMark>N</NCMark></SellDetail></SellDetails>");
		MainMenuActivity activity = homeListWithCustomer();
		activity.findViewById(R.id.querynotupload_button4).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("紅茶"));
		// The file's OQTYI 5 and OQTYF 2 are shown together as "5/2".
		assertTrue(AppDriver.texts(frame(activity)).contains("5/2"));
	}

	@Test
	public void formatThreeShowsTheSoldDeliveredAndGivenQuantities() throws Exception {
		// Format "3" switches the history screen to its v3 header, checked at 509.
		uiFormat("3");
		SellDetail line = new SellDetail();
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setCustomerID(1);
		line.setItemNo("A001");
		line.setPrdtName("烏龍茶");
		line.setSellDate(day(2024, 3, 1).getTime());
		line.setSellQty1(10);
		line.setSellQty3(2);
		line.setSendQty1(8);
		line.setGiveQty2(1);
		line.setuPrice(25);
		line.setPriceUnit("箱");
		line.setSellTitle("大明商行");
		line.setSellPayType("1");
		line.doInsert(db);
		MainMenuActivity activity = homeListWithCustomer();
		activity.findViewById(R.id.querynotupload_button4).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("烏龍茶"));
		assertNotNull(activity.findViewById(R.id.queryhistory_header_v3_textView13));
		List<String> texts = AppDriver.texts(frame(activity));
		// Sell quantities 10, 0 and 2 show as "10/0/2", send quantity as "8", and give quantities
		// 0 and 1 as "0/1".
		assertTrue(texts.toString(), texts.containsAll(List.of("A001", "10/0/2", "8", "0/1", "25", "箱")));
	}

	@Test
	public void theHistoryAndNoteButtonsNeedACustomer() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("大明商行"));
		// With no customer selected both the history and note buttons show subaddnoteMessage1 and
		// leave the home list in place.
		for (int button : new int[] { R.id.querynotupload_button4, R.id.querynotupload_button5 }) {
			activity.findViewById(button).performClick();
			AppDriver.settle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.subaddnoteMessage1),
					Shadows.shadowOf(dialog).getMessage().toString());
			dialog.dismiss();
			assertTrue(shown(activity) instanceof FragmentFactory);
		}
	}

	@Test
	public void theSe35DetailShowsTheItemsHistoryAndGoesBack() throws Exception {
		// An SE35 row for item A001, so the statistics list has an entry to pick.
		SE35 row = new SE35();
		row.setCompanyID(AppDriver.COMPANY_ID);
		row.setCustomerID(1);
		row.setItemNO("A001");
		row.setItemNM("烏龍茶");
		row.setUnit("箱");
		row.setQty1(12);
		row.setThisDT(day(2024, 3, 1).getTime());
		row.doInsert(db);
		sold("A001", "烏龍茶", day(2024, 2, 20), 7, 24);
		sold("A001", "烏龍茶", day(2024, 3, 1), 10, 25);
		// The A002 sale must not appear in A001's history.
		sold("A002", "綠茶", day(2024, 3, 5), 3, 30);
		MainMenuActivity activity = homeListWithCustomer();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item5r));
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("A001"));
		ListView items = (ListView) activity.findViewById(R.id.se35_statistics_listView1);
		items.performItemClick(null, 0, 0);
		// Selects the first item and opens its history with button1.
		activity.findViewById(R.id.se35_statistics_Button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof QueryHistoryFragment2);
		AppDriver.settle();
		List<String> texts = AppDriver.texts(frame(activity));
		assertEquals("烏龍茶", ((TextView) activity.findViewById(R.id.sub_queryhistory_textView1)).getText().toString());
		ListView history = (ListView) activity.findViewById(R.id.sub_queryhistory_listView1);
		// Only the two A001 sales (7 and 10 boxes) are listed.
		assertEquals(2, history.getAdapter().getCount());
		assertTrue(texts.toString(), texts.containsAll(List.of("10", "7")));
		assertFalse(texts.contains("綠茶"));
		activity.findViewById(R.id.sub_queryhistory_Button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof Se35StatisticsFragment);
		// Going back restores the statistics screen with the item picked earlier still selected.
		assertEquals(0, ((Se35StatisticsFragment) shown(activity)).selectedIndex);
	}

	@Test
	public void aPastOrderShowsItsLines() throws Exception {
		// The line below has order kind 1 and pay kind 1; these phrases supply the texts shown for
		// them.
		phrase(2, "1", "一般");
		phrase(1, "1", "現金");
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(101);
		product.setItemNO("A001");
		product.setItemNM("烏龍茶");
		product.setUnit1("箱");
		product.setRatio1(1);
		product.doInsert(db);
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO("T0001");
		line.setOrderID(5);
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setViewOrder(1);
		line.setOrderKind(1);
		line.setPayKind(1);
		line.setItemID(101);
		line.setUnit1("箱");
		line.setQTY11(4);
		line.setPriceUnit("箱");
		line.setUnitCost(25.0);
		line.setSprice(25.0);
		line.setSunit("箱");
		line.doInsert(db);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
		// as view/CustomerOrdersClickListener opens it from a customer of the day's sales statistics
		OrderLine order = new OrderLine();
		// The remark and sequence name the tablet's order to list, and the unit field carries the
		// customer name the screen shows.
		order.setRemark("T0001");
		order.setSequence(5);
		order.setAmount(1);
		order.setUnit("大明商行有限公司");
		BaseFragment fragment = CustomerOrderListFragment.newInstance8(R.layout.customer_orders_list);
		fragment.getArguments().putSerializable("CustomerIDBundleKey", order);
		fragment.showFragment(fragment, activity.getFragmentManager());
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("烏龍茶"));
		List<String> texts = AppDriver.texts(frame(activity));
		assertTrue(texts.contains("大明商行有限公司"));
		// "4箱" joins QTY11 and Unit1, and 100 is 4 × 25.
		assertTrue(texts.toString(), texts.containsAll(List.of("A001", "一般", "4箱", "25", "現金", "100")));
		// button1 returns to the home screen.
		activity.findViewById(R.id.customer_order_list_button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
	}

	@Test
	public void aNoteWithAPickedPhraseIsSavedToTheOrder() throws Exception {
		phrase(4, "01", "請於上午送達");
		MainMenuActivity activity = homeListWithCustomer();
		activity.findViewById(R.id.querynotupload_button5).performClick();
		AppDriver.waitFor(() -> activity.findViewById(R.id.sub_addnote_note_editText1) != null);
		AppDriver.settle();
		assertEquals("大明商行", ((TextView) activity.findViewById(R.id.add_note_textView2)).getText().toString());
		EditText note = (EditText) activity.findViewById(R.id.sub_addnote_note_editText1);
		// The note field opens with the order's Note1.
		assertEquals("送貨前來電", note.getText().toString());
		note.setText("請先來電");
		// The cursor sits after the second character, where the picked phrase must go.
		note.setSelection(2);
		// the phrase picker: the phrase goes in at the cursor of the note last shown
		activity.findViewById(R.id.add_note_button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof BulletinFragment);
		AppDriver.settle();
		ListView phrases = (ListView) activity.findViewById(R.id.selectphrase_listView1);
		assertEquals(List.of("請於上午送達"), AppDriver.texts(phrases));
		// Picks the only phrase, and button1 carries it back to the note screen.
		phrases.performItemClick(null, 0, 0);
		activity.findViewById(R.id.selectphrase_button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof SubAddNoteFragment
				&& activity.findViewById(R.id.sub_addnote_note_editText1) != null);
		AppDriver.settle();
		note = (EditText) activity.findViewById(R.id.sub_addnote_note_editText1);
		// The phrase is inserted at cursor 2: "請先" + "請於上午送達" + "來電".
		assertEquals("請先請於上午送達來電", note.getText().toString());
		activity.findViewById(R.id.add_note_button3).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
		Orders order = storedOrder(db);
		assertEquals("請先請於上午送達來電", order.getNote1());
		// Saving with button3 writes Note1 only; Note2 is kept.
		assertEquals("月結", order.getNote2());
		AppDriver.waitFor(() -> AppDriver.texts(frame(activity)).contains("請先請於上午送達來電"));
	}

	@Test
	public void theCommaCheckRefusesANoteWithACommaAndClearAndCancelKeepTheOrder() throws Exception {
		// With this option a note containing a comma is refused.
		AppDriver.option(db, "commaCheckEnabled");
		MainMenuActivity activity = homeListWithCustomer();
		activity.findViewById(R.id.querynotupload_button5).performClick();
		AppDriver.waitFor(() -> activity.findViewById(R.id.sub_addnote_note_editText1) != null);
		AppDriver.settle();
		EditText note = (EditText) activity.findViewById(R.id.sub_addnote_note_editText1);
		note.setText("上午,下午");
		activity.findViewById(R.id.add_note_button3).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.subaddnoteMessage2),
				Shadows.shadowOf(dialog).getMessage().toString());
		assertTrue(shown(activity) instanceof SubAddNoteFragment);
		// The refused note stays on screen and the stored order is unchanged.
		assertEquals("送貨前來電", storedOrder(db).getNote1());
		dialog.dismiss();
		// button2 empties the field, and button4 then leaves without saving, so both stored notes
		// stay as in setUp.
		activity.findViewById(R.id.add_note_button2).performClick();
		assertEquals("", note.getText().toString());
		activity.findViewById(R.id.add_note_button4).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
		assertEquals("送貨前來電", storedOrder(db).getNote1());
		assertEquals("月結", storedOrder(db).getNote2());
	}

	private static File imageDir(MainMenuActivity activity) {
		// External storage + ProductImageDir, where images are stored under the item number.
		return new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.ProductImageDir));
	}

	/** The image screen as the take-order screen's image icon opens it (ShowProductsClickListener). */
	private static void showImage(MainMenuActivity activity, String itemNo) {
		BaseFragment fragment = ProductImageFragment.newInstance(R.layout.product_image);
		Bundle args = fragment.getArguments();
		// The same bundle keys the image screen reads: the title text and the item number it looks
		// up.
		args.putString("roductInfoBundleKey", itemNo + " 烏龍茶");
		args.putString("roductItemNoBundleKey", itemNo);
		((BaseFragment) shown(activity)).showFragment(fragment, activity.getFragmentManager());
	}

	@Test
	public void aDownloadedItemsImageShowsFittedOrUnscaled() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
		imageDir(activity).mkdirs();
		// The image file is named by the item number, as the image screen looks it up.
		Files.copy(new File("stubs/server/images/20240301/A001.jpg").toPath(),
				new File(imageDir(activity), "A001.jpg").toPath());
		showImage(activity, "A001");
		AppDriver.waitFor(() -> shown(activity) instanceof ProductImageFragment);
		AppDriver.settle();
		ImageView fit = (ImageView) activity.findViewById(R.id.product_image_imageView1);
		ImageView actual = (ImageView) activity.findViewById(R.id.product_image_imageView2);
		assertEquals("A001 烏龍茶", ((TextView) activity.findViewById(R.id.product_image_textView1)).getText().toString());
		// By default the fitted image is shown and the actual-size view and the no-image text are
		// hidden.
		assertNotNull(fit.getDrawable());
		assertEquals(View.VISIBLE, fit.getVisibility());
		assertEquals(View.INVISIBLE, actual.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.product_image_textView2).getVisibility());
		// radio0 switches to the actual-size image, unscaled (CENTER).
		activity.findViewById(R.id.product_image_radio0).performClick();
		assertEquals(View.VISIBLE, actual.getVisibility());
		assertEquals(ImageView.ScaleType.CENTER, actual.getScaleType());
		assertNotNull(actual.getDrawable());
		assertEquals(View.INVISIBLE, fit.getVisibility());
		// radio1 switches back to the fitted image (CENTER_INSIDE).
		activity.findViewById(R.id.product_image_radio1).performClick();
		assertEquals(View.VISIBLE, fit.getVisibility());
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, fit.getScaleType());
		assertEquals(View.INVISIBLE, actual.getVisibility());
		// back to the screen it came from
		activity.findViewById(R.id.product_image_button1).performClick();
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
	}

	@Test
	public void anItemWithoutAnImageSaysSo() throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> shown(activity) instanceof FragmentFactory);
		// Z999 has no file, so the no-image text is shown and no drawable is set.
		showImage(activity, "Z999");
		AppDriver.waitFor(() -> shown(activity) instanceof ProductImageFragment);
		AppDriver.settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.product_image_textView2).getVisibility());
		assertNull(((ImageView) activity.findViewById(R.id.product_image_imageView1)).getDrawable());
	}

	/** Sets a date button through its date picker, as the user does. */
	private static void pickDate(MainMenuActivity activity, int button, int year, int month, int date) {
		activity.findViewById(button).performClick();
		// The click's dialog is the latest one; the picker takes months from 0, hence month − 1.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, date);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date listener update the button text before anyone reads
		// it.
		ShadowLooper.idleMainLooper();
	}

	private MainMenuActivity downloadImages(int fromDay, int toDay) throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// item15 opens the image download screen.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item15));
		AppDriver.waitFor(() -> shown(activity) instanceof DownloadProductsImagesFragment);
		AppDriver.settle();
		pickDate(activity, R.id.main_download_productsimages_button3, 2024, 3, fromDay);
		pickDate(activity, R.id.main_download_productsimages_button4, 2024, 3, toDay);
		// The start button shows the picked date as an ROC date, e.g. fromDay 1 gives "113/03/01".
		assertEquals(String.format("113/03/%02d", fromDay),
				((Button) activity.findViewById(R.id.main_download_productsimages_button3)).getText().toString());
		activity.findViewById(R.id.main_download_productsimages_button1).performClick();
		// textView4 becoming visible marks the end of the download.
		AppDriver.waitFor(() -> activity.findViewById(R.id.main_download_productsimages_textView4)
				.getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Byte-for-byte comparison with the server's file, whose path holds the day folder and file
	 * name.
	 */
	private static void assertSameImage(String standInImage, File downloaded) throws Exception {
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/images/" + standInImage).toPath()),
				Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void aDateRangeDownloadFromTheCloudStoresTheStandInsImages() throws Exception {
		// Days 1–2 cover the 20240301 images A001 and A002 and the 20240302 image B001, and
		// progress reaches "100%".
		MainMenuActivity activity = downloadImages(1, 2);
		assertEquals("100%", ((TextView) activity.findViewById(R.id.main_download_productsimages_textView3))
				.getText().toString());
		assertSameImage("20240301/A001.jpg", new File(imageDir(activity), "A001.jpg"));
		assertSameImage("20240301/A002.jpg", new File(imageDir(activity), "A002.jpg"));
		assertSameImage("20240302/B001.jpg", new File(imageDir(activity), "B001.jpg"));
	}

	/** The tablet served by the site servers (not the cloud). */
	private void siteServerTablet() {
		// The site-server rows point at standIn, and the profile is set to non-secure web access.
		AppDriver.siteServers(db, standIn);
		SysProfile profile = new SysProfile().findByKey(db);
		profile.setWebIsSecure("N");
		profile.doUpdate(db);
	}

	@Test
	public void theSiteServerDownloadsTheImagesOfTheChosenDaysOnly() throws Exception {
		siteServerTablet();
		MainMenuActivity activity = downloadImages(2, 4);
		// Days 2–4 bring only B001, the one image stored under 20240302.
		assertEquals(List.of("B001.jpg"), List.of(imageDir(activity).list()));
		assertSameImage("20240302/B001.jpg", new File(imageDir(activity), "B001.jpg"));
	}

	@Test
	public void aSiteServerThatDoesNotAnswerTellsTheUser() throws Exception {
		siteServerTablet();
		SiteIPList server = new SiteIPList();
		server.setSiteName("SITE1");
		server.setType("D");
		server.setIp("localhost");
		// Loads the SITE1 row of type D on localhost, so the update below changes only its port.
		server.findByKey(db);
		// a port nothing listens on
		try (ServerSocket socket = new ServerSocket(0)) {
			server.setWebPort(socket.getLocalPort());
		}
		server.doUpdate(db);
		MainMenuActivity activity = downloadImages(2, 4);
		// An unreachable site server is reported with the Message40 toast.
		assertEquals(activity.getString(R.string.Message40), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void daysWithoutImagesTellTheUser() throws Exception {
		siteServerTablet();
		// 10–12 March has no images: Message16 is shown and the image directory is absent or
		// empty.
		MainMenuActivity activity = downloadImages(10, 12);
		assertEquals(activity.getString(R.string.Message16), ShadowToast.getTextOfLatestToast());
		assertFalse(imageDir(activity).exists() && imageDir(activity).list().length > 0);
	}
}
