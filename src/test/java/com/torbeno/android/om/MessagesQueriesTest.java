/*
 * Exercises the om queries behind instant messages, photo progress and bulletins on SQLite through
 * DbSession. Each test recreates its tables with create, loads rows with doInsert or
 * processDownload, and reads them back. getRid is -1 when a lookup matched nothing and 0 after a
 * row was found or inserted. LoadPHTF's table company ID is shared by all instances, so tearDown
 * puts it back to 0.
 */
package com.torbeno.android.om;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The queries the instant messages, the photo progress and the bulletins rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessagesQueriesTest {
	private DbSession db;
	/**
	 * Message keys are timestamps in this pattern; message parses them into the publish time.
	 */
	private final SimpleDateFormat key = new SimpleDateFormat("yyyyMMddHHmmss");

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Puts the shared table company ID back so no later test inherits company 3.
		new LoadPHTF().setTableCompanyID(0);
		db.close();
	}

	/**
	 * Drops before creating, so each test starts with an empty table plus the model's indexes.
	 */
	private void create(BaseOM model) {
		db.getDatabase().execSQL(model.getDropCMD());
		db.getDatabase().execSQL(model.getCreateCMD());
		for (String sql : model.getCreateIndexCMD()) {
			db.getDatabase().execSQL(sql);
		}
	}

	private InstantMessages message(String userNo, String messageKey) throws Exception {
		InstantMessages im = new InstantMessages();
		im.setUserNo(userNo);
		im.setContent("text " + messageKey);
		// A null key leaves the publish time null, the case of a key that could not be parsed.
		im.setPublishTime(messageKey == null ? null : key.parse(messageKey));
		return im;
	}

	/** What the MQTT service does per pushed message, and the badge count of the handler. */
	@Test
	public void messagesAreStoredOncePerUserAndKey() throws Exception {
		InstantMessages table = new InstantMessages();
		db.getDatabase().execSQL(table.getDropCMD());
		// Right after the drop the table is reported missing.
		assertFalse(table.testTableExists(db));
		create(table);
		assertTrue(table.testTableExists(db));

		// A message is found only by user and publish time together: one second later or another
		// user gives -1.
		assertEquals(-1, message("U1", "20260301101500").findByKey(db).getRid());
		assertEquals(0, message("U1", "20260301101500").doInsert(db).getRid());
		assertEquals(0, message("U1", "20260301101500").findByKey(db).getRid());
		assertEquals(-1, message("U1", "20260301101501").findByKey(db).getRid());
		assertEquals(-1, message("U2", "20260301101500").findByKey(db).getRid());
		message("U1", "20260302080000").doInsert(db);

		// A key that could not be parsed leaves no publish time: stored once, then found.
		assertEquals(-1, message("U1", null).findByKey(db).getRid());
		message("U1", null).doInsert(db);
		assertEquals(0, message("U1", null).findByKey(db).getRid());
		assertEquals(-1, message("U2", null).findByKey(db).getRid());

		InstantMessages u1 = new InstantMessages();
		u1.setUserNo("U1");
		// U1 has three messages: the two keyed ones and the one without a publish time.
		assertEquals(3, u1.getMessages(db).size());
		InstantMessages u2 = new InstantMessages();
		u2.setUserNo("U2");
		assertTrue(u2.getMessages(db).isEmpty());
		// An empty result leaves the query object's rid at -1.
		assertEquals(-1, u2.getRid());
	}

	/**
	 * With a null flag the Flag column is left out of the row altogether.
	 */
	private Map<String, String> progress(String flag, String custID, String finalDate) {
		Map<String, String> row = new HashMap<>();
		if (flag != null) {
			row.put("Flag", flag);
		}
		row.put("CompanyID", "3");
		row.put("UserNO", "U1");
		row.put("TakePhotoID", "10");
		row.put("TakePhotoSEQ", "2");
		row.put("CustID", custID);
		row.put("FinalDate", finalDate);
		return row;
	}

	/**
	 * Looks up by company 3, user U1 and project 10, with the sequence and customer varying.
	 */
	private TkphProgress lookup(int takePhotoSEQ, int custID) {
		TkphProgress pp = new TkphProgress();
		pp.setCompanyID(3);
		pp.setUserNO("U1");
		pp.setTakePhotoID(10);
		pp.setTakePhotoSEQ(takePhotoSEQ);
		pp.setCustID(custID);
		return pp.findByKey(db);
	}

	/** ProjectListAdapter: the project's final date at the customer, none when no row matches. */
	@Test
	public void progressIsFoundByProjectAndCustomer() throws Exception {
		TkphProgress table = new TkphProgress();
		table.setCompanyID(3);
		create(table);
		// A row without a Flag is still stored, and the lookup below finds it.
		assertTrue(new TkphProgress().processDownload(db, progress(null, "7", "2026/03/01"), true));
		assertTrue(new TkphProgress().processDownload(db, progress("N", "8", "2026/03/05"), false));

		TkphProgress found = lookup(2, 7);
		assertEquals(0, found.getRid());
		// FinalDate arrives as yyyy/MM/dd text and is stored as a Date.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2026/03/01"), found.getFinalDate());
		assertEquals(-1, lookup(3, 7).getRid());
		assertEquals(-1, lookup(2, 9).getRid());
		// With no match the final date stays null.
		assertNull(lookup(2, 9).getFinalDate());

		// The same key with a new date updates the stored row rather than adding one.
		assertTrue(new TkphProgress().processDownload(db, progress(null, "7", "2026/04/01"), false));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2026/04/01"), lookup(2, 7).getFinalDate());
		assertTrue(new TkphProgress().processDownload(db, progress("D", "8", "2026/03/05"), false));
		// "D" removes customer 8's row and leaves customer 7's.
		assertEquals(-1, lookup(2, 8).getRid());
		assertEquals(0, lookup(2, 7).getRid());
	}

	private Map<String, String> bulletin(String companyID, String title, String start, String end) {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", companyID);
		row.put("Title", title);
		row.put("StartDate", start);
		row.put("EndDate", end);
		return row;
	}

	/**
	 * Bulletins of company 3 that are on the given day.
	 */
	private List onDay(String day) throws Exception {
		LoadPHTF query = new LoadPHTF();
		query.setCompanyID(3);
		query.setDate(new SimpleDateFormat("yyyy/MM/dd").parse(day));
		return query.getBulletinByDate(db);
	}

	/** CaptureClickListener: bulletins on today (truncated to the day), both ends counted. */
	@Test
	public void bulletinsAreOnFromStartToEndDate() throws Exception {
		LoadPHTF table = new LoadPHTF();
		// Company 3 is set so create builds company 3's table; the shared ID goes back to 0 right
		// after.
		table.setTableCompanyID(3);
		assertFalse(new LoadPHTF().testTableExists(db));
		create(table);
		assertTrue(new LoadPHTF().testTableExists(db));
		table.setTableCompanyID(0);

		assertTrue(new LoadPHTF().processDownload(db, bulletin("3", "Later", "2026/03/10", "2026/03/20"), true));
		assertTrue(new LoadPHTF().processDownload(db, bulletin("3", "Earlier", "2026/03/01", "2026/03/10"), false));
		LoadPHTF other = new LoadPHTF();
		other.setCompanyID(4);
		create(other);
		// Company 4 gets its own table and bulletin; onDay asks for company 3, so "Other" never
		// shows up.
		assertTrue(new LoadPHTF().processDownload(db, bulletin("4", "Other", "2026/03/01", "2026/03/31"), false));

		// Earlier runs 03/01 to 03/10 and Later 03/10 to 03/20. Feb 28 gives none, Mar 1 gives
		// one, Mar 10 gives both with Earlier first, Mar 20 gives one and Mar 21 gives none, so
		// both ends count.
		assertTrue(onDay("2026/02/28").isEmpty());
		assertEquals(1, onDay("2026/03/01").size());
		List both = onDay("2026/03/10");
		assertEquals(2, both.size());
		assertEquals("Earlier", ((LoadPHTF) both.get(0)).getTitle());
		assertEquals("Later", ((LoadPHTF) both.get(1)).getTitle());
		assertEquals(1, onDay("2026/03/20").size());
		assertTrue(onDay("2026/03/21").isEmpty());

		// The camera asks with the current time truncated to the day.
		Calendar now = Calendar.getInstance();
		now.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2026/03/20 17:45"));
		LoadPHTF camera = new LoadPHTF();
		camera.setCompanyID(3);
		// 17:45 on the 20th becomes midnight of the 20th, and the lookup finds Later on its last
		// day.
		camera.setDate(DateUtils.truncate(now.getTime(), Calendar.DATE));
		assertEquals(1, camera.getBulletinByDate(db).size());

		// A later download moves the end date of the same bulletin; "D" removes it.
		assertTrue(new LoadPHTF().processDownload(db, bulletin("3", "Later", "2026/03/10", "2026/03/25"), false));
		// The 25th now falls inside Later's moved end date.
		assertEquals(1, onDay("2026/03/25").size());
		Map<String, String> delete = bulletin("3", "Later", "2026/03/10", "2026/03/25");
		delete.put("Flag", "D");
		assertTrue(new LoadPHTF().processDownload(db, delete, false));
		// The 15th lay only in Later, so after the delete nothing is left.
		assertTrue(onDay("2026/03/15").isEmpty());
	}
}
