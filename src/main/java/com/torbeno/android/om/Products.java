package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.torbeno.android.DbSession;
import com.torbeno.android.view.ProductItem;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Rows are keyed by SerialID for update, delete and queryBySerialID, and by CompanyID and ItemID
 * for findByKey (the download key). Rid is the outcome flag: 0 or more means success, -1 means no
 * row or failure.
 * <p>
 * The product lists are filtered by the company and by every key set before the query: Classify,
 * SuplNO and NewProduct exactly, ItemNO, ItemNM and BarCode as a part of the text (the search
 * keyword). They come in item number order, or in the order the server sent the products when
 * setOrder(1) was called. The lists for the product cache (sell cache, limit list) are
 * ProductItem rows for the list screens; CustomerID, DeliverOrder, UserNo, PriceGrade,
 * GroupPriceGrade, PromoteGroupID and PriceMarkRuleEnabled are only query keys, not columns.
 */
public class Products extends BaseProducts implements ProcessDownloadInterface {

	// 客戶
	private int customerID;
	// 客戶的送貨順序 (送貨地點), null for none
	private Integer deliverOrder;
	// 業務員
	private String userNo;
	// 客戶的價格等級
	private String priceGrade;
	// 客戶所屬群組的價格等級
	private String groupPriceGrade;
	// 客戶所屬的群組
	private int promoteGroupID;
	// 1: the order the server sent the products in
	private int order;
	/**
	 * When on, the latest sale of getProductsWithSellCache passes over lines of PriceMark 1, as
	 * SellDetail's latest-sale lookup does.
	 */
	private boolean priceMarkRuleEnabled;

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public void setDeliverOrder(Integer deliverOrder) {
		this.deliverOrder = deliverOrder;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public void setPriceGrade(String priceGrade) {
		this.priceGrade = priceGrade;
	}

	public void setGroupPriceGrade(String groupPriceGrade) {
		this.groupPriceGrade = groupPriceGrade;
	}

	public void setPromoteGroupID(int promoteGroupID) {
		this.promoteGroupID = promoteGroupID;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setPriceMarkRuleEnabled(boolean priceMarkRuleEnabled) {
		this.priceMarkRuleEnabled = priceMarkRuleEnabled;
	}

	@Override
	public Products doInsert(DbSession dbSession) {
		getdb(dbSession);
		DatabaseUtils.InsertHelper iHelper = dbSession.getInsertHelper(getTableName());
		iHelper.prepareForInsert();
		// Bind indices follow the table's column order starting at 2; SerialID is left to SQLite.
		iHelper.bind(2, getCompanyID());
		iHelper.bind(3, getItemID());
		iHelper.bind(4, getItemNO());
		iHelper.bind(5, getItemNM());
		iHelper.bind(6, getDimension());
		iHelper.bind(7, getUnit());
		iHelper.bind(8, getUnit1());
		iHelper.bind(9, getUnit2());
		iHelper.bind(10, getUnit3());
		iHelper.bind(11, getUnit4());
		iHelper.bind(12, getUnit5());
		iHelper.bind(13, getPiece());
		iHelper.bind(14, getRatio1());
		iHelper.bind(15, getRatio2());
		iHelper.bind(16, getRatio3());
		iHelper.bind(17, getSalePrice());
		iHelper.bind(18, getSuggestPrice());
		iHelper.bind(19, getSellDays());
		iHelper.bind(20, getSellMultiple());
		iHelper.bind(21, getStockQty());
		iHelper.bind(22, getCubicMeasure());
		iHelper.bind(23, getClassify());
		iHelper.bind(24, getSubClassify());
		iHelper.bind(25, getSuplNO());
		iHelper.bind(26, getBarCode());
		iHelper.bind(27, getNewProduct());
		iHelper.bind(28, getNoReturn());
		iHelper.bind(29, getRealStock());
		iHelper.bind(30, getKind());
		iHelper.bind(31, getRemark());
		iHelper.bind(32, getPrdtUnitWeight());
		iHelper.bind(33, getWeightUnit());
		long rowNum = iHelper.execute();
		if (rowNum != -1) {
			setRid(0);
		}
		return this;
	}

	@Override
	public Products doUpdate(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_NAME_COMPANYID, getCompanyID());
		newValues.put(COLUMN_NAME_ITEMID, getItemID());
		newValues.put(COLUMN_NAME_ITEMNO, getItemNO());
		newValues.put(COLUMN_NAME_ITEMNM, getItemNM());
		newValues.put(COLUMN_NAME_DIMENSION, getDimension());
		newValues.put(COLUMN_NAME_UNIT, getUnit());
		newValues.put(COLUMN_NAME_UNIT1, getUnit1());
		newValues.put(COLUMN_NAME_UNIT2, getUnit2());
		newValues.put(COLUMN_NAME_UNIT3, getUnit3());
		newValues.put(COLUMN_NAME_UNIT4, getUnit4());
		newValues.put(COLUMN_NAME_UNIT5, getUnit5());
		newValues.put(COLUMN_NAME_PIECE, getPiece());
		newValues.put(COLUMN_NAME_RATIO1, getRatio1());
		newValues.put(COLUMN_NAME_RATIO2, getRatio2());
		newValues.put(COLUMN_NAME_RATIO3, getRatio3());
		newValues.put(COLUMN_NAME_SALEPRICE, getSalePrice());
		newValues.put(COLUMN_NAME_SUGGESTPRICE, getSuggestPrice());
		newValues.put(COLUMN_NAME_SELLDAYS, getSellDays());
		newValues.put(COLUMN_NAME_SELLMULTIPLE, getSellMultiple());
		newValues.put(COLUMN_NAME_STOCKQTY, getStockQty());
		newValues.put(COLUMN_NAME_CUBICMEASURE, getCubicMeasure());
		newValues.put(COLUMN_NAME_CLASSIFY, getClassify());
		newValues.put(COLUMN_NAME_SUBCLASSIFY, getSubClassify());
		newValues.put(COLUMN_NAME_SUPLNO, getSuplNO());
		newValues.put(COLUMN_NAME_BARCODE, getBarCode());
		newValues.put(COLUMN_NAME_NEWPRODUCT, getNewProduct());
		newValues.put(COLUMN_NAME_NORETURN, getNoReturn());
		newValues.put(COLUMN_NAME_REALSTOCK, getRealStock());
		newValues.put(COLUMN_NAME_KIND, getKind());
		newValues.put(COLUMN_NAME_REMARK, getRemark());
		newValues.put(COLUMN_NAME_PRDTUNITWEIGHT, getPrdtUnitWeight());
		newValues.put(COLUMN_NAME_WEIGHTUNIT, getWeightUnit());
		String[] args = { String.valueOf(getSerialID()) };
		long rowNum = mDb.update(getTableName(), newValues, "SerialID=?", args);
		setRid(rowNum);
		if (rowNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	@Override
	public Products doDelete(DbSession dbSession) {
		SQLiteDatabase mDb = getdb(dbSession);
		String where = "SerialID=?";
		if (isDebug) {
			Log.d(TAG, where + " " + getSerialID());
		}
		int deletedNum = mDb.delete(getTableName(), where, new String[] { String.valueOf(getSerialID()) });
		setRid(deletedNum);
		if (deletedNum == 0) {
			setRid(-1);
		}
		closedb(dbSession);
		return this;
	}

	//	SELECT ... FROM Products WHERE CompanyID=:CompanyID and ItemID=:ItemID
	@Override
	public Products findByKey(DbSession dbSession) {
		return queryOne(dbSession, "CompanyID=? and ItemID=?",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getItemID()) });
	}

	@Override
	public Products queryBySerialID(DbSession dbSession) {
		return queryOne(dbSession, "SerialID=?", new String[] { String.valueOf(getSerialID()) });
	}

	/**
	 * The products whose ItemNO, ItemNM or BarCode (whichever is set) contains the keyword, within
	 * Classify when it is set.
	 */
	public List<Products> getProductsByKeyWord(DbSession dbSession) {
		return queryProducts(dbSession, null, new ArrayList<String>());
	}

	/** The products marked with the NewProduct value set ("Y"). */
	public List<Products> getProductsByNew(DbSession dbSession) {
		return queryProducts(dbSession, null, new ArrayList<String>());
	}

	/** The products of Classify and of the supplier SuplNO, each only when it is set. */
	public List<Products> queryProductsByClassifySuppliers(DbSession dbSession) {
		return queryProducts(dbSession, null, new ArrayList<String>());
	}

	/**
	 * The products that have a promotion for the customer today, by the rule of
	 * Promotion.getPromotionByRule: a Promotion row within DateFrom..DateTo (a null bound is open,
	 * DateTo counts the whole day) whose CustID equals CustomerID, or PromoteGroupID equals
	 * PromoteGroupID, or PriceGrade equals PriceGrade, or GroupPriceGrade equals GroupPriceGrade; a
	 * zero id or an empty grade matches nothing. Empty when none of the four is set.
	 */
	public List<Products> getProductsByPromotion(DbSession dbSession) {
		List<String> targets = new ArrayList<String>();
		List<String> targetArgs = new ArrayList<String>();
		if (customerID != 0) {
			targets.add(Promotion.COLUMN_NAME_CUSTID + "=?");
			targetArgs.add(String.valueOf(customerID));
		}
		if (promoteGroupID != 0) {
			targets.add(Promotion.COLUMN_NAME_PROMOTEGROUPID + "=?");
			targetArgs.add(String.valueOf(promoteGroupID));
		}
		if (priceGrade != null && priceGrade.length() > 0) {
			targets.add(Promotion.COLUMN_NAME_PRICEGRADE + "=?");
			targetArgs.add(priceGrade);
		}
		if (groupPriceGrade != null && groupPriceGrade.length() > 0) {
			targets.add(Promotion.COLUMN_NAME_GROUPPRICEGRADE + "=?");
			targetArgs.add(groupPriceGrade);
		}
		if (targets.isEmpty()) {
			setRid(-1);
			return new ArrayList<Products>();
		}
		Date now = new Date();
		Calendar today = Calendar.getInstance();
		today.setTime(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(sdf.format(now));
		args.add(sdf.format(today.getTime()));
		args.addAll(targetArgs);
		StringBuilder where = new StringBuilder(COLUMN_NAME_ITEMID + " in (select "
				+ Promotion.COLUMN_NAME_ITEMID + " from " + companyTable(Promotion.TABLE_NAME)
				+ " where CompanyID=? and (DateFrom is null or DateFrom<=?)"
				+ " and (DateTo is null or DateTo>=?) and (");
		for (int i = 0; i < targets.size(); i++) {
			where.append(i == 0 ? "" : " or ").append(targets.get(i));
		}
		where.append("))");
		return queryProducts(dbSession, where.toString(), args);
	}

	/**
	 * The distinct Classify values of the company's products, in text order, without null. Each
	 * element is a String.
	 */
	public List<String> queryClassifyByCompanyID(DbSession dbSession) {
		List<String> list = new ArrayList<String>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.setDistinct(true);
		Cursor c = qb.query(getdb(dbSession), new String[] { COLUMN_NAME_CLASSIFY },
				"CompanyID=? and Classify IS NOT NULL",
				new String[] { String.valueOf(getCompanyID()) }, null, null, COLUMN_NAME_CLASSIFY);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			list.add(c.getString(0));
		}
		setRid(list.isEmpty() ? -1 : 0);
		c.close();
		closedb(dbSession);
		return list;
	}

	/**
	 * The sell cache: the products the company's customer CustomerID has bought, by the item
	 * numbers of its SellDetail lines (at DeliverOrder when it is set), as ProductItem rows. The
	 * rows carry no sell date; CacheOrderTask looks it up when it sorts by date.
	 */
	public List<ProductItem> getProductsBySellCache(DbSession dbSession) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(customerID));
		String where = COLUMN_NAME_ITEMNO + " in (select " + SellDetail.COLUMN_NAME_ITEMNO
				+ " from " + companyTable(SellDetail.TABLE_NAME) + " where CompanyID=? and CustomerID=?";
		if (deliverOrder != null) {
			where += " and " + SellDetail.COLUMN_NAME_CUSTDELVERVIEWORDER + "=?";
			args.add(String.valueOf(deliverOrder));
		}
		where += ")";
		return toProductItems(queryProducts(dbSession, where, args));
	}

	/**
	 * getProductsBySellCache from the customer's sell-history files (SellDetail.XML_FILE_DIR, the
	 * folder of DeliverOrder when it is set): the products whose item number is on a line of any
	 * of the files. Empty when the folder is missing.
	 */
	public List<ProductItem> getProductsBySellCacheXML(DbSession dbSession) {
		Set<String> itemNos = new HashSet<String>();
		String dir = Environment.getExternalStorageDirectory() + SellDetail.XML_FILE_DIR
				+ getCompanyID() + "/" + customerID + "/";
		if (deliverOrder != null) {
			dir += deliverOrder + "/";
		}
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".xml") && !f.getName().startsWith("summary")) {
					readItemNos(f, itemNos);
				}
			}
		}
		List<Products> bought = new ArrayList<Products>();
		for (Products p : queryProducts(dbSession, null, new ArrayList<String>())) {
			if (itemNos.contains(p.getItemNO())) {
				bought.add(p);
			}
		}
		setRid(bought.isEmpty() ? -1 : 0);
		return toProductItems(bought);
	}

	/**
	 * The products the user UserNo may sell to the customer CustomerID: those with a Limit row of
	 * the company, user and customer, as ProductItem rows.
	 */
	public List<ProductItem> getLimitProdList(DbSession dbSession) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(userNo));
		args.add(String.valueOf(customerID));
		String where = COLUMN_NAME_ITEMID + " in (select " + Limit.COLUMN_NAME_ITEMID + " from "
				+ companyTable(Limit.TABLE_NAME) + " where CompanyID=? and "
				+ Limit.COLUMN_NAME_USERNO + "=? and CustomerID=?)";
		return toProductItems(queryProducts(dbSession, where, args));
	}

	/**
	 * The product CompanyID/ItemID (findByKey, rid as there) as a ProductItem, with the latest sale
	 * of it to the customer CustomerID from the SellDetail table (at DeliverOrder when it is set;
	 * without lines of PriceMark 1 while the price-mark rule is on): pay type in extraInfo, price
	 * unit in extraLabel, UPrice in listPrice, UPrice1 in costPrice, DiscRate in discountRate and
	 * the sell date in date. Without such a sale those stay unset (extraLabel null). Never null.
	 */
	public ProductItem getProductsWithSellCache(DbSession dbSession) {
		findByKey(dbSession);
		ProductItem item = toProductItem();
		if (getRid() < 0) {
			return item;
		}
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(customerID));
		args.add(String.valueOf(getItemNO()));
		String where = "CompanyID=? and CustomerID=? and " + SellDetail.COLUMN_NAME_ITEMNO + "=?";
		if (deliverOrder != null) {
			where += " and " + SellDetail.COLUMN_NAME_CUSTDELVERVIEWORDER + "=?";
			args.add(String.valueOf(deliverOrder));
		}
		if (priceMarkRuleEnabled) {
			where += " and " + SellDetail.COLUMN_NAME_PRICEMARK + "<>1";
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(companyTable(SellDetail.TABLE_NAME));
		Cursor c = qb.query(getdb(dbSession), new String[] { SellDetail.COLUMN_NAME_SELLPAYTYPE,
				SellDetail.COLUMN_NAME_PRICEUNIT, SellDetail.COLUMN_NAME_UPRICE,
				SellDetail.COLUMN_NAME_UPRICE1, SellDetail.COLUMN_NAME_DISCRATE,
				SellDetail.COLUMN_NAME_SELLDATE }, where, args.toArray(new String[args.size()]),
				null, null, "SellDate DESC, SerialID DESC", "1");
		if (c.moveToFirst()) {
			item.setExtraInfo(c.getString(0));
			item.setExtraLabel(c.getString(1));
			item.setListPrice(c.getDouble(2));
			item.setCostPrice(c.getDouble(3));
			item.setDiscountRate(c.getDouble(4));
			try {
				item.setDate(c.getString(5) == null ? null : sdf.parse(c.getString(5)));
			} catch (ParseException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		c.close();
		closedb(dbSession);
		return item;
	}

	@Override
	public boolean processDownload(DbSession dbSession, Map data, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (data.get("Flag") == null ? "N" : data.get("Flag"));
		// The key fields are set before findByKey, the others after it so they overwrite the
		// stored values. RealStock is not sent; an update keeps the stored one.
		this.setCompanyID(Integer.parseInt((String) data.get("CompanyID")));
		this.setItemID(Integer.parseInt((String) data.get("ItemID")));
		if (!isONLKEY) {
			findByKey(dbSession);
		}
		this.setItemNO((String) data.get("ItemNO"));
		this.setItemNM((String) data.get("ItemNM"));
		this.setDimension((String) data.get("Dimension"));
		this.setUnit((String) data.get("Unit"));
		this.setUnit1((String) data.get("Unit1"));
		this.setUnit2((String) data.get("Unit2"));
		this.setUnit3((String) data.get("Unit3"));
		this.setUnit4((String) data.get("Unit4"));
		this.setUnit5((String) data.get("Unit5"));
		// A missing or non-numeric number throws here, before any write.
		this.setPiece(Double.parseDouble((String) data.get("Piece")));
		this.setRatio1(Double.parseDouble((String) data.get("Ratio1")));
		this.setRatio2(Double.parseDouble((String) data.get("Ratio2")));
		this.setRatio3(Double.parseDouble((String) data.get("Ratio3")));
		this.setSalePrice(Double.parseDouble((String) data.get("SalePrice")));
		this.setSuggestPrice(Double.parseDouble((String) data.get("SuggestPrice")));
		this.setSellDays(Double.parseDouble((String) data.get("SellDays")));
		this.setSellMultiple(Double.parseDouble((String) data.get("SellMultiple")));
		this.setStockQty(Double.parseDouble((String) data.get("StockQty")));
		this.setCubicMeasure(Double.parseDouble((String) data.get("CubicMeasure")));
		this.setClassify((String) data.get("Classify"));
		this.setSubClassify((String) data.get("SubClassify"));
		this.setSuplNO((String) data.get("SuplNO"));
		this.setBarCode((String) data.get("BarCode"));
		this.setNewProduct((String) data.get("NewProduct"));
		this.setNoReturn((String) data.get("NoReturn"));
		this.setKind(Integer.parseInt((String) data.get("Kind")));
		this.setRemark((String) data.get("Remark"));
		this.setPrdtUnitWeight(Double.parseDouble((String) data.get("PrdtUnitWeight")));
		this.setWeightUnit((String) data.get("WeightUnit"));
		if (isONLKEY) {
			doInsert(dbSession);
		} else {
			if (this.getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbSession);
				} else {
					setRid(0);
				}
			} else {
				if (flag.equals("D")) {
					doDelete(dbSession);
				} else {
					doUpdate(dbSession);
				}
			}
		}
		return this.getRid() >= 0;
	}

	/** The table of another per-company class for the company of this object's table. */
	private String companyTable(String tableName) {
		return tableName + "_" + (getTableCompanyID() == 0 ? getCompanyID() : getTableCompanyID());
	}

	/** Fills this object from the first row found, rid 0; rid -1 when there is none. */
	private Products queryOne(DbSession dbSession, String where, String[] args) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbSession), READ_PRODUCTS_PROJECTION, where, args, null, null, null);
		if (c.moveToFirst()) {
			readRow(c);
			setRid(0);
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbSession);
		return this;
	}

	/**
	 * The company's products within the keys set on this object (see the class comment) and
	 * the condition where (null for none), in the chosen order. Rid 0 when there are some, -1
	 * when there are none.
	 */
	private List<Products> queryProducts(DbSession dbSession, String where, List<String> args) {
		List<Products> list = new ArrayList<Products>();
		StringBuilder selection = new StringBuilder("CompanyID=?");
		args.add(0, String.valueOf(getCompanyID()));
		if (where != null) {
			selection.append(" and ").append(where);
		}
		if (getClassify() != null) {
			selection.append(" and Classify=?");
			args.add(getClassify());
		}
		if (getSuplNO() != null) {
			selection.append(" and SuplNO=?");
			args.add(getSuplNO());
		}
		if (getNewProduct() != null) {
			selection.append(" and NewProduct=?");
			args.add(getNewProduct());
		}
		if (getItemNO() != null) {
			selection.append(" and ItemNO like ?");
			args.add("%" + getItemNO() + "%");
		}
		if (getItemNM() != null) {
			selection.append(" and ItemNM like ?");
			args.add("%" + getItemNM() + "%");
		}
		if (getBarCode() != null) {
			selection.append(" and BarCode like ?");
			args.add("%" + getBarCode() + "%");
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbSession), READ_PRODUCTS_PROJECTION, selection.toString(),
				args.toArray(new String[args.size()]), null, null,
				order == 1 ? COLUMN_NAME_SERIALID : COLUMN_NAME_ITEMNO + ", " + COLUMN_NAME_SERIALID);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Products p = new Products();
			p.readRow(c);
			p.setRid(0);
			list.add(p);
		}
		setRid(list.isEmpty() ? -1 : 0);
		c.close();
		closedb(dbSession);
		return list;
	}

	/** Reads a row of READ_PRODUCTS_PROJECTION into this object. */
	private void readRow(Cursor c) {
		setSerialID(c.getLong(0));
		setCompanyID(c.getInt(1));
		setItemID(c.getInt(2));
		setItemNO(c.getString(3));
		setItemNM(c.getString(4));
		setDimension(c.getString(5));
		setUnit(c.getString(6));
		setUnit1(c.getString(7));
		setUnit2(c.getString(8));
		setUnit3(c.getString(9));
		setUnit4(c.getString(10));
		setUnit5(c.getString(11));
		setPiece(c.getDouble(12));
		setRatio1(c.getDouble(13));
		setRatio2(c.getDouble(14));
		setRatio3(c.getDouble(15));
		setSalePrice(c.getDouble(16));
		setSuggestPrice(c.getDouble(17));
		setSellDays(c.getDouble(18));
		setSellMultiple(c.getDouble(19));
		setStockQty(c.getDouble(20));
		setCubicMeasure(c.getDouble(21));
		setClassify(c.getString(22));
		setSubClassify(c.getString(23));
		setSuplNO(c.getString(24));
		setBarCode(c.getString(25));
		setNewProduct(c.getString(26));
		setNoReturn(c.getString(27));
		setRealStock(c.getString(28));
		setKind(c.getInt(29));
		setRemark(c.getString(30));
		setPrdtUnitWeight(c.getDouble(31));
		setWeightUnit(c.getString(32));
	}

	/**
	 * The list-row copy of this product, the fields SubAddProductsAdapter.loadProducts copies.
	 * The stock label is the adapter's to make.
	 */
	private ProductItem toProductItem() {
		ProductItem item = new ProductItem();
		item.setSerialId(getSerialID());
		item.setCompanyId(getCompanyID());
		item.setItemId(getItemID());
		item.setItemNo(getItemNO());
		item.setItemNm(getItemNM());
		item.setDimension(getDimension());
		item.setUnit(getUnit());
		item.setUnit1(getUnit1());
		item.setUnit2(getUnit2());
		item.setUnit3(getUnit3());
		item.setUnit4(getUnit4());
		item.setUnit5(getUnit5());
		item.setPiece(getPiece());
		item.setRatio1(getRatio1());
		item.setRatio2(getRatio2());
		item.setRatio3(getRatio3());
		item.setClassify(getClassify());
		item.setSuplNo(getSuplNO());
		item.setBarCode(getBarCode());
		item.setSalePrice(getSalePrice());
		item.setSuggestPrice(getSuggestPrice());
		item.setKind(getKind());
		item.setNewProduct(getNewProduct());
		item.setNoReturn(getNoReturn());
		item.setSellDays(getSellDays());
		item.setRealStock(getRealStock());
		item.setSellMultiple(getSellMultiple());
		item.setSubClassify(getSubClassify());
		item.setStockQty(getStockQty());
		item.setCubicMeasure(getCubicMeasure());
		return item;
	}

	private static List<ProductItem> toProductItems(List<Products> products) {
		List<ProductItem> items = new ArrayList<ProductItem>();
		for (Products p : products) {
			items.add(p.toProductItem());
		}
		return items;
	}

	/** Adds the ItemNo of every SellDetail line of the sell-history file f; logs a bad file. */
	private static void readItemNos(File f, Set<String> itemNos) {
		FileReader reader = null;
		try {
			reader = new FileReader(f);
			NodeList lines = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(reader)).getDocumentElement().getChildNodes();
			for (int i = 0; i < lines.getLength(); i++) {
				if (!lines.item(i).getNodeName().equals("SellDetail")) {
					continue;
				}
				NodeList fields = lines.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (field.getNodeName().equals("ItemNo") && field.getFirstChild() != null) {
						itemNos.add(field.getFirstChild().getNodeValue());
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "can not read " + f + ": " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "can not parse " + f + ": " + e.getMessage());
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}
}
