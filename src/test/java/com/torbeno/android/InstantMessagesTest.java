package com.torbeno.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torbeno.android.om.InstantMessages;
import com.torbeno.standin.Messages;
import com.torbeno.standin.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.List;

/** Instant messages (J10): the stand-in's message over MQTT reaches the tablet and its badge. */
@RunWith(RobolectricTestRunner.class)
public class InstantMessagesTest {
	static StandIn standIn;
	DbSession db;

	@Before
	public void setUp() throws Exception {
		if (standIn == null)
			standIn = AppDriver.startStandIn();
		AppDriver.newDevice();
		db = AppDriver.registeredTablet(standIn);
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null)
			standIn.stop();
		standIn = null;
	}

	@Test
	public void aMessageFromTheServerIsStoredAcknowledgedAndCounted() throws Exception {
		// the company's registration turns the messenger on: the main menu starts and binds it
		MainMenuActivity activity = AppDriver.mainMenu(db);
		AppDriver.runStartedServices();
		// the service connects, then syncs after its 60 s pause; the stand-in then publishes
		long end = System.currentTimeMillis() + 120000;
		while (!"1".equals(activity.imBadge.getText().toString())) {
			assertTrue("no message within 120 s", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		assertEquals(View.VISIBLE, activity.imBadge.getVisibility());
		InstantMessages stored = new InstantMessages();
		stored.setUserNo("U001");
		List<InstantMessages> messages = stored.getMessages(db);
		assertEquals(1, messages.size());
		assertEquals("本週起新品優惠，請向客戶推廣。", messages.get(0).getContent());
		assertEquals("新品上市", messages.get(0).getSubject());
		assertEquals("總公司", messages.get(0).getOwner());
		AppDriver.waitFor(() -> Messages.getAcknowledged().contains("A001/U001/20240105093000"));
		assertEquals(1, Messages.getAcknowledged().size());

		// with an older message kept from before, a tap on the badge lists both, newest first
		InstantMessages older = new InstantMessages();
		older.setUserNo("U001");
		older.setSubject("盤點通知");
		older.setOwner("總公司");
		older.setContent("月底盤點。");
		older.setPublishTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 08:00:00"));
		older.doInsert(db);
		activity.imBadge.performClick();
		AppDriver.settle();
		assertEquals(List.of("2024-01-05 09:30:00　新品上市（總公司）\n本週起新品優惠，請向客戶推廣。",
				"2024-01-02 08:00:00　盤點通知（總公司）\n月底盤點。"),
				AppDriver.texts(activity.findViewById(R.id.main_instant_message_listView1)));
	}
}
