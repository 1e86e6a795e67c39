/*
 * Checks rules the om classes share, using CustBank, SE20 and DeliverSND on SQLite. These are
 * per-company table names, the rid each call leaves, and how processDownload applies the Flag
 * column. setUp creates company 3's tables for every model in DbSession.tableModels. Setting a
 * model's table company ID changes the table name of new instances too, so tearDown puts it back
 * to 0.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.torbeno.android.DbSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules every om class rests on, through DbSession and real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class OmRulesTest {
	private DbSession db;

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		createCompanyTables(3);
	}

	@After
	public void tearDown() {
		new CustBank().setTableCompanyID(0);
		db.close();
	}

	/** What login does: the company's tables from DbSession.tableModels. */
	private void createCompanyTables(int companyID) {
		for (BaseOM model : DbSession.tableModels) {
			model.setTableCompanyID(companyID);
			db.getDatabase().execSQL(model.getCreateCMD());
			for (String sql : model.getCreateIndexCMD()) {
				db.getDatabase().execSQL(sql);
			}
		}
	}

	/**
	 * A bank row keyed by company 3, customer 7, user U1 and the bank number.
	 */
	private CustBank bank(String bankNo, String name) {
		CustBank bank = new CustBank();
		bank.setCompanyID(3);
		bank.setCustomerID(7);
		bank.setUserNO("U1");
		bank.setBankNo(bankNo);
		bank.setBankName(name);
		return bank;
	}

	@Test
	public void crudLeavesRid() {
		CustBank missing = bank("B9", null).findByKey(db);
		assertEquals(-1, missing.getRid());

		// Insert and a successful find leave rid 0.
		assertEquals(0, bank("B1", "First").doInsert(db).getRid());
		CustBank found = bank("B1", null).findByKey(db);
		assertEquals(0, found.getRid());
		assertEquals("First", found.getBankName());

		found.setBankName("Renamed");
		// Update and delete leave rid at the number of rows changed, here 1, or -1 when no row
		// changed.
		assertEquals(1, found.doUpdate(db).getRid());
		CustBank bySerial = new CustBank();
		bySerial.setCompanyID(3);
		bySerial.setSerialID(found.getSerialID());
		assertEquals("Renamed", bySerial.queryBySerialID(db).getBankName());

		assertEquals(1, found.doDelete(db).getRid());
		// The row is gone, so a second delete and an update both change nothing and give -1.
		assertEquals(-1, found.doDelete(db).getRid());
		assertEquals(-1, found.doUpdate(db).getRid());
		assertEquals(-1, bank("B1", null).findByKey(db).getRid());
	}

	@Test
	public void tablesAreNamedPerCompany() {
		// With the shared ID at 0, the name comes from the row's own CompanyID: company 3 gives
		// "CustBank_3".
		new CustBank().setTableCompanyID(0);
		CustBank own = bank("B1", "x");
		assertEquals("CustBank_3", own.getTableName());
		own.setTableCompanyID(5);
		// Setting 5 on one instance renames new CustBank and SE20 instances as well, so the ID is
		// shared across instances and classes.
		assertEquals("CustBank_5", new CustBank().getTableName());
		assertEquals("SE20_5", new SE20().getTableName());
		// Company 5's table exists only after createCompanyTables(5).
		assertFalse(new CustBank().testTableExists(db));
		createCompanyTables(5);
		assertTrue(new CustBank().testTableExists(db));
	}

	/**
	 * With a null flag the Flag column is left out.
	 */
	private Map<String, String> row(String flag, String bankNo, String name) {
		Map<String, String> row = new HashMap<>();
		if (flag != null) {
			row.put("Flag", flag);
		}
		row.put("CompanyID", "3");
		row.put("CustomerID", "7");
		row.put("UserNO", "U1");
		row.put("BankNo", bankNo);
		row.put("BankName", name);
		return row;
	}

	@Test
	public void processDownloadInsertsUpdatesAndDeletes() {
		assertTrue(new CustBank().processDownload(db, row("N", "B1", "First"), true));
		assertTrue(new CustBank().processDownload(db, row("N", "B2", "Second"), false));
		// "N" on a key already stored updates it, so B1 is renamed and the customer keeps two
		// banks.
		assertTrue(new CustBank().processDownload(db, row("N", "B1", "Changed"), false));
		List banks = bank(null, null).queryByCustomer(db);
		assertEquals(2, banks.size());
		assertEquals("Changed", bank("B1", null).findByKey(db).getBankName());

		// "D" deletes the matching row.
		assertTrue(new CustBank().processDownload(db, row("D", "B2", "Second"), false));
		assertEquals(-1, bank("B2", null).findByKey(db).getRid());
		assertEquals(1, bank(null, null).queryByCustomer(db).size());
	}

	@Test
	public void processDownloadOfMissingFlagUpdates() {
		Map<String, String> se20 = new HashMap<>();
		se20.put("CompanyID", "3");
		se20.put("CustomerID", "7");
		se20.put("PRDT_ITEM_NO", "A-1");
		se20.put("SELL_DATE", "2026/12/01");
		se20.put("PRDT_CH_NAME", "Item");
		se20.put("PDDA_ENSURE_MONTHS", "12");
		se20.put("SEDL_QUANTITY", "2");
		se20.put("SEDL_QT_UNIT", "PC");
		se20.put("SEDL_UPRICE", "10.5");
		se20.put("SEDL_DISCRATE", "1");
		se20.put("SEDL_AMOUNT", "21");
		// Without a Flag, the first download inserts the row and the second updates it, leaving
		// one row with quantity 3.
		assertTrue(new SE20().processDownload(db, se20, false));
		se20.put("SEDL_QUANTITY", "3");
		assertTrue(new SE20().processDownload(db, se20, false));
		SE20 query = new SE20();
		query.setCompanyID(3);
		query.setCustomerID(7);
		List rows = query.queryByCustomer(db);
		assertEquals(1, rows.size());
		assertEquals(3.0, ((SE20) rows.get(0)).getSEDL_QUANTITY(), 0);
	}

	@Test
	public void downloadKeepsEachLineOfADeliverySlip() {
		// Three lines of slip S100 with item A-1 twice.
		for (String item : new String[] { "A-1", "A-2", "A-1" }) {
			Map<String, String> row = new HashMap<>();
			row.put("Flag", "N");
			row.put("UserNO", "U1");
			row.put("CompanyID", "3");
			row.put("SndsNo", "S100");
			row.put("ItemNo", item);
			row.put("Quantity", "2");
			row.put("Uprice", "10");
			row.put("Amount", "20");
			assertTrue(new DeliverSND().processDownload(db, row, false));
		}
		// The repeated A-1 lands on its earlier row instead of adding one, leaving two rows in
		// company 3's table.
		assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db.getDatabase(), "DeliverSND_3"));
	}
}
