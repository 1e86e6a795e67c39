/*
 * Shows the line items of one sale in seven-column rows read from an XML file. The constructor
 * fixes decimal places for prices and amounts from the company settings and for quantities from a
 * fragment parameter, and loads two lookup maps: phrase descriptions and IoID display names.
 * loadData rebuilds items from the file for a company, customer and date, one SellDetailItem per
 * SellDetail element. getView lays out a recycled or new row by columnOrder and columnWidths, then
 * writes the item's fields into the seven cells.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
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

public class SellDetailAdapter extends BaseListAdapter {

	protected static final String tag = SellDetailAdapter.class.getName();

	/**
	 * Phrase number to description for phrase kind 1, filled by loadPhrases; a later duplicate
	 * number replaces the earlier entry.
	 */
	TreeMap phraseDescs = new TreeMap();
	NumberFormat amountFormat = NumberFormat.getInstance();
	NumberFormat quantityFormat = NumberFormat.getInstance(); 
	NumberFormat priceFormat = NumberFormat.getInstance();
	/**
	 * Fragment parameter group 1; getView reads its "1" and "2" entries as the text of the last
	 * cell.
	 */
	TreeMap typeNames;
	String dbType = "DB";
	/**
	 * IoID code to display name, parsed from the IoIDMapping string resource in loadPhrases.
	 */
	TreeMap ioIdNames = new TreeMap();
	String sellDetailDir;
	
	public SellDetailAdapter(MainMenuActivity activity, DbSession session) {
		super(activity, session);
		// init ListAdapter
		setColumnCount(7);
		loadPhrases();
		// Equal minimum and maximum fraction digits give a fixed scale: with 2, 3.5 formats as
		// "3.50" and 1.006 as "1.01".
		amountFormat.setMinimumFractionDigits(activity.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(activity.company.getNsamtDecimal());
		
		priceFormat.setMinimumFractionDigits(activity.company.getNsuprDecimal());
		priceFormat.setMaximumFractionDigits(activity.company.getNsuprDecimal());
		
		// Requires the fragment in main_frameLayout1 to be a BaseFragment, otherwise the cast
		// throws ClassCastException.
		BaseFragment frg = (BaseFragment)activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		typeNames = frg.getParameters(1);
		// Quantity decimals come from key "6" of parameter group 5; a missing or non-numeric value
		// leaves 0 decimals.
		String qt=(String) frg.getParameters(5).get("6");
		int digs = 0;
		try{
			if(qt != null) digs = Integer.parseInt(qt);
		}catch(NumberFormatException e){}
		quantityFormat.setMaximumFractionDigits(digs);
		quantityFormat.setMinimumFractionDigits(digs);	
		
		dbType = ((MainMenuActivity)activity).dataSourceType;
		sellDetailDir = Environment.getExternalStorageDirectory()+
				activity.getResources().getString(R.string.SellDetalFileDir);
		
	}
	
	/**
	 * load phrase descriptions and the IoID name mapping
	 */
	private void loadPhrases(){
		
		Phrase phraseCol = new Phrase();
		phraseCol.setPhkindNO(1);
		List lst = phraseCol.getPhraseByPhkindNO(dbSession);
		// Descriptions are copied only when getRid() is not negative after the query; otherwise
		// phraseDescs stays empty.
		if(phraseCol.getRid() >= 0){
			for(int i=0; i<lst.size();i++){
				Phrase v1 = (Phrase) lst.get(i);
				phraseDescs.put(v1.getPhraseNO(), v1.getPhraseDESC());
			}
		}

		//split into individual params 
		String[] idTypes = ((MainMenuActivity)activity).getResources().getString(R.string.IoIDMapping).trim().split(",");
		for(int i=0; i<idTypes.length;i++) {
			String[] type= idTypes[i].split("=");
			if(type.length == 2) ioIdNames.put(type[0], type[1]);
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// init holder
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.queryhistory_row_ftn, null);

			QueryHistoryRowHolder cs = new QueryHistoryRowHolder();

			cs.cells[0] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView1);
			cs.cells[1] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView2);
			cs.cells[2] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView3);
			cs.cells[3] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView4);
			cs.cells[4] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView5);
			cs.cells[5] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView6);
			cs.cells[6] = (TextView) rowView.findViewById(R.id.queryhistory_row_ftn_textView7);
			
			rowView.setTag(cs);
		}

		// fill data
		ViewGroup layout = (ViewGroup) ((QueryHistoryRowHolder) rowView.getTag()).cells[0].getParent();
		layout.removeAllViews();

		Iterator it1=columnOrder.iterator();
		while(it1.hasNext()){
			int id=(Integer) it1.next();
			layout.addView(((QueryHistoryRowHolder) rowView.getTag()).cells[id]);
		}
		
		Iterator it2 = columnWidths.keySet().iterator();
		while(it2.hasNext()){
			int key=(Integer) it2.next();
			int width=(Integer) columnWidths.get(key);
			// A width of 0 keeps the current layout width; since the params object belongs to the
			// cell, a width set once stays on that recycled view until another non-zero width
			// replaces it.
			if(width!=0){
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ((QueryHistoryRowHolder) rowView.getTag()).cells[key].getLayoutParams();
				p.width = width;
			}
		}
		

		((QueryHistoryRowHolder) rowView.getTag())
				.cells[0].setText(((SellDetailItem) items.get(position)).getItemName());
	
		((QueryHistoryRowHolder) rowView.getTag())
		.cells[1].setText((String)ioIdNames.get(((SellDetailItem) items.get(position)).getIoId()));
	
		((QueryHistoryRowHolder) rowView.getTag())
		.cells[2].setText(((SellDetailItem) items.get(position)).getOrderQtyInt()+"/"+((SellDetailItem) items.get(position)).getOrderQtyFrac());
		
		((QueryHistoryRowHolder) rowView.getTag())
		.cells[3].setText(((SellDetailItem) items.get(position)).getGoodsQtyInt()+"/"+((SellDetailItem) items.get(position)).getGoodsQtyFrac());

		((QueryHistoryRowHolder) rowView.getTag())
		.cells[4].setText(((SellDetailItem) items.get(position)).getReturnQtyInt()+"/"+((SellDetailItem) items.get(position)).getReturnQtyFrac());

		((QueryHistoryRowHolder) rowView.getTag())
		.cells[5].setText(priceFormat.format(((SellDetailItem) items.get(position)).getUnitPrice()));	
		
		// The three quantity cells above show Int/Frac pairs, e.g. 3 and 5 give "3/5". For the
		// last cell, an NCMark of exactly "N" selects typeNames "1" and every other mark selects
		// "2".
		String discounted=null;
		if(((SellDetailItem) items.get(position)).getNcMark().equals("N"))
			discounted=(String)typeNames.get("1");
		else
			discounted=(String)typeNames.get("2");
		((QueryHistoryRowHolder) rowView.getTag())
		.cells[6].setText(discounted);

		return rowView;
	}
	

	@Override
	public void loadData(String... params) {
		
		loadFromXml(params);
		
	}
	
	/**
	 * Path is sellDetailDir + params[0] + "/" + params[1] + "/" + date + ".xml". No separator is
	 * added between sellDetailDir and params[0]. params[2] must parse with DateUtils.dateFormat and is
	 * rewritten with fileDateFormat.
	 */
	private void loadFromXml(String... params){
		
		// A fresh list each call, so a missing file or an early exception leaves the view empty or
		// partial instead of showing an older load.
		items = new ArrayList();
		FileReader reader=null;

		try {
			String fileName = "";
			
			fileName = sellDetailDir+params[0];
			fileName = fileName +"/"+params[1];
			
			// A ParseException here is caught below before any file is opened, leaving items
			// empty.
			Date date=(Date)DateUtils.dateFormat.parse(params[2]);				
			//日期
			fileName += "/" + DateUtils.DateFileFormat.format(date);
			//附檔名
			fileName = fileName + ".xml";
			
			Log.d(tag, "fileDir="+fileName);
			File file = new File(fileName);
			if(!file.exists()){
				Log.e(tag, "not found file="+fileName);
				return;
			}
			
			reader = new FileReader(fileName);
			InputSource m_inStream = new InputSource(reader);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// keep the parser from resolving external entities where supported
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			DocumentBuilder parser = dbFactory.newDocumentBuilder();

			Document m_document;
			m_document = parser.parse(m_inStream);

			Element root = m_document.getDocumentElement();
			
			Log.d(tag, "root name="+root.getNodeName());
			
			// Only direct children of the root are examined; Size is logged only and any other
			// node, including whitespace text, is ignored.
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if(node.getNodeName().equals("Size")){
					Log.d(tag, "size="+node.getFirstChild().getNodeValue());
				}
				else if(node.getNodeName().equals("SellDetail")){
					// Elements missing from a SellDetail leave their fields at the defaults, 0 or
					// null, and the item is added anyway.
					SellDetailItem detail = new SellDetailItem();
					
					NodeList childlst = node.getChildNodes();
					for(int j=0 ; j<childlst.getLength(); j++){
						Node itemNode = childlst.item(j);
						// Each recognised element must have a child node, since getFirstChild() is
						// dereferenced directly.
						if(itemNode.getNodeName().equals("IoID")){
							detail.setIoId(itemNode.getFirstChild().getNodeValue());
						}
						else if(itemNode.getNodeName().equals("ItemNO")){
							detail.setItemNo(itemNode.getFirstChild().getNodeValue());
						}
						else if(itemNode.getNodeName().equals("ItemNM")){
							detail.setItemName(itemNode.getFirstChild().getNodeValue());
						}
						else if(itemNode.getNodeName().equals("QTUnit")){
							detail.setQtUnit(itemNode.getFirstChild().getNodeValue());
						}
						else if(itemNode.getNodeName().equals("OQTYI")){
							// Quantity and price texts must be plain numbers;
							// NumberFormatException is not among the caught exceptions and leaves
							// this method with items holding only earlier rows.
							detail.setOrderQtyInt(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("OQTYF")){
							detail.setOrderQtyFrac(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("GQTYI")){
							detail.setGoodsQtyInt(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("GQTYF")){
							detail.setGoodsQtyFrac(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("RQTYI")){
							detail.setReturnQtyInt(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("RQTYF")){
							detail.setReturnQtyFrac(Integer.parseInt(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("UPrice")){
							detail.setUnitPrice(Double.parseDouble(itemNode.getFirstChild().getNodeValue()));
						}
						else if(itemNode.getNodeName().equals("NCMark")){
							detail.setNcMark(itemNode.getFirstChild().getNodeValue());
						}
					}
					
					items.add(detail);
				}				
			}
			
		} catch (ParseException e) {
			// Checked failures are only printed; the rows added before the failure stay in items.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally{
			// reader is null when the date or file check ended early, so only an opened reader is
			// closed.
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
	}
	
}
