/*
 * Shows the sell detail lines of one company, customer and day as rows of a fifteen-column list.
 * loadData fills the inherited items list with SellOrderItem objects. It reads them from the
 * database through SellDetail, or, when the activity's data source is "XML", from a per-day XML
 * file on external storage. getView then turns each item into one row, reapplying the inherited
 * columnOrder and columnWidths each time. The constructor needs a BaseFragment already in
 * main_frameLayout1, because the pay type names and quantity decimals that getView uses come from
 * it.
 */
package com.torbeno.android.view;

import android.os.Environment;
import android.util.Log;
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
import com.torbeno.android.om.SellDetail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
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

public class QueryHistoryAdapter extends BaseListAdapter {

	protected static final String logTag = QueryHistoryAdapter.class.getName();

	/**
	 * Maps phrase number to description for phrase kind 1 and is filled once by loadPhrases.
	 * getView looks up each item's barcode here for cell 9 and shows a blank when there is no
	 * entry.
	 */
	TreeMap phrases = new TreeMap();
	/**
	 * Names from parameter group 7, keyed by the decimal string of an item's serial; for example,
	 * serial 2 is looked up as "2" and shown in cell 2.
	 */
	TreeMap payTypeNames;
	/**
	 * Used for cells 6 and 7, with the decimal places fixed to the company's NsamtDecimal.
	 */
	NumberFormat amountFormat = NumberFormat.getInstance();
	/**
	 * Used for cell 4, with the decimal places taken from parameter group 5, key "6", or 0 when
	 * that is unusable.
	 */
	NumberFormat quantityFormat = NumberFormat.getInstance();
	/**
	 * Used for the discount in cell 8, with the decimal places fixed to the company's
	 * SdisctDecimal.
	 */
	NumberFormat rateFormat = NumberFormat.getInstance();
	
	/**
	 * Only "XML" switches loadData to the file reader; any other value reads the database. The
	 * constructor replaces this default with the activity's dataSourceType.
	 */
	String dataSource = "DB";
	String sellDetailDir;
	/**
	 * Copied from the activity in the constructor; getView changes cell visibility when either of
	 * the two flags is set.
	 */
	boolean showCompanyColumns = false;
	boolean showCustomerColumns = false;

	public QueryHistoryAdapter(MainMenuActivity am,
			DbSession dbSession) {
		super(am, dbSession);
		// Fifteen columns, matching the fifteen cells RowHolder2 holds and getView fills.
		this.setColumnCount(15);
		loadPhrases();
		amountFormat.setMinimumFractionDigits(am.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(am.company.getNsamtDecimal());
		rateFormat.setMinimumFractionDigits(am.company.getSdisctDecimal());
		rateFormat.setMaximumFractionDigits(am.company.getSdisctDecimal());
		// The cast throws if that fragment is not a BaseFragment, and a missing fragment fails at
		// the next line, so the adapter can only be built once the fragment is attached.
		BaseFragment baseFragment = (BaseFragment) am.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		payTypeNames = baseFragment.getParameters(7);
		int digits = 0;
		TreeMap tmp = baseFragment.getParameters(5);
		// A missing key or a non-integer value leaves digits at 0, so quantities show no decimals;
		// a value of "3" gives exactly three.
		String intValue = (String)tmp.get("6");
		if(intValue != null)
			try	{
				digits = Integer.parseInt(intValue);
			}
			catch(NumberFormatException ex)
			{				
			}
		quantityFormat.setMaximumFractionDigits(digits);
		quantityFormat.setMinimumFractionDigits(digits);		
		dataSource = am.dataSourceType;	
		// The resource text is appended directly to the storage path, so any separator between
		// them must come from the resource; loadFromXml then appends the company part with no
		// separator either.
		sellDetailDir = Environment.getExternalStorageDirectory() + am.getResources().getString(R.string.SellDetalFileDir);	
		showCompanyColumns = am.showCompanyColumns;
		showCustomerColumns = am.showCustomerColumns;
	}
							
	/**
	 * Queries phrase kind 1 through a template Phrase and copies number and description of each
	 * result into phrases.
	 */
	private void loadPhrases(){
		Phrase phObj = new Phrase();
		phObj.setPhkindNO(1);
		List ltPhrase = phObj.getPhraseByPhkindNO(dbSession);
		
	    // A negative rid on the template object ends loading with phrases left empty, so every
	    // cell 9 shows a blank.
	    if(phObj.getRid() < 0)
	    	return;
	    for(int j=0; j<ltPhrase.size(); j++)			    
	    {
	    	phObj = (Phrase)ltPhrase.get(j);		    	    	
	    	phrases.put(phObj.getPhraseNO(), phObj.getPhraseDESC());
	    }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.queryhistory_row,
					null);
			
			RowHolder2 holder = new RowHolder2();
			// From cell 7 on, cell index and view id number differ: cell 7 is textView14, cells 8
			// to 13 are textView8 to textView13, and cell 14 is textView15.
			holder.cells[0] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView1);
			holder.cells[1] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView2);
			holder.cells[2] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView3);
			holder.cells[3] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView4);
			holder.cells[4] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView5);
			holder.cells[5] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView6);
		    holder.cells[6] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView7);
		    holder.cells[7] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView14);
		    holder.cells[8] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView8);
			holder.cells[9] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView9);
		    holder.cells[10] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView10);
		    holder.cells[11] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView11);
		    holder.cells[12] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView12);
		    holder.cells[13] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView13);
		    holder.cells[14] = (TextView) convertView.findViewById(R.id.queryhistory_row_textView15);

			
			
			convertView.setTag(holder);
			// The cells' parent layout is kept under a second, keyed tag so that recycled rows can
			// be rebuilt without searching the view tree.
			convertView.setTag(R.id.queryhistory_row_textView1, holder.cells[0].getParent());
			
		}
		
		RowHolder2 holderView = (RowHolder2)convertView.getTag();

		// just remove all views of Layout,then add some of them
		ViewGroup rowLayout = (ViewGroup)convertView.getTag(R.id.queryhistory_row_textView1);
		// Removing every cell and re-adding only those listed in columnOrder gives each row the
		// current order; a cell not in columnOrder is left out of the row.
		rowLayout.removeAllViews();
		for(int colToShow : (LinkedList<Integer>) columnOrder)
		{
			rowLayout.addView(holderView.cells[colToShow]);
		}
		
		for(int colKey: (Set<Integer>) columnWidths.keySet())
		{
			int width = (Integer) columnWidths.get(colKey);
			// A width of 0 keeps the width from the layout file; any other value is taken as
			// pixels and written into the cell's existing LinearLayout params.
			if(width != 0)
			{
				// specify width (pixels)
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holderView.cells[colKey].getLayoutParams();
                lp.width = width;
			}
		}
		
		// Each item must be a SellOrderItem, so loadData has to have filled items before rows are
		// requested.
		holderView.cells[0].setText(((SellOrderItem)items.get(position)).getCategory());
		holderView.cells[1].setText(((SellOrderItem)items.get(position)).getCode());
		
		// A serial of 0 shows a single space; any other serial shows its pay type name from
		// payTypeNames.
		holderView.cells[2].setText(((SellOrderItem)items.get(position)).getSerial()==0?" ":(String)payTypeNames.get(""+((SellOrderItem)items.get(position)).getSerial()));		
		
		holderView.cells[3].setText(((SellOrderItem)items.get(position)).getMemo());
		
		holderView.cells[4].setText(quantityFormat.format(((SellOrderItem)items.get(position)).getUnitPrice()));
		holderView.cells[5].setText(((SellOrderItem)items.get(position)).getUnit()==null?" ":((SellOrderItem)items.get(position)).getUnit());
		holderView.cells[6].setText(amountFormat.format(((SellOrderItem)items.get(position)).getQuantity()));
		holderView.cells[7].setText(amountFormat.format(((SellOrderItem)items.get(position)).getTotal()));
		// A zero discount shows a blank; otherwise the rate is formatted with the company's rate
		// decimals, e.g. 5 with two decimals shows "5.00" in a locale that uses a point.
		holderView.cells[8].setText(((SellOrderItem)items.get(position)).getDiscount()==0?" ":rateFormat.format(((SellOrderItem)items.get(position)).getDiscount()));
		holderView.cells[9].setText(phrases.get(((SellOrderItem)items.get(position)).getBarcode())==null?" ":(String)phrases.get(((SellOrderItem)items.get(position)).getBarcode()));		
		// Only a stock level of exactly 1 shows "Y"; every other value leaves the cell empty.
		holderView.cells[10].setText(((SellOrderItem)items.get(position)).getStockLevel()==1?"Y":"");
		holderView.cells[11].setText(((SellOrderItem)items.get(position)).getBrand());		
		// Both date cells use the inherited dateFormat and stay empty when the date is null.
		holderView.cells[12].setText(((SellOrderItem)items.get(position)).getStartDate()==null?"": DateUtils.formatDate(((SellOrderItem)items.get(position)).getStartDate(),dateFormat));
		holderView.cells[13].setText(((SellOrderItem)items.get(position)).getEndDate()==null?"":DateUtils.formatDate(((SellOrderItem)items.get(position)).getEndDate(),dateFormat));
		holderView.cells[14].setText(((SellOrderItem)items.get(position)).getStatus());
		// With company or customer columns on, cells 3, 12 and 13 are shown and cell 10 is hidden;
		// otherwise cell 7 is hidden.
		if(showCompanyColumns || showCustomerColumns)
		{
	    	holderView.cells[3].setVisibility(View.VISIBLE);
		    holderView.cells[10].setVisibility(View.GONE);	    
		    holderView.cells[12].setVisibility(View.VISIBLE);
		    holderView.cells[13].setVisibility(View.VISIBLE);
		}						
		else
		{
			holderView.cells[7].setVisibility(View.GONE);
		}
		// Serials above 3 colour the whole row red. Both branches set all fifteen cells, so a
		// recycled row that was red is reset to black.
		if(((SellOrderItem)items.get(position)).getSerial()>3)
		{
			holderView.cells[0].setTextColor(activity.getResources().getColor(R.color.red)); 
			holderView.cells[1].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[2].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[3].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[4].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[5].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[6].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[7].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[8].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[9].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[10].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[11].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[12].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[13].setTextColor(activity.getResources().getColor(R.color.red));
			holderView.cells[14].setTextColor(activity.getResources().getColor(R.color.red));
		}
		else
		{
			holderView.cells[0].setTextColor(activity.getResources().getColor(R.color.black)); 
			holderView.cells[1].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[2].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[3].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[4].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[5].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[6].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[7].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[8].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[9].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[10].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[11].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[12].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[13].setTextColor(activity.getResources().getColor(R.color.black));
			holderView.cells[14].setTextColor(activity.getResources().getColor(R.color.black));
		}
		
		
		return convertView;
	}
	
	
	@Override
	public void loadData(String... params) {
		// params[0] is the company id, params[1] the customer id, and params[2] the sell date in
		// DateUtils.dateFormat; the XML path also accepts an optional year in params[3].
		if(dataSource.equals("XML"))
			loadFromXml(params);
		else
		{
			items = new ArrayList();
			SellDetail sellDetail = new SellDetail();
			// Non-numeric ids throw NumberFormatException out of loadData, because only the date
			// parse is caught.
			sellDetail.setCompanyID(Integer.parseInt(params[0]));
			sellDetail.setCustomerID(Integer.parseInt(params[1]));
			try {
				sellDetail.setSellDate(DateUtils.dateFormat.parse(params[2]));
			} catch (ParseException e) {
				// On a bad date the method returns with items already replaced by an empty list,
				// so the view shows no rows.
				Log.e(logTag,"can not set SellDate:"+e.getMessage());
				return;
			}
			
			List ltSD = sellDetail.getSellDetailBySellDate(dbSession);
			
			Log.d(logTag,"ltSD size="+ltSD.size());
			for(int i=0;i<ltSD.size();i++)
			{
				sellDetail = (SellDetail)ltSD.get(i);
				SellOrderItem sellOrderItem = new SellOrderItem();
				
				// Each SellDetail field goes into the SellOrderItem slot that getView shows. The
				// XML branch fills the same slots from elements of the matching names, so both
				// sources render alike, except for the customer id, which only the XML branch
				// sets.
				sellOrderItem.setRecordId(sellDetail.getSerialID());
				sellOrderItem.setCode(sellDetail.getPrdtName());
				sellOrderItem.setCategory(sellDetail.getItemNo());		
				sellOrderItem.setSerial(sellDetail.getDealKind());
				sellOrderItem.setUnitPrice(sellDetail.getQuantity());
				sellOrderItem.setUnit(sellDetail.getqTUnit());
				sellOrderItem.setQuantity(sellDetail.getuPrice());
				sellOrderItem.setDiscount(sellDetail.getDiscRate());
				sellOrderItem.setBarcode(sellDetail.getSellPayType());
				sellOrderItem.setStockLevel(sellDetail.getPriceMark());					
				sellOrderItem.setMemo(sellDetail.getsKind());
				sellOrderItem.setBrand(sellDetail.getNote());
				sellOrderItem.setStartDate(sellDetail.getSendDate());
				sellOrderItem.setEndDate(sellDetail.getOrderDate());
				sellOrderItem.setStatus(sellDetail.getSellTitle());
				items.add(sellOrderItem);						
			}			
		} 		
		
		
	}
	private void loadFromXml(String... params)
	{
		// items is replaced first, so every early return or caught error leaves at most the items
		// added before it.
		items = new ArrayList();
		
		Integer year = null;
		
		// The year is optional, and a non-numeric year throws NumberFormatException here, outside
		// the try, so it is not caught below.
		if(params.length>3)
			year = (params[3]==null)?null:Integer.valueOf(params[3]);
			
		//load sell order
		FileReader fileReader = null;
		String fileDir;
	
		
		try {
			
			// The path is sellDetailDir + company + "/" + customer + "/", then year + "/" if
			// given. With ids "12" and "34" and no year, it ends in "12/34/" plus the date in
			// DateFileFormat and ".xml".
			fileDir = sellDetailDir + params[0];
			fileDir += "/";
			fileDir += params[1];
			fileDir += "/";
			if(year != null)
			{
				fileDir += year.toString();
				fileDir += "/";
			}
			
			
			Log.d(logTag,"fileDir="+fileDir);
			
			// The date is parsed before any file access; a ParseException is caught below and
			// leaves items empty.
			Date dealDate = DateUtils.dateFormat.parse(params[2]);
			String fn = fileDir + DateUtils.DateFileFormat.format(dealDate);
			fileDir = fn + ".xml";
			
			Log.d(logTag,"fileDir="+fileDir);
			
			File file = new File(fileDir);
			// A missing file is only logged, and the list stays empty.
			if(!file.exists())
			{
				Log.e(logTag,"not found file="+fileDir);
				return;
			}
			
			fileReader = new FileReader(fileDir);
						
			InputSource inputSource = new InputSource(fileReader);		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turns off external general and parameter entities so the parser does not load
				// entity content from outside the file; a parser without these features keeps its
				// defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// not supported by this parser
			}
			DocumentBuilder documentBuilder = dbf.newDocumentBuilder();

			Document doc = documentBuilder.parse(inputSource);
			Element documentElement = doc.getDocumentElement();
			Log.d(logTag,"root name="+documentElement.getNodeName());

			NodeList nl1 = documentElement.getChildNodes();
			
			// Among the root's children, "Size" is only logged and each "SellDetail" becomes one
			// item; whitespace text nodes and other names are skipped.
			for(int i=0; i< nl1.getLength(); i++)
			{
				Node node1 = nl1.item(i);
				
				if(node1.getNodeName().equals("Size"))
				{
					Log.d(logTag,"size="+node1.getFirstChild().getNodeValue());
				}
				else if(node1.getNodeName().equals("SellDetail"))
				{
					// The item is added even when some child elements are absent; those fields
					// keep whatever SellOrderItem holds by default.
					SellOrderItem sellOrderItem = new SellOrderItem();
					
					NodeList nl2 = node1.getChildNodes();					
	
					for(int j=0; j< nl2.getLength(); j++)
					{
						Node node2 = nl2.item(j);
						
						if(node2.getNodeName().equals("SerialID"))
						{
							// In branches without a null check, an empty element has no first
							// child and throws NullPointerException, and bad numbers throw
							// NumberFormatException. Neither is caught, so loading stops with the
							// items added so far.
							sellOrderItem.setRecordId(Integer.parseInt(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("PrdtName"))
						{
							sellOrderItem.setCode(node2.getFirstChild().getNodeValue());
						}
						else if(node2.getNodeName().equals("ItemNo"))
						{
							sellOrderItem.setCategory(node2.getFirstChild().getNodeValue());
						}
						else if(node2.getNodeName().equals("DealKind"))
						{
							sellOrderItem.setSerial(Integer.parseInt(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("Quantity"))
						{
							sellOrderItem.setUnitPrice(Double.parseDouble(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("QTUnit"))
						{
							sellOrderItem.setUnit(node2.getFirstChild().getNodeValue());
						}
						else if(node2.getNodeName().equals("UPrice"))
						{
							sellOrderItem.setQuantity(Double.parseDouble(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("DiscRate"))
						{
							sellOrderItem.setDiscount(Double.parseDouble(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("SellPayType"))
						{
							sellOrderItem.setBarcode(node2.getFirstChild().getNodeValue());
						}
						else if(node2.getNodeName().equals("PriceMark"))
						{
							sellOrderItem.setStockLevel(Integer.parseInt(node2.getFirstChild().getNodeValue()));
						}	
						else if(node2.getNodeName().equals("Note"))
						{
							// The parser already decodes entities once, so this undoes a second
							// level: "&amp;amp;" in the file becomes "&amp;" and then "&".
							if(node2.getFirstChild()!= null && node2.getFirstChild().getNodeValue() != null)
								sellOrderItem.setBrand(node2.getFirstChild().getNodeValue().replaceAll("&amp;", "&"));
						}
						else if(node2.getNodeName().equals("CustDelverViewOrder"))
						{
							// An empty element or the literal text "null", in any case, leaves the
							// customer id unset.
							if(node2.getFirstChild()!= null && node2.getFirstChild().getNodeValue() != null
									&&!node2.getFirstChild().getNodeValue().equalsIgnoreCase("null"))
								sellOrderItem.setCustomerId(Integer.valueOf(Integer.parseInt(node2.getFirstChild().getNodeValue())));
						}
						else if(node2.getNodeName().equals("SendDate"))
						{
							if(node2.getFirstChild()!= null && node2.getFirstChild().getNodeValue() != null)
								sellOrderItem.setStartDate(DateUtils.DateFileFormat.parse(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("OrderDate"))
						{
							if(node2.getFirstChild()!= null && node2.getFirstChild().getNodeValue() != null)
								sellOrderItem.setEndDate(DateUtils.DateFileFormat.parse(node2.getFirstChild().getNodeValue()));
						}
						else if(node2.getNodeName().equals("SKind"))
						{
							sellOrderItem.setMemo(node2.getFirstChild().getNodeValue());
						}
						else if(node2.getNodeName().equals("SellTitle"))
						{
							if(node2.getFirstChild()!= null && node2.getFirstChild().getNodeValue() != null)
								sellOrderItem.setStatus(node2.getFirstChild().getNodeValue());
						}					
					}
					items.add(sellOrderItem);
				}		
			}					
		}
		catch(FileNotFoundException e)
		{
			// Each caught error is only printed. A failure inside documentBuilder.parse happens
			// before the loop, so it leaves the list empty.
			e.printStackTrace();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}catch(SAXException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		} finally {
		try {
				// The reader is closed whether parsing succeeded, failed or returned early, and
				// close errors are only printed.
				if(fileReader != null)
					fileReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
