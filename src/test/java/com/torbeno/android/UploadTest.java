package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

/** The order upload (site server and cloud), the auto upload and the backup. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private static StandIn standIn;
	private DbSession db;
	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception {
		if (standIn == null)
			standIn = AppDriver.startStandIn();
		AppDriver.newDevice();
		db = AppDriver.registeredTablet(standIn);
		AppDriver.siteServers(db, standIn);
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null)
			standIn.stop();
		standIn = null;
	}

	@Test
	public void anUploadToTheSiteServerSendsTheChosenOrdersAndMarksThemUploaded() throws Exception {
		// storedOrders returns the first customer's order, the one left checked below.
		Orders sent = storedOrders();
		// With "N" the screen starts OrdersUploadService, which runUpload asserts; the cloud test
		// leaves the setting and gets HttpsOrdersUploadService.
		activity.sysProfile.setWebIsSecure("N");
		OrderUploadFragment screen = uploadScreen();
		// One row per stored order: position 0 is the first customer's, position 1 the second's,
		// as the check after the upload shows.
		assertEquals(2, screen.listView.getCount());
		screen.listView.setItemChecked(1, false);
		screen.firstButton.performClick();

		runUpload(OrdersUploadService.class);
		// Message18 is the status text a finished upload leaves; the failure test waits on
		// Message18b instead.
		AppDriver.waitFor(() -> activity.getString(R.string.Message18).equals(activity.statusText.getText().toString()));
		Map<String, String> order = serverRow("ServerOrders", sent.getOrderID());
		assertEquals("1", order.get("CustomerID"));
		Map<String, String> line = serverRow("ServerOrderDetail", sent.getOrderID());
		assertEquals("5.0", line.get("QTY11"));
		assertEquals("1200.0", serverRow("ServerOrderCheck", sent.getOrderID()).get("Amount"));
		// reread loads the row again from the database, so this checks the stored flag rather than
		// the object held in memory.
		assertEquals("Y", reread(sent).getUploadFlag());
		// the other order stays on the list
		assertEquals(1, screen.listView.getCount());
		// A list row reads as the customer ID, a space, then the customer's short name.
		assertEquals("2 全聯", screen.listView.getItemAtPosition(0).toString());
		assertEquals("N", reread(other).getUploadFlag());
	}

	@Test
	public void anUploadToTheCloudSendsTheOrdersAndEmptiesTheList() throws Exception {
		// No secure-web setting is changed and both rows stay checked, so both orders go to the
		// cloud service.
		storedOrders();
		OrderUploadFragment screen = uploadScreen();
		screen.firstButton.performClick();

		runUpload(HttpsOrdersUploadService.class);
		// The emptied list is the sign that the service finished; the server rows are checked only
		// after it.
		AppDriver.waitFor(() -> screen.listView.getCount() == 0);
		assertEquals("1", serverRow("ServerOrders", 1).get("CustomerID"));
		assertEquals("2", serverRow("ServerOrders", 2).get("CustomerID"));
		assertEquals("Y", reread(other).getUploadFlag());
		// With nothing left on the list the first button is turned off.
		assertFalse(screen.firstButton.isEnabled());
		assertEquals(activity.getString(R.string.Message18), activity.statusText.getText().toString());
	}

	@Test
	public void theAutoUploadRunsOnTheSavedPeriod() throws Exception {
		storedOrders();
		SetAutoUploadPeriodFragment screen = periodScreen(activity);
		EditText period = (EditText) screen.rootView.findViewById(R.id.main_setautouploadperiod_editText1);
		// 30 is the period the field shows before anything is saved.
		assertEquals("30", period.getText().toString());
		period.setText("0");
		screen.rootView.findViewById(R.id.main_setautouploadperiod_button1).performClick();

		// the saved period holds from the next start on: 0 turns the upload off
		MainMenuActivity next = AppDriver.mainMenu(db);
		// The new menu's started services are run before the scheduler is woken, so the cycle
		// below sees the saved period of 0.
		AppDriver.runStartedServices();
		runCycle(next);
		// No upload service was started for the cycle, even though two orders are waiting.
		assertNull(shadowOf(next).getNextStartedService());

		// a period sends the orders not uploaded
		screen = periodScreen(next);
		period = (EditText) screen.rootView.findViewById(R.id.main_setautouploadperiod_editText1);
		// The field shows the period saved earlier, not the starting 30.
		assertEquals("0", period.getText().toString());
		period.setText("5");
		screen.rootView.findViewById(R.id.main_setautouploadperiod_button1).performClick();
		next.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item51));
		AppDriver.settle();
		runCycle(next);
		Intent intent = shadowOf(next).getNextStartedService();
		assertEquals(OrdersUploadService.class.getName(), intent.getComponent().getClassName());
		// Both lists end with a comma, in the order the orders were stored: with serial IDs 1 and
		// 2 the extra reads "1,2,".
		assertEquals(first.getSerialID() + "," + other.getSerialID() + ",", intent.getStringExtra("serialIDs"));
		assertEquals("好市多,全聯,", intent.getStringExtra("names"));
	}

	/**
	 * Opens the period screen through its menu item on the given menu, so it serves both the first
	 * activity and the one started later.
	 */
	private static SetAutoUploadPeriodFragment periodScreen(MainMenuActivity menu) throws Exception {
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item31));
		AppDriver.settle();
		return (SetAutoUploadPeriodFragment) menu.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	@Test
	public void aBackupFileHoldsTodaysOrdersInTheChosenFolder() throws Exception {
		storedOrders();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item32));
		AppDriver.settle();
		SetupBackupDirFragment screen = (SetupBackupDirFragment) shown();
		ListView folders = (ListView) screen.rootView.findViewById(R.id.setup_backupdir_listView1);
		// The last folder the list offers is the one chosen.
		int last = folders.getCount() - 1;
		// The folder name is read from the row view the adapter builds, so the test can compare it
		// with what the screen shows after the click.
		String folder = ((TextView) folders.getAdapter().getView(last, null, folders)
				.findViewById(R.id.setup_backupdir_row_TextView1)).getText().toString();
		// Position and id are both the last index.
		folders.performItemClick(null, last, last);
		assertEquals(folder, screen.dirView.getText().toString());

		// The backup file name is today's date in DateFileFormat plus ".txt", inside the chosen
		// folder.
		File file = new File(folder, DateUtils.DateFileFormat.format(new Date()) + ".txt");
		// notify needs the activity's monitor held, or it throws IllegalMonitorStateException; the
		// changed flag is set first, then any thread waiting on the activity is woken.
		synchronized (activity) {
			activity.setDataChanged(true);
			activity.notify();
		}
		// Polls until the file has content, since the write happens off the test thread.
		AppDriver.waitFor(() -> file.length() > 0);
		String backup = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Three pieces means exactly two separators. The -1 limit keeps an empty last piece, so a
		// separator at the very end still counts.
		assertEquals(3, backup.split("---~~~seperate_line_atomic~~~---", -1).length);
		// Each stored order has one line, and only the first order has a cheque, so each detail
		// list holds one entry.
		assertTrue(backup.contains("<DetailList TableName='OrderDetail' Size='1'>"));
		assertTrue(backup.contains("<DetailList TableName='OrderCheck' Size='1'>"));
	}

	@Test
	public void anOrderWithAnAllZeroLineIsRefused() throws Exception {
		storedOrders();
		// Adds a zero-quantity line to the second customer's order, next to its stored line of 3.
		line(other, 0);
		OrderUploadFragment screen = uploadScreen();
		screen.firstButton.performClick();

		// The refusal comes before any service starts.
		assertNull(shadowOf(activity).getNextStartedService());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("客戶(全聯)"));
		// The list stays usable so another choice can be made.
		assertTrue(screen.listView.isEnabled());
	}

	@Test
	public void aFailedUploadIsReportedAndTheOrdersStay() throws Exception {
		storedOrders();
		activity.sysProfile.setWebIsSecure("N");
		// the company is no company of the server: the server refuses the tablet
		activity.sysProfile.setCompanyNo("X999");
		OrderUploadFragment screen = uploadScreen();
		screen.firstButton.performClick();
		runUpload(OrdersUploadService.class);
		// Message18b is the failed upload's status text.
		AppDriver.waitFor(() -> activity.getString(R.string.Message18b).equals(activity.statusText.getText().toString()));
		assertEquals("N", reread(first).getUploadFlag());
		assertEquals(2, screen.listView.getCount());
		// After the failure the third button is enabled again.
		assertTrue(screen.thirdButton.isEnabled());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.Message41), shadowOf(dialog).getMessage().toString());

		// the server cannot be reached
		activity.sysProfile.setCompanyNo("A001");
		// Cleared so the wait below cannot match the Message18b left by the first failure.
		activity.statusText.setText("");
		screen.siteIPList.setWebPort(1);
		screen.thirdButton.performClick();
		screen.firstButton.performClick();
		runUpload(OrdersUploadService.class);
		AppDriver.waitFor(() -> activity.getString(R.string.Message18b).equals(activity.statusText.getText().toString()));
		// Neither failure changes the stored flags or the list.
		assertEquals("N", reread(first).getUploadFlag());
		assertEquals(2, screen.listView.getCount());
	}

	/**
	 * Set by storedOrders on every call; the tests read them to reread the stored rows and compare
	 * serial IDs.
	 */
	private Orders first;
	private Orders other;

	/** Two customers' orders of today, not uploaded, each with a line; the first with a cheque. */
	private Orders storedOrders() throws Exception {
		// activity is assigned here, which is why every test calls storedOrders before opening any
		// screen.
		activity = AppDriver.mainMenu(db);
		AppDriver.runStartedServices();
		customer(1, "好市多");
		customer(2, "全聯");
		first = order(1, 1);
		line(first, 5);
		OrderCheck cheque = new OrderCheck();
		cheque.setCompanyID(AppDriver.COMPANY_ID);
		cheque.setCustomerID(1);
		// The cheque points at the order's SerialID, which doInsert filled in on the returned
		// order.
		cheque.setOrdersSerialID(first.getSerialID());
		cheque.setCheckNo("AB123");
		cheque.setAmount(1200);
		cheque.doInsert(db);
		other = order(2, 2);
		line(other, 3);
		return first;
	}

	/**
	 * The customer number is "C00" plus the ID, so customer 1 is "C001".
	 */
	private void customer(int id, String name) {
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(id);
		customer.setCustomerNO("C00" + id);
		customer.setShortName(name);
		customer.insertCustomers(db);
	}

	/**
	 * Returns the order from doInsert, whose SerialID is then known to the cheque, the reread and
	 * the auto upload assertions.
	 */
	private Orders order(int orderID, int customerID) {
		Orders order = new Orders();
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(orderID);
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(customerID);
		order.setOrderDT(new Date());
		order.setSellDT(new Date());
		order.setUploadFlag("N");
		return order.doInsert(db);
	}

	private OrderDetail line(Orders order, double quantity) {
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(order.getTabletSerialNO());
		line.setOrderID(order.getOrderID());
		line.setCompanyID(order.getCompanyID());
		// A zero-quantity line takes sequence 2, so it can sit beside the order's first line,
		// which has sequence 1.
		line.setOrderSEQ(quantity == 0 ? 2 : 1);
		line.setOrderKind(1);
		line.setQTY11(quantity);
		line.setSprice(100.0);
		line.doInsert(db);
		return line;
	}

	/**
	 * A fresh Orders holding only the serial ID, filled from the database by queryBySerialID.
	 */
	private Orders reread(Orders order) {
		Orders o = new Orders();
		o.setSerialID(order.getSerialID());
		o.queryBySerialID(db);
		return o;
	}

	/** The upload screen as the menu opens it. */
	private OrderUploadFragment uploadScreen() throws Exception {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item11));
		AppDriver.settle();
		return (OrderUploadFragment) shown();
	}

	/**
	 * Whichever fragment the menu last put into the main frame.
	 */
	private BaseFragment shown() {
		return (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/** Runs the upload service the screen started. */
	private void runUpload(Class<? extends android.app.IntentService> service) {
		// Fails if the screen started no service or the wrong one, before anything is run.
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(service.getName(), intent.getComponent().getClassName());
		// startCommand with flags 0 and start id 1 hands the screen's intent to a service built
		// here; callers then wait on the screen for its result.
		Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
	}

	/** Wakes the auto upload from its sleep for one cycle and waits until the cycle is over. */
	private static void runCycle(MainMenuActivity menu) throws Exception {
		// TIMED_WAITING means the scheduler is in its timed sleep between cycles, and the
		// interrupt ends that sleep early.
		AppDriver.waitFor(() -> menu.uploadScheduler.getState() == Thread.State.TIMED_WAITING);
		menu.uploadScheduler.interrupt();
		// Gives the woken thread time to leave TIMED_WAITING. Without it, the next wait could see
		// the old sleep and return before the cycle ran.
		Thread.sleep(100);
		AppDriver.waitFor(() -> menu.uploadScheduler.getState() == Thread.State.TIMED_WAITING);
	}

	private Map<String, String> serverRow(String table, int orderID) {
		// Returns the first row of the table with the given OrderID from this tablet's serial;
		// throws AssertionError when none matches.
		for (Map<String, String> row : standIn.rows(table)) {
			if (row.get("OrderID").equals(String.valueOf(orderID))
					&& AppDriver.SERIAL.equals(row.get("TabletSerialNO")))
				return row;
		}
		throw new AssertionError("no " + table + " row of order " + orderID);
	}
}
