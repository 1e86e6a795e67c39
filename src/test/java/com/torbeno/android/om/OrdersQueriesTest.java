/*
 * Checks the queries that the order upload, backup, statistics, clean-ups and the order sequence
 * use, on SQLite through DbSession. setUp drops and recreates every table it needs; OrderCheck and
 * OrderReceive get company 3 before their tables are created. today is the current date cut to
 * midnight. The order helper inserts orders for tablet T1, company 3 and view order 1, asserting
 * each insert. tearDown puts the shared table company ID back to 0.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The queries the order upload, backup, statistics, clean-ups and the order sequence rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersQueriesTest {
	private DbSession db;
	/**
	 * Midnight of the current day; the day-bound tests place orders one second before it and one
	 * day after it.
	 */
	private final Date today = DateUtils.truncate(new Date(), Calendar.DATE);

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		create(new Orders());
		create(new DailySequence("ORDERSEQ"));
		create(new Settings());
		create(new SalesNote());
		OrderCheck check = new OrderCheck();
		check.setCompanyID(3);
		create(check);
		OrderReceive receive = new OrderReceive();
		receive.setCompanyID(3);
		create(receive);
	}

	@After
	public void tearDown() {
		new Orders().setTableCompanyID(0);
		db.close();
	}

	private void create(BaseOM model) {
		db.getDatabase().execSQL(model.getDropCMD());
		db.getDatabase().execSQL(model.getCreateCMD());
		for (String sql : model.getCreateIndexCMD()) {
			db.getDatabase().execSQL(sql);
		}
	}

	/**
	 * Fails at once if the insert does not leave rid 0.
	 */
	private Orders order(String userNo, int customerID, int orderID, String uploadFlag, Date orderDT) {
		Orders o = new Orders();
		o.setTabletSerialNO("T1");
		o.setOrderID(orderID);
		o.setViewOrder(1);
		o.setCompanyID(3);
		o.setUserNO(userNo);
		o.setCustomerID(customerID);
		o.setUploadFlag(uploadFlag);
		o.setOrderDT(orderDT);
		assertEquals(0, o.doInsert(db).getRid());
		return o;
	}

	/**
	 * A query template for company 3 and the given user, flagged "N".
	 */
	private Orders where(String userNo) {
		Orders o = new Orders();
		o.setCompanyID(3);
		o.setUserNO(userNo);
		o.setUploadFlag("N");
		return o;
	}

	/**
	 * Serial IDs in list order, so assertArrayEquals checks the order of the rows too.
	 */
	private static long[] serials(List<Orders> list) {
		long[] ids = new long[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).getSerialID();
		}
		return ids;
	}

	/** Upload list, auto upload and the upgrade gate: a user's orders whose flag is not "Y". */
	@Test
	public void notUploadedOrdersOfUserAndCustomer() {
		Orders unflagged = order("U1", 7, 1, null, today);
		Orders pending = order("U1", 8, 2, "N", today);
		order("U1", 7, 3, "Y", today);
		order("U2", 7, 4, "N", today);
		Orders otherCompany = order("U1", 7, 5, "N", today);
		// Moved to company 4 after insert, so it counts as another company's order.
		otherCompany.setCompanyID(4);
		otherCompany.doUpdate(db);

		// A null flag and "N" both count as not uploaded. "Y", user U2 and company 4 are left out,
		// and the two orders come back in insert order.
		assertArrayEquals(new long[] { unflagged.getSerialID(), pending.getSerialID() },
				serials(where("U1").getOrdersByUserNO(db)));

		Orders byCustomer = where("U1");
		byCustomer.setCustomerID(7);
		// Only customer 7's order is left once the customer is set.
		assertArrayEquals(new long[] { unflagged.getSerialID() },
				serials(byCustomer.getOrdersByCustomer(db)));

		// A user with no orders gives an empty list.
		assertEquals(0, where("U9").getOrdersByUserNO(db).size());
	}

	/** Backup and receive statistics take today's orders; sales statistics a chosen day's. */
	@Test
	public void ordersOfOneDayWhateverTheirFlag() {
		Orders midnight = order("U1", 7, 1, "Y", today);
		Orders now = order("U1", 7, 2, null, new Date());
		// One second before midnight is yesterday, and tomorrow's order is also outside today.
		order("U1", 7, 3, null, new Date(today.getTime() - 1000));
		order("U1", 7, 4, null, DateUtils.addDays(today, 1));
		order("U2", 7, 5, null, today);

		assertArrayEquals(new long[] { midnight.getSerialID(), now.getSerialID() },
				serials(where("U1").getTodayOrdersByUserNO(db)));

		Orders someday = where("U1");
		// 23:00 yesterday selects all of yesterday, so only order 3, stored at 23:59:59, comes
		// back.
		someday.setOrderDT(new Date(today.getTime() - 3600 * 1000));
		List<Orders> yesterday = someday.getSomedayOrdersByUserNO(db);
		assertEquals(1, yesterday.size());
		assertEquals(3, yesterday.get(0).getOrderID());
	}

	/** The stock check finds an order by its four keys; nullable amounts come back as null. */
	@Test
	public void findByKeyAndNullableColumns() {
		Orders saved = order("U1", 7, 12, null, today);

		Orders key = new Orders();
		key.setTabletSerialNO("T1");
		key.setOrderID(12);
		key.setViewOrder(1);
		key.setCompanyID(3);
		// The four keys are tablet serial, OrderID, view order and company; a found row fills the
		// rest, including the serial ID and customer.
		assertEquals(0, key.findByKey(db).getRid());
		assertEquals(saved.getSerialID(), key.getSerialID());
		assertEquals(7, key.getCustomerID());
		// Amounts not set read back as null, not 0.
		assertNull(key.getReceiveAmt());
		assertNull(key.getDeliverViewOrder());

		key.setReceiveAmt(150.5);
		key.setDeliverViewOrder(2);
		key.doUpdate(db);
		Orders bySerial = new Orders();
		bySerial.setSerialID(saved.getSerialID());
		bySerial.queryBySerialID(db);
		assertEquals(150.5, bySerial.getReceiveAmt(), 0);
		assertEquals(Integer.valueOf(2), bySerial.getDeliverViewOrder());

		key.setViewOrder(2);
		// Changing one key part, here the view order, makes the lookup miss.
		assertEquals(-1, key.findByKey(db).getRid());
	}

	/** The backup file holds the same elements as the upload; null fields are left out. */
	@Test
	public void toXMLUsesTheUploadElements() {
		Orders o = new Orders();
		o.setTabletSerialNO("T1");
		o.setOrderID(12);
		o.setSellDT(today);
		o.setNote1("a<b");
		o.setReceiveAmt(3.0);
		String xml = o.toXML();
		// Elements come one per line, starting with TabletSerialNO and then OrderID.
		assertTrue(xml.startsWith("<TabletSerialNO>T1</TabletSerialNO>\n<OrderID>12</OrderID>\n"));
		assertTrue(xml.contains("<SellDT>" + DateUtils.DateFileFormat.format(today) + "</SellDT>\n"));
		// Text goes inside CDATA, so "<" stays as written.
		assertTrue(xml.contains("<Note1><![CDATA[a<b]]></Note1>\n"));
		assertTrue(xml.contains("<ReceiveAmt>3.0</ReceiveAmt>\n"));
		// PdaId is written as 0 although it was never set, while the null fields below are left
		// out.
		assertTrue(xml.contains("<PdaId>0</PdaId>\n"));
		assertFalse(xml.contains("<OrderDT>"));
		assertFalse(xml.contains("<Note2>"));
		assertFalse(xml.contains("<DeliverViewOrder>"));
	}

	/** Checks and receipts point at Orders.SerialID, so the clean-ups select by it. */
	@Test
	public void cleanUpsDeleteByOrdersSerialID() {
		Orders other = order("U2", 7, 50, "Y", DateUtils.addDays(today, -20));
		// Mine's OrderID equals other's SerialID, so a selection on OrderID would reach other's
		// rows; the counts show the clean-ups go by SerialID.
		Orders mine = order("U1", 7, (int) other.getSerialID(), "Y", DateUtils.addDays(today, -20));
		Orders recent = order("U1", 7, 51, "Y", today);

		for (Orders o : new Orders[] { other, mine, recent }) {
			OrderCheck check = new OrderCheck();
			check.setCompanyID(3);
			check.setOrdersSerialID(o.getSerialID());
			check.doInsert(db);
			OrderReceive receive = new OrderReceive();
			receive.setCompanyID(3);
			receive.setOrdersSerialID(o.getSerialID());
			receive.doInsert(db);
		}

		OrderCheck checks = new OrderCheck();
		checks.setCompanyID(3);
		checks.setUserNO("U1");
		// Every check of a U1 order is removed, old and recent, while U2's check stays.
		checks.deleteAllOrderCheckByUserNo(db);
		assertEquals(1, countChecks(other));
		assertEquals(0, countChecks(mine));
		assertEquals(0, countChecks(recent));

		OrderReceive receives = new OrderReceive();
		receives.setCompanyID(3);
		receives.setUserNO("U1");
		// Only U1's 20-day-old receipt goes; today's receipt is kept along with U2's.
		receives.deleteUploadedOrderReceiveByUserNo(db);
		assertEquals(1, countReceives(other));
		assertEquals(0, countReceives(mine));
		assertEquals(1, countReceives(recent));
	}

	private int countChecks(Orders o) {
		OrderCheck q = new OrderCheck();
		q.setCompanyID(3);
		q.setOrdersSerialID(o.getSerialID());
		return q.queryByOrdersSerialID(db).size();
	}

	private int countReceives(Orders o) {
		OrderReceive q = new OrderReceive();
		q.setCompanyID(3);
		q.setOrdersSerialID(o.getSerialID());
		return q.queryByOrdersSerialID(db).size();
	}

	/** Each name counts on its own, and a new day starts again at 1. */
	@Test
	public void dailySequenceCountsPerNameAndRestartsEachDay() {
		// ORDERSEQ gives 1 then 2, OTHER starts its own count at 1, and ORDERSEQ goes on to 3.
		assertEquals(1, new DailySequence("ORDERSEQ").getSequence(db));
		assertEquals(2, new DailySequence("ORDERSEQ").getSequence(db));
		assertEquals(1, new DailySequence("OTHER").getSequence(db));
		assertEquals(3, new DailySequence("ORDERSEQ").getSequence(db));

		DailySequence stored = new DailySequence("ORDERSEQ").findByKey(db);
		// Backdating the stored date to yesterday makes the next call a new day, which restarts at
		// 1.
		stored.setSeqDate(DateUtils.addDays(today, -1));
		stored.doUpdate(db);
		assertEquals(1, new DailySequence("ORDERSEQ").getSequence(db));
		assertEquals(2, new DailySequence("ORDERSEQ").getSequence(db));
	}

	/** The upgrade's ResetSetting wipes the rows of one tag. */
	@Test
	public void deleteByTagRemovesOnlyThatTag() {
		for (String tag : new String[] { "A", "A", "B" }) {
			Settings s = new Settings();
			s.setTag(tag);
			s.doInsert(db);
		}
		Settings a = new Settings();
		a.setTag("A");
		// rid holds the two rows deleted; with none left the second call gives -1.
		assertEquals(2, a.doDeleteByTag(db).getRid());
		assertEquals(-1, a.doDeleteByTag(db).getRid());
		Settings b = new Settings();
		b.setTag("B");
		assertEquals(0, b.findByKey(db).getRid());
	}

	/** Notes not uploaded by default, all of them with setAll(true), in IssueTime order. */
	@Test
	public void salesNotesPendingOrAll() {
		String[] notes = { "later", "uploaded", "first" };
		// Issue times are 20, 10 and 5 minutes after midnight, so IssueTime order is first,
		// uploaded, later.
		int[] minutes = { 20, 10, 5 };
		for (int i = 0; i < notes.length; i++) {
			SalesNote n = new SalesNote();
			n.setUserNo("U1");
			n.setCustomerID(7);
			n.setNote(notes[i]);
			n.setIssueTime(new Date(today.getTime() + minutes[i] * 60000L));
			n.setUpload(notes[i].equals("uploaded"));
			n.doInsert(db);
		}
		SalesNote other = new SalesNote();
		other.setUserNo("U1");
		other.setCustomerID(8);
		other.setNote("other customer");
		// Customer 8's note is never in customer 7's results.
		other.doInsert(db);

		SalesNote where = new SalesNote();
		where.setUserNo("U1");
		where.setCustomerID(7);
		List<SalesNote> pending = where.getSalesNote(db);
		// The uploaded note is left out, and the rest come in IssueTime order: first at 5 minutes,
		// later at 20.
		assertEquals(2, pending.size());
		assertEquals("first", pending.get(0).getNote());
		assertEquals("later", pending.get(1).getNote());

		where.setAll(true);
		List<SalesNote> all = where.getSalesNote(db);
		assertEquals(3, all.size());
		// With all notes, the uploaded one falls between the other two and keeps its upload flag.
		assertEquals("uploaded", all.get(1).getNote());
		assertTrue(all.get(1).isUpload());
	}
}
