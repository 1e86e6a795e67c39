/*
 * Checks the app upgrade of MainMenuActivity under Robolectric against a shared StandIn server.
 * check builds UpdateChecker or VersionCheckTask as sysProfile.isCloud chooses, runs it and
 * returns the first dialog it shows. Accepting that dialog saves an apk under Download in external
 * storage. The test then starts an ACTION_VIEW install intent, and assertInstalled compares it
 * byte for byte with stubs/server/standin-upgrade.apk. An order not yet uploaded makes the cloud
 * check refuse instead.
 */
package com.torbeno.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;

import com.torbeno.android.om.Orders;
import com.torbeno.standin.StandIn;

/** App upgrade (VersionCheckTask, UpdateChecker) and instant messages (InstantMessengerMqttService). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMessagesTest {
	/**
	 * Static: the first setUp starts the server and stopStandIn stops it after the last test.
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
		// The Download folder is created for each fresh device, since savedApk points into it.
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
	}

	/**
	 * A single order of customer 501, dated now and flagged N, which is enough for the cloud check
	 * to refuse.
	 */
	private static void order(DbSession db) {
		Orders order = new Orders();
		order.setTabletSerialNO(AppDriver.SERIAL);
		order.setOrderID(1);
		order.setViewOrder(1);
		order.setCompanyID(AppDriver.COMPANY_ID);
		order.setUserNO("U001");
		order.setCustomerID(501);
		order.setOrderDT(new Date());
		order.setUploadFlag("N");
		order.doInsert(db);
	}

	/** Runs the check as EnableControlsClickListener does after an upload, and waits for its dialog. */
	private static AlertDialog check(MainMenuActivity activity) throws Exception {
		// The task is stored on the activity's updateTask field, as the activity itself does.
		activity.updateTask = activity.sysProfile.isCloud() ? new UpdateChecker(activity) : new VersionCheckTask(activity);
		activity.updateTask.execute();
		// The task finishes asynchronously, so the test polls until a dialog exists.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static File savedApk(MainMenuActivity activity) {
		// Built from the external storage path, the Download folder and the apkFileName string.
		return new File(Environment.getExternalStorageDirectory() + "/Download/" + activity.getString(R.string.apkFileName));
	}

	private static void assertInstalled(MainMenuActivity activity) throws Exception {
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(savedApk(activity)), install.getData());
		// The saved file must equal the server's apk byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/standin-upgrade.apk").toPath()),
				Files.readAllBytes(savedApk(activity).toPath()));
	}

	@Test
	public void cloudUpgradeIsRefusedWhileOrdersAreNotUploaded() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		order(db);
		AlertDialog dialog = check(activity);
		// Message38e offers no visible cancel button; its positive button only closes the dialog,
		// and no apk is saved and no install starts.
		assertEquals(activity.getString(R.string.Message38e), shadowOf(dialog).getMessage().toString());
		Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(cancel == null || cancel.getVisibility() != Button.VISIBLE);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertFalse(savedApk(activity).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cloudUpgradeSavesTheInflatedApkAndStartsTheInstall() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AlertDialog dialog = check(activity);
		// Message38b offers the upgrade. After the positive button, the test waits for the file,
		// and settle lets the install intent start.
		assertEquals(activity.getString(R.string.Message38b), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> savedApk(activity).exists());
		AppDriver.settle();
		assertInstalled(activity);
	}

	@Test
	public void siteServerUpgradeSavesTheApkAndStartsTheInstall() throws Exception {
		DbSession db = AppDriver.registeredTablet(standIn);
		// Site servers are stored, and setWebIsSecure("N") is set on the live profile before check
		// reads it.
		AppDriver.siteServers(db, standIn);
		MainMenuActivity activity = AppDriver.mainMenu(db);
		activity.sysProfile.setWebIsSecure("N");
		AlertDialog dialog = check(activity);
		assertEquals(activity.getString(R.string.Message38b), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> savedApk(activity).exists());
		AppDriver.settle();
		assertInstalled(activity);
	}
}
