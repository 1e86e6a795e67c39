package com.torbeno.android.om;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.util.Log;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The customer's sell history, read from the table or from the sell-history files.
 * <p>
 * Rows are matched by CompanyID, CustomerID, CustDelverViewOrder, ItemNo, SellDate, DealKind and
 * SellKind for findByKey, and by SerialID for update, delete and queryBySerialID.
 * <p>
 * <b>Sell-history files</b> (the "XML" storage type): one file per customer, delivery place and
 * sell date, at
 * <pre>
 * &lt;external storage&gt;XML_FILE_DIR&lt;CompanyID&gt;/&lt;CustomerID&gt;/[&lt;CustDelverViewOrder&gt;/]&lt;yyyyMMdd&gt;.xml
 * </pre>
 * The file name is the sell date in DateUtils.DateFileFormat; files whose name starts with
 * "summary" are not sell dates. A file holds
 * <pre>
 * &lt;SellDetails&gt;
 *   &lt;Size&gt;1&lt;/Size&gt;
 *   &lt;SellDetail&gt;
 *     &lt;SerialID&gt;11&lt;/SerialID&gt;&lt;ItemNo&gt;A01&lt;/ItemNo&gt;&lt;PrdtName&gt;Tea&lt;/PrdtName&gt;
 *     &lt;DealKind&gt;1&lt;/DealKind&gt; ... &lt;OrderDate&gt;20240301&lt;/OrderDate&gt;
 *   &lt;/SellDetail&gt;
 * &lt;/SellDetails&gt;
 * </pre>
 * The root's name is not read. Each SellDetail element holds one line, its children named like the
 * table columns (SellDate excepted: it is the file name); a child left out or empty leaves the
 * field at 0 or null. SendDate and OrderDate are in DateUtils.DateFileFormat, a
 * CustDelverViewOrder of "null" counts as none, and "&amp;amp;" left in a Note after parsing
 * becomes "&amp;", as the history adapters read the same files.
 */
public class SellDetail extends BaseSellDetail implements ProcessDownloadInterface {

	/**
	 * The folder of the sell-history files under the external storage; the same text as the string
	 * resource SellDetalFileDir, which the history adapters read.
	 */
	public static final String XML_FILE_DIR = "/LikSys/SellDetail/";

	/**
	 * Query key of the latest-sale lookups: when on, lines with PriceMark 1 (a price marked as
	 * not to be offered again) are passed over.
	 */
	private boolean priceMarkRuleEnabled;

	public void setPriceMarkRuleEnabled(boolean priceMarkRuleEnabled) {
		this.priceMarkRuleEnabled = priceMarkRuleEnabled;
	}

	@Override
	public SellDetail doInsert(DbSession dbsession) {
		getdb(dbsession);
		DatabaseUtils.InsertHelper ih = dbsession.getInsertHelper(getTableName());
		// Bind indices follow the table's column order starting at 2; SerialID is left to SQLite.
		ih.prepareForInsert();
		ih.bind(2, getCompanyID());
		ih.bind(3, getCustomerID());
		if (getCustDelverViewOrder() != null) {
			ih.bind(4, getCustDelverViewOrder());
		}
		ih.bind(5, getItemNo());
		ih.bind(6, getPrdtName());
		ih.bind(7, getSellDate() == null ? null : sdf.format(getSellDate()));
		ih.bind(8, getOrderDate() == null ? null : sdf.format(getOrderDate()));
		ih.bind(9, getSendDate() == null ? null : sdf.format(getSendDate()));
		ih.bind(10, getDealKind());
		ih.bind(11, getSellKind());
		ih.bind(12, getsKind());
		ih.bind(13, getQuantity());
		ih.bind(14, getqTUnit());
		ih.bind(15, getuPrice());
		ih.bind(16, getuPrice1());
		ih.bind(17, getPriceUnit());
		ih.bind(18, getDiscRate());
		ih.bind(19, getSellPayType());
		ih.bind(20, getPriceMark());
		ih.bind(21, getSellQty1());
		ih.bind(22, getSellQty2());
		ih.bind(23, getSellQty3());
		ih.bind(24, getSendQty1());
		ih.bind(25, getSendQty2());
		ih.bind(26, getSendQty3());
		ih.bind(27, getGiveQty1());
		ih.bind(28, getGiveQty2());
		ih.bind(29, getGiveQty3());
		ih.bind(30, getSellTitle());
		ih.bind(31, getNote());
		long rid = ih.execute();
		if (rid != -1) {
			setRid(0);
		} else {
			setRid(-1);
		}
		return this;
	}

	@Override
	public SellDetail doUpdate(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_COMPANYID, getCompanyID());
		values.put(COLUMN_NAME_CUSTOMERID, getCustomerID());
		values.put(COLUMN_NAME_CUSTDELVERVIEWORDER, getCustDelverViewOrder());
		values.put(COLUMN_NAME_ITEMNO, getItemNo());
		values.put(COLUMN_NAME_PRDTNAME, getPrdtName());
		values.put(COLUMN_NAME_SELLDATE, getSellDate() == null ? null : sdf.format(getSellDate()));
		values.put(COLUMN_NAME_ORDERDATE, getOrderDate() == null ? null : sdf.format(getOrderDate()));
		values.put(COLUMN_NAME_SENDDATE, getSendDate() == null ? null : sdf.format(getSendDate()));
		values.put(COLUMN_NAME_DEALKIND, getDealKind());
		values.put(COLUMN_NAME_SELLKIND, getSellKind());
		values.put(COLUMN_NAME_SKIND, getsKind());
		values.put(COLUMN_NAME_QUANTITY, getQuantity());
		values.put(COLUMN_NAME_QTUNIT, getqTUnit());
		values.put(COLUMN_NAME_UPRICE, getuPrice());
		values.put(COLUMN_NAME_UPRICE1, getuPrice1());
		values.put(COLUMN_NAME_PRICEUNIT, getPriceUnit());
		values.put(COLUMN_NAME_DISCRATE, getDiscRate());
		values.put(COLUMN_NAME_SELLPAYTYPE, getSellPayType());
		values.put(COLUMN_NAME_PRICEMARK, getPriceMark());
		values.put(COLUMN_NAME_SELLQTY1, getSellQty1());
		values.put(COLUMN_NAME_SELLQTY2, getSellQty2());
		values.put(COLUMN_NAME_SELLQTY3, getSellQty3());
		values.put(COLUMN_NAME_SENDQTY1, getSendQty1());
		values.put(COLUMN_NAME_SENDQTY2, getSendQty2());
		values.put(COLUMN_NAME_SENDQTY3, getSendQty3());
		values.put(COLUMN_NAME_GIVEQTY1, getGiveQty1());
		values.put(COLUMN_NAME_GIVEQTY2, getGiveQty2());
		values.put(COLUMN_NAME_GIVEQTY3, getGiveQty3());
		values.put(COLUMN_NAME_SELLTITLE, getSellTitle());
		values.put(COLUMN_NAME_NOTE, getNote());
		long i = db.update(getTableName(), values, "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbsession);
		return this;
	}

	@Override
	public SellDetail doDelete(DbSession dbsession) {
		SQLiteDatabase db = getdb(dbsession);
		int i = db.delete(getTableName(), "SerialID=?",
				new String[] { String.valueOf(getSerialID()) });
		setRid(i);
		if (i == 0) {
			setRid(-1);
		}
		closedb(dbsession);
		return this;
	}

	/**
	 * A null CustDelverViewOrder matches rows without one; a null SellDate drops the date from the
	 * key.
	 */
	@Override
	public SellDetail findByKey(DbSession dbsession) {
		List<String> args = new ArrayList<String>();
		String where = "CompanyID=? and CustomerID=? and ItemNo=? and DealKind=? and SellKind=?";
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(getCustomerID()));
		args.add(String.valueOf(getItemNo()));
		args.add(String.valueOf(getDealKind()));
		args.add(String.valueOf(getSellKind()));
		if (getCustDelverViewOrder() == null) {
			where += " and CustDelverViewOrder IS NULL";
		} else {
			where += " and CustDelverViewOrder=?";
			args.add(String.valueOf(getCustDelverViewOrder()));
		}
		if (getSellDate() != null) {
			where += " and SellDate=?";
			args.add(sdf.format(getSellDate()));
		}
		return findFirst(dbsession, where, args, null);
	}

	@Override
	public SellDetail queryBySerialID(DbSession dbsession) {
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getSerialID()));
		return findFirst(dbsession, "SerialID=?", args, null);
	}

	/**
	 * The distinct sell dates of the company's customer, newest first, as the stored text
	 * ("yyyy-MM-dd HH:mm:ss", the pattern of DateUtils.dateTimeFormat). Empty when there are none.
	 */
	public List<String> getSellDateList(DbSession dbsession) {
		List<String> dates = new ArrayList<String>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		qb.setDistinct(true);
		Cursor c = qb.query(getdb(dbsession), new String[] { COLUMN_NAME_SELLDATE },
				"CompanyID=? and CustomerID=? and SellDate IS NOT NULL",
				new String[] { String.valueOf(getCompanyID()), String.valueOf(getCustomerID()) },
				null, null, "SellDate DESC");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			dates.add(c.getString(0));
		}
		c.close();
		closedb(dbsession);
		return dates;
	}

	/**
	 * All lines of the company's customer sold on the day of SellDate (any time of that day), in
	 * the order they were stored. Empty when there are none.
	 */
	public List<SellDetail> getSellDetailBySellDate(DbSession dbsession) {
		Calendar day = Calendar.getInstance();
		day.setTime(getSellDate());
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String from = sdf.format(day.getTime());
		day.add(Calendar.DATE, 1);
		String to = sdf.format(day.getTime());
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(getCustomerID()));
		args.add(from);
		args.add(to);
		return findAll(dbsession, "CompanyID=? and CustomerID=? and SellDate>=? and SellDate<?",
				args, "SerialID");
	}

	/**
	 * The lines of ItemNo sold to the company's customer (at CustDelverViewOrder when it is set),
	 * newest sell date first and, within a date, in the order they were stored. Empty when there
	 * are none.
	 */
	public List<SellDetail> getSellDetailOrderBySellDate(DbSession dbsession) {
		List<String> args = new ArrayList<String>();
		String where = itemWhere(args, false);
		return findAll(dbsession, where, args, "SellDate DESC, SerialID");
	}

	/**
	 * The latest line of ItemNo sold to the company's customer (at CustDelverViewOrder when it is
	 * set; without lines of PriceMark 1 while the price-mark rule is on), the last stored one of
	 * the newest sell date. Fills this object with it, rid 0; rid -1 when there is none.
	 */
	public SellDetail getSellDetailByLatestSellDate(DbSession dbsession) {
		List<String> args = new ArrayList<String>();
		String where = itemWhere(args, priceMarkRuleEnabled);
		return findFirst(dbsession, where, args, "SellDate DESC, SerialID DESC");
	}

	/**
	 * getSellDetailOrderBySellDate from the customer's sell-history files: the lines of ItemNo,
	 * newest file first and, within a file, in document order. Empty when the folder or the lines
	 * are missing.
	 */
	public List<SellDetail> getSellDetailOrderBySellDateXML(DbSession dbsession) {
		List<SellDetail> list = new ArrayList<SellDetail>();
		for (String stem : listXmlDates()) {
			for (Node node : readXmlLines(stem)) {
				SellDetail line = lineOf(node, stem);
				if (line != null && String.valueOf(getItemNo()).equals(line.getItemNo())) {
					list.add(line);
				}
			}
		}
		return list;
	}

	/**
	 * getSellDetailByLatestSellDate from the customer's sell-history files: the last matching line
	 * of the newest file that has one. Fills this object, rid 0; rid -1 when there is none.
	 */
	public SellDetail getSellDetailByLatestSellDateXML(DbSession dbsession) {
		return findLatestXml(false);
	}

	/**
	 * getSellDetailByLatestSellDateXML limited to lines of this object's SellPayType as well.
	 */
	public SellDetail getSellDetailByLatestSellDateXML1(DbSession dbsession) {
		return findLatestXml(true);
	}

	@Override
	public boolean processDownload(DbSession dbsession, Map map, boolean isONLKEY) {
		// A missing Flag counts as "N", so an existing row is updated rather than deleted.
		String flag = (String) (map.get("Flag") == null ? "N" : map.get("Flag"));
		// The key fields are set before findByKey, which looks up by them.
		setCompanyID(Integer.parseInt((String) map.get("CompanyID")));
		setCustomerID(Integer.parseInt((String) map.get("CustomerID")));
		if (map.get("CustDelverViewOrder") != null) {
			setCustDelverViewOrder(Integer.valueOf((String) map.get("CustDelverViewOrder")));
		}
		setItemNo((String) map.get("ItemNo"));
		setSellDate(parseDownloadDate((String) map.get("SellDate")));
		// A line carries either the DealKind/Quantity columns or the SellKind/SellQty columns, so
		// the numbers are optional: a missing one stays 0.
		if (map.get("DealKind") != null)
			setDealKind(Integer.parseInt((String) map.get("DealKind")));
		if (map.get("SellKind") != null)
			setSellKind(Integer.parseInt((String) map.get("SellKind")));
		if (!isONLKEY) {
			findByKey(dbsession);
		}
		setPrdtName((String) map.get("PrdtName"));
		setOrderDate(parseDownloadDate((String) map.get("OrderDate")));
		setSendDate(parseDownloadDate((String) map.get("SendDate")));
		setsKind((String) map.get("SKind"));
		if (map.get("Quantity") != null)
			setQuantity(Double.parseDouble((String) map.get("Quantity")));
		setqTUnit((String) map.get("QTUnit"));
		if (map.get("UPrice") != null)
			setuPrice(Double.parseDouble((String) map.get("UPrice")));
		if (map.get("UPrice1") != null)
			setuPrice1(Double.parseDouble((String) map.get("UPrice1")));
		setPriceUnit((String) map.get("PriceUnit"));
		if (map.get("DiscRate") != null)
			setDiscRate(Double.parseDouble((String) map.get("DiscRate")));
		setSellPayType((String) map.get("SellPayType"));
		if (map.get("PriceMark") != null)
			setPriceMark(Integer.parseInt((String) map.get("PriceMark")));
		if (map.get("SellQty1") != null)
			setSellQty1(Double.parseDouble((String) map.get("SellQty1")));
		if (map.get("SellQty2") != null)
			setSellQty2(Double.parseDouble((String) map.get("SellQty2")));
		if (map.get("SellQty3") != null)
			setSellQty3(Double.parseDouble((String) map.get("SellQty3")));
		if (map.get("SendQty1") != null)
			setSendQty1(Double.parseDouble((String) map.get("SendQty1")));
		if (map.get("SendQty2") != null)
			setSendQty2(Double.parseDouble((String) map.get("SendQty2")));
		if (map.get("SendQty3") != null)
			setSendQty3(Double.parseDouble((String) map.get("SendQty3")));
		if (map.get("GiveQty1") != null)
			setGiveQty1(Double.parseDouble((String) map.get("GiveQty1")));
		if (map.get("GiveQty2") != null)
			setGiveQty2(Double.parseDouble((String) map.get("GiveQty2")));
		if (map.get("GiveQty3") != null)
			setGiveQty3(Double.parseDouble((String) map.get("GiveQty3")));
		setSellTitle((String) map.get("SellTitle"));
		setNote((String) map.get("Note"));
		if (isONLKEY) {
			doInsert(dbsession);
		} else {
			if (getRid() < 0) {
				if (!flag.equals("D")) {
					doInsert(dbsession);
				} else {
					setRid(0);
				}
			} else {
				if (flag.equals("D")) {
					doDelete(dbsession);
				} else {
					doUpdate(dbsession);
				}
			}
		}
		return getRid() >= 0;
	}

	/** Downloaded dates come in the sdf2 pattern; a missing or unreadable one gives null. */
	private static Date parseDownloadDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			return sdf2.parse(text);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * The keys of the item queries: company, customer and item, the delivery place when it is set,
	 * and PriceMark other than 1 when markRule is on.
	 */
	private String itemWhere(List<String> args, boolean markRule) {
		String where = "CompanyID=? and CustomerID=? and ItemNo=?";
		args.add(String.valueOf(getCompanyID()));
		args.add(String.valueOf(getCustomerID()));
		args.add(String.valueOf(getItemNo()));
		if (getCustDelverViewOrder() != null) {
			where += " and CustDelverViewOrder=?";
			args.add(String.valueOf(getCustDelverViewOrder()));
		}
		if (markRule) {
			where += " and PriceMark<>1";
		}
		return where;
	}

	/** Fills this object from the first row found, rid 0; rid -1 when there is none. */
	private SellDetail findFirst(DbSession dbsession, String where, List<String> args, String order) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbsession), READ_SELLDETAIL_PROJECTION, where,
				args.toArray(new String[args.size()]), null, null, order, "1");
		if (c.moveToFirst()) {
			fill(c);
			setRid(0);
		} else {
			setRid(-1);
		}
		c.close();
		closedb(dbsession);
		return this;
	}

	private List<SellDetail> findAll(DbSession dbsession, String where, List<String> args, String order) {
		List<SellDetail> list = new ArrayList<SellDetail>();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		qb.setProjectionMap(projectionMap);
		Cursor c = qb.query(getdb(dbsession), READ_SELLDETAIL_PROJECTION, where,
				args.toArray(new String[args.size()]), null, null, order);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			SellDetail line = new SellDetail();
			line.fill(c);
			line.setRid(0);
			list.add(line);
		}
		c.close();
		closedb(dbsession);
		return list;
	}

	/** Reads a row of READ_SELLDETAIL_PROJECTION into this object. */
	private void fill(Cursor c) {
		setSerialID(c.getLong(READ_SELLDETAIL_SERIALID_INDEX));
		setCompanyID(c.getInt(READ_SELLDETAIL_COMPANYID_INDEX));
		setCustomerID(c.getInt(READ_SELLDETAIL_CUSTOMERID_INDEX));
		setCustDelverViewOrder(c.isNull(READ_SELLDETAIL_CUSTDELVERVIEWORDER_INDEX) ? null
				: Integer.valueOf(c.getInt(READ_SELLDETAIL_CUSTDELVERVIEWORDER_INDEX)));
		setItemNo(c.getString(READ_SELLDETAIL_ITEMNO_INDEX));
		setPrdtName(c.getString(READ_SELLDETAIL_PRDTNAME_INDEX));
		setSellDate(parseStoredDate(c.getString(READ_SELLDETAIL_SELLDATE_INDEX)));
		setOrderDate(parseStoredDate(c.getString(READ_SELLDETAIL_ORDERDATE_INDEX)));
		setSendDate(parseStoredDate(c.getString(READ_SELLDETAIL_SENDDATE_INDEX)));
		setDealKind(c.getInt(READ_SELLDETAIL_DEALKIND_INDEX));
		setSellKind(c.getInt(READ_SELLDETAIL_SELLKIND_INDEX));
		setsKind(c.getString(READ_SELLDETAIL_SKIND_INDEX));
		setQuantity(c.getDouble(READ_SELLDETAIL_QUANTITY_INDEX));
		setqTUnit(c.getString(READ_SELLDETAIL_QTUNIT_INDEX));
		setuPrice(c.getDouble(READ_SELLDETAIL_UPRICE_INDEX));
		setuPrice1(c.getDouble(READ_SELLDETAIL_UPRICE1_INDEX));
		setPriceUnit(c.getString(READ_SELLDETAIL_PRICEUNIT_INDEX));
		setDiscRate(c.getDouble(READ_SELLDETAIL_DISCRATE_INDEX));
		setSellPayType(c.getString(READ_SELLDETAIL_SELLPAYTYPE_INDEX));
		setPriceMark(c.getInt(READ_SELLDETAIL_PRICEMARK_INDEX));
		setSellQty1(c.getDouble(READ_SELLDETAIL_SELLQTY1_INDEX));
		setSellQty2(c.getDouble(READ_SELLDETAIL_SELLQTY2_INDEX));
		setSellQty3(c.getDouble(READ_SELLDETAIL_SELLQTY3_INDEX));
		setSendQty1(c.getDouble(READ_SELLDETAIL_SENDQTY1_INDEX));
		setSendQty2(c.getDouble(READ_SELLDETAIL_SENDQTY2_INDEX));
		setSendQty3(c.getDouble(READ_SELLDETAIL_SENDQTY3_INDEX));
		setGiveQty1(c.getDouble(READ_SELLDETAIL_GIVEQTY1_INDEX));
		setGiveQty2(c.getDouble(READ_SELLDETAIL_GIVEQTY2_INDEX));
		setGiveQty3(c.getDouble(READ_SELLDETAIL_GIVEQTY3_INDEX));
		setSellTitle(c.getString(READ_SELLDETAIL_SELLTITLE_INDEX));
		setNote(c.getString(READ_SELLDETAIL_NOTE_INDEX));
	}

	private static Date parseStoredDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			return sdf.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The folder of the customer's files, at CustDelverViewOrder when it is set. */
	private File getXmlDir() {
		String dir = Environment.getExternalStorageDirectory() + XML_FILE_DIR + getCompanyID()
				+ "/" + getCustomerID() + "/";
		if (getCustDelverViewOrder() != null) {
			dir += getCustDelverViewOrder() + "/";
		}
		return new File(dir);
	}

	/** The sell dates (file names without ".xml") of the customer's files, newest first. */
	private List<String> listXmlDates() {
		List<String> stems = new ArrayList<String>();
		File[] files = getXmlDir().listFiles();
		if (files == null) {
			return stems;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isFile() && name.endsWith(".xml") && !name.startsWith("summary")) {
				stems.add(name.substring(0, name.length() - ".xml".length()));
			}
		}
		// yyyyMMdd sorts in date order as text
		Collections.sort(stems, Collections.reverseOrder());
		return stems;
	}

	/** The SellDetail elements of one file, in document order; none when it can't be read. */
	private List<Node> readXmlLines(String stem) {
		List<Node> lines = new ArrayList<Node>();
		File file = new File(getXmlDir(), stem + ".xml");
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// not supported by this parser
			}
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(reader));
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i).getNodeName().equals("SellDetail")) {
					lines.add(children.item(i));
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "can not read " + file + ": " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "can not parse " + file + ": " + e.getMessage());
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
		return lines;
	}

	/**
	 * A line of the customer's file of sell date stem, with this object's company, customer and
	 * delivery place; null when its text can't be read.
	 */
	private SellDetail lineOf(Node element, String stem) {
		SellDetail line = new SellDetail();
		line.setCompanyID(getCompanyID());
		line.setCustomerID(getCustomerID());
		line.setCustDelverViewOrder(getCustDelverViewOrder());
		try {
			line.fill(element, stem);
		} catch (ParseException e) {
			Log.e(TAG, "bad date in " + stem + ": " + e.getMessage());
			return null;
		} catch (NumberFormatException e) {
			Log.e(TAG, "bad number in " + stem + ": " + e.getMessage());
			return null;
		}
		line.setRid(0);
		return line;
	}

	/**
	 * Fills this object with the last line of the newest file that matches ItemNo, the price-mark
	 * rule and, when byPayType, SellPayType; rid 0, or rid -1 when no file has one.
	 */
	private SellDetail findLatestXml(boolean byPayType) {
		for (String stem : listXmlDates()) {
			SellDetail latest = null;
			for (Node node : readXmlLines(stem)) {
				SellDetail line = lineOf(node, stem);
				if (line == null || !String.valueOf(getItemNo()).equals(line.getItemNo())) {
					continue;
				}
				if (priceMarkRuleEnabled && line.getPriceMark() == 1) {
					continue;
				}
				if (byPayType && !String.valueOf(getSellPayType()).equals(line.getSellPayType())) {
					continue;
				}
				latest = line;
			}
			if (latest != null) {
				copy(latest);
				setRid(0);
				return this;
			}
		}
		setRid(-1);
		return this;
	}

	/** Takes over the fields a line of a file can carry. */
	private void copy(SellDetail line) {
		setSerialID(line.getSerialID());
		setCustDelverViewOrder(line.getCustDelverViewOrder());
		setItemNo(line.getItemNo());
		setPrdtName(line.getPrdtName());
		setSellDate(line.getSellDate());
		setOrderDate(line.getOrderDate());
		setSendDate(line.getSendDate());
		setDealKind(line.getDealKind());
		setSellKind(line.getSellKind());
		setsKind(line.getsKind());
		setQuantity(line.getQuantity());
		setqTUnit(line.getqTUnit());
		setuPrice(line.getuPrice());
		setuPrice1(line.getuPrice1());
		setPriceUnit(line.getPriceUnit());
		setDiscRate(line.getDiscRate());
		setSellPayType(line.getSellPayType());
		setPriceMark(line.getPriceMark());
		setSellQty1(line.getSellQty1());
		setSellQty2(line.getSellQty2());
		setSellQty3(line.getSellQty3());
		setSendQty1(line.getSendQty1());
		setSendQty2(line.getSendQty2());
		setSendQty3(line.getSendQty3());
		setGiveQty1(line.getGiveQty1());
		setGiveQty2(line.getGiveQty2());
		setGiveQty3(line.getGiveQty3());
		setSellTitle(line.getSellTitle());
		setNote(line.getNote());
	}

	/** Reads a SellDetail element of the file of sell date stem into this object. */
	private void fill(Node element, String stem) throws ParseException {
		setSellDate(DateUtils.DateFileFormat.parse(stem));
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			Node text = child.getFirstChild();
			if (text == null || text.getNodeValue() == null) {
				continue;
			}
			String value = text.getNodeValue();
			switch (child.getNodeName()) {
			case COLUMN_NAME_SERIALID:
				setSerialID(Long.parseLong(value));
				break;
			case COLUMN_NAME_CUSTDELVERVIEWORDER:
				if (!value.equalsIgnoreCase("null")) {
					setCustDelverViewOrder(Integer.valueOf(value));
				}
				break;
			case COLUMN_NAME_ITEMNO:
				setItemNo(value);
				break;
			case COLUMN_NAME_PRDTNAME:
				setPrdtName(value);
				break;
			case COLUMN_NAME_ORDERDATE:
				setOrderDate(DateUtils.DateFileFormat.parse(value));
				break;
			case COLUMN_NAME_SENDDATE:
				setSendDate(DateUtils.DateFileFormat.parse(value));
				break;
			case COLUMN_NAME_DEALKIND:
				setDealKind(Integer.parseInt(value));
				break;
			case COLUMN_NAME_SELLKIND:
				setSellKind(Integer.parseInt(value));
				break;
			case COLUMN_NAME_SKIND:
				setsKind(value);
				break;
			case COLUMN_NAME_QUANTITY:
				setQuantity(Double.parseDouble(value));
				break;
			case COLUMN_NAME_QTUNIT:
				setqTUnit(value);
				break;
			case COLUMN_NAME_UPRICE:
				setuPrice(Double.parseDouble(value));
				break;
			case COLUMN_NAME_UPRICE1:
				setuPrice1(Double.parseDouble(value));
				break;
			case COLUMN_NAME_PRICEUNIT:
				setPriceUnit(value);
				break;
			case COLUMN_NAME_DISCRATE:
				setDiscRate(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SELLPAYTYPE:
				setSellPayType(value);
				break;
			case COLUMN_NAME_PRICEMARK:
				setPriceMark(Integer.parseInt(value));
				break;
			case COLUMN_NAME_SELLQTY1:
				setSellQty1(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SELLQTY2:
				setSellQty2(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SELLQTY3:
				setSellQty3(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SENDQTY1:
				setSendQty1(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SENDQTY2:
				setSendQty2(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SENDQTY3:
				setSendQty3(Double.parseDouble(value));
				break;
			case COLUMN_NAME_GIVEQTY1:
				setGiveQty1(Double.parseDouble(value));
				break;
			case COLUMN_NAME_GIVEQTY2:
				setGiveQty2(Double.parseDouble(value));
				break;
			case COLUMN_NAME_GIVEQTY3:
				setGiveQty3(Double.parseDouble(value));
				break;
			case COLUMN_NAME_SELLTITLE:
				setSellTitle(value);
				break;
			case COLUMN_NAME_NOTE:
				setNote(value.replaceAll("&amp;", "&"));
				break;
			}
		}
	}
}
