/*
 * Exercises the product queries behind the order screens on company 3's tables. setUp selects that
 * company through Products, creates seven tables and inserts four products: two teas (A01, and
 * A02, which is new), a coffee (B01) and cups (C01) with no category. Each list query filters by
 * whichever fields are set on a query object that otherwise holds only the company ID. It returns
 * Products or ProductItem rows and sets the query's rid to -1 when nothing matches. tearDown sets
 * the company back to 0 because the value is shared beyond the instance it was set on.
 */
package com.torbeno.android.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torbeno.android.DbSession;
import com.torbeno.android.view.ProductItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The queries the product list, the product cache, the order line and the set products rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProductsQueriesTest {
	/**
	 * One day in milliseconds, 86,400,000, used for sale and promotion dates.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private DbSession db;

	@Before
	public void setUp() {
		db = new DbSession(RuntimeEnvironment.getApplication());
		// What login does: the tables of company 3.
		new Products().setTableCompanyID(3);
		for (BaseOM model : new BaseOM[] { new Products(), new PrdtUnits(), new PrdtGroup(),
				new Suppliers(), new SellDetail(), new Limit(), new Promotion() }) {
			db.getDatabase().execSQL(model.getCreateCMD());
			for (String sql : model.getCreateIndexCMD()) {
				db.getDatabase().execSQL(sql);
			}
		}
		product(1, "A01", "Green tea", "TEA", "S1", null);
		product(2, "A02", "Black tea", "TEA", "S2", "Y");
		product(3, "B01", "Coffee", "COF", "S1", null);
		product(4, "C01", "Cups", null, "S3", null);
	}

	@After
	public void tearDown() {
		new Products().setTableCompanyID(0);
		db.close();
	}

	/**
	 * Inserts a PC product for company 3 with piece 12, which the sell cache later reports. Its
	 * bar code is 471 plus the item number, so A01 gets 471A01.
	 */
	private void product(int itemID, String itemNO, String itemNM, String classify, String suplNO,
			String newProduct) {
		Products p = new Products();
		p.setCompanyID(3);
		p.setItemID(itemID);
		p.setItemNO(itemNO);
		p.setItemNM(itemNM);
		p.setUnit("PC");
		p.setClassify(classify);
		p.setSuplNO(suplNO);
		p.setBarCode("471" + itemNO);
		p.setNewProduct(newProduct);
		p.setPiece(12);
		p.doInsert(db);
	}

	/**
	 * A query object with only the company set, so no other field filters.
	 */
	private Products query() {
		Products p = new Products();
		p.setCompanyID(3);
		return p;
	}

	/**
	 * Takes a raw list because the queries return either Products or ProductItem; both are reduced
	 * to their item numbers.
	 */
	private static List<String> itemNos(List list) {
		List<String> nos = new ArrayList<String>();
		for (Object o : list) {
			nos.add(o instanceof Products ? ((Products) o).getItemNO() : ((ProductItem) o).getItemNo());
		}
		return nos;
	}

	/**
	 * Inserts a sale to customer 7 with discount rate 5 and pay type 2, which reappear as the
	 * order line's discount and extra info.
	 */
	private void sale(String itemNo, Integer deliverOrder, Date sellDate, String priceUnit,
			double price, int priceMark) {
		SellDetail sd = new SellDetail();
		sd.setCompanyID(3);
		sd.setCustomerID(7);
		sd.setCustDelverViewOrder(deliverOrder);
		sd.setItemNo(itemNo);
		sd.setSellDate(sellDate);
		sd.setPriceUnit(priceUnit);
		sd.setuPrice(price);
		sd.setDiscRate(5);
		sd.setSellPayType("2");
		sd.setPriceMark(priceMark);
		sd.doInsert(db);
	}

	/** SubAddProductsAdapter's lists, the category spinner and the supplier spinner. */
	@Test
	public void productListsFilterByTheKeysSet() {
		Products byName = query();
		byName.setItemNM("tea");
		// Matches part of the name, and both teas contain tea.
		assertEquals(Arrays.asList("A01", "A02"), itemNos(byName.getProductsByKeyWord(db)));
		// Set fields combine, so adding category COF leaves no row and sets rid to -1.
		byName.setClassify("COF");
		assertEquals(0, byName.getProductsByKeyWord(db).size());
		assertEquals(-1, byName.getRid());

		Products bySupplier = query();
		bySupplier.setClassify("TEA");
		bySupplier.setSuplNO("S2");
		// Category and supplier together give only A02.
		assertEquals(Arrays.asList("A02"), itemNos(bySupplier.queryProductsByClassifySuppliers(db)));
		Products allOfSupplier = query();
		allOfSupplier.setSuplNO("S1");
		// A supplier alone spans categories: S1 supplies a tea and the coffee.
		assertEquals(Arrays.asList("A01", "B01"), itemNos(allOfSupplier.queryProductsByClassifySuppliers(db)));

		Products news = query();
		news.setNewProduct("Y");
		assertEquals(Arrays.asList("A02"), itemNos(news.getProductsByNew(db)));

		// item number order, or the order the server sent them in
		product(5, "A00", "Late tea", "TEA", "S1", null);
		Products tea = query();
		tea.setClassify("TEA");
		// By default rows come in item-number order, so A00, though inserted last, comes first.
		assertEquals(Arrays.asList("A00", "A01", "A02"), itemNos(tea.queryProductsByClassifySuppliers(db)));
		tea.setOrder(1);
		// setOrder(1) keeps insertion order, so A00 moves to the end.
		assertEquals(Arrays.asList("A01", "A02", "A00"), itemNos(tea.queryProductsByClassifySuppliers(db)));

		// Gives the distinct categories in sorted order; C01's null category is left out.
		assertEquals(Arrays.asList("COF", "TEA"), query().queryClassifyByCompanyID(db));

		for (String[] s : new String[][] { { "S1", "First" }, { "S2", "Second" }, { "S3", "Third" } }) {
			Suppliers supplier = new Suppliers();
			supplier.setCompanyID(3);
			supplier.setSupplierNO(s[0]);
			supplier.setSupplierNM(s[1]);
			supplier.doInsert(db);
		}
		Suppliers suppliers = new Suppliers();
		suppliers.setCompanyID(3);
		assertEquals(3, suppliers.queryByCompanyIDClassify(db).size());
		suppliers.setClassify("TEA");
		List<Suppliers> teaSuppliers = suppliers.queryByCompanyIDClassify(db);
		// With category TEA only S1 and S2, the suppliers of tea products, remain, and S2 comes
		// second.
		assertEquals(2, teaSuppliers.size());
		assertEquals("Second", teaSuppliers.get(1).getSupplierNM());
	}

	/** The product cache of TakeOrderFragment: bought products (table or files), limit list. */
	@Test
	public void productCacheHoldsWhatTheCustomerBoughtOrMayBuy() throws Exception {
		Date today = new Date();
		// There are two sales of A01 without a deliver order and one each of B01 and C01 with
		// deliver order 2. The list below still shows A01 only once.
		sale("A01", null, today, "PC", 10, 0);
		sale("B01", 2, today, "PC", 20, 0);
		sale("C01", 2, today, "PC", 30, 0);
		sale("A01", null, today, "PC", 10, 0);
		Products cache = query();
		cache.setCustomerID(7);
		List<ProductItem> all = cache.getProductsBySellCache(db);
		assertEquals(Arrays.asList("A01", "B01", "C01"), itemNos(all));
		// The company ID and piece come from the product row, not from the sale.
		assertEquals(3, all.get(0).getCompanyId());
		assertEquals(12.0, all.get(0).getPiece(), 0);
		cache.setDeliverOrder(2);
		// Deliver order 2 keeps only the sales recorded with it.
		assertEquals(Arrays.asList("B01", "C01"), itemNos(cache.getProductsBySellCache(db)));
		cache.setBarCode("C0");
		// The bar-code filter C0 leaves only C01, whose bar code 471C01 contains it.
		assertEquals(Arrays.asList("C01"), itemNos(cache.getProductsBySellCache(db)));
		Products other = query();
		other.setCustomerID(8);
		assertEquals(0, other.getProductsBySellCache(db).size());

		// the same from the sell-history files, folder <company>/<customer>/[<deliver order>/]
		File dir = new File(Environment.getExternalStorageDirectory() + SellDetail.XML_FILE_DIR + "3/7/2");
		dir.mkdirs();
		FileWriter w = new FileWriter(new File(dir, "20240301.xml"));
		w.write("<SellDetails><Size>2</Size><SellDetail><ItemNo>B01</ItemNo></SellDetail>"
				+ "<SellDetail><ItemNo>A02</ItemNo></SellDetail></SellDetails>");
		w.close();
		w = new FileWriter(new File(dir, "summary.xml"));
		w.write("<SellDetails><SellDetail><ItemNo>C01</ItemNo></SellDetail></SellDetails>");
		w.close();
		Products files = query();
		files.setCustomerID(7);
		files.setDeliverOrder(2);
		// summary.xml is not read, so its C01 is absent. The items from the other file come back
		// in item-number order, though that file lists B01 first.
		assertEquals(Arrays.asList("A02", "B01"), itemNos(files.getProductsBySellCacheXML(db)));
		files.setDeliverOrder(9);
		// A deliver order with no folder gives an empty list.
		assertEquals(0, files.getProductsBySellCacheXML(db).size());

		for (int itemID : new int[] { 2, 4 }) {
			Limit limit = new Limit();
			limit.setCompanyID(3);
			limit.setUserNo("U1");
			limit.setCustomerID(7);
			limit.setItemID(itemID);
			limit.doInsert(db);
		}
		Products limited = query();
		limited.setCustomerID(7);
		limited.setUserNo("U1");
		// The limit rows of user U1 and customer 7 for items 2 and 4 map to A02 and C01.
		assertEquals(Arrays.asList("A02", "C01"), itemNos(limited.getLimitProdList(db)));
		limited.setUserNo("U2");
		assertEquals(0, limited.getLimitProdList(db).size());
	}

	/** The order line's defaults: the latest sale of the item to the customer. */
	@Test
	public void productWithSellCacheCarriesTheLatestSale() {
		Date now = new Date();
		// There are four sales of A01. The oldest, four days back, has deliver order 2 and is a
		// CASE at 500. Then come BOX at 100, PC at 9, and yesterday PC at 7 with price mark 1.
		sale("A01", 2, new Date(now.getTime() - 4 * DAY), "CASE", 500, 0);
		sale("A01", null, new Date(now.getTime() - 3 * DAY), "BOX", 100, 0);
		sale("A01", null, new Date(now.getTime() - 2 * DAY), "PC", 9, 0);
		sale("A01", null, new Date(now.getTime() - DAY), "PC", 7, 1);

		Products p = query();
		p.setItemID(1);
		p.setCustomerID(7);
		ProductItem latest = p.getProductsWithSellCache(db);
		assertEquals("A01", latest.getItemNo());
		// Without a deliver order the newest sale wins, giving unit PC, price 7, pay type 2 and
		// discount 5.
		assertEquals("PC", latest.getExtraLabel());
		assertEquals(7.0, latest.getListPrice(), 0);
		assertEquals("2", latest.getExtraInfo());
		assertEquals(5.0, latest.getDiscountRate(), 0);
		assertTrue(latest.getDate() != null);
		// the price-mark rule passes over the marked sale of yesterday
		p.setPriceMarkRuleEnabled(true);
		// With the rule on, the marked sale is skipped and the earlier PC sale at 9 is used.
		assertEquals(9.0, p.getProductsWithSellCache(db).getListPrice(), 0);
		p.setDeliverOrder(2);
		// Deliver order 2 picks the CASE sale recorded under it.
		assertEquals("CASE", p.getProductsWithSellCache(db).getExtraLabel());
		p.setDeliverOrder(5);
		// With no sale under deliver order 5, the item still comes back, just without sale fields.
		assertNull(p.getProductsWithSellCache(db).getExtraLabel());

		Products neverSold = query();
		neverSold.setItemID(3);
		neverSold.setCustomerID(7);
		// An item that was never sold returns its product data with a null label and a null date.
		ProductItem plain = neverSold.getProductsWithSellCache(db);
		assertEquals("B01", plain.getItemNo());
		assertNull(plain.getExtraLabel());
		assertNull(plain.getDate());

		Products missing = query();
		missing.setItemID(99);
		// A missing item still returns an object; the query's rid marks the miss.
		assertTrue(missing.getProductsWithSellCache(db) != null);
		assertEquals(-1, missing.getRid());
	}

	/**
	 * Inserts a promotion row directly; a null date leaves it open on that side.
	 */
	private void promotion(int itemID, int custID, int groupID, String grade, Date from, Date to) {
		Promotion pr = new Promotion();
		pr.setCompanyID(3);
		pr.setItemID(itemID);
		pr.setCustID(custID);
		pr.setPromoteGroupID(groupID);
		pr.setPriceGrade(grade);
		pr.setDateFrom(from);
		pr.setDateTo(to);
		pr.doInsert(db);
	}

	/** The promotion category lists what Promotion.getPromotionByRule would find. */
	@Test
	public void promotionListFollowsThePromotionRule() {
		Date now = new Date();
		// Item 1 targets customer 7 and runs today, while item 2 targets customer 7 but ended a
		// day ago. Item 3 targets group 9 and item 4 targets grade B, both with no dates.
		promotion(1, 7, 0, null, new Date(now.getTime() - DAY), new Date(now.getTime() + DAY));
		promotion(2, 7, 0, null, new Date(now.getTime() - 3 * DAY), new Date(now.getTime() - DAY));
		promotion(3, 0, 9, null, null, null);
		promotion(4, 0, 0, "B", null, null);

		Products customer = query();
		customer.setCustomerID(7);
		// Customer 7 alone gets only the running promotion.
		assertEquals(Arrays.asList("A01"), itemNos(customer.getProductsByPromotion(db)));
		customer.setPromoteGroupID(9);
		customer.setPriceGrade("B");
		assertEquals(Arrays.asList("A01", "B01", "C01"), itemNos(customer.getProductsByPromotion(db)));

		// a zero id or an empty grade matches nothing, not the rows that target others
		Products nobody = query();
		nobody.setPriceGrade("");
		assertEquals(0, nobody.getProductsByPromotion(db).size());
		assertEquals(-1, nobody.getRid());
	}

	private Map<String, String> unitRow(String itemID, String unit, String barCode) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("CompanyID", "3");
		row.put("ItemID", itemID);
		row.put("Unit", unit);
		row.put("BarCode", barCode);
		row.put("Ratio", "PC".equals(unit) ? "1" : "12");
		row.put("SalePrice", "10");
		row.put("CashPrice", "9");
		row.put("LowestSPrice", "8");
		row.put("SuggestPrice", "11");
		row.put("SaleCost", "6");
		return row;
	}

	/** Units by key and by scanned barcode, set products, and a product download. */
	@Test
	public void unitsGroupsAndProductDownload() {
		assertTrue(new PrdtUnits().processDownload(db, unitRow("1", "PC", "4710001"), true));
		assertTrue(new PrdtUnits().processDownload(db, unitRow("1", "BOX", "4710012"), false));
		assertTrue(new PrdtUnits().processDownload(db, unitRow("2", "PC", "4710012"), false));

		PrdtUnits unit = new PrdtUnits();
		unit.setCompanyID(3);
		unit.setItemID(1);
		unit.setUnit("BOX");
		// The BOX row's ratio 12 and lowest price 8 come back. LowestCPrice and BuyPrice, which
		// the download lacks, stay null.
		assertEquals(12.0, unit.findByKey(db).getRatio(), 0);
		assertEquals(8.0, unit.getLowestSPrice(), 0);
		assertNull(unit.getLowestCPrice());
		assertNull(unit.getBuyPrice());
		unit.setUnit("CASE");
		assertEquals(-1, unit.findByKey(db).getRid());

		// the scanner knows only the barcode; the table is the logged-in company's
		PrdtUnits scan = new PrdtUnits();
		scan.setBarCode("4710012");
		// Two units share this code, and item 1's BOX is listed before item 2's PC.
		List<PrdtUnits> scanned = scan.getProductsByBarCode(db);
		assertEquals(2, scanned.size());
		assertEquals(1, scanned.get(0).getItemID());
		assertEquals("BOX", scanned.get(0).getUnit());
		scan.setBarCode("0000");
		assertEquals(0, scan.getProductsByBarCode(db).size());
		assertEquals(-1, scan.getRid());

		// Records item 1 (A01) as a component of set item 4.
		PrdtGroup component = new PrdtGroup();
		component.setCompanyID(3);
		component.setItemID(4);
		component.setUnit("PC");
		component.setItemID1(1);
		component.setItemNO1("A01");
		component.setUnit1("PC");
		component.setQty(2);
		component.setQty1(1);
		component.doInsert(db);
		PrdtGroup set = new PrdtGroup();
		set.setCompanyID(3);
		set.setItemID(4);
		List<PrdtGroup> components = set.queryByCompanyIDItemID(db);
		// Finding components sets the query's rid to 0. Item 1 has no components, which gives -1.
		assertEquals(0, set.getRid());
		assertEquals("A01", components.get(0).getItemNO1());
		set.setItemID(1);
		assertEquals(0, set.queryByCompanyIDItemID(db).size());
		assertEquals(-1, set.getRid());

		// a download updates the product by CompanyID/ItemID and keeps the stored real stock
		Products stock = query();
		stock.setItemID(1);
		stock.findByKey(db);
		stock.setRealStock("  3PC");
		// Stores a padded real stock value that the download below must leave untouched.
		stock.doUpdate(db);
		Map<String, String> row = new HashMap<String, String>();
		row.put("CompanyID", "3");
		row.put("ItemID", "1");
		row.put("ItemNO", "A01");
		row.put("ItemNM", "Renamed tea");
		for (String number : new String[] { "Piece", "Ratio1", "Ratio2", "Ratio3", "SalePrice",
				"SuggestPrice", "SellDays", "SellMultiple", "StockQty", "CubicMeasure", "Kind",
				"PrdtUnitWeight" }) {
			row.put(number, "1");
		}
		assertTrue(new Products().processDownload(db, row, false));
		Products downloaded = query();
		downloaded.setItemID(1);
		downloaded.findByKey(db);
		assertEquals("Renamed tea", downloaded.getItemNM());
		assertEquals("  3PC", downloaded.getRealStock());
		// There are still four products: the download updated item 1 by CompanyID and ItemID
		// instead of inserting.
		assertEquals(4, query().getProductsByKeyWord(db).size());
	}
}
