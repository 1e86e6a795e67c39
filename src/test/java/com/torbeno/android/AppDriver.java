package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.BaseOM;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.om.UserCompy;
import com.torbeno.standin.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests and the start do as the host: the device, the server stand-in, waiting. */
public class AppDriver {
	public static final String SERIAL = "TAB0001";
	public static final int COMPANY_ID = 3;
	/** The device's instant messenger service, which the main menu both starts and binds. */
	private static ServiceController<InstantMessengerMqttService> messenger;
	private static boolean messengerCreated;

	/** Starts the stand-in on the registration port that R.string.serverURL names. */
	public static StandIn startStandIn() throws Exception {
		Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.serverURL));
		return StandIn.start(url.getPort());
	}

	/** A fresh device: its serial, and no database session left from an earlier run. */
	public static void newDevice() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, SERIAL);
		// Android answers the moved ANDROID_ID of Settings.System from Settings.Secure; Robolectric doesn't
		Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, SERIAL);
		LikSysAdvActivity.dbHelper = null;
		MainMenuActivity.dbHelper = null;
		// the earlier device's messenger stops with it (its receiver went with that device): its
		// polling loop ends now
		if (messengerCreated) {
			InstantMessengerMqttService.isRunning = false;
			ReflectionHelpers.<Looper>getField(messenger.get(), "mServiceLooper").getThread().interrupt();
			messengerCreated = false;
		}
		// the device's GPS and network positions are on
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Android's part for the service that the main menu both starts and binds: one instance,
		// whose binder the binding gets and which runStartedServices starts
		messenger = ServiceController.of(new InstantMessengerMqttService(), new Intent(app, InstantMessengerMqttService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, InstantMessengerMqttService.class), messenger.get().onBind(null));
	}

	/**
	 * What a registered tablet holds: its SysProfile row and "<deviceID>.id" file (the gate), and
	 * the companies of users U001 and U003 as the data download leaves them.
	 */
	public static DbSession registeredTablet(StandIn standIn) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DbSession db = new DbSession(app);
		SysProfile profile = new SysProfile();
		profile.setCompanyNo("A001");
		profile.setSystemNo("LIK");
		profile.setWebIsSecure("Y");
		profile.setWebURL("localhost:" + standIn.getCloudPort() + "/LikSys");
		profile.setQueuePort(standIn.getQueuePort());
		// the RegisterInfo row of company A001 (stubs/server/standin-data.txt)
		Map<String, String> registerInfo = standIn.rows("Company").stream()
				.filter(row -> row.get("companyNo").equals("A001")).findFirst().get();
		profile.setVersionInfo(registerInfo.get("VersionInfo"));
		profile.setStockInfo(registerInfo.get("StockInfo"));
		profile.setCameraInfo(registerInfo.get("CameraInfo"));
		profile.setTelephoneInfo(registerInfo.get("TelephoneInfo"));
		profile.setMapInfo(registerInfo.get("MapInfo"));
		profile.setMapTrackerInfo(registerInfo.get("MapTrackerInfo"));
		profile.setButtonAlign(registerInfo.get("ButtonAlign"));
		profile.setInstantMessengerInfo(registerInfo.get("InstantMessengerInfo"));
		profile.setDownLoadMinute(Integer.parseInt(registerInfo.get("DownLoadMinute")));
		profile.doInsert(db);
		new File(app.getFilesDir(), "DEV01.id").createNewFile();
		Company company = new Company();
		company.setCompanyID(COMPANY_ID);
		company.setUserNO("U001");
		company.setCompanyNM("台北總公司");
		company.setDateFormat("1");
		company.doInsert(db);
		UserCompy userCompy = new UserCompy();
		userCompy.setAccountNo("U001");
		userCompy.setCompanyID(COMPANY_ID);
		userCompy.doInsert(db);
		// and, from an earlier login and download of user U003, his company 4 (the other edition)
		company.setCompanyID(4);
		company.setUserNO("U003");
		company.setCompanyNM("台中分公司");
		company.doInsert(db);
		userCompy.setAccountNo("U003");
		userCompy.setCompanyID(4);
		userCompy.doInsert(db);
		return db;
	}

	/** The company's tables, as login makes them. */
	public static void companyTables(DbSession db) {
		for (BaseOM model : DbSession.tableModels) {
			model.setTableCompanyID(COMPANY_ID);
			db.getDatabase().execSQL(model.getCreateCMD());
			for (String sql : model.getCreateIndexCMD()) {
				db.getDatabase().execSQL(sql);
			}
		}
	}

	/** An option of the company that is on, as the download leaves it (MainMenuActivity.OPTIONS_GROUP). */
	public static void option(DbSession db, String name) {
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(MainMenuActivity.OPTIONS_GROUP);
		phrase.setPhraseNO(name);
		phrase.setPhraseDESC("Y");
		phrase.doInsert(db);
	}

	/** Customer C001 大明商行 (CustomerID 501, paying monthly) and today's order for it, not uploaded. */
	public static void customerWithOrder(DbSession db, String priceGrade) {
		Customers customer = new Customers();
		customer.setCompanyID(COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(501);
		customer.setCustomerNO("C001");
		customer.setShortName("大明商行");
		customer.setPayType("2");
		customer.setPriceGrade(priceGrade);
		customer.setIsLimit("N");
		customer.setNoReturn("N");
		customer.insertCustomers(db);
		Orders order = new Orders();
		order.setTabletSerialNO(SERIAL);
		order.setOrderID(1);
		order.setViewOrder(1);
		order.setCompanyID(COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(501);
		order.setOrderDT(new Date());
		order.setUploadFlag("N");
		order.doInsert(db);
	}

	/** The tablet's site and its upload ("U") and download ("D") servers: the stand-in's site server. */
	public static void siteServers(DbSession db, StandIn standIn) {
		SiteInfo site = new SiteInfo();
		site.setSiteName(SERIAL);
		site.setParent("SITE1");
		site.doInsert(db);
		for (String type : new String[] { "U", "D" }) {
			SiteIPList ip = new SiteIPList();
			ip.setSiteName("SITE1");
			ip.setType(type);
			ip.setIp("localhost");
			ip.setWebPort(standIn.getSitePort());
			ip.setQueuePort(standIn.getXmppPort());
			ip.doInsert(db);
		}
	}

	/** The main menu as login starts it (with the company's tables), for user U001 of the stored company. */
	public static MainMenuActivity mainMenu(DbSession db) {
		return mainMenuController(db).get();
	}

	/** mainMenu's activity, with the controller that sends it to the background and back. */
	public static ActivityController<MainMenuActivity> mainMenuController(DbSession db) {
		companyTables(db);
		Account account = new Account();
		account.setAccountNo("U001");
		account.setAccountName("陳經理");
		Company company = new Company();
		company.setCompanyID(COMPANY_ID);
		company.setUserNO("U001");
		company.getCompanyByKey(db);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)
				.putExtra(MainMenuActivity.KEY_SYSPROFILE, new SysProfile().findByKey(db))
				.putExtra(MainMenuActivity.KEY_ACCOUNT, account)
				.putExtra("KEY_COMPANYID", company);
		return Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
	}

	/** A position fix of the device's provider, as its listeners get it. */
	public static void fix(String provider, double longitude, double latitude, long time) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setTime(time);
		location.setElapsedRealtimeNanos(time * 1000000);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/** A 640x480 JPEG of one colour, as a camera app writes it. */
	public static void jpeg(File file, Color color) throws Exception {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ImageIO.write(image, "jpg", file);
	}

	/**
	 * Plays the camera app for the activity's IMAGE_CAPTURE request: the activity goes to the
	 * background, the photo is written to the requested file, and it comes back with RESULT_OK.
	 */
	public static File answerCamera(ActivityController<? extends Activity> controller, Color color) throws Exception {
		Activity activity = controller.get();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		controller.pause().stop();
		File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(file, color);
		controller.restart();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		controller.resume();
		settle();
		return file;
	}

	/**
	 * The stand-in's data as the user downloads it: the menu's download screen, then each button
	 * (R.id.record_button1 the company's data, record_button2 the sell history) and its service.
	 */
	public static void download(MainMenuActivity activity, int... buttons) throws Exception {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mainmenu_item12));
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1) instanceof RecordFragment);
		RecordFragment record = (RecordFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		for (int button : buttons) {
			activity.findViewById(button).performClick();
			runStartedServices();
			waitFor(() -> !record.processing && record.syncButton.isEnabled());
		}
	}

	/** Runs the main looper until the condition holds (async tasks post their results there). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * The host's part for services: runs each service the app has started since the last call. The
	 * messenger runs as Android runs it: on its bound instance, its work on its own thread.
	 */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> service = Class.forName(intent.getComponent().getClassName());
			if (service == InstantMessengerMqttService.class) {
				if (!messengerCreated) {
					messenger.create();
					messengerCreated = true;
				}
				messenger.get().onStartCommand(intent, 0, 1);
			} else if (IntentService.class.isAssignableFrom(service)) {
				Robolectric.buildIntentService((Class<IntentService>) service, intent).create().startCommand(0, 1);
			} else {
				Robolectric.buildService((Class<Service>) service, intent).create().startCommand(0, 1);
			}
			settle();
		}
	}

	/** Runs the main looper until no async task has been busy for a while (20 s at most). */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(50);
		}
	}

	/** The texts a user sees under the view, list rows included, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), texts);
			}
		}
		else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
