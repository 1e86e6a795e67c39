package com.torbeno.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.torbeno.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the host's part. It starts the server stand-in, starts the launcher
 * LikSysAdvActivity as the device would, types what -Dstart.input gives ("id=text,id=text", view
 * id names of the screen shown) and taps -Dstart.click (a view id name), follows a started
 * activity, runs -Dstart.steps on it ("mainmenu_item12,record_button1": menu items and views to
 * tap, "listId#2" a list's row, "dialog#1" the shown dialog's row or, with -1/-2/-3, its positive/
 * negative/neutral button, "camera" the camera app answering the capture request with a photo,
 * "position" the device's GPS fixing its place, "wait#70" the user waiting 70 s, "id=text"
 * typing into a field, "tab#History" the tab of that tag on the screen's tab bar), then saves
 * target/start.png and prints the screen's texts.
 * -Dstart.registered=true begins behind the gate, on a tablet that holds what registration stores.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppDriver.newDevice();
		StandIn standIn = AppDriver.startStandIn();
		try {
			if (Boolean.getBoolean("start.registered")) {
				AppDriver.registeredTablet(standIn).close();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(LikSysAdvActivity.class).setup();
			Activity activity = controller.get();
			String input = System.getProperty("start.input", "");
			for (String field : input.split(",")) {
				if (field.contains("=")) {
					type(activity, field);
				}
			}
			String click = System.getProperty("start.click");
			if (click != null) {
				activity.findViewById(id(activity, click)).performClick();
				AppDriver.settle();
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					controller = Robolectric.buildActivity(MainMenuActivity.class, next).setup();
					activity = controller.get();
				}
				AppDriver.settle();
				AppDriver.runStartedServices();
			}
			// then, on the main menu, each step of -Dstart.steps: a menu item or a view to tap
			for (String step : System.getProperty("start.steps", "").split(",")) {
				if (step.startsWith("mainmenu_")) {
					activity.onOptionsItemSelected(new RoboMenuItem(id(activity, step)));
				} else if (step.equals("camera")) {
					// photos are named by the second: the camera takes one at least
					Thread.sleep(1000);
					AppDriver.answerCamera(controller, Color.ORANGE);
				} else if (step.equals("position")) {
					// the device's GPS fixes where it is
					AppDriver.fix(LocationManager.GPS_PROVIDER, 121.5654, 25.0330, System.currentTimeMillis());
				} else if (step.startsWith("wait#")) {
					// the user waits that many seconds
					long end = System.currentTimeMillis() + Integer.parseInt(step.substring(5)) * 1000L;
					while (System.currentTimeMillis() < end) {
						ShadowLooper.idleMainLooper();
						Thread.sleep(100);
					}
				} else if (step.startsWith("dialog#")) {
					// which, as the dialog's listener gets it: a row, or a button (-1 positive)
					AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
					int which = Integer.parseInt(step.substring(7));
					if (which < 0) {
						dialog.getButton(which).performClick();
					} else {
						shadowOf(dialog).clickOnItem(which);
					}
				} else if (step.startsWith("tab#")) {
					// a tab of the screen's tab bar, by its tag
					((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(step.substring(4));
				} else if (step.contains("=")) {
					type(activity, step);
				} else if (step.contains("#")) {
					// a row of a list: "listId#position"
					ListView list = (ListView) activity.findViewById(id(activity, step.split("#")[0]));
					int position = Integer.parseInt(step.split("#")[1]);
					list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
				} else if (!step.isEmpty()) {
					activity.findViewById(id(activity, step)).performClick();
				}
				AppDriver.settle();
				AppDriver.runStartedServices();
			}
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== " + activity.getClass().getSimpleName() + " (target/start.png)");
			for (String text : AppDriver.texts(root)) {
				System.out.println(text);
			}
		} finally {
			standIn.stop();
		}
	}

	/** Types into a field of the screen: "id=text". */
	private static void type(Activity activity, String field) {
		String[] pair = field.split("=", 2);
		((EditText) activity.findViewById(id(activity, pair[0]))).setText(pair[1]);
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
