/*
 * Checks the pricing lookups on tables built fresh for each test from each model's create and
 * index commands. Rows go in as server download maps through processDownload. A query model is
 * filled with key fields and returns the matched values, with rid 0 on a hit and -1 on a miss. The
 * table company ID set in setUp outlives the instance it is set on, so tearDown clears it.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;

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

/** The price, promotion, limit and phrase lookups the take-order rules rest on. */
@RunWith(RobolectricTestRunner.class)
public class PricingQueriesTest {
	private DbSession db;

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		BaseOM[] models = { new Promotion(), new PrdtPrice(), new Limit(), new PriceLock(), new Phrase(),
				new SndSellSND() };
		// Makes the Promotion table carry the suffix 3 (it is counted as Promotion_3 below), so
		// this must come before the create commands.
		models[0].setTableCompanyID(3);
		for (BaseOM model : models) {
			db.getDatabase().execSQL(model.getCreateCMD());
			for (String sql : model.getCreateIndexCMD()) {
				db.getDatabase().execSQL(sql);
			}
		}
	}

	@After
	public void tearDown() {
		// Back to 0 so that later tests do not inherit company 3.
		new Promotion().setTableCompanyID(0);
		db.close();
	}

	/** A date as the server sends it, days from today. */
	private static String day(int days) {
		// Today shifted by the given number of days, in the download format yyyy/MM/dd; day(-1) is
		// yesterday.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
	}

	/**
	 * Builds a download row for company 3, item 10, unit BOX. A null argument stays a null value,
	 * which here means untargeted or open-ended.
	 */
	private Map<String, String> promotion(String custID, String groupID, String grade, String groupGrade,
			String from, String to, String price) {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", "3");
		row.put("ItemID", "10");
		row.put("CustID", custID);
		row.put("PromoteGroupID", groupID);
		row.put("PriceGrade", grade);
		row.put("GroupPriceGrade", groupGrade);
		row.put("DateFrom", from);
		row.put("DateTo", to);
		row.put("Unit", "BOX");
		row.put("StdPrice", price);
		row.put("LowestSPrice", "1");
		return row;
	}

	private Promotion customer(int custID, int groupID, String grade, String groupGrade) {
		Promotion p = new Promotion();
		p.setCompanyID(3);
		p.setItemID(10);
		p.setCustID(custID);
		p.setPromoteGroupID(groupID);
		p.setPriceGrade(grade);
		p.setGroupPriceGrade(groupGrade);
		return p.getPromotionByRule(db);
	}

	@Test
	public void promotionRuleTakesMostSpecificTargetWithinDates() {
		// The candidates are a group grade G row at 40, a price grade A row at 30 with no end
		// date, and promote group 50 at 20 and, starting later, at 19. Customer 7 also has two
		// rows that are out of range today.
		new Promotion().processDownload(db, promotion("0", "0", null, "G", day(-30), day(30), "40"), true);
		new Promotion().processDownload(db, promotion("0", "0", "A", null, day(-30), null, "30"), true);
		new Promotion().processDownload(db, promotion("0", "50", null, null, day(-30), day(30), "20"), true);
		new Promotion().processDownload(db, promotion("0", "50", null, null, day(-5), day(30), "19"), true);
		// The customer's own promotions: one ended yesterday, one starts tomorrow.
		new Promotion().processDownload(db, promotion("7", "0", null, null, day(-30), day(-1), "5"), true);
		new Promotion().processDownload(db, promotion("7", "0", null, null, day(1), day(30), "6"), true);

		// Promote group beats the grades; of its two rows the later start wins.
		assertEquals(19.0, customer(7, 50, "A", "G").getStdPrice(), 0);
		// Without the group, grade A (30) beats group grade G (40), and its null DateTo counts as
		// still running.
		assertEquals(30.0, customer(7, 0, "A", "G").getStdPrice(), 0);
		// Grade B matches no price-grade row, so group grade G gives 40.
		assertEquals(40.0, customer(7, 0, "B", "G").getStdPrice(), 0);
		// A promotion ending today still applies the whole day.
		new Promotion().processDownload(db, promotion("7", "0", null, null, day(-30), day(0), "8"), true);
		// The customer's own row, now in range, beats group 50 and both grades.
		Promotion own = customer(7, 50, "A", "G");
		assertEquals(8.0, own.getStdPrice(), 0);
		assertEquals("BOX", own.getUnit());
		// No group, no grade: the rows whose group is 0 or grade is null do not apply.
		assertEquals(-1, customer(8, 0, null, "").getRid());
	}

	@Test
	public void promotionDownloadMatchesNullKeys() {
		Promotion probe = new Promotion();
		// A null StdPrice comes back as null, not as 0.
		probe.processDownload(db, promotion("0", "50", null, null, day(-3), day(3), null), false);
		assertNull(customer(0, 50, null, null).getStdPrice());
		new Promotion().processDownload(db, promotion("0", "50", null, null, day(-3), day(9), "12"), false);
		// There is still one row: the second download matched the first although both grades are
		// null and DateTo differs, so it updated instead of inserting.
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getDatabase(), "Promotion_3"));
		assertEquals(12.0, customer(0, 50, null, null).getStdPrice(), 0);
		Map<String, String> delete = promotion("0", "50", null, null, day(-3), day(9), "12");
		// Flag D with the same keys deletes the row.
		delete.put("Flag", "D");
		new Promotion().processDownload(db, delete, false);
		assertEquals(-1, customer(0, 50, null, null).getRid());
	}

	private void price(String unit, String grade, String std, String lowestS) {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", "3");
		row.put("ItemID", "10");
		row.put("Unit", unit);
		row.put("Grade", grade);
		row.put("StdPrice", std);
		row.put("CashPrice", "0");
		row.put("LowestSPrice", lowestS);
		row.put("DiscRate", "0");
		new PrdtPrice().processDownload(db, row, false);
	}

	@Test
	public void prdtPriceByKeyAndByUnit() {
		price("BOX", "B", "90", null);
		price("BOX", "A", "100", "80");
		price("PC", "A", "10", null);
		PrdtPrice query = new PrdtPrice();
		query.setCompanyID(3);
		query.setItemID(10);
		query.setUnit("BOX");
		// Returns the BOX rows of item 10 ordered by grade, A first although B was downloaded
		// first; the PC row is left out.
		List<PrdtPrice> grades = query.findByUnit(db);
		assertEquals(2, grades.size());
		assertEquals("A", grades.get(0).getGrade());
		assertEquals("B", grades.get(1).getGrade());
		assertNull(grades.get(1).getLowestSPrice());

		query.setGrade("A");
		// findByKey loads the match into the query object itself, so query.getLowestSPrice() then
		// reads 80.
		assertEquals(100.0, query.findByKey(db).getStdPrice(), 0);
		assertEquals(80.0, query.getLowestSPrice(), 0);
		query.setGrade("C");
		assertEquals(-1, query.findByKey(db).getRid());
	}

	private void lock(String customerID, String priceType, String price) {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", "3");
		row.put("CustomerID", customerID);
		row.put("ItemID", "10");
		row.put("PriceType", priceType);
		row.put("Price", price);
		new PriceLock().processDownload(db, row, false);
	}

	@Test
	public void priceLockByCustomerThenByGrade() {
		// Customer 7 has its own lock with no price type; customer 0 has grade locks, with A
		// downloaded twice.
		lock("7", null, "70");
		lock("0", "A", "50");
		lock("0", "B", "55");
		lock("0", "A", "52");
		PriceLock pl = new PriceLock();
		pl.setCompanyID(3);
		pl.setItemID(10);
		pl.setCustomerID(7);
		assertEquals(70.0, pl.findByKey(db).getPrice(), 0);
		pl.setCustomerID(8);
		// Customer 0's grade rows are no fallback for findByKey on customer 8.
		assertEquals(-1, pl.findByKey(db).getRid());
		pl.setPriceType("A");
		// Of the two A rows (50, then 52), the later one is returned.
		assertEquals(52.0, pl.findByPriceType(db).getPrice(), 0);
		pl.setPriceType(null);
		assertEquals(-1, pl.findByPriceType(db).getRid());
	}

	@Test
	public void limitAndMonthlyQuantityByUserCustomerItem() {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", "3");
		row.put("UserNo", "U1");
		row.put("CustomerID", "7");
		row.put("ItemID", "10");
		// The slash-separated string is parsed into a Date at midnight.
		row.put("StradeDate", "2026/12/01");
		row.put("Remark", "stop");
		new Limit().processDownload(db, row, false);
		Limit limit = new Limit();
		limit.setCompanyID(3);
		limit.setUserNo("U1");
		limit.setCustomerID(7);
		limit.setItemID(10);
		limit.findByKey(db);
		assertEquals(0, limit.getRid());
		assertEquals("2026-12-01 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(limit.getStradeDate()));
		limit.setUserNo("U2");
		assertEquals(-1, limit.findByKey(db).getRid());

		Map<String, String> snd = new HashMap<>();
		// SndSellSND's download keys are spelled UserNO, CuspId and ItemId.
		snd.put("UserNO", "U1");
		snd.put("CompanyID", "3");
		snd.put("CuspId", "7");
		snd.put("ItemId", "10");
		snd.put("Quantity", "12");
		snd.put("PhraseDesc", "1.5");
		new SndSellSND().processDownload(db, snd, false);
		SndSellSND avg = new SndSellSND();
		avg.setUserNO("U1");
		avg.setCompanyID(3);
		avg.setCuspId(7);
		avg.setItemId(10);
		assertEquals(12.0, avg.findByKey(db).getQuantity(), 0);
		avg.setItemId(11);
		assertEquals(-1, avg.findByKey(db).getRid());
	}

	private void phrase(String kind, String no, String desc) {
		Map<String, String> row = new HashMap<>();
		row.put("PhkindNO", kind);
		row.put("PhraseNO", no);
		row.put("PhraseDESC", desc);
		new Phrase().processDownload(db, row, false);
	}

	@Test
	public void phrasesByKindNumberAndText() {
		phrase("1", "2", "Credit");
		phrase("1", "1", "Cash");
		phrase("12", "1", "Bank One");
		Phrase probe = new Phrase();
		probe.setPhkindNO(1);
		// Returns kind 1 ordered by phrase number, so Cash comes first though it was downloaded
		// second, and kind 12 is not matched. The probe's rid is set to 0 when rows are found and
		// to -1 when none are.
		List<Phrase> kind1 = probe.getPhraseByPhkindNO(db);
		assertEquals(0, probe.getRid());
		assertEquals(2, kind1.size());
		assertEquals("Cash", kind1.get(0).getPhraseDESC());
		probe.setPhkindNO(4);
		assertEquals(0, probe.getPhraseByPhkindNO(db).size());
		assertEquals(-1, probe.getRid());

		Phrase bank = new Phrase();
		bank.setPhkindNO(12);
		bank.setPhraseNO("1");
		assertEquals("Bank One", bank.findByKey(db).getPhraseDESC());
		bank.setPhraseDESC("Bank Two");
		// findByDesc needs the exact text: Bank Two misses and Bank One hits.
		assertEquals(-1, bank.findByDesc(db).getRid());
		bank.setPhraseDESC("Bank One");
		assertEquals(0, bank.findByDesc(db).getRid());
	}
}
