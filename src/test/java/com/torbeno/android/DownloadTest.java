/*
 * Drives the data download end to end on a Robolectric device against a shared standIn server, and
 * checks what the tablet stores and what the screen shows afterwards. Each test registers a fresh
 * tablet, opens the download screen from the main menu and taps one of its buttons. The click only
 * queues an intent for CoreDataDownloadService, so download() runs that service itself and then
 * waits for the screen to finish. Results are read from the database through the om classes and
 * from the per-table rows of the download screen's list. Tests that edit standIn's rows put them
 * back in a finally block, because the server and its rows outlive each test.
 */
package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.om.SysProfile;
import com.torbeno.standin.Download;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data download (J5): the menu's download screen, its service and the stand-in's download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static StandIn standIn;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void newDevice() throws Exception {
		// Every test gets a new device, while the server is started only on the first call because
		// the field keeps it afterwards.
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
	}

	/** The download screen, opened from the menu. */
	private static RecordFragment openDownload(MainMenuActivity activity) throws Exception {
		// Selecting the menu item replaces the fragment in the main frame without waiting, so the
		// loop waits until the frame holds the RecordFragment before returning it.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item12));
		AppDriver.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1) instanceof RecordFragment);
		return (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/** Taps button, runs the service it starts as the system would, and waits for the result. */
	private static void download(MainMenuActivity activity, RecordFragment record, View button) throws Exception {
		button.performClick();
		// Whichever button was tapped (sync, reset or download), the sync button must be disabled
		// at once while the work runs.
		assertFalse(record.syncButton.isEnabled());
		// Robolectric records a started service without running it, so the queued intent is taken
		// here and run through buildIntentService.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertNotNull(intent);
		Robolectric.buildIntentService(CoreDataDownloadService.class, intent).create().startCommand(0, 1);
		// Both conditions are needed: processing goes false when the work ends, and the sync
		// button is enabled again once the screen has shown the result.
		AppDriver.waitFor(() -> !record.processing && record.syncButton.isEnabled());
	}

	/** The main menu's download screen for the tablet, after a first sync from it. */
	private static RecordFragment synced(DbSession db) throws Exception {
		MainMenuActivity activity = AppDriver.mainMenu(db);
		// Runs the services the main menu started on opening, before the download screen is
		// opened.
		AppDriver.runStartedServices();
		RecordFragment record = openDownload(activity);
		download(activity, record, record.syncButton);
		return record;
	}

	/** What the download screen shows of table: rows on the tablet, last sequence, this download. */
	private static List<String> tableRow(RecordFragment record, String table) {
		// Builds each adapter row's view and matches its first column to the table name. The
		// result is rows on the tablet, last sequence and rows in this download, so Products after
		// a first sync reads [4, 5, 4].
		for (int i = 0; i < record.listView.getAdapter().getCount(); i++) {
			View row = record.listView.getAdapter().getView(i, null, record.listView);
			if (text(row, R.id.record_row_textView1).equals(table)) {
				return Arrays.asList(text(row, R.id.record_row_textView2), text(row, R.id.record_row_textView3),
						text(row, R.id.record_row_textView4));
			}
		}
		// A table with no row on the screen fails the test rather than returning null.
		throw new AssertionError("no row " + table);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Loads user U001's customer by key; the tests read getRid() of -1 as no such row on the
	 * tablet.
	 */
	private static Customers customer(DbSession db, int customerID) {
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(customerID);
		customer.getCustomersByKey(db);
		return customer;
	}

	@Test
	public void aDownloadFromTheMenuFillsTheTablesAndTheHomeListShowsItsCustomers() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.runStartedServices();
		RecordFragment record = openDownload(activity);
		// The stock option is off before the first download, so the check at 119 shows the
		// download turned it on.
		assertFalse(activity.stockEnabled);
		download(activity, record, record.syncButton);

		// recordMessage2 is the status the screen shows after a download that succeeded.
		assertEquals(activity.getString(R.string.recordMessage2), activity.statusText.getText().toString());
		// the company's options came with it: on those it names, the other edition's off, and the
		// activity's state as it was
		assertTrue(activity.stockEnabled && activity.cameraEnabled && activity.requireUploadCheck);
		assertFalse(activity.useCameraFtn);
		assertTrue(activity.backupRunning);
		assertEquals(View.INVISIBLE, record.progressBar.getVisibility());
		// the company's tables were made, and hold what the stand-in has for this user
		assertEquals("大明商行", customer(db, 1).getShortName());
		// Customer 101 belongs to user U002, so finding no row proves only this user's customers
		// were stored.
		Customers otherUsers = new Customers();
		otherUsers.setCompanyID(AppDriver.COMPANY_ID);
		otherUsers.setUserNO("U002");
		otherUsers.setCustomerID(101);
		assertEquals(-1, otherUsers.getCustomersByKey(db).getRid());
		Products product = new Products();
		product.setCompanyID(AppDriver.COMPANY_ID);
		product.setItemID(101);
		assertEquals("烏龍茶 600ml", product.findByKey(db).getItemNM());
		// Products: 4 rows on the tablet, last sequence 5, and all 4 came in this download.
		assertEquals("[4, 5, 4]", tableRow(record, "Products").toString());
		// the parameter groups, the company's settings and the site servers (the stand-in itself)
		assertEquals("2", record.getParameters(5).get("6"));
		assertEquals("2", activity.company.getUiFormat());
		// The site server of type D points at standIn's own site port, so later site-server
		// traffic reaches it.
		assertEquals(standIn.getSitePort(), record.getSiteIPList("D").getWebPort());

		// An order not yet uploaded for customer 1, so the home list opened by item51 has
		// something to show.
		Orders order = new Orders();
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(1);
		order.setOrderDT(new Date());
		order.setUploadFlag("N");
		order.doInsert(db);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item51));
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains("大明商行"));
		// the visit the server plans for the user came as an order too
		assertTrue(AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains("永和雜貨店"));
	}

	@Test
	public void aRowTheStandInDropsIsDeletedByTheNextDownload() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		RecordFragment record = synced(db);
		MainMenuActivity activity = record.activity;
		// Remembered so the sequence after the removal can be compared with it.
		List<String> before = tableRow(record, "Customers");
		assertEquals("3", before.get(0));

		// Customer 2 and one PhotoProject row are dropped on the server; the next incremental
		// download must delete them on the tablet too.
		Download.removeRow(standIn, "Customers", "UserNO=U001", "CustomerID=2");
		Download.removeRow(standIn, "PhotoProject", "UserNO=U001", "Name=春季陳列");
		download(activity, record, record.syncButton);
		assertEquals(-1, customer(db, 2).getRid());
		assertEquals("0", tableRow(record, "PhotoProject").get(0));
		assertEquals(0, customer(db, 1).getRid());
		List<String> after = tableRow(record, "Customers");
		// Customers went from 3 rows to 2, the last sequence grew, and this download carried 1
		// row, the removal.
		assertEquals("2", after.get(0));
		assertTrue(Integer.parseInt(after.get(1)) > Integer.parseInt(before.get(1)));
		assertEquals("1", after.get(2));
		// the other tables had nothing new
		assertEquals("0", tableRow(record, "Products").get(2));

		// downloading everything anew replaces what the tablet holds, and brings no removed row
		Customers stale = new Customers();
		stale.setCompanyID(AppDriver.COMPANY_ID);
		stale.setUserNO("U001");
		stale.setCustomerID(9);
		// Customer 9 exists only on the tablet, so only a full reset can remove it.
		stale.insertCustomers(db);
		download(activity, record, record.resetButton);
		assertEquals(-1, customer(db, 9).getRid());
		assertEquals(-1, customer(db, 2).getRid());
		// The reset brings both remaining customers and leaves the last sequence where the
		// incremental download put it: [2, seq, 2].
		assertEquals("[2, " + after.get(1) + ", 2]", tableRow(record, "Customers").toString());
	}

	/** A customer the server changes, in a row without the limit flag: the tablet keeps it unlimited, as a new one. */
	@Test
	public void aCustomerChangedWithoutItsLimitFlagStaysUnlimited() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		RecordFragment record = synced(db);
		MainMenuActivity activity = record.activity;
		// These maps are the rows standIn serves, so editing them changes the next download;
		// before keeps a copy for the restore.
		List<Map<String, String>> rows = standIn.rows("Download.Customers");
		Map<String, String> row = rows.get(0);
		Map<String, String> before = new LinkedHashMap<>(row);
		// The row is sent without its IsLimit field at all.
		row.remove("IsLimit");
		row.put("Tel1", "02-25110009");
		// A sequence one above the highest makes the incremental download pick up this changed
		// row.
		row.put("DownloadSeq", String.valueOf(Download.maxSeq(rows) + 1));
		try {
			download(activity, record, record.syncButton);
			assertEquals("02-25110009", customer(db, 1).getTel1());
			// The missing flag is stored as "N", the same as for a new customer.
			assertEquals("N", customer(db, 1).getIsLimit());
		} finally {
			// Restored in place with clear and putAll because the list holds this same map for the
			// later tests.
			row.clear();
			row.putAll(before);
		}
	}

	/** A product and a bulletin the server deleted before the tablet got them: the download succeeds, stores neither. */
	@Test
	public void aRowDeletedBeforeTheTabletGotItIsNotStored() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		RecordFragment record = synced(db);
		MainMenuActivity activity = record.activity;
		// Copies of existing rows under a new item ID and title, added and then removed, so the
		// server knows them only as deleted rows the tablet never had.
		Map<String, String> product = new LinkedHashMap<>(standIn.rows("Download.Products").get(0));
		product.put("ItemID", "105");
		Map<String, String> bulletin = new LinkedHashMap<>(standIn.rows("Download.LoadPHTF").get(0));
		bulletin.put("Title", "夏季促銷");
		standIn.rows("Download.Products").add(product);
		standIn.rows("Download.LoadPHTF").add(bulletin);
		try {
			Download.removeRow(standIn, "Products", "ItemID=105");
			Download.removeRow(standIn, "LoadPHTF", "Title=夏季促銷");
			download(activity, record, record.syncButton);
			// Deleting a row the tablet never held must not fail the download.
			assertEquals(activity.getString(R.string.recordMessage2), activity.statusText.getText().toString());
			// the tablet still holds the 4 products and the one bulletin it had
			assertEquals("[4, 6, 1]", tableRow(record, "Products").toString());
			// LoadPHTF: 1 row on the tablet, last sequence 3, 1 row in this download.
			assertEquals("[1, 3, 1]", tableRow(record, "LoadPHTF").toString());
		} finally {
			// The added copies are removed again so later tests see the server's rows as before.
			standIn.rows("Download.Products").remove(product);
			standIn.rows("Download.LoadPHTF").remove(bulletin);
		}
	}

	@Test
	public void aDownloadThatFailsIsReportedOnTheScreen() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		// An unknown company number is written before the first sync, so that first sync fails.
		SysProfile profile = new SysProfile().findByKey(db);
		profile.setCompanyNo("Z999");
		profile.doUpdate(db);
		RecordFragment record = synced(db);
		MainMenuActivity activity = record.activity;
		// The server's error text is shown as the status.
		assertEquals("unknown company Z999", activity.statusText.getText().toString());
		assertEquals(View.INVISIBLE, record.progressBar.getVisibility());
		// After a failure the progress bar is hidden and the other buttons are enabled again, and
		// no customer was stored.
		assertTrue(record.resetButton.isEnabled() && record.uploadButton.isEnabled());
		assertEquals(-1, customer(db, 1).getRid());

		// no answer at all: an alert as well
		activity.sysProfile.setWebURL("localhost:1/LikSys");
		// The URL is changed only on the activity's profile in memory, so this download reaches
		// localhost port 1 and gets no answer.
		download(activity, record, record.syncButton);
		assertEquals(activity.getString(R.string.Message40), activity.statusText.getText().toString());
		// Message40 appears both as the status and in an alert.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.Message40), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void theSellHistoryIsDownloadedWhereTheHistoryScreensReadIt() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.runStartedServices();
		RecordFragment record = openDownload(activity);
		SellDetail query = new SellDetail();
		query.setCompanyID(AppDriver.COMPANY_ID);
		query.setCustomerID(1);
		query.setItemNo("P001");

		// The sell history first downloads for the DB data source, read back with the database
		// query.
		assertEquals("DB", activity.dataSourceType);
		download(activity, record, record.downloadButton);
		List<SellDetail> lines = query.getSellDetailOrderBySellDate(db);
		assertEquals(2, lines.size());
		assertEquals(470.0, lines.get(0).getuPrice(), 0);
		// SellDetail holds 4 rows on the tablet, of which 2 match customer 1 and item P001.
		assertEquals("4", tableRow(record, "SellDetail").get(0));

		// With the XML data source the same download is read back with the XML query, with the
		// note's ampersand and the quantity kept.
		activity.dataSourceType = "XML";
		download(activity, record, record.downloadButton);
		lines = query.getSellDetailOrderBySellDateXML(db);
		assertEquals(2, lines.size());
		assertEquals(470.0, lines.get(0).getuPrice(), 0);
		assertEquals("春季促銷 & 加贈", lines.get(0).getNote());
		assertEquals(10.0, lines.get(0).getQuantity(), 0);
	}
}
