/*
 * Tests SellDetail's sell-history lookups under Robolectric, first against the database table and
 * then against the XML sell-history files. setUp creates the table and its indexes for company 3,
 * and tearDown sets the table company ID back to 0 before closing the session. Each test loads
 * data in one of two ways: row() builds downloaded lines that go through processDownload, and
 * writeFile() with line() writes XML files under external storage. It then queries with a
 * customer, place and item key that key() builds.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torbeno.android.DbSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The customer's sell history: the table queries, the download and the sell-history files. */
@RunWith(RobolectricTestRunner.class)
public class SellDetailQueriesTest {
	private DbSession db;

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		SellDetail model = new SellDetail();
		model.setTableCompanyID(3);
		// The table and its indexes must exist before any download is written; company 3 matches
		// the CompanyID "3" that row() puts in every line.
		db.getDatabase().execSQL(model.getCreateCMD());
		for (String sql : model.getCreateIndexCMD()) {
			db.getDatabase().execSQL(sql);
		}
	}

	@After
	public void tearDown() {
		new SellDetail().setTableCompanyID(0);
		db.close();
	}

	/** A downloaded line; null values are left out of the row. */
	private Map<String, String> row(String flag, int customer, String place, String item, String date,
			String price, String priceMark, String payType) {
		// Flag and CustDelverViewOrder are omitted when null, so lines with no flag and with no
		// place can both be tested.
		Map<String, String> row = new HashMap<>();
		if (flag != null) {
			row.put("Flag", flag);
		}
		row.put("CompanyID", "3");
		row.put("CustomerID", String.valueOf(customer));
		if (place != null) {
			row.put("CustDelverViewOrder", place);
		}
		row.put("ItemNo", item);
		row.put("SellDate", date);
		row.put("DealKind", "1");
		row.put("UPrice", price);
		row.put("PriceMark", priceMark);
		row.put("SellPayType", payType);
		return row;
	}

	/**
	 * A null place leaves CustDelverViewOrder unset, which the queries below treat as any place.
	 */
	private SellDetail key(int customer, Integer place, String item) {
		SellDetail key = new SellDetail();
		key.setCompanyID(3);
		key.setCustomerID(customer);
		key.setCustDelverViewOrder(place);
		key.setItemNo(item);
		return key;
	}

	@Test
	public void downloadInsertsUpdatesAndDeletes() {
		// The first call gives no Flag, and the second gives Flag N with price 12 for the same
		// customer, item and date; one line at 12 is found afterwards, so the second call updated
		// the line rather than adding one.
		assertTrue(new SellDetail().processDownload(db, row(null, 7, null, "A1", "2024/03/01", "10", "0", "1"), true));
		assertTrue(new SellDetail().processDownload(db, row("N", 7, null, "A1", "2024/03/01", "12", "0", "1"), false));
		List<SellDetail> lines = key(7, null, "A1").getSellDetailOrderBySellDate(db);
		assertEquals(1, lines.size());
		assertEquals(12.0, lines.get(0).getuPrice(), 0);

		// Flag D takes the line out again.
		assertTrue(new SellDetail().processDownload(db, row("D", 7, null, "A1", "2024/03/01", "12", "0", "1"), false));
		assertEquals(0, key(7, null, "A1").getSellDetailOrderBySellDate(db).size());
	}

	@Test
	public void tableQueriesFilterAndOrderByDate() {
		// Customer 7 has A1 on 03/01 at place 1 (10) and on 03/05 at place 2 (11, marked), and B2
		// on 03/05; customer 8's line must stay out of every customer-7 result.
		new SellDetail().processDownload(db, row(null, 7, "1", "A1", "2024/03/01", "10", "0", "1"), true);
		new SellDetail().processDownload(db, row(null, 7, "2", "A1", "2024/03/05", "11", "1", "1"), true);
		new SellDetail().processDownload(db, row(null, 7, "1", "B2", "2024/03/05", "5", "0", "1"), true);
		new SellDetail().processDownload(db, row(null, 8, null, "A1", "2024/03/09", "9", "0", "1"), true);

		// dates of the customer only, once each, newest first, in DateUtils.dateTimeFormat
		assertEquals(Arrays.asList("2024-03-05 00:00:00", "2024-03-01 00:00:00"),
				key(7, null, null).getSellDateList(db));

		// a day, whatever time of it SellDate holds
		SellDetail day = key(7, null, null);
		// Month 2 is March in GregorianCalendar; the 15:30 time still matches the 03/05 lines A1
		// and B2, giving 2.
		day.setSellDate(new java.util.GregorianCalendar(2024, 2, 5, 15, 30).getTime());
		assertEquals(2, day.getSellDetailBySellDate(db).size());

		// an item: every place while none is set, newest first; one place when it is set
		List<SellDetail> all = key(7, null, "A1").getSellDetailOrderBySellDate(db);
		assertEquals(2, all.size());
		// Newest first: 03/05's 11 comes ahead of 03/01's 10.
		assertEquals(11.0, all.get(0).getuPrice(), 0);
		assertEquals(1, key(7, 1, "A1").getSellDetailOrderBySellDate(db).size());

		// the latest sale, passing over marked prices while the rule is on
		SellDetail latest = key(7, null, "A1").getSellDetailByLatestSellDate(db);
		assertEquals(0, latest.getRid());
		assertEquals(11.0, latest.getuPrice(), 0);
		SellDetail unmarked = key(7, null, "A1");
		unmarked.setPriceMarkRuleEnabled(true);
		// With the rule on, the marked 03/05 line is skipped, leaving 03/01's 10.
		assertEquals(10.0, unmarked.getSellDetailByLatestSellDate(db).getuPrice(), 0);
		// A miss gives rid -1, while a found line has rid 0.
		assertEquals(-1, key(7, null, "Z9").getSellDetailByLatestSellDate(db).getRid());
	}

	private void writeFile(String folder, String name, String lines) throws IOException {
		// The tests use company/customer/ and company/customer/place/ folders under XML_FILE_DIR.
		File dir = new File(Environment.getExternalStorageDirectory() + SellDetail.XML_FILE_DIR + folder);
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, name))) {
			w.write("<SellDetails><Size>1</Size>" + lines + "</SellDetails>");
		}
	}

	private String line(String item, String price, String mark, String payType) {
		return "<SellDetail><SerialID>1</SerialID><ItemNo>" + item + "</ItemNo><UPrice>" + price
				+ "</UPrice><PriceUnit>BOX</PriceUnit><PriceMark>" + mark + "</PriceMark><SellPayType>"
				+ payType + "</SellPayType><Note>a &amp;amp; b</Note><OrderDate>20240228</OrderDate></SellDetail>";
	}

	@Test
	public void filesAreReadNewestFirst() throws IOException {
		writeFile("3/7/", "20240301.xml", line("A1", "10", "0", "1") + line("B2", "5", "0", "1"));
		writeFile("3/7/", "20240305.xml", line("A1", "11", "0", "2") + line("A1", "12", "1", "1"));
		// summary.xml's price 99 never appears in any result, and the 3/7/4 file is read only for
		// place 4.
		writeFile("3/7/", "summary.xml", line("A1", "99", "0", "1"));
		writeFile("3/7/4/", "20240309.xml", line("A1", "20", "0", "1"));

		List<SellDetail> lines = key(7, null, "A1").getSellDetailOrderBySellDateXML(db);
		assertEquals(3, lines.size());
		// The newest file comes first, in file order within it (11, then 12), followed by 03/01's
		// 10.
		assertEquals(11.0, lines.get(0).getuPrice(), 0);
		assertEquals(12.0, lines.get(1).getuPrice(), 0);
		assertEquals(10.0, lines.get(2).getuPrice(), 0);
		// SellDate comes from the file name 20240305, not from OrderDate 20240228.
		assertEquals(new java.util.GregorianCalendar(2024, 2, 5).getTime(), lines.get(0).getSellDate());
		assertEquals("a & b", lines.get(0).getNote());
		assertEquals(1, key(7, 4, "A1").getSellDetailOrderBySellDateXML(db).size());

		// the last line of the newest file; the rule passes over the marked one
		assertEquals(12.0, key(7, null, "A1").getSellDetailByLatestSellDateXML(db).getuPrice(), 0);
		SellDetail unmarked = key(7, null, "A1");
		unmarked.setPriceMarkRuleEnabled(true);
		assertEquals(11.0, unmarked.getSellDetailByLatestSellDateXML(db).getuPrice(), 0);

		// XML1 also keys on the pay type, going back to an older file when needed
		SellDetail cash = key(7, null, "A1");
		cash.setPriceMarkRuleEnabled(true);
		cash.setSellPayType("1");
		// 03/05 holds 11 at pay type 2 and 12 marked, so the lookup falls back to 03/01's 10; the
		// results are written into cash itself.
		cash.getSellDetailByLatestSellDateXML1(db);
		assertEquals(0, cash.getRid());
		assertEquals(10.0, cash.getuPrice(), 0);
		assertEquals("BOX", cash.getPriceUnit());

		assertEquals(-1, key(7, null, "Z9").getSellDetailByLatestSellDateXML(db).getRid());
		assertEquals(-1, key(9, null, "A1").getSellDetailByLatestSellDateXML1(db).getRid());
		// Customer 9 has no folder, so the list is empty.
		assertEquals(0, key(9, null, "A1").getSellDetailOrderBySellDateXML(db).size());
	}
}
