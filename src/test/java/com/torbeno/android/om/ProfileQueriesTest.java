/*
 * Checks the registration, login and site-server lookups on tables created in setUp without a
 * company ID. Rows go in as download maps through processDownload, or as filled models through
 * doInsert or insertAccount. Single lookups fill the model they are called on and report rid 0 on
 * a hit and -1 on a miss. List lookups come back empty on a miss. tearDown sets the SiteIPList
 * table company back to 0.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.torbeno.android.DbSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The lookups of registration, login and the site servers (global tables). */
@RunWith(RobolectricTestRunner.class)
public class ProfileQueriesTest {
	private DbSession db;

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		BaseOM[] models = { new SysProfile(), new Account(), new Company(), new UserCompy(),
				new SiteInfo(), new SiteIPList() };
		for (BaseOM model : models) {
			db.getDatabase().execSQL(model.getCreateCMD());
			for (String sql : model.getCreateIndexCMD()) {
				db.getDatabase().execSQL(sql);
			}
		}
	}

	@After
	public void tearDown() {
		new SiteIPList().setTableCompanyID(0);
		db.close();
	}

	/**
	 * Builds an address row for the site tables; every row gets the same queue port.
	 */
	private Map<String, String> siteIP(String flag, String site, String type, String ip, String webPort) {
		Map<String, String> row = new HashMap<>();
		row.put("Flag", flag);
		row.put("SiteName", site);
		row.put("Type", type);
		row.put("Ip", ip);
		row.put("WebPort", webPort);
		row.put("QueuePort", "61222");
		return row;
	}

	private Map<String, String> siteInfo(String site, String parent) {
		Map<String, String> row = new HashMap<>();
		row.put("SiteName", site);
		row.put("Parent", parent);
		return row;
	}

	/** What OrderUploadFragment.loadSiteInfo does: own site, then its parent's first "U" address. */
	@Test
	public void siteServerIsTheParentsFirstAddressOfTheType() {
		// tablet1's parent is siteA, and siteA's parent is HQ. siteA gets one D and two U
		// addresses, and tablet1 gets a U address of its own.
		assertTrue(new SiteInfo().processDownload(db, siteInfo("tablet1", "siteA"), true));
		assertTrue(new SiteInfo().processDownload(db, siteInfo("siteA", "HQ"), true));
		assertTrue(new SiteIPList().processDownload(db, siteIP("N", "siteA", "D", "10.0.0.9", "8080"), true));
		assertTrue(new SiteIPList().processDownload(db, siteIP("N", "siteA", "U", "10.0.0.1", "8080"), true));
		assertTrue(new SiteIPList().processDownload(db, siteIP("N", "siteA", "U", "10.0.0.2", "8080"), true));
		assertTrue(new SiteIPList().processDownload(db, siteIP("N", "tablet1", "U", "10.0.0.7", "8080"), true));

		SiteInfo site = new SiteInfo();
		site.setSiteName("tablet1");
		assertEquals(0, site.getSiteInfoBySiteName(db).getRid());
		// The same object is reused: its parent becomes the name, and the second lookup overwrites
		// its fields with siteA's row.
		site.setSiteName(site.getParent());
		site.getSiteInfoBySiteName(db);
		assertEquals("siteA", site.getSiteName());

		SiteIPList query = new SiteIPList();
		query.setSiteName(site.getSiteName());
		query.setType("U");
		// Returns only siteA's U rows, in download order. The D row and tablet1's own address are
		// left out, and the ports come back as integers.
		List<SiteIPList> upload = query.getSiteIPListBySiteNameAndType(db);
		assertEquals(2, upload.size());
		assertEquals("10.0.0.1", upload.get(0).getIp());
		assertEquals(8080, upload.get(0).getWebPort());
		assertEquals(61222, upload.get(0).getQueuePort());

		SiteInfo unknown = new SiteInfo();
		unknown.setSiteName(null);
		// A null site name finds nothing.
		assertEquals(-1, unknown.getSiteInfoBySiteName(db).getRid());
		query.setSiteName("HQ");
		// HQ has no addresses, so the list is empty.
		assertTrue(query.getSiteIPListBySiteNameAndType(db).isEmpty());
	}

	/** A download keys an address by site, type and ip: a known one is updated or deleted. */
	@Test
	public void siteAddressDownloadUpdatesAndDeletes() {
		new SiteIPList().processDownload(db, siteIP("N", "siteA", "U", "10.0.0.1", "8080"), false);
		// The same site, type and address with a new web port updates the row instead of adding
		// one.
		new SiteIPList().processDownload(db, siteIP("N", "siteA", "U", "10.0.0.1", "9090"), false);
		SiteIPList query = new SiteIPList();
		query.setSiteName("siteA");
		query.setType("U");
		List<SiteIPList> rows = query.getSiteIPListBySiteNameAndType(db);
		assertEquals(1, rows.size());
		assertEquals(9090, rows.get(0).getWebPort());

		// Flag D deletes the matched row and still reports true.
		assertTrue(new SiteIPList().processDownload(db, siteIP("D", "siteA", "U", "10.0.0.1", "9090"), false));
		assertTrue(query.getSiteIPListBySiteNameAndType(db).isEmpty());
	}

	private void userCompy(String accountNo, int companyID) {
		Map<String, String> row = new HashMap<>();
		row.put("AccountNo", accountNo);
		row.put("CompanyID", String.valueOf(companyID));
		new UserCompy().processDownload(db, row, false);
	}

	private void company(int companyID, String userNo, String name) {
		Map<String, String> row = new HashMap<>();
		row.put("CompanyID", String.valueOf(companyID));
		row.put("UserNO", userNo);
		row.put("CompanyNM", name);
		row.put("DateFormat", "yyyy/MM/dd");
		row.put("UiFormat", "2");
		row.put("IsDiscount", "Y");
		// Every decimal setting is 2, so getAcDecimal reads 2.
		for (String key : new String[] { "SdisctInteger", "SdisctDecimal", "NsuprDecimal",
				"NsamtDecimal", "BsqtyDecimal", "TkqtyDecimal", "AcDecimal" }) {
			row.put(key, "2");
		}
		new Company().processDownload(db, row, false);
	}

	/** What CompanyListAdapter.loadData does: the account's companies, each read for that user. */
	@Test
	public void companyListOfAnAccount() {
		userCompy("U1", 5);
		userCompy("U1", 3);
		userCompy("U2", 4);
		company(3, "U1", "Three");
		company(5, "U2", "Five of U2");

		UserCompy query = new UserCompy();
		query.setAccountNo("U1");
		// Returns the account's companies in ascending company ID, 3 before 5, though 5 was
		// downloaded first; U2's row is excluded.
		List rows = query.getUserCompyByAccountNo(db);
		assertEquals(2, rows.size());
		assertEquals(3, ((UserCompy) rows.get(0)).getCompanyID());
		assertEquals(5, ((UserCompy) rows.get(1)).getCompanyID());

		Company three = new Company();
		three.setCompanyID(3);
		three.setUserNO("U1");
		// getCompanyByKey fills the object it is called on, so the name and formats are read from
		// three.
		assertEquals(0, three.getCompanyByKey(db).getRid());
		assertEquals("Three", three.getCompanyNM());
		assertEquals("yyyy/MM/dd", three.getDateFormat());
		assertEquals(2, three.getAcDecimal());

		Company five = new Company();
		five.setCompanyID(5);
		five.setUserNO("U1");
		// Company 5 is stored only for U2, so the user number is part of the key.
		assertEquals(-1, five.getCompanyByKey(db).getRid());
	}

	private Account account(String name) {
		Account account = new Account();
		account.setAccountNo("U1");
		account.setPassword("pw");
		account.setAccountName(name);
		account.setLastModifiedDate(new Date());
		return account;
	}

	/** Each login stores the verified account again: one row per account number. */
	@Test
	public void insertAccountKeepsOneRowPerAccount() {
		assertTrue(account("First").insertAccount(db).getRid() >= 0);
		// A second login for U1 replaces its row, which keeps the new name.
		assertTrue(account("Renamed").insertAccount(db).getRid() >= 0);
		Account other = account("Other");
		other.setAccountNo("U2");
		assertTrue(other.insertAccount(db).getRid() >= 0);

		Account stored = new Account();
		stored.setAccountNo("U1");
		assertEquals(0, stored.findByKey(db).getRid());
		assertEquals("Renamed", stored.getAccountName());
		// There are two rows in all, one for U1 and one for U2.
		assertEquals(2, DatabaseUtils.queryNumEntries(db.getDatabase(), "Account"));
	}

	private SysProfile profile(String secure, String webURL) {
		SysProfile profile = new SysProfile();
		profile.setCompanyNo("C1");
		profile.setSystemNo("S1");
		profile.setWebIsSecure(secure);
		profile.setWebURL(webURL);
		profile.setQueuePort(8883);
		return profile;
	}

	/** Start-up reads the profile stored last; none means the tablet is not registered. */
	@Test
	public void storedProfileIsTheLastOne() {
		// An empty table means no profile, giving rid -1.
		assertEquals(-1, new SysProfile().findByKey(db).getRid());
		profile("N", "old.example.com").doInsert(db);
		// doInsert returns the stored profile with rid 0.
		SysProfile saved = profile("Y", "cloud.example.com:8443").doInsert(db);
		assertEquals(0, saved.getRid());

		// findByKey with no key set returns the last inserted profile, matched here by serial ID.
		SysProfile stored = new SysProfile().findByKey(db);
		assertEquals(0, stored.getRid());
		assertEquals(saved.getSerialID(), stored.getSerialID());
		assertEquals("cloud.example.com:8443", stored.getWebURL());
		assertEquals(8883, stored.getQueuePort());
	}

	/** The cloud base URL and the queue host follow WebIsSecure and WebURL. */
	@Test
	public void webServerOfTheProfile() {
		SysProfile cloud = profile("Y", "cloud.example.com:8443/LikSys");
		// WebIsSecure Y marks a cloud profile whose URL gets https. Host and port are split from
		// the part before the path.
		assertTrue(cloud.isCloud());
		assertEquals("https://cloud.example.com:8443/LikSys", cloud.getProtocolURL());
		assertEquals("cloud.example.com", cloud.getWebIp());
		assertEquals(8443, cloud.getWebPort());

		SysProfile site = profile("N", "192.168.1.5");
		assertFalse(site.isCloud());
		assertEquals("http://192.168.1.5", site.getProtocolURL());
		assertEquals("192.168.1.5", site.getWebIp());
		// With N the scheme is http, and a URL without a port gives port 80.
		assertEquals(80, site.getWebPort());
	}
}
