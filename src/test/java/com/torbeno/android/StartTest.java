package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SysProfile;
import com.torbeno.standin.StandIn;

import org.acra.ACRA;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Date;
import java.util.List;

/** The start: registration (refused at the tablet check), login, the main menu, the home list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Static, so the instance started by the first newDevice serves every later test of the class;
	 * stopServer stops it once.
	 */
	private static StandIn standIn;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void newDevice() throws Exception {
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
	}

	/**
	 * The view is cast to EditText, so the id must name an EditText of the layout currently shown.
	 */
	private static void type(LikSysAdvActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills uir001_editText1 to uir001_editText3 with A001, LIK and the given password, taps
	 * uir001_button1, and returns once the message view is visible; callers judge the outcome from
	 * that message's text.
	 */
	private LikSysAdvActivity register(String password) throws Exception {
		LikSysAdvActivity activity = Robolectric.buildActivity(LikSysAdvActivity.class).setup().get();
		type(activity, R.id.uir001_editText1, "A001");
		type(activity, R.id.uir001_editText2, "LIK");
		type(activity, R.id.uir001_editText3, password);
		activity.findViewById(R.id.uir001_button1).performClick();
		TextView message = (TextView) activity.findViewById(R.id.uir001_textView11);
		// waitFor polls until the message shows, so its text is never read before the tap has
		// produced it.
		AppDriver.waitFor(() -> message.getVisibility() == TextView.VISIBLE);
		return activity;
	}

	@Test
	public void registrationIsRefusedAtTheTabletCheckWithTheSerial() throws Exception {
		LikSysAdvActivity activity = register("pw123");
		String message = ((TextView) activity.findViewById(R.id.uir001_textView11)).getText().toString();
		// The expected text is AppDriver.SERIAL, a newline, then the Message7a string; passing
		// message as the assertion message prints the whole text on failure.
		assertTrue(message, message.startsWith(AppDriver.SERIAL + "\n"));
		assertTrue(message.endsWith(activity.getString(R.string.Message7a)));
		// nothing marks the tablet as registered
		assertEquals(1, activity.currentLayout);
		// A rid of -1 and no file in the data path accepted by IdFileFilter(null) are what this
		// test checks for an unregistered tablet.
		assertEquals(-1, new SysProfile().findByKey(LikSysAdvActivity.dbHelper).getRid());
		assertEquals(0, new File(activity.getDataPath()).listFiles(new IdFileFilter(null)).length);
	}

	@Test
	public void aWrongCompanyPasswordStopsAtCompanyVerification() throws Exception {
		// Only the password differs from the test above, and the message must equal Message7d
		// exactly, with no serial in front.
		LikSysAdvActivity activity = register("wrong");
		assertEquals(activity.getString(R.string.Message7d),
				((TextView) activity.findViewById(R.id.uir001_textView11)).getText().toString());
	}

	/**
	 * Prepares a registered tablet first, so the launcher opens on layout 4 with exactly one
	 * company listed and checked at position 0. It then types U001 with the given password and
	 * taps login without waiting, leaving the caller to wait for what it expects.
	 */
	private LikSysAdvActivity login(String password) throws Exception {
		// The returned session is closed at once; the activity built next reads what it stored.
		AppDriver.registeredTablet(standIn).close();
		LikSysAdvActivity activity = Robolectric.buildActivity(LikSysAdvActivity.class).setup().get();
		assertEquals(4, activity.currentLayout);
		type(activity, R.id.login_editText1, "U001");
		type(activity, R.id.login_editText2, password);
		ListView companies = (ListView) activity.findViewById(R.id.login_listView1);
		assertEquals(1, companies.getAdapter().getCount());
		assertEquals(0, companies.getCheckedItemPosition());
		activity.findViewById(R.id.login_button1).performClick();
		return activity;
	}

	@Test
	public void loginBehindTheGateReachesTheMainMenu() throws Exception {
		LikSysAdvActivity activity = login("1111");
		// peekNextStartedActivity leaves the intent queued, so the peek below returns the same
		// intent.
		AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).peekNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		// The account and the company travel as serializable extras; the company is fetched under
		// the literal key KEY_COMPANYID.
		Account account = (Account) next.getSerializableExtra(MainMenuActivity.KEY_ACCOUNT);
		assertEquals("U001", account.getAccountNo());
		assertEquals("陳經理", account.getAccountName());
		assertEquals(AppDriver.COMPANY_ID, ((Company) next.getSerializableExtra("KEY_COMPANYID")).getCompanyID());
		// the company's tables are made and the login is told to the server
		assertTrue(new Customers().testTableExists(LikSysAdvActivity.dbHelper));
		AppDriver.waitFor(() -> standIn.getRegisterDetails().stream().anyMatch(login -> "U001".equals(login.get("userNo"))));
	}

	/** Logs in on the login screen and returns the main menu it starts, with its home list. */
	private MainMenuActivity loginAs(String userNo, String password, int companies) throws Exception {
		LikSysAdvActivity login = Robolectric.buildActivity(LikSysAdvActivity.class).setup().get();
		type(login, R.id.login_editText1, userNo);
		type(login, R.id.login_editText2, password);
		// The company count is checked before the tap, so a caller states whether the list starts
		// empty (0) or filled (1).
		assertEquals(companies, ((ListView) login.findViewById(R.id.login_listView1)).getAdapter().getCount());
		login.findViewById(R.id.login_button1).performClick();
		AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Unlike login, this consumes the intent with getNextStartedActivity and builds
		// MainMenuActivity from it, as the device would start it.
		MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		AppDriver.settle();
		return activity;
	}

	@Test
	public void aSecondUsersFirstLoginDownloadsTheCompaniesTheNextLoginLists() throws Exception {
		AppDriver.registeredTablet(standIn).close();
		// U002's first login lists no company yet, and the home list must still be shown.
		MainMenuActivity activity = loginAs("U002", "2222", 0);
		assertTrue(activity.findViewById(R.id.querynotupload_listView1).isShown());
		// Menu item 12, then record_button1; runStartedServices runs what that tap started, after
		// which the status text must read recordMessage2.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item12));
		AppDriver.settle();
		activity.findViewById(R.id.record_button1).performClick();
		AppDriver.runStartedServices();
		assertEquals(activity.getString(R.string.recordMessage2), activity.statusText.getText().toString());

		// The same user logging in again must now see one company, and the main menu opens on
		// 台北總公司.
		activity = loginAs("U002", "2222", 1);
		assertEquals("台北總公司", activity.company.getCompanyNM());
	}

	@Test
	public void theOtherEditionsHistoryComesFromTheSellHistoryFilesItDownloads() throws Exception {
		AppDriver.registeredTablet(standIn).close();
		MainMenuActivity activity = loginAs("U003", "3333", 1);
		// AppDriver.download is handed the two record-screen buttons; the rest of the test relies
		// on the sell history files it fetches.
		AppDriver.download(activity, R.id.record_button1, R.id.record_button2);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item51));
		AppDriver.settle();
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		// Selects the first home-list row, then taps querynotupload_button4; the texts show up
		// later, so waitFor polls the frame layout for the product name first.
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button4).performClick();
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains("烏龍茶 600ml"));
		assertTrue(AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).containsAll(List.of("113/03/01", "出貨", "5/2", "470.00")));

		// the take-order screen's history tab shows the item's lines of those files, with their date
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item51));
		AppDriver.settle();
		ListView home = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		home.performItemClick(home.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button1).performClick();
		AppDriver.settle();
		// The take-order screen is the fragment in main_frameLayout1, and its tab host is found
		// through the fragment's rootView.
		TakeOrderFragment takeOrder = (TakeOrderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		TabHost tabs = (TabHost) takeOrder.rootView.findViewById(android.R.id.tabhost);
		// The add tab searches P001 and picks the first product row, so that the History tab has
		// an item to list lines for.
		tabs.setCurrentTabByTag("add");
		AppDriver.settle();
		((EditText) activity.findViewById(R.id.sub_add_editText1)).setText("P001");
		activity.findViewById(R.id.sub_add_button3).performClick();
		AppDriver.settle();
		ListView products = (ListView) activity.findViewById(R.id.sub_add_listView1);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		AppDriver.settle();
		tabs.setCurrentTabByTag("History");
		AppDriver.settle();
		ListView history = (ListView) activity.findViewById(R.id.sub_queryhistory_listView1);
		// Expects the same four texts as the history query above; the list's texts are printed on
		// failure.
		assertTrue(AppDriver.texts(history).toString(), AppDriver.texts(history).containsAll(List.of("113/03/01", "出貨", "5/2", "470.00")));
	}

	@Test
	public void aWrongUserPasswordStaysOnTheLogin() throws Exception {
		// 9999 is refused: the message becomes visible, no activity is started and the launcher is
		// not finishing.
		LikSysAdvActivity activity = login("9999");
		TextView message = (TextView) activity.findViewById(R.id.login_textView11);
		AppDriver.waitFor(() -> message.getVisibility() == TextView.VISIBLE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void homeListShowsCustomersWithOrdersNotUploaded() throws Exception {
		// The session stays open so rows can be added; companyTables runs before any customer or
		// order is inserted.
		DbSession db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		String[][] customers = { { "1", "C001", "大明商行" }, { "2", "C002", "小華超市" } };
		for (String[] c : customers) {
			Customers customer = new Customers();
			customer.setCompanyID(AppDriver.COMPANY_ID);
			customer.setUserNO("U001");
			customer.setCustomerID(Integer.parseInt(c[0]));
			customer.setCustomerNO(c[1]);
			customer.setShortName(c[2]);
			customer.insertCustomers(db);
		}
		// The two orders differ in upload flag (N against Y) and in date (now against a day
		// earlier); the home list must show 大明商行 with C001 and leave out 小華超市.
		order(db, 1, "N", new Date());
		order(db, 2, "Y", new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		// The home list fills after the menu is built, hence the wait for 大明商行 before any other
		// text is checked.
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains("大明商行"));
		List<String> texts = AppDriver.texts(activity.findViewById(R.id.main_frameLayout1));
		assertTrue(texts.contains("C001"));
		assertFalse(texts.contains("小華超市"));
	}

	/**
	 * Sets only company, user U001, customer, date and upload flag before inserting.
	 */
	private static void order(DbSession db, int customerID, String uploadFlag, Date orderDT) {
		Orders order = new Orders();
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(customerID);
		order.setOrderDT(orderDT);
		order.setUploadFlag(uploadFlag);
		order.doInsert(db);
	}

	@Test
	public void theMenuOpensTheSerialScreen() throws Exception {
		// Menu item 34 must bring AppDriver.SERIAL into the main frame; waitFor polls until it
		// appears.
		MainMenuActivity activity = AppDriver.mainMenu(AppDriver.registeredTablet(standIn));
		MenuItem item = new RoboMenuItem(R.id.mainmenu_item34);
		activity.onOptionsItemSelected(item);
		AppDriver.waitFor(() -> AppDriver.texts(activity.findViewById(R.id.main_frameLayout1)).contains(AppDriver.SERIAL));
	}

	@Test
	public void crashReportsGoToTheConfiguredAddress() {
		// The configured ACRA form URI must equal the crashReport string resource of the test
		// application.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crashReport), ACRA.getConfig().formUri());
	}
}
