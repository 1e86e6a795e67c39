package com.torbeno.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Account;
import com.torbeno.android.om.Company;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.ImageUploadTrackLog;
import com.torbeno.android.om.LoadPHTF;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.PhotoProject;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.SysProfile;
import com.torbeno.android.view.CameraItem;
import com.torbeno.android.view.ImageInfo;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.standin.Photos;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Cameras, galleries and photo uploads. The camera is played as a device plays it: the main menu
 * goes to the background, a JPEG is written to the file the IMAGE_CAPTURE request names, and the
 * menu comes back with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * Started by the first test and shared by the later ones, then stopped once after the class.
	 */
	private static StandIn standIn;
	private DbSession db;
	/**
	 * Set by mainMenu(). answerCamera needs this controller to send the activity to the background
	 * and bring it back.
	 */
	private ActivityController<MainMenuActivity> mainMenu;

	@AfterClass
	public static void stopServer() {
		standIn.stop();
	}

	@Before
	public void tablet() throws Exception {
		// newDevice must run before registeredTablet: it drops the static database sessions and
		// stops the messenger left by the previous test before a new DbSession is opened.
		AppDriver.newDevice();
		if (standIn == null) {
			standIn = AppDriver.startStandIn();
		}
		// Without this, upload() could match a photo that an earlier test sent under the same
		// name.
		Photos.of(standIn).getUploads().clear();
		db = AppDriver.registeredTablet(standIn);
		AppDriver.companyTables(db);
		AppDriver.siteServers(db, standIn);
		customer(1, "C001", "大明商行");
	}

	private void customer(int id, String no, String shortName) {
		// Adds a customer of user U001 in the test company. tablet() adds C001 with id 1, which
		// order(1, …) and the photo names refer to.
		Customers customer = new Customers();
		customer.setCompanyID(AppDriver.COMPANY_ID);
		customer.setUserNO("U001");
		customer.setCustomerID(id);
		customer.setCustomerNO(no);
		customer.setShortName(shortName);
		customer.setPayType("1");
		customer.setCustType(1);
		customer.insertCustomers(db);
	}

	private Orders order(int customerID, int orderID) {
		// Adds an order dated now that is not yet uploaded, and returns what doInsert gives back,
		// which the tests read for its serial ID and view order.
		Orders order = new Orders();
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(customerID);
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(orderID);
		order.setOrderDT(new Date());
		order.setUploadFlag("N");
		return order.doInsert(db);
	}

	/** A bulletin that is on today: the directory "春節促銷". */
	private void bulletin() {
		LoadPHTF bulletin = new LoadPHTF();
		bulletin.setCompanyID(AppDriver.COMPANY_ID);
		bulletin.setTitle("春節促銷");
		// Starting yesterday and ending a week from today keeps today inside the range at any time
		// of day the test runs.
		Date today = DateUtils.truncate(new Date(), Calendar.DATE);
		bulletin.setStartDate(DateUtils.addDays(today, -1));
		bulletin.setEndDate(DateUtils.addDays(today, 7));
		bulletin.doInsert(db);
	}

	private void parameter(int group, String value) {
		// Adds one phrase row of the group, numbered "1", holding the value. The tests use group
		// 14 for how photo folders are labelled and group 19 for the watermark type.
		Phrase phrase = new Phrase();
		phrase.setPhkindNO(group);
		phrase.setPhraseNO("1");
		phrase.setPhraseDESC(value);
		phrase.doInsert(db);
	}

	/** The site servers serve the tablet instead of the cloud. */
	private void siteServersOnly() {
		SysProfile profile = new SysProfile().findByKey(db);
		// registeredTablet stores "Y", which sends uploads to the cloud URL. "N" sends them to the
		// site servers that tablet() added.
		profile.setWebIsSecure("N");
		profile.doUpdate(db);
	}

	/** The main menu as login starts it (as AppDriver.mainMenu), kept to move it to the background. */
	private MainMenuActivity mainMenu() {
		// Builds the same intent as AppDriver.mainMenuController, but without its companyTables
		// call, because tablet() has already made the tables.
		Account account = new Account();
		account.setAccountNo("U001");
		account.setAccountName("陳經理");
		Company company = new Company();
		company.setCompanyID(AppDriver.COMPANY_ID);
		company.setUserNO("U001");
		company.getCompanyByKey(db);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)
				.putExtra(MainMenuActivity.KEY_SYSPROFILE, new SysProfile().findByKey(db))
				.putExtra(MainMenuActivity.KEY_ACCOUNT, account)
				.putExtra("KEY_COMPANYID", company);
		// Kept in the field so that answerCamera can pause, stop, restart and resume this
		// activity.
		mainMenu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
		return mainMenu.get();
	}

	private static <T> T open(MainMenuActivity activity, int menuId) throws Exception {
		// Picks the menu item and lets the async work settle. It then returns whatever fragment
		// sits in the main frame, with an unchecked cast, so a wrong type fails only where the
		// caller assigns it.
		activity.onOptionsItemSelected(new RoboMenuItem(menuId));
		AppDriver.settle();
		return (T) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
	}

	/** A photo taken earlier today by CameraFragment, in today's folder of the company. */
	private static File earlierPhoto(String name) throws Exception {
		// The folder is LikSys/Photos/<company>/<yyyyMMdd> under external storage, e.g.
		// LikSys/Photos/3/20260309 for company 3 on 9 March 2026.
		File dir = new File(Environment.getExternalStorageDirectory(), "LikSys/Photos/" + AppDriver.COMPANY_ID + "/"
				+ DateUtils.DateFileFormat.format(new Date()));
		dir.mkdirs();
		File file = new File(dir, name);
		AppDriver.jpeg(file, Color.GREEN);
		return file;
	}

	private static void chooseInLatestDialog(int item) throws Exception {
		// Takes the most recent dialog, so call it right after the click that opens one. In these
		// tests item 0 deletes the photo and item 1 uploads it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		AppDriver.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The upload of the named photo, once it has arrived at the stand-in. */
	private Map<String, String> upload(String name) throws Exception {
		List<Map<String, String>> uploads = Photos.of(standIn).getUploads();
		// Waits up to waitFor's 20 seconds. A photo's name may arrive under either imageName or
		// fileName, so both fields are matched.
		AppDriver.waitFor(() -> uploads.stream().anyMatch(u -> name.equals(u.get("imageName")) || name.equals(u.get("fileName"))));
		return uploads.stream().filter(u -> name.equals(u.get("imageName")) || name.equals(u.get("fileName"))).findFirst().get();
	}

	@Test
	public void aCaptureAnsweredWithAJpegShowsInTheGallery() throws Exception {
		String today = DateUtils.DateFileFormat.format(new Date());
		// The earlier photo gives the gallery its one entry, along with the name parts C001, S01
		// and A_1 that the new capture copies.
		earlierPhoto("C001-S01-A_1-U001-" + today + "000000.jpg");
		MainMenuActivity activity = mainMenu();
		CameraFragment camera = open(activity, R.id.mainmenu_item5b);
		assertEquals(1, camera.gallery.getAdapter().getCount());
		activity.findViewById(R.id.camera_gallery_imageView2).performClick();
		// imageView2 is the capture button. answerCamera fails unless the click started an
		// IMAGE_CAPTURE request.
		File photo = AppDriver.answerCamera(mainMenu, Color.BLUE);

		// opened from the menu, the photo takes customer, supplier and item of the first photo
		assertTrue(photo.getName(), photo.getName().matches("C001-S01-A_1-U001-" + today + "\\d{6}\\.jpg"));
		// The new photo is placed after the earlier one, at index 1.
		assertEquals(2, camera.gallery.getAdapter().getCount());
		assertEquals(photo.getName(), ((ImageInfo) camera.gallery.getAdapter().getItem(1)).getFileName());
		assertTrue(activity.findViewById(R.id.camera_gallery_spinner1).isShown());
	}

	@Test
	public void withABulletinTodayTheCaptureAsksForTheDirectoryAndMarksThePhoto() throws Exception {
		bulletin();
		earlierPhoto("C001-S01-A_1-U001-20240101080000.jpg");
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item5b);
		activity.findViewById(R.id.camera_gallery_imageView2).performClick();
		// With a bulletin running today, the click opens a directory dialog instead of the camera.
		// Only confirming that dialog starts the capture.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		File photo = AppDriver.answerCamera(mainMenu, Color.BLUE);

		// Strips ".jpg" from the name.
		String base = photo.getName().substring(0, photo.getName().length() - 4);
		// The chosen directory is recorded as a file beside the photo: the photo's base name, then
		// ".&dirName1=", then the directory.
		assertTrue(new File(photo.getParentFile(), base + ".&dirName1=春節促銷").exists());
	}

	@Test
	public void withoutABulletinWhenOneIsRequiredNoCaptureStarts() throws Exception {
		earlierPhoto("C001-S01-A_1-U001-20240101080000.jpg");
		// The option is on but no bulletin row exists, so the capture is refused with Message39a
		// and the camera never starts.
		AppDriver.option(db, "bulletinRequired");
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item5b);
		activity.findViewById(R.id.camera_gallery_imageView2).performClick();
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		assertEquals(activity.getString(R.string.Message39a),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aPhotoDeletedLeavesTheNextOneSelected() throws Exception {
		String today = DateUtils.DateFileFormat.format(new Date());
		File first = earlierPhoto("C001-S01-A_1-U001-" + today + "080000.jpg");
		File second = earlierPhoto("C001-S01-A_1-U001-" + today + "090000.jpg");
		// A photo of another customer, C002, still counts in the gallery.
		File third = earlierPhoto("C002-S01-B_2-U001-" + today + "100000.jpg");
		MainMenuActivity activity = mainMenu();
		CameraFragment camera = open(activity, R.id.mainmenu_item5b);
		Gallery gallery = camera.gallery;
		assertEquals(3, gallery.getAdapter().getCount());

		// Selects the middle photo. Deleting it removes only that file, and the selection moves on
		// to the third photo, whose name the text view then shows.
		gallery.setSelection(1);
		AppDriver.settle();
		gallery.getSelectedView().findViewById(R.id.camera_gallery_body_imageView1).performClick();
		chooseInLatestDialog(0);

		assertTrue(first.exists());
		assertFalse(second.exists());
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(third.getName(), text(activity, R.id.camera_gallery_textView1));
	}

	@Test
	public void aPhotoIsDeletedInTheGalleryOfTheTakeOrderCameraIcon() throws Exception {
		String today = DateUtils.DateFileFormat.format(new Date());
		File first = earlierPhoto("C001-S01-A_1-U001-" + today + "080000.jpg");
		File second = earlierPhoto("C001-S01-A_1-U001-" + today + "090000.jpg");
		// An unuploaded order puts C001 in the main menu's not-uploaded list. Its first row and
		// button1 then open the take-order screen.
		order(1, 1);
		MainMenuActivity activity = mainMenu();
		ListView customers = (ListView) activity.findViewById(R.id.querynotupload_listView1);
		customers.performItemClick(customers.getChildAt(0), 0, 0);
		activity.findViewById(R.id.querynotupload_button1).performClick();
		AppDriver.settle();
		// the camera shows in the take-order screen's tab content
		activity.findViewById(R.id.main_takeorder_imageView6).performClick();
		AppDriver.settle();
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_gallery_gallery1);
		assertEquals(2, gallery.getAdapter().getCount());
		// The first photo is selected by default, so item 0 deletes first and leaves second shown.
		gallery.getSelectedView().findViewById(R.id.camera_gallery_body_imageView1).performClick();
		chooseInLatestDialog(0);
		assertFalse(first.exists());
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(second.getName(), text(activity, R.id.camera_gallery_textView1));
	}

	@Test
	public void aSinglePhotoUploadArrivesAtTheCloudUnderItsDirectory() throws Exception {
		bulletin();
		earlierPhoto("C001-S01-A_1-U001-20240101080000.jpg");
		MainMenuActivity activity = mainMenu();
		CameraFragment camera = open(activity, R.id.mainmenu_item5b);
		activity.findViewById(R.id.camera_gallery_imageView2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		File photo = AppDriver.answerCamera(mainMenu, Color.BLUE);

		// Index 1 is the photo just taken, after the earlier one.
		camera.gallery.setSelection(1);
		AppDriver.settle();
		camera.gallery.getSelectedView().findViewById(R.id.camera_gallery_body_imageView1).performClick();
		chooseInLatestDialog(1);
		Map<String, String> upload = upload(photo.getName());

		assertEquals("A001", upload.get("registerNo"));
		assertEquals(AppDriver.SERIAL, upload.get("siteName"));
		assertEquals(String.valueOf(AppDriver.COMPANY_ID), upload.get("companyID"));
		File kept = new File(upload.get("file"));
		assertEquals(new File(Photos.of(standIn).getRoot(), "3/U001/春節促銷/" + photo.getName()), kept);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(kept.toPath()));
		// Once the upload finishes, the status line reads the photo's name, a space, then
		// Message18.
		AppDriver.waitFor(() -> activity.statusText.getText().toString()
				.equals(photo.getName() + " " + activity.getString(R.string.Message18)));
	}

	@Test
	public void aBatchUploadSendsTheCheckedPhotosToTheChosenSiteServer() throws Exception {
		siteServersOnly();
		String today = DateUtils.DateFileFormat.format(new Date());
		File first = earlierPhoto("C001-S01-A_1-U001-" + today + "080000.jpg");
		File second = earlierPhoto("C002-S01-B_2-U001-" + today + "090000.jpg");
		// This marker gives the first photo the directory 春節促銷, which arrives as its dirName1
		// field. The second photo has no marker.
		new File(first.getParentFile(), "C001-S01-A_1-U001-" + today + "080000.&dirName1=春節促銷").createNewFile();
		MainMenuActivity activity = mainMenu();

		open(activity, R.id.mainmenu_item13);
		// radio0 picks the upload server, saved as type "U", as the last check shows.
		activity.findViewById(R.id.main_uploadimage_radio0).performClick();
		ListView list = (ListView) activity.findViewById(R.id.main_uploadimage_listView1);
		assertEquals(2, list.getCount());
		// Pressing send with nothing checked only shows Message27. button3 checks the photos
		// (both, judging by the two uploads), and button1 then sends them.
		activity.findViewById(R.id.main_uploadimage_button1).performClick();
		assertEquals(activity.getString(R.string.Message27), activity.statusText.getText().toString());
		activity.findViewById(R.id.main_uploadimage_button3).performClick();
		activity.findViewById(R.id.main_uploadimage_button1).performClick();

		AppDriver.waitFor(() -> activity.getString(R.string.Message18).equals(activity.statusText.getText().toString()));
		assertEquals(2, Photos.of(standIn).getUploads().size());
		assertEquals("春節促銷", upload(first.getName()).get("dirName1"));
		// Uploads sent to the site server carry no registerNo.
		assertNull(upload(second.getName()).get("registerNo"));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(upload(second.getName()).get("file")).toPath()));
		// Photos that were sent are unchecked after the batch.
		assertEquals(0, list.getCheckedItemCount());
		// the server chosen is kept for the camera's single uploads
		open(activity, R.id.mainmenu_item51);
		assertEquals("U", activity.getPreferences(0).getString("CameraImageUploadFragment.LastSelectedTYPEKey", null));
	}

	@Test
	public void onTheCloudABatchUploadGoesThereWithTheRegisterNo() throws Exception {
		// Without siteServersOnly the profile keeps WebIsSecure "Y", so the batch goes to the
		// cloud and carries company number A001.
		File photo = earlierPhoto("C001-S01-A_1-U001-" + DateUtils.DateFileFormat.format(new Date()) + "080000.jpg");
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item13);
		activity.findViewById(R.id.main_uploadimage_button3).performClick();
		activity.findViewById(R.id.main_uploadimage_button1).performClick();

		assertEquals("A001", upload(photo.getName()).get("registerNo"));
		AppDriver.waitFor(() -> activity.getString(R.string.Message18).equals(activity.statusText.getText().toString()));
	}

	@Test
	public void anFtnCaptureForAnItemIsUploadedGroupedByCustomer() throws Exception {
		bulletin();
		order(1, 1);
		MainMenuActivity activity = mainMenu();
		// as the take-order screen's camera icon opens it, for customer C001 and item A-1
		ReportRecord customer = new ReportRecord();
		customer.setTitle("C001");
		customer.setCode("大明商行");
		// The argument keys must match those CameraFtnFragment reads. The ReportRecord holds the
		// customer number as its title and the name as its code.
		BaseFragment f = CameraFtnFragment.newInstance(R.id.mainmenu_item5f);
		Bundle args = f.getArguments();
		args.putSerializable("CustomerBundleKey", customer);
		args.putString("CameraFragment.ItemNOBundleKey", "A-1");
		args.putString("CameraFragment.CustomerNOBundleKey", "C001");
		args.putString("CameraFragment.SuplNOBundleKey", "S01");
		activity.showFragment(f);
		AppDriver.settle();

		// no item selected: no capture
		activity.findViewById(R.id.camera_ftn_imageView1).performClick();
		// Nothing is selected yet, so the click starts no camera request.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
		ListView items = (ListView) activity.findViewById(R.id.camera_ftn_listView1);
		assertEquals(1, items.getCount());
		items.performItemClick(items.getChildAt(0), 0, 0);
		// Selecting the item fills the directory field with the title of the bulletin running
		// today.
		assertEquals("春節促銷", text(activity, R.id.camera_ftn_editText1));
		activity.findViewById(R.id.camera_ftn_imageView1).performClick();
		File photo = AppDriver.answerCamera(mainMenu, Color.BLUE);

		// The name starts with customer, supplier, item A-1 written A_1, and user. The folder two
		// levels up is named after company 3.
		assertTrue(photo.getName(), photo.getName().startsWith("C001-S01-A_1-U001-"));
		assertEquals(String.valueOf(AppDriver.COMPANY_ID), photo.getParentFile().getParentFile().getName());
		CameraItem item = (CameraItem) items.getAdapter().getItem(0);
		assertTrue(item.isSelected());
		assertTrue(item.hasGallery());
		// a second click on the selected item opens its gallery
		items.performItemClick(items.getChildAt(0), 0, 0);
		AppDriver.settle();
		assertEquals(1, ((Gallery) activity.findViewById(R.id.camera_heb_gallery_gallery1)).getAdapter().getCount());

		// This screen lists, by short name, the customers with FTN photos to upload, checked by
		// default.
		open(activity, R.id.mainmenu_item55);
		ListView groups = (ListView) activity.findViewById(R.id.main_camera_ftn_upload_listView1);
		assertEquals(1, groups.getCount());
		assertEquals("大明商行", groups.getItemAtPosition(0).toString());
		assertTrue(groups.isItemChecked(0));
		activity.findViewById(R.id.main_camera_ftn_upload_button1).performClick();

		Map<String, String> upload = upload(photo.getName());
		assertEquals("春節促銷", upload.get("dirName1"));
		assertEquals("A001", upload.get("registerNo"));
		AppDriver.waitFor(() -> activity.getString(R.string.Message18).equals(activity.statusText.getText().toString()));
		// the uploaded customer leaves the list
		assertEquals(0, groups.getCount());
	}

	@Test
	public void leavingTheFtnCameraGivesTheTakeOrderSearchBack() throws Exception {
		order(1, 1);
		MainMenuActivity activity = mainMenu();
		BaseFragment f = CameraFtnFragment.newInstance(R.id.mainmenu_item5f);
		Bundle args = f.getArguments();
		args.putString("CameraFragment.ItemNOBundleKey", "A-1");
		// The take-order search state passes through the arguments. Leaving with imageView2 hands
		// the category and search text back to the activity preferences, and the list position to
		// BaseFragment.lastSelectedPosition.
		args.putInt("SubAddFragment.LastSelectedCategoryKey", 2);
		args.putString("SubAddFragment.LastSelectedSearchValueKey", "醬油");
		args.putInt("SubAddFragment.LastSelectedLVPositionKey", 5);
		activity.showFragment(f);
		AppDriver.settle();
		activity.findViewById(R.id.camera_ftn_imageView2).performClick();

		SharedPreferences prefs = activity.getPreferences(0);
		assertEquals(2, prefs.getInt("SubAddFragment.LastSelectedCategoryKey", -1));
		assertEquals("醬油", prefs.getString("SubAddFragment.LastSelectedSearchValueKey", null));
		assertEquals(5, BaseFragment.lastSelectedPosition);
	}

	private void hebProject(String name, int seq, String noWaterMark) {
		// A project of month 202401 with take-photo id 7. seq becomes the suffix after the double
		// underscore in photo names (2 gives "__2"), and noWaterMark "Y" leaves the photo
		// unstamped.
		PhotoProject project = new PhotoProject();
		project.setCompanyID(AppDriver.COMPANY_ID);
		project.setUserNO("U001");
		project.setYearMonth("202401");
		project.setName(name);
		project.setRemark("端架陳列");
		project.setTakePhotoID(7);
		project.setTakePhotoSEQ(seq);
		project.setNoWaterMark(noWaterMark);
		project.doInsert(db);
	}

	/** Takes a photo for the project at the position in the HEB camera's list. */
	private File hebCapture(MainMenuActivity activity, int position) throws Exception {
		ListView projects = (ListView) activity.findViewById(R.id.camera_heb_listView1);
		projects.performItemClick(projects.getChildAt(position), position, position);
		activity.findViewById(R.id.camera_heb_imageView1).performClick();
		// peek leaves the request in place, so answerCamera can still take it.
		File photo = new File(((Uri) shadowOf(activity).peekNextStartedActivityForResult().intent
				.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		AppDriver.answerCamera(mainMenu, Color.BLACK);
		return photo;
	}

	@Test
	public void anHebCaptureIsStampedWhenTheProjectAllowsItAndLoggedForUpload() throws Exception {
		hebProject("門市陳列", 2, "N");
		hebProject("櫃台", 3, "Y");
		// folders labelled by the account; watermark type 1
		parameter(14, "6");
		parameter(19, "1");
		AppDriver.option(db, "watermarkEnabled");
		order(1, 1);
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item5c);
		// The header shows the customer of the tablet's order.
		assertEquals("C001 大明商行", text(activity, R.id.camera_heb_textView0));
		List<String> rows = AppDriver.texts(activity.findViewById(R.id.camera_heb_listView1));
		// Row 0 is 櫃台, so position 1 is 門市陳列, the project that is stamped, and position 0 is the
		// plain one.
		assertEquals("202401 櫃台", rows.get(0));
		File stamped = hebCapture(activity, 1);
		File plain = hebCapture(activity, 0);

		String today = DateUtils.DateFileFormat.format(new Date());
		// After the date folder come year-month, project name, the account in parentheses (group
		// 14 set to "6"), and the customer's short name.
		assertEquals("/" + today + "/202401/門市陳列/(U001)/大明商行",
				stamped.getParent().substring(stamped.getParent().indexOf("/" + today + "/")));
		assertTrue(stamped.getName(), stamped.getName().startsWith("門市陳列-大明商行-U001__2-" + today));
		// the stamped photo was drawn again at full size in place of the camera's; the other is the camera's
		File cameraCopy = File.createTempFile("camera", ".jpg");
		AppDriver.jpeg(cameraCopy, Color.BLACK);
		assertArrayEquals(Files.readAllBytes(cameraCopy.toPath()), Files.readAllBytes(plain.toPath()));
		assertFalse(Arrays.equals(Files.readAllBytes(cameraCopy.toPath()), Files.readAllBytes(stamped.toPath())));
		assertEquals(640, ImageIO.read(stamped).getWidth());
		// Only one file is in the stamped photo's folder, so the stamped image replaced the
		// camera's file rather than adding to it.
		assertEquals(1, stamped.getParentFile().list().length);

		ImageUploadTrackLog log = new ImageUploadTrackLog();
		log.setFileName(stamped.getAbsolutePath());
		// The capture logs a tracking row keyed by the full path. rid 0 means the row was found,
		// whereas queryBySerialID below gives -1 for a missing row.
		log.findByKey(db);
		assertEquals(0, log.getRid());
		assertEquals(7, log.getTakePhotoID());
		assertEquals(1, log.getCustomerID());
	}

	@Test
	public void theHebGalleryShowsTheProjectsPhotoAndDeletesIt() throws Exception {
		hebProject("門市陳列", 2, "N");
		// folders labelled by the customer's unit and type
		parameter(14, "1");
		order(1, 1);
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item5c);
		File photo = hebCapture(activity, 0);
		// This is the folder two levels above the photo, labelled according to parameter group 14.
		assertEquals("(1)", photo.getParentFile().getParentFile().getName());
		// a second click on the selected project, which now has a photo, opens its gallery
		ListView projects = (ListView) activity.findViewById(R.id.camera_heb_listView1);
		projects.performItemClick(projects.getChildAt(0), 0, 0);
		AppDriver.settle();
		Gallery gallery = (Gallery) activity.findViewById(R.id.camera_heb_gallery_gallery1);
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(photo.getName(), text(activity, R.id.camera_heb_gallery_textView1));

		// button1 asks before deleting the shown photo, and item 0 confirms.
		activity.findViewById(R.id.camera_heb_gallery_button1).performClick();
		chooseInLatestDialog(0);
		assertFalse(photo.exists());
		assertEquals(0, gallery.getAdapter().getCount());
		// the camera image goes back to the project list
		activity.findViewById(R.id.camera_heb_gallery_imageView1).performClick();
		AppDriver.settle();
		assertTrue(activity.findViewById(R.id.camera_heb_listView1).isShown());
	}

	@Test
	public void theHebUploadArrivesAndRemovesTheCustomersEmptyOrder() throws Exception {
		hebProject("門市陳列", 2, "N");
		parameter(14, "6");
		// Order 1 stays without lines, while order 2 gets one line of item A-1. Only the empty
		// order is expected to go after the upload.
		Orders empty = order(1, 1);
		Orders withLine = order(1, 2);
		OrderDetail line = new OrderDetail();
		line.setTabletSerialNO(AppDriver.SERIAL);
		line.setOrderID(2);
		line.setViewOrder(withLine.getViewOrder());
		line.setCompanyID(AppDriver.COMPANY_ID);
		line.setItemNO("A-1");
		line.doInsert(db);
		MainMenuActivity activity = mainMenu();
		open(activity, R.id.mainmenu_item5c);
		File photo = hebCapture(activity, 0);

		open(activity, R.id.mainmenu_item14);
		ListView customers = (ListView) activity.findViewById(R.id.main_camera_heb_upload_listView1);
		assertEquals(1, customers.getCount());
		assertEquals("大明商行", customers.getItemAtPosition(0).toString());
		activity.findViewById(R.id.main_camera_heb_upload_button1).performClick();

		Map<String, String> upload = upload(photo.getName());
		assertEquals("7", upload.get("takePhotoId"));
		assertEquals("1", upload.get("customerId"));
		assertEquals("A001", upload.get("registerNo"));
		assertEquals("/202401/門市陳列/(U001)/大明商行", upload.get("dir"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(upload.get("file")).toPath()));
		AppDriver.waitFor(() -> activity.getString(R.string.Message18).equals(activity.statusText.getText().toString()));
		Orders gone = new Orders();
		gone.setSerialID(empty.getSerialID());
		// rid -1 means no row has the empty order's serial ID, while 0 shows the order with a line
		// is still there.
		assertEquals(-1, gone.queryBySerialID(db).getRid());
		Orders kept = new Orders();
		kept.setSerialID(withLine.getSerialID());
		assertEquals(0, kept.queryBySerialID(db).getRid());
		// The uploaded customer leaves the upload list.
		assertEquals(0, customers.getCount());
	}
}
