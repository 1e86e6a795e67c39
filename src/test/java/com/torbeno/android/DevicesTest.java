/*
 * Robolectric tests drive the app's device features through its real screens, on a tablet that is
 * registered again before each test against a server that the whole class shares. The map tracker
 * tests put positions on both the tablet and the server, then check which positions are
 * downloaded, kept and drawn. The logging service tests feed location fixes and check which ones
 * are stored. The scanner and printer tests work the take-order screen through shadowed Bluetooth
 * discovery and sockets, and they read the printed text from a file. The bulletin tests check
 * which notices fall in their date range and how they are stepped through.
 */
package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.torbeno.DateUtils;
import com.torbeno.android.om.Account;
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.android.om.MapTracker;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.core.printer.ReceiptPrinter;
import com.torbeno.standin.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices and the map: the map tracker, the logging of the tablet's own positions, the
 * Bluetooth barcode scanner, the receipt printer and the bulletin board.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * Started by the first test's setup and then reused by every later test, so server rows that a
	 * test adds must be taken out again in cleanUp.
	 */
	private static StandIn standIn;
	private DbSession db;
	private MainMenuActivity activity;
	private MapTrackerFragment tracker;
	/**
	 * Every row this test added to the server's Position list, so that cleanUp can remove exactly
	 * these rows and leave the rest of the list as it was.
	 */
	private final List<Map<String, String>> serverPositions = new ArrayList<Map<String, String>>();

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void registeredTablet() throws Exception {
		// spinners and galleries select as on a device: the listener hears of a change, after layout
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// A fresh device is made first; the registration and the company tables are then written
		// into the database of that device.
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		// Each later step writes into the database session returned here.
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		AppDriver.siteServers(db, standIn);
	}

	/**
	 * What a test leaves goes: the positions it gave the server, the open printer; and the map
	 * tracker's downloads stop.
	 */
	@After
	public void cleanUp() {
		// Undoes the property set in registeredTablet, so it cannot reach tests in other classes.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// This is a static field, so without this step the next test would start with the printer
		// this one opened.
		ReceiptPrinter.sdkPrinter = null;
		List<Map<String, String>> rows = standIn.rows("Position");
		// The list is changed under its own lock, the same lock serverPosition takes, because
		// other threads can read it while it changes.
		synchronized (rows) {
			rows.removeAll(serverPositions);
		}
		if (tracker != null) {
			// Any download loop ends at its next check. Interrupting the threads whose stacks show
			// a PositionDownloader frame wakes a loop that is asleep, so it cannot run on into the
			// next test.
			tracker.running = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().equals(PositionDownloader.class.getName())) {
						thread.interrupt();
					}
				}
			}
		}
	}

	/**
	 * Prefixes today's date to a time. For example, today("08:00:00") gives today's "yyyy-MM-dd"
	 * followed by " 08:00:00".
	 */
	private static String today(String time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
	}

	// ---- map tracker

	private void account(String no, String name, String lookMapTrack, String boss) {
		Account account = new Account();
		account.setAccountNo(no);
		account.setAccountName(name);
		account.setLOOK_MAPTRACK(lookMapTrack);
		account.setBOSS_USERNO(boss);
		account.doInsert(db);
	}

	/** A position the tablet keeps. */
	private void position(String userNo, String time, double longitude, double latitude) {
		// The row is stored under this tablet's serial, which is the same key lastOwnPosition
		// reads by.
		MapTracker position = new MapTracker();
		position.setSerialNo(AppDriver.SERIAL);
		position.setUserNo(userNo);
		position.setTimeString(time);
		position.setLongitude(longitude);
		position.setLatitude(latitude);
		position.doInsert(db);
	}

	/** A position the server holds, for this test. */
	private void serverPosition(String userNo, String time, double longitude, double latitude) {
		// Insertion order is kept, so the row's fields stay in the order they are put.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("userNo", userNo);
		row.put("TimeString", time);
		row.put("Longitude", String.valueOf(longitude));
		row.put("Latitude", String.valueOf(latitude));
		List<Map<String, String>> rows = standIn.rows("Position");
		synchronized (rows) {
			rows.add(row);
		}
		serverPositions.add(row);
	}

	/**
	 * Reads every position the tablet keeps for the user today. The end bound "yyyy-MM-dd 99" is
	 * later, character by character, than any "yyyy-MM-dd HH:mm:ss" on the same day.
	 */
	private List storedPositions(String userNo) {
		MapTracker where = new MapTracker();
		where.setUserNo(userNo);
		where.setTimeString(today("00:00:00"));
		where.setEndTimeString(today("99"));
		return where.queryMapTrackerByDate(db);
	}

	private String trackerText(int id) {
		return ((TextView) tracker.rootView.findViewById(id)).getText().toString();
	}

	/** The boss opens the map tracker from the menu and picks his salesman U002. */
	private void openTrackerOnTheSalesman() throws Exception {
		// The first account has map tracking set to "Y" and is the boss of the second. Both appear
		// in the user spinner.
		account("U001", "陳經理", "Y", "");
		account("U002", "林業務", "N", "U001");
		// Two positions are kept on the tablet. The server holds one position before them and one
		// after the last one, 09:00.
		position("U002", today("08:00:00"), 121.50, 25.04);
		position("U002", today("09:00:00"), 121.51, 25.05);
		serverPosition("U002", today("07:00:00"), 121.49, 25.03);
		serverPosition("U002", today("10:00:00"), 121.52, 25.06);
		activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item59));
		AppDriver.settle();
		tracker = (MapTrackerFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		Spinner users = (Spinner) tracker.rootView.findViewById(R.id.MapTracker_spinner1);
		assertEquals("[U001 陳經理, U002 林業務]", List.of(users.getItemAtPosition(0), users.getItemAtPosition(1)).toString());
		// Choosing U002 starts the load. The wait holds until the overlay has the two kept
		// positions plus the server's 10:00 one, three items in all.
		users.setSelection(1);
		AppDriver.waitFor(() -> tracker.currentOverlay != null && tracker.currentOverlay.itemCount() == 3);
		AppDriver.settle();
	}

	@Test
	public void theMapTrackerShowsAUsersDayWithTheNewerPositionsOfTheServer() throws Exception {
		openTrackerOnTheSalesman();
		// the server's position after the last one kept is fetched and kept; the older one is not
		assertEquals(3, storedPositions("U002").size());
		assertTrue(tracker.mapView.getOverlays().contains(tracker.currentOverlay));
		assertEquals(today("08:00:00"), trackerText(R.id.MapTracker_textView5));
		// GeoPoint takes microdegrees, so latitude 25.04 and longitude 121.50 become 25040000 and
		// 121500000: the map centres on the first position.
		assertEquals(new GeoPoint(25040000, 121500000), tracker.mapView.getMapCenter());
		tracker.rootView.findViewById(R.id.MapTracker_imageView2).performClick();
		tracker.rootView.findViewById(R.id.MapTracker_imageView2).performClick();
		// Two steps forward from 08:00 reach the third position, 10:00, and textView3 shows its
		// index, 2.
		assertEquals(today("10:00:00"), trackerText(R.id.MapTracker_textView5));
		assertEquals("2", trackerText(R.id.MapTracker_textView3));
		assertEquals(new GeoPoint(25060000, 121520000), tracker.mapView.getMapCenter());
		tracker.rootView.findViewById(R.id.MapTracker_imageView1).performClick();
		assertEquals(today("09:00:00"), trackerText(R.id.MapTracker_textView5));
	}

	@Test
	public void anotherDayIsShownWithTodaysTrackBesideIt() throws Exception {
		openTrackerOnTheSalesman();
		tracker.dateButton.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The button below shows the picked year less 1911, followed by the month and the day.
		picker.updateDate(2024, Calendar.MAY, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Five items are drawn for the picked day, while today's three are kept in their own
		// overlay.
		AppDriver.waitFor(() -> tracker.currentOverlay.itemCount() == 5);
		AppDriver.settle();
		assertEquals("113/05/02", tracker.dateButton.getText().toString());
		// the server's positions of that day (stubs/server/standin-positions.txt)
		assertEquals("2024-05-02 08:30:00", trackerText(R.id.MapTracker_textView5));
		// The picked day is drawn first and today's track beside it, in that order.
		assertEquals(List.of(tracker.currentOverlay, tracker.todayOverlay), tracker.mapView.getOverlays());
		assertEquals(3, tracker.todayOverlay.itemCount());
	}

	@Test
	public void theBackgroundDownloadShowsALaterPositionLiveUntilTheSeekBarIsTouched() throws Exception {
		openTrackerOnTheSalesman();
		serverPosition("U002", today("11:00:00"), 121.53, 25.07);
		// A 50 ms interval lets the downloader poll many times within the wait.
		tracker.refreshIntervalMs = 50;
		Thread poll = new Thread(new PositionDownloader(tracker));
		poll.start();
		// Display mode 1 is reached once the download has brought the 11:00 row. The loop is then
		// stopped and joined, so that no thread writes during the assertions.
		AppDriver.waitFor(() -> tracker.displayMode == 1);
		tracker.running = false;
		poll.join(10000);
		AppDriver.settle();
		assertEquals(4, storedPositions("U002").size());
		assertEquals(today("11:00:00"), trackerText(R.id.MapTracker_textView5));
		// In live mode the first overlay holds the live track, and its last item is the newest
		// position.
		PositionOverlay live = (PositionOverlay) tracker.mapView.getOverlays().get(0);
		assertEquals(today("11:00:00"), live.getOverlayItem(live.itemCount() - 1).getSnippet());
		// The date can't be changed while positions are shown live.
		assertFalse(tracker.dateButton.isEnabled());

		// touching the seek bar goes back to today's track, the live position added at its end
		SeekBar seekBar = (SeekBar) tracker.rootView.findViewById(R.id.MapTracker_seekbar);
		// The listener is called directly, just as a touch on the bar would call it.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
		assertEquals(0, tracker.displayMode);
		assertTrue(tracker.dateButton.isEnabled());
		assertEquals(4, tracker.currentOverlay.itemCount());
		assertEquals(today("11:00:00"), tracker.currentOverlay.getOverlayItem(3).getSnippet());
		// Four items give a seek bar from 0 to 3, one step for each position.
		assertEquals(3, seekBar.getMax());
	}

	@Test
	public void theBackgroundDownloadShowsTodaysFirstPositionsFromTheirStart() throws Exception {
		// No positions are kept yet, so the first download has to bring the day from its
		// beginning.
		account("U001", "陳經理", "Y", "");
		account("U002", "林業務", "N", "U001");
		activity = AppDriver.mainMenu(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item59));
		AppDriver.settle();
		tracker = (MapTrackerFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		((Spinner) tracker.rootView.findViewById(R.id.MapTracker_spinner1)).setSelection(1);
		AppDriver.settle();
		// the server gets a position of earlier today: the first download fetches it and shows it live
		serverPosition("U002", today("00:00:01"), 121.53, 25.07);
		// With 3000 ms between polls only the first download happens before the stop. The
		// interrupt wakes the thread from its sleep so that join returns.
		tracker.refreshIntervalMs = 3000;
		Thread poll = new Thread(new PositionDownloader(tracker));
		poll.start();
		// The wait is on the stored row, because the display mode is only checked after the thread
		// has ended.
		AppDriver.waitFor(() -> storedPositions("U002").size() == 1);
		AppDriver.settle();
		tracker.running = false;
		poll.interrupt();
		poll.join(10000);
		assertEquals(1, tracker.displayMode);
		assertEquals(today("00:00:01"), trackerText(R.id.MapTracker_textView5));
	}

	// ---- the tablet's own positions

	/**
	 * The service as the main menu starts it for a company with the map tracker (its registration
	 * says so), GPS and the network both on.
	 */
	private LogLocationService startedLoggingService() {
		activity = AppDriver.mainMenu(db);
		Application app = RuntimeEnvironment.getApplication();
		// Takes the start intent the main menu issued. The service is then built from that intent,
		// created, and started with flags 0 and start id 1, as the system would start it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LogLocationService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(LogLocationService.class, started).create().startCommand(0, 1).get();
	}

	private MapTracker lastOwnPosition() {
		MapTracker last = new MapTracker();
		last.setSerialNo(AppDriver.SERIAL);
		last.setUserNo("U001");
		// The newest row stored for U001 on this tablet.
		return last.getLastRecord(db);
	}

	@Test
	public void aGpsFixIsStoredByTheLoggingService() throws Exception {
		startedLoggingService();
		long time = System.currentTimeMillis();
		// The fix is stored with its own time, formatted by DateUtils.dateTimeFormat, and with its
		// coordinates unchanged.
		AppDriver.fix(LocationManager.GPS_PROVIDER, 121.5654, 25.0330, time);
		MapTracker stored = lastOwnPosition();
		assertEquals(0, stored.getRid());
		assertEquals(DateUtils.dateTimeFormat.format(new Date(time)), stored.getTimeString());
		assertEquals(121.5654, stored.getLongitude(), 1e-9);
		assertEquals(25.0330, stored.getLatitude(), 1e-9);
	}

	@Test
	public void theServiceFollowsTheNetworkUntilGpsAnswersAndGoesBackWhenGpsFallsSilent() throws Exception {
		LogLocationService service = startedLoggingService();
		// The base time is ten minutes (600000 ms) ago, so every fix below stays in the past; the
		// last one, at +480000, is two minutes before now.
		long time = System.currentTimeMillis() - 600000;
		AppDriver.fix(LocationManager.NETWORK_PROVIDER, 121.50, 25.00, time);
		assertEquals(DateUtils.dateTimeFormat.format(new Date(time)), lastOwnPosition().getTimeString());
		// A GPS fix one minute after the network fix switches the service over to GPS.
		AppDriver.fix(LocationManager.GPS_PROVIDER, 121.51, 25.01, time + 60000);
		assertEquals(LocationManager.GPS_PROVIDER, service.currentProvider);
		// a network fix while GPS answers is not kept
		AppDriver.fix(LocationManager.NETWORK_PROVIDER, 121.52, 25.02, time + 120000);
		// The stored row is still the GPS fix at +60000, so the network fix at +120000 was
		// dropped.
		assertEquals(DateUtils.dateTimeFormat.format(new Date(time + 60000)), lastOwnPosition().getTimeString());
		// five minutes without a fix: the network takes over
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MINUTE, -6);
		// Setting the last update six minutes back, past the five-minute limit, is enough to make
		// the next network fix count without any waiting.
		service.lastUpdateTime = before.getTime();
		AppDriver.fix(LocationManager.NETWORK_PROVIDER, 121.53, 25.03, time + 480000);
		assertEquals(LocationManager.NETWORK_PROVIDER, service.currentProvider);
		assertEquals(121.53, lastOwnPosition().getLongitude(), 1e-9);
	}

	// ---- the take-order screen, for the scanner and the printer

	private void phrase(int kind, String no, String desc) {
		Phrase phrase = new Phrase();
		// The kinds and numbers of these phrases are what the take-order screen reads; they are
		// used here as they stand.
		phrase.setPhkindNO(kind);
		phrase.setPhraseNO(no);
		phrase.setPhraseDESC(desc);
		phrase.doInsert(db);
	}

	/** Customer C001 with an order not uploaded, and the product 烏龍茶 (barcode 4710001). */
	private void anOrderOfACustomer() {
		phrase(1, "2", "月結");
		phrase(2, "1", "銷貨");
		phrase(5, "3", "Y");
		phrase(5, "6", "0");
		// Adds customer C001 and its order, which is not uploaded.
		AppDriver.customerWithOrder(db, null);
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(101);
		product.setItemNO("A01");
		product.setItemNM("烏龍茶");
		product.setClassify("茶類");
		product.setNoReturn("N");
		product.setKind(1);
		product.setUnit("箱");
		product.setUnit1("箱");
		product.setUnit2("瓶");
		product.setUnit5("瓶");
		// One case is 24 bottles, so 2 cases and 6 bottles make 54 bottles.
		product.setRatio1(24);
		product.setRatio2(1);
		product.setPiece(24);
		product.doInsert(db);
		PrdtUnits units = new PrdtUnits();
		units.setCompanyID(AppDriver.COMPANY_ID);
		units.setItemID(101);
		units.setUnit("箱");
		units.setRatio(24);
		// The sale price is given per case, and the barcode the scanner sends belongs to this case
		// unit.
		units.setSalePrice(480);
		units.setLowestSPrice(450.0);
		units.setLowestCPrice(450.0);
		units.setBarCode("4710001");
		units.doInsert(db);
	}

	private List<OrderDetail> orderLines() {
		// Lines of order 1 for this tablet and company, the order that the order helpers and the
		// printer test fill.
		OrderDetail where = new OrderDetail();
		where.setTabletSerialNO(AppDriver.SERIAL);
		where.setOrderID(1);
		where.setCompanyID(AppDriver.COMPANY_ID);
		return where.getOrderDetailByOrdersKey(db);
	}

	/** The customer picked in the home list, then the take-order button, on the tab given. */
	private TakeOrderFragment openTakeOrder(String tab) throws Exception {
		activity = AppDriver.mainMenu(db);
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// The first customer row has to be picked before the take-order button opens that
		// customer's order.
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button1).performClick();
		AppDriver.settle();
		TakeOrderFragment takeOrder = (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		((TabHost) takeOrder.rootView.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		AppDriver.settle();
		return takeOrder;
	}

	private static BluetoothDevice device(String address, String name) {
		// The name is set through the shadow. A null name is allowed, and one test uses it for a
		// device that reports no name.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	private void found(BluetoothDevice device) {
		// Sent the way the adapter itself would report a device found during discovery.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	// ---- the barcode scanner

	@Test
	public void aCodeFromTheScannerAddsItsProductToTheOrder() throws Exception {
		anOrderOfACustomer();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		openTakeOrder("datail");
		// The first click shows the scanner icon, and a click on that icon starts discovery.
		activity.findViewById(R.id.global_imageView5).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.global_imageView4).getVisibility());
		activity.findViewById(R.id.global_imageView4).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		found(device("00:11:22:33:44:01", "Headset"));
		// Of the two devices found, only the one named as a scanner is chosen. Its name becomes
		// the status text once imageView6 shows that it is connected.
		found(device("00:11:22:33:44:02", "Barcode Scanner 1"));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AppDriver.waitFor(() -> activity.findViewById(R.id.global_imageView6).getVisibility() == View.VISIBLE);
		assertEquals("Barcode Scanner 1", activity.statusText.getText().toString());

		// The reader thread and its socket are private, so reflection reaches them. Bytes written
		// to the socket's feeder are what the reader then reads.
		Object reader = ReflectionHelpers.getField(activity.connectTask, "connectedThread");
		BluetoothSocket socket = ReflectionHelpers.getField(reader, "mmSocket");
		// The carriage return ends the code. 4710001 is the case unit's barcode, so a line for
		// item 101 is added.
		shadowOf(socket).getInputStreamFeeder().write("4710001\r".getBytes(StandardCharsets.US_ASCII));
		AppDriver.waitFor(() -> orderLines().size() == 1);
		assertEquals(101, orderLines().get(0).getItemID());
	}

	@Test
	public void aDiscoveryWithoutAnAllowedNameSaysNoScannerWasFound() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		activity = AppDriver.mainMenu(db);
		activity.findViewById(R.id.global_imageView5).performClick();
		activity.findViewById(R.id.global_imageView4).performClick();
		found(device("00:11:22:33:44:01", "Headset"));
		// Neither device has an allowed name; the second has no name at all. So no connection is
		// tried and Message23 is shown.
		found(device("00:11:22:33:44:03", null));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.Message23), activity.statusText.getText().toString());
		assertEquals(null, activity.connectTask);
	}

	// ---- the receipt printer

	/** The order's line: two cases and six bottles of 烏龍茶, at 480 a case. */
	private void casesAndBottlesOrdered() {
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(AppDriver.SERIAL);
		line.setOrderID(1);
		line.setViewOrder(1);
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setOrderKind(1);
		line.setPayKind(2);
		line.setItemID(101);
		line.setItemNO("A01");
		line.setUnit1("箱");
		// Two cases and six bottles, priced at 480 for each case.
		line.setQTY11(2);
		line.setUnit2("瓶");
		line.setQTY12(6);
		line.setUnitCost(480.0);
		line.setPriceUnit("箱");
		line.setSprice(480.0);
		line.setSunit("箱");
		line.setNote("");
		line.doInsert(db);
	}

	@Test
	public void aPrintedOrdersLinesComeOutOnThePrinter() throws Exception {
		// the stand-in's products, and the visit it plans for the day: order 1 to C003 永和雜貨店
		AppDriver.download(AppDriver.mainMenu(db), R.id.record_button1);
		casesAndBottlesOrdered();
		File paper = new File("target/devices-test-paper.txt");
		// The old file is deleted, so the later wait on paper.exists sees only this test's output.
		// The printer writes to the path given by printer.out.
		paper.delete();
		System.setProperty("printer.out", paper.getPath());
		// a paired printer
		BluetoothDevice printer = device("00:11:22:33:44:10", "Receipt Printer");
		// The BluetoothClass constructor is not public, so reflection builds the class. Its major
		// class is imaging.
		shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
		// Because the printer is already paired, no discovery is needed and the click prints at
		// once.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

		openTakeOrder("datail");
		activity.findViewById(R.id.global_imageViewPrinter).performClick();
		AppDriver.waitFor(() -> paper.exists());
		AppDriver.settle();
		String printed = new String(Files.readAllBytes(paper.toPath()), StandardCharsets.UTF_8);
		assertTrue(printed, printed.contains("台北總公司"));
		assertTrue(printed, printed.contains("C003") && printed.contains("永和雜貨店") && printed.contains("陳經理"));
		// the line in the base unit: 2 cases of 24 bottles and 6 bottles
		assertTrue(printed, printed.matches("(?s).*\n1[ 　]+烏龍茶 600ml[ 　]+瓶[ 　]+54\n.*"));
		// and the lines' footer: 54 bottles at 480 a case
		assertTrue(AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).toString(), AppDriver.texts(
				activity.findViewById(R.id.main_frameLayout1)).contains("銷售 1 筆，金額 1,080；退貨及其他 0 筆，金額 0"));
		// The printer's address is remembered in the activity's preferences for the next print.
		assertEquals("00:11:22:33:44:10", activity.getPreferences(Context.MODE_PRIVATE).getString("LikCPCLPrinter.AddressKey", null));
	}

	@Test
	public void withoutAPairedPrinterDiscoveryFindsOneAndWhenNoneIsFoundTheUserIsTold() throws Exception {
		anOrderOfACustomer();
		casesAndBottlesOrdered();
		File paper = new File("target/devices-test-paper.txt");
		paper.delete();
		System.setProperty("printer.out", paper.getPath());
		// No bonded devices are set, so a click has to discover a printer.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		openTakeOrder("datail");
		View icon = activity.findViewById(R.id.global_imageViewPrinter);

		// none found
		icon.performClick();
		AppDriver.waitFor(() -> adapter.isDiscovering());
		AppDriver.settle();
		assertTrue(activity.progressDialog.isShowing());
		// Discovery is cancelled before the results are broadcast, so the later found and finished
		// broadcasts alone decide the outcome.
		adapter.cancelDiscovery();
		found(device("00:11:22:33:44:01", "Headset"));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AppDriver.settle();
		// A headset alone is no printer, so the connect-failed alert appears and nothing is
		// printed.
		assertEquals(activity.getString(R.string.printer_connectfailed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(paper.exists());

		// a printer found
		icon.performClick();
		AppDriver.waitFor(() -> adapter.isDiscovering());
		adapter.cancelDiscovery();
		BluetoothDevice printer = device("00:11:22:33:44:10", "Receipt Printer");
		shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
		// This time a device of the imaging class is found: it is printed to, and its address is
		// saved.
		found(printer);
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		AppDriver.waitFor(() -> paper.exists());
		assertEquals("00:11:22:33:44:10", activity.getPreferences(Context.MODE_PRIVATE).getString("LikCPCLPrinter.AddressKey", null));
	}

	// ---- the bulletin board

	private void bulletin(String title, int startDay, int endDay) {
		// The offsets count days from today's midnight, so (0, 0) means a notice that runs from
		// today to today.
		Date today = DateUtils.truncate(new Date(), Calendar.DATE);
		LoadPHTF bulletin = new LoadPHTF();
		bulletin.setCompanyID(AppDriver.COMPANY_ID);
		bulletin.setTitle(title);
		bulletin.setStartDate(DateUtils.addDays(today, startDay));
		bulletin.setEndDate(DateUtils.addDays(today, endDay));
		bulletin.doInsert(db);
	}

	@Test
	public void theCompanysBulletinsAreShownAndSteppedThrough() throws Exception {
		bulletin("新品上市", -3, 5);
		// This notice ended yesterday, so it is left out; the three notices that cover today are
		// listed.
		bulletin("舊的公告", -9, -1);
		bulletin("週年慶", -2, 5);
		bulletin("颱風停班", 0, 0);
		activity = AppDriver.mainMenu(db);
		ListView bulletins = (ListView) activity.findViewById(R.id.querynotupload_listView2);
		assertEquals("[新品上市, 週年慶, 颱風停班]", AppDriver.texts(bulletins).toString());
		// Opening the second row selects it on the board, and the spinner matches it at position
		// 1.
		bulletins.performItemClick(bulletins.getChildAt(1), 1, 1);
		AppDriver.settle();
		BulletinFragment2 board = (BulletinFragment2) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		Gallery gallery = (Gallery) board.rootView.findViewById(R.id.bulletin_gallery_gallery1);
		Spinner spinner = (Spinner) board.rootView.findViewById(R.id.bulletin_gallery_spinner1);
		TextView info = (TextView) board.rootView.findViewById(R.id.bulletin_gallery_textView2);
		// The dates are formatted with the board's own format, so the expected text matches
		// whatever that format is.
		String from = board.dateFormat.format(DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), -2));
		String to = board.dateFormat.format(DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), 5));
		// The info text is filled in after the selection and its layout, so the assertion has to
		// wait for it.
		AppDriver.waitFor(() -> info.getText().toString().startsWith("週年慶"));
		assertEquals("週年慶  自 " + from + " 至 " + to, info.getText().toString());
		assertEquals(1, spinner.getSelectedItemPosition());

		View next = board.rootView.findViewById(R.id.bulletin_gallery_button2);
		next.performClick();
		AppDriver.settle();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertTrue(info.getText().toString().startsWith("颱風停班"));
		assertEquals(2, spinner.getSelectedItemPosition());
		// the last stays the last
		next.performClick();
		AppDriver.settle();
		assertEquals(2, gallery.getSelectedItemPosition());
		board.rootView.findViewById(R.id.bulletin_gallery_button1).performClick();
		// Two steps back from index 2 reach the first notice, with the spinner back at 0.
		board.rootView.findViewById(R.id.bulletin_gallery_button1).performClick();
		AppDriver.settle();
		assertTrue(info.getText().toString().startsWith("新品上市"));
		assertEquals(0, spinner.getSelectedItemPosition());
	}
}
