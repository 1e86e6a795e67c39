/*
 * Builds the rows of a 13-column list of sale detail lines for one company, customer and date,
 * taking the lines either from a database query or from an XML file on external storage. The
 * constructor fixes the number formats and loads the phrase descriptions once. loadData then
 * replaces the inherited items list, using either the database query or loadFromXml. getView lays
 * out each reused row in the current column order and widths and writes the item fields into it.
 * The number formats and phraseDescs built at construction are shared by both paths and by
 * getView.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.SellDetail;
import com.torbeno.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SellDetailAdapter2 extends BaseListAdapter{
	protected static final String TAG = SellDetailAdapter2.class.getName();
	/**
	 * Maps phrase number to phrase description, filled once by loadPhrases. getView reads it to
	 * turn an item's remark (the pay type) into readable text for column 9.
	 */
	TreeMap phraseDescs = new TreeMap();
	/**
	 * Each format gets equal minimum and maximum fraction digits, so values always show exactly
	 * that many decimals: with 2 digits, 5 becomes "5.00" and 1.005 is rounded, not cut.
	 */
	NumberFormat priceFormat = NumberFormat.getInstance();
	NumberFormat qtyFormat = NumberFormat.getInstance();
	NumberFormat amountFormat = NumberFormat.getInstance();

	/**
	 * The value "XML" makes loadData read files and any other value queries the database; the
	 * constructor overwrites this default with the activity's setting.
	 */
	String dataSource="DB"; //DB or XML
	/**
	 * Path prefix to which loadFromXml appends the company id by plain string concatenation, so
	 * the resource string must end with a separator for the id to become its own folder.
	 */
	String xmlDir;
	public SellDetailAdapter2(MainMenuActivity in, DbSession dbSession) {
		super(in, dbSession);
		// Thirteen columns, matching the thirteen TextView cells the holder in getView collects.
		setColumnCount(13);
		// Phrases are read only here, so phrase changes made later appear only in a newly built
		// adapter.
		loadPhrases();
		priceFormat.setMinimumFractionDigits(activity.company.getNsuprDecimal());
		priceFormat.setMaximumFractionDigits(activity.company.getNsuprDecimal());
		amountFormat.setMinimumFractionDigits(activity.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(activity.company.getNsamtDecimal());

		// The fragment in the main frame must be a BaseFragment, or the cast throws; its parameter
		// group 5, key "6", holds the quantity decimal count.
		BaseFragment mainFragment = (BaseFragment) activity.getFragmentManager()
				.findFragmentById(R.id.main_frameLayout1);

		String qtyParam = (String) mainFragment.getParameters(5).get("6");
		// A missing or non-numeric parameter leaves 0 decimals, so 1.5 shows as "2" under the
		// default half-even rounding, while "2" would show it as "1.50".
		int qtyParamNum = 0;
		try {
			if (qtyParam != null)
				qtyParamNum = Integer.parseInt(qtyParam);
		} catch (NumberFormatException ne) {

		}
		qtyFormat.setMaximumFractionDigits(qtyParamNum);
		qtyFormat.setMinimumFractionDigits(qtyParamNum);		
		dataSource=in.dataSourceType; // set dataSource 
		//set xml dir
		xmlDir = Environment.getExternalStorageDirectory()
				+ activity.getResources().getString(R.string.SellDetalFileDir);
	}

	/**
	 * Queries phrases of kind 1 and copies number to description into phraseDescs; a repeated
	 * phrase number keeps the last description.
	 */
	private void loadPhrases() {
		// 載入片語
		Phrase p = new Phrase();
		p.setPhkindNO(1);
		List ltPhrases = p.getPhraseByPhkindNO(dbSession);
		// Rows are copied only when the query object's rid is zero or more after the query;
		// otherwise the map stays empty and column 9 shows a blank for every row.
		if (p.getRid() >= 0) {
			for (int i = 0; i < ltPhrases.size(); i++) {
				p = (Phrase) ltPhrases.get(i);
				phraseDescs.put(p.getPhraseNO(), p.getPhraseDESC());
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ItemInfo> items = this.items;

		if (convertView == null) {
			// 由布局檔案queryhistory_row_v3.xml中產生出converView物件
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.queryhistory_row_v3, null);

			// The holder keeps all 13 cells even while they are detached, so getView can re-add
			// them in any order on later calls.
			QueryResultRowHolder holder = new QueryResultRowHolder();
			// 從convertView中取得TextView物件
			holder.cells[0] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView1);
			// 從convertView中取得TextView物件
			holder.cells[1] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView2);
			holder.cells[2] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView3);
			holder.cells[3] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView4);
			holder.cells[4] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView5);
			holder.cells[5] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView6);
			holder.cells[6] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView7);
			holder.cells[7] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView8);
			holder.cells[8] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView9);
			holder.cells[9] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView10);
			holder.cells[10] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView11);
			holder.cells[11] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView12);
			holder.cells[12] = (TextView) convertView
					.findViewById(R.id.queryhistory_row_v3_textView13);

			// The default tag holds the holder; the second tag, keyed by a view id, holds the
			// cells' container so later calls can reach it without another lookup.
			convertView.setTag(holder);
			convertView.setTag(R.id.queryhistory_row_v3_textView1, holder.cells[0].getParent());
		}
		QueryResultRowHolder holder2 = (QueryResultRowHolder) convertView.getTag();
		//remove all cells
		ViewGroup vg =(ViewGroup)convertView.getTag(R.id.queryhistory_row_v3_textView1);
		// Detaching every cell first is required because a view cannot be added to a second
		// parent. Cells left out of columnOrder stay hidden, and an index listed twice would make
		// addView throw because that cell already has a parent.
		vg.removeAllViews();
		//add textView by cols
		for (int i : columnOrder) {
			vg.addView(holder2.cells[i]);
		}
		//set weight(Width) by columns
		for (int i : columnWidths.keySet()) {
			int w = columnWidths.get(i);
			if (w != 0) {
				LinearLayout.LayoutParams prams = (LinearLayout.LayoutParams) holder2.cells[i]
						.getLayoutParams();
				prams.width = w;
			}
		}
		
		// Columns are filled from the item fields set in loadData, so column 0 shows the item
		// number and column 1 the product name, despite the getter names.
		holder2.cells[0].setText(items.get(position).getMemo());
		holder2.cells[1].setText(items.get(position).getCode());
		holder2.cells[2].setText(items.get(position).getName());
		holder2.cells[3].setText(items.get(position).getUnit());	

		holder2.cells[4].setText(items.get(position).getBrand());		
		holder2.cells[5].setText(items.get(position).getType());
		holder2.cells[6].setText(priceFormat.format(items.get(position).getPrice()));
		holder2.cells[7].setText(items.get(position).getModel());
		// A cost (the discount rate) of exactly 0 shows a single space; otherwise it is shown with
		// the amount decimals, such as 12.5 as "12.50" with 2 digits.
		holder2.cells[8].setText(items.get(position).getCost()==0 ? " "
												: amountFormat.format(items
														.get(position).getCost()));
		
		// A remark with no matching phrase number shows a single space rather than null.
		holder2
				.cells[9].setText(phraseDescs.get(items
						.get(position).getRemark()) == null ? " "
						: (String) phraseDescs.get(items.get(
								position).getRemark()));


		// Level holds the price mark; only the value 1 shows "Y".
		holder2.cells[10].setText(items.get(position).getLevel() == 1 ? "Y"
						: "");
		holder2.cells[11].setText(items.get(position).getNote());
		holder2.cells[12].setText(items.get(position).getExtra());
		// Quantity holds the sell kind, so a sell kind above 3 paints the whole row red.
		if (items.get(position).getQuantity() > 3) {
			// 改為紅色字體
			holder2.cells[0].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[1].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[2].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[3].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[4].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[5].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[6].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[7].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[8].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[9].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[10].setTextColor(activity.getResources()
					.getColor(R.color.red));
			holder2.cells[11].setTextColor(activity.getResources()
					.getColor(R.color.red));	
			holder2.cells[12].setTextColor(activity.getResources()
					.getColor(R.color.red));	

		} else {
			// Black must be set again explicitly, or a recycled row that was red for an earlier
			// position would keep its red text.
			holder2.cells[0].setTextColor(activity.getResources()
					.getColor(R.color.black));
			holder2.cells[1].setTextColor(activity.getResources()
					.getColor(R.color.black));
			holder2.cells[2].setTextColor(activity.getResources()
					.getColor(R.color.black));
			holder2.cells[3].setTextColor(activity.getResources()
					.getColor(R.color.black));
			holder2.cells[4].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[5].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[6].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[7].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[8].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[9].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[10].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[11].setTextColor(activity.getResources()
					.getColor(R.color.black));	
			holder2.cells[12].setTextColor(activity.getResources()
					.getColor(R.color.black));	
		}			
		return convertView;
	}

	@Override
	public void loadData(String... param) {
		if (dataSource.equals("XML")){
			loadFromXml(param);
		}else {
			// A fresh list replaces the old rows first, so an early return leaves the adapter
			// showing nothing rather than stale data.
			items = new ArrayList();
			SellDetail qry = new SellDetail();
			// param[0] and param[1] must be integers and param[2] must match DateUtils.dateFormat; a bad
			// date logs and returns with rows empty.
			qry.setCompanyID(Integer.parseInt(param[0]));
			qry.setCustomerID(Integer.parseInt(param[1]));
			try {
				qry.setSellDate(DateUtils.dateFormat.parse(param[2]));
			} catch (ParseException pe) {
				Log.e(TAG, "can not set SellDate:" + pe.getMessage());
				return;
			}
			List ltSD = qry.getSellDetailBySellDate(dbSession);
			Log.d(TAG, "ltSD size=" + ltSD.size());
			for (Object o : ltSD) {
				// Load SellDetail rows
				SellDetail sd = (SellDetail) o;
				// Fields are reused for other meanings: quantity holds the sell kind, unit the
				// sold quantities, brand the delivered quantities, type the gift quantities, cost
				// the discount rate, remark the pay type, level the price mark, memo the item
				// number and extra the sell title.
				ItemInfo item = new ItemInfo();
				item.setRecordId(sd.getSerialID());
				item.setCode(sd.getPrdtName());
				item.setQuantity(sd.getSellKind());
				item.setName(sd.getsKind());

				// 銷貨數量
				String sSellQty = "";
				sSellQty = sSellQty
						+ (sd.getSellQty1() == 0 ? "" : qtyFormat
								.format(sd.getSellQty1()));
				// Each quantity string joins the three unit quantities with "/", skipping trailing
				// zeros but writing a zero before a later quantity so the position stays readable.
				// Example: qty1=0, qty2=5, qty3=0 gives "0/5"; qty1=0, qty2=0, qty3=4 gives "0/0/4";
				// qty1=2, qty2=0, qty3=3 gives "2/0/3".
				sSellQty = sSellQty
						+ (sd.getSellQty2() == 0 ? "" : (sSellQty.length() == 0 ? "0/"
								+ qtyFormat.format(sd.getSellQty2())
								: "/" + qtyFormat.format(sd.getSellQty2())));
				sSellQty = sSellQty
						+ (sd.getSellQty3() == 0 ? "" : (sSellQty.length() == 0 ? "0/0/"
								+ qtyFormat.format(sd.getSellQty3())
								: (sd.getSellQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sd.getSellQty3())));
				// When all three quantities are 0 the text is a single space; for example 0, 0, 0
				// gives " ".
				item.setUnit(sSellQty.equals("") ? " " : sSellQty);

				// 交貨數量
				String sSendQty = "";
				// Delivered quantities follow the same joining rule as sold quantities and go to
				// the brand column.
				sSendQty = sSendQty
						+ (sd.getSendQty1() == 0 ? "" : qtyFormat
								.format(sd.getSendQty1()));
				sSendQty = sSendQty
						+ (sd.getSendQty2() == 0 ? "" : (sSendQty.length() == 0 ? "0/"
								+ qtyFormat.format(sd.getSendQty2())
								: "/" + qtyFormat.format(sd.getSendQty2())));
				sSendQty = sSendQty
						+ (sd.getSendQty3() == 0 ? "" : (sSendQty.length() == 0 ? "0/0/"
								+ qtyFormat.format(sd.getSendQty3())
								: (sd.getSendQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sd.getSendQty3())));
				item.setBrand(sSendQty.equals("") ? " " : sSendQty);
				// 贈品數量
				String sGiveQty = "";
				// Gift quantities follow the same joining rule and go to the type column.
				sGiveQty = sGiveQty
						+ (sd.getGiveQty1() == 0 ? "" : qtyFormat
								.format(sd.getGiveQty1()));
				sGiveQty = sGiveQty
						+ (sd.getGiveQty2() == 0 ? "" : (sGiveQty.length() == 0 ? "0/"
								+ qtyFormat.format(sd.getGiveQty2())
								: "/" + qtyFormat.format(sd.getGiveQty2())));
				sGiveQty = sGiveQty
						+ (sd.getGiveQty3() == 0 ? "" : (sGiveQty.length() == 0 ? "0/0/"
								+ qtyFormat.format(sd.getGiveQty3())
								: (sd.getGiveQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sd.getGiveQty3())));
				item.setType(sGiveQty.equals("") ? " " : sGiveQty);

				item.setPrice(sd.getuPrice());
				item.setModel(sd.getPriceUnit());

				item.setCost(sd.getDiscRate());
				item.setRemark(sd.getSellPayType());
				item.setLevel(sd.getPriceMark());
				item.setMemo(sd.getItemNo());
				item.setNote(sd.getNote());
				item.setExtra(sd.getSellTitle());
				items.add(item);
			}
		}
	}
	/**
	 * Reads one XML file of sale details into items. Its path is xmlDir + company + "/" + customer
	 * + "/" + optional index + "/" + date in DateFileFormat + ".xml", so params "1", "7", a date
	 * and "2" give xmlDir + "1/7/2/" followed by the formatted date and ".xml".
	 */
	private void loadFromXml(String... param) {
		FileReader fr =null;
		items = new ArrayList();
		
		// The index is used only when a fourth, non-null parameter is given. Its Integer.valueOf
		// runs before the try block, so non-numeric text throws NumberFormatException out of this
		// method.
		Integer index=param.length >3? (param[3]==null ? null : Integer.valueOf(param[3])) : null;
    	try {

			String fileDir;
			fileDir = xmlDir;
			fileDir = fileDir + param[0];
			fileDir = fileDir + "/";
			fileDir = fileDir + param[1];
			fileDir = fileDir + "/";
			if (index!=null) {
				fileDir = fileDir + index.toString();
				fileDir = fileDir + "/";
			}			
			// The date text is parsed with dateFormat and rewritten with DateFileFormat; a parse
			// failure is caught below and leaves items empty.
			Date date= DateUtils.dateFormat.parse(param[2]);
			fileDir = fileDir + DateUtils.DateFileFormat.format(date);
			fileDir = fileDir + ".xml";
			Log.d(TAG, "fileDir=" + fileDir);
			// A missing file only logs, so the list stays empty.
			if (!new File(fileDir).exists()) {
				Log.e(TAG, "not found file=" + fileDir);
			} else {
				fr = new FileReader(fileDir);
				InputSource is = new InputSource(fr);

				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				Log.d(TAG, "root name=" + docEle.getNodeName());
				// Only direct children of the root are read; a Size node is logged, each
				// SellDetail node becomes one row, and all other nodes, such as whitespace text,
				// are ignored.
				NodeList nl = docEle.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++) {
					Node el = nl.item(i);
					if (el.getNodeName().equals("Size")) {
						// get size only node value
						Log.d(TAG, "size=" + el.getFirstChild().getNodeValue());
					} else if (el.getNodeName().equals("SellDetail")) {
						// Children are matched by exact tag name, and unknown tags are ignored. A
						// tag that is absent leaves the SellDetail default.
						NodeList sub = el.getChildNodes();
						SellDetail sellDetail = new SellDetail();
						for (int j = 0; j < sub.getLength(); j++) {
							Node subEl = sub.item(j);
		                    // Numeric fields use parseInt or parseDouble on the first child's
		                    // text. An empty element therefore throws NullPointerException and bad
		                    // digits throw NumberFormatException, and neither is caught below;
		                    // only Note, CustDelverViewOrder and SellTitle tolerate an empty
		                    // element.
		                    if (subEl.getNodeName().equals("SerialID")) {
								sellDetail.setSerialID(Integer.parseInt(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("PrdtName")) {
								sellDetail.setPrdtName(subEl.getFirstChild().getNodeValue());
							} else if (subEl.getNodeName().equals("ItemNo")) {
								sellDetail.setItemNo(subEl.getFirstChild().getNodeValue());
							} else if (subEl.getNodeName().equals("SellKind")) {
								
								sellDetail.setSellKind(Integer.parseInt(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SKind")) {
								sellDetail.setsKind(subEl.getFirstChild().getNodeValue());
							} else if (subEl.getNodeName().equals("SellQty1")) {
								sellDetail.setSellQty1(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SellQty2")) {
								sellDetail.setSellQty2(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SellQty3")) {
								sellDetail.setSellQty3(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SendQty1")) {
								sellDetail.setSendQty1(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SendQty2")) {
								sellDetail.setSendQty2(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SendQty3")) {
								sellDetail.setSendQty3(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("GiveQty1")) {
								sellDetail.setGiveQty1(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("GiveQty2")) {
								sellDetail.setGiveQty2(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("GiveQty3")) {
								sellDetail.setGiveQty3(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("UPrice")) {
								sellDetail.setuPrice(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("PriceUnit")) {
								sellDetail.setPriceUnit(subEl.getFirstChild().getNodeValue());
							} else if (subEl.getNodeName().equals("DiscRate")) {
								sellDetail.setDiscRate(Double.parseDouble(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("SellPayType")) {
								sellDetail.setSellPayType(subEl.getFirstChild().getNodeValue());
							} else if (subEl.getNodeName().equals("PriceMark")) {
								sellDetail.setPriceMark(Integer.parseInt(subEl.getFirstChild().getNodeValue()));
							} else if (subEl.getNodeName().equals("Note")) {	
								if (subEl.getFirstChild() != null && subEl.getFirstChild().getNodeValue()!=null){
									// After parsing, a literal "&amp;" still left in the text is
									// turned into "&", so "&amp;amp;" in the file ends as "&".
									sellDetail.setNote(subEl.getFirstChild().getNodeValue().replaceAll("&amp;", "&"));
								}
							} else if (subEl.getNodeName().equals("CustDelverViewOrder")){
								// Text "null", in any letter case, is skipped like an empty
								// element and leaves the default order value.
								if (subEl.getFirstChild() != null && subEl.getFirstChild().getNodeValue()!=null && !subEl.getFirstChild().getNodeValue().equalsIgnoreCase("null")) {
									sellDetail.setCustDelverViewOrder(Integer.parseInt(subEl.getFirstChild().getNodeValue()));
								}
							} else if (subEl.getNodeName().equals("SellTitle")) {
								if (subEl.getFirstChild() != null && subEl.getFirstChild().getNodeValue()!=null) {
									sellDetail.setSellTitle(subEl.getFirstChild().getNodeValue());
								}
							}
						}
						// Uses the same field mapping as the database path, so getView treats rows
						// from both sources alike.
						ItemInfo item = new ItemInfo();
						item.setRecordId(sellDetail.getSerialID());
						item.setCode(sellDetail.getPrdtName());
						item.setMemo(sellDetail.getItemNo());
						item.setQuantity(sellDetail.getSellKind());
						item.setName(sellDetail.getsKind());

						// 銷貨數量
						String sSellQty = "";
						sSellQty = sSellQty
								+ (sellDetail.getSellQty1() == 0 ? ""
										: qtyFormat.format(sellDetail.getSellQty1()));
						sSellQty = sSellQty
								+ (sellDetail.getSellQty2() == 0 ? ""
										: (sSellQty.length() == 0 ? "0/" + qtyFormat.format(sellDetail.getSellQty2())
												: "/" + qtyFormat.format(sellDetail.getSellQty2())));
						sSellQty = sSellQty
								+ (sellDetail.getSellQty3() == 0 ? ""
										: (sSellQty.length() == 0 ? "0/0/" + qtyFormat.format(sellDetail.getSellQty3())
												: (sellDetail.getSellQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sellDetail.getSellQty3())));
						item.setUnit(sSellQty.equals("") ? " " : sSellQty);

						// 交貨數量
						String sSendQty = "";
						sSendQty = sSendQty
								+ (sellDetail.getSendQty1() == 0 ? ""
										: qtyFormat.format(sellDetail.getSendQty1()));
						sSendQty = sSendQty
								+ (sellDetail.getSendQty2() == 0 ? ""
										: (sSendQty.length() == 0 ? "0/" + qtyFormat.format(sellDetail.getSendQty2())
												: "/" + qtyFormat.format(sellDetail.getSendQty2())));
						sSendQty = sSendQty
								+ (sellDetail.getSendQty3() == 0 ? ""
										: (sSendQty.length() == 0 ? "0/0/" + qtyFormat.format(sellDetail.getSendQty3())
												: (sellDetail.getSendQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sellDetail.getSendQty3())));
						item.setBrand(sSendQty.equals("") ? " " : sSendQty);
						// 贈品數量
						String sGiveQty = "";
						sGiveQty = sGiveQty
								+ (sellDetail.getGiveQty1() == 0 ? ""
										: qtyFormat.format(sellDetail.getGiveQty1()));
						sGiveQty = sGiveQty
								+ (sellDetail.getGiveQty2() == 0 ? ""
										: (sGiveQty.length() == 0 ? "0/" + qtyFormat.format(sellDetail.getGiveQty2())
												: "/" + qtyFormat.format(sellDetail.getGiveQty2())));
						sGiveQty = sGiveQty
								+ (sellDetail.getGiveQty3() == 0 ? ""
										: (sGiveQty.length() == 0 ? "0/0/" + qtyFormat.format(sellDetail.getGiveQty3())
												: (sellDetail.getGiveQty2() == 0 ? "/0/" : "/") + qtyFormat.format(sellDetail.getGiveQty3())));
						item.setType(sGiveQty.equals("") ? " " : sGiveQty);

						item.setPrice(sellDetail.getuPrice());
						item.setModel(sellDetail.getPriceUnit());

						item.setCost(sellDetail.getDiscRate());
						item.setRemark(sellDetail.getSellPayType());
						item.setNote(sellDetail.getNote());
						item.setLevel(sellDetail.getPriceMark());
						// Only the XML path fills the discount id, from CustDelverViewOrder.
						item.setDiscountId(sellDetail.getCustDelverViewOrder());
						item.setExtra(sellDetail.getSellTitle());
						items.add(item);
					}

				}
			}
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SAXException sae) {
			sae.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} finally {
			// The reader is closed on every path, including unchecked exceptions from the field
			// parsing; it is still null when the file was missing or a failure came before it was
			// opened.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}    
	}
}
