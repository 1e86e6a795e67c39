/*
 * Backs the product-picking list. loadData turns a string argument array into a Products query and
 * maps each result to a ProductItem in items. getView binds those items to reusable rows whose
 * column order and widths come from columnOrder and columnWidths. Rows with a barcode get a
 * BarcodeClickListener, which calls showBarcodeDialog to render the code as a CODE_39 bitmap
 * through ZXing. Settings copied from the activity in the constructor decide which stock views
 * each row shows, and getView indexes items by position, so items must be loaded before the list
 * draws.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.GetStockFTN;
import com.torbeno.android.om.Products;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubAddProductsAdapter extends BaseListAdapter {
	
	protected static final String logTag = SubAddProductsAdapter.class.getName();
	
	/**
	 * Overwritten in the constructor by parsing a string resource; Integer.parseInt throws if that
	 * resource is not a whole number.
	 */
	int rowLimit = 2;
	/**
	 * Shared list that loadData assigns as items when bindArgs[3] matches the fourth default
	 * category. It is the same object, not a copy, so items and cachedItems then change together.
	 */
	private List cachedItems = new ArrayList();
	/**
	 * Set from bindArgs[2] on each loadData call. "v1" browses by category and "v2" searches by
	 * keyword; any other value skips both branches and leaves items empty.
	 */
	String mode;
	/**
	 * Replaced by the activity's value in the constructor. "XML" makes the sell-cache queries use
	 * getProductsBySellCacheXML instead of getProductsBySellCache.
	 */
	String dataSource = "DB";

	String sellDetailDir;
	/**
	 * Copied from the activity. remoteStockEnabled swaps the stock text for a per-row remote
	 * quantity, sortByOrder sets order 1 on queries, and useStockIndicator shows an icon instead
	 * of the coloured stock text.
	 */
	boolean remoteStockEnabled = false;
	boolean sortByOrder = false;
	boolean useStockIndicator = false;
	
	
	/**
	 * Locale number format that the constructor fixes to exactly the company's quantity decimals;
	 * with 2 decimals, 3 prints as 3.00. Used for stock labels and remote quantities.
	 */
	NumberFormat quantityFormat = NumberFormat.getInstance();

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setItems(List items) {
		this.items = items;
	}


	public List getCachedItems() {
		return cachedItems;
	}


	/**
	 * Needs the activity's company, resources and flags to be ready. Six columns match the six
	 * cases in getView's column switches.
	 */
	public SubAddProductsAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		rowLimit = Integer.parseInt(activity.getResources().getString(R.string.subaddMessage3));
		setColumnCount(6);
		dataSource = activity.dataSourceType;
		// Joins the external storage path and a resource suffix as plain strings, so the suffix
		// must carry its own leading separator.
		sellDetailDir =  Environment.getExternalStorageDirectory()+ activity.getResources().getString(R.string.SellDetalFileDir);
		remoteStockEnabled = activity.remoteStockEnabled;		
		sortByOrder = activity.sortByOrder;
		useStockIndicator = activity.useStockIndicator;
		
		quantityFormat.setMinimumFractionDigits(activity.company.getTkqtyDecimal());
		quantityFormat.setMaximumFractionDigits(activity.company.getTkqtyDecimal());
	}

	/**
	 * bindArgs as read here: 0 is company id, 1 customer id, 2 mode, 3 category or search scope, 4
	 * supplier number or keyword, 5 search method, 6 promotion customer id, 7 price grade, 8
	 * deliver order. Indexes 0 to 3 are always read and v2 always reads 4 and 5; the others are
	 * read only when the array is long enough.
	 */
	@Override
	public void loadData(String... bindArgs) {
		
		Log.d(logTag,"SubAddProductsDataAdapter called..."+ dataSource + ":" +((MainMenuActivity)activity).dataSourceType);

		mode = bindArgs[2];
		// A keyword search without a scope cannot run, so this shows a message and returns before
		// items is reset.
		if (mode.equals("v2") && bindArgs[3] == null) {		
			String message = activity.getResources().getString(R.string.subaddMessage4);
			AlertDialog dialog = showMessageDialog(activity.getResources().getString(R.string.Message37a), message);
			dialog.show();
			
			return;
		}
		
		// Each load starts with a new list so results never mix with the previous load. Branches
		// that assign items directly replace this list.
		items = new ArrayList();
		
		// If bindArgs[3] matches category entries 0 to 4, it selects the sell cache, promotions,
		// new products, cached items or supplier; any other value is used as a classify code. If
		// bindArgs[5] matches search-method entries 0 to 2, it filters by item number, name or
		// barcode.
		String[] subCls = activity.getResources().getStringArray(R.array.subaddDefaultClassify);
		String[] kwSearch = activity.getResources().getStringArray(R.array.subadd_search_method);
		// Query results still to convert into ProductItem; branches that fill items directly leave
		// this empty, so the loop below adds nothing.
		List list = new ArrayList();

		Products omP = new Products();
		
		if(sortByOrder) {
			omP.setOrder(1);
		}
		
		omP.setCompanyID(Integer.parseInt(bindArgs[0]));

		omP.setCustomerID(Integer.parseInt(bindArgs[1]));
		
		// Only read when a ninth argument exists. A null value clears the deliver order, and
		// non-numeric text throws NumberFormatException.
		if (bindArgs.length > 8) {
			String deliverOrder = bindArgs[8];
			omP.setDeliverOrder(deliverOrder == null ? null : Integer.valueOf(deliverOrder));
		}

		if (mode.equals("v1")) {
			if (subCls.length > 0
					&& bindArgs[3].equals(subCls[0])) {
				
				if(dataSource.equals("XML")){
				    items = omP.getProductsBySellCacheXML(dbSession);
				}else{ 
				    items = omP.getProductsBySellCache(dbSession);
				}				
				
			} else if (subCls.length > 1
					&& bindArgs[3].equals(subCls[1])) {
				// With a seventh argument, loads that customer and passes its price grade on as
				// the group price grade for the promotion query.
				if(bindArgs.length > 6){
					omP.setPromoteGroupID(Integer.parseInt(bindArgs[6]));
					
					Customers omC = new Customers();
					omC.setCompanyID(Integer.parseInt(bindArgs[0]));
					omC.setUserNO(((MainMenuActivity) activity).account.getAccountNo());
					omC.setCustomerID(Integer.parseInt(bindArgs[6]));
					omC.findByKey(dbSession);
					
					Log.d(logTag,"omC.getPriceGrade()="+omC.getPriceGrade());
					omP.setGroupPriceGrade(omC.getPriceGrade());
				}
				
				if(bindArgs.length > 7){
					omP.setPriceGrade(bindArgs[7]);
				}
			    list = omP.getProductsByPromotion(dbSession);
			    
			} else if (subCls.length > 2
					&& bindArgs[3].equals(subCls[2])) {
				omP.setNewProduct("Y");
				list = omP.getProductsByNew(dbSession);

			} else if (subCls.length > 3
					&& bindArgs[3].equals(subCls[3])) {
				// Reuses the shared cached list as items; the list built above is dropped.
				items = cachedItems;
			} else if (subCls.length > 4
					&& bindArgs[3].equals(subCls[4])) {
				
				// A null supplier returns with items already reset to empty, which also skips the
				// dbSession.close at the end.
				if(bindArgs.length > 4){
					if(bindArgs[4]==null){
						return;
					}
					omP.setSuplNO(bindArgs[4]);
				}
			    list = omP.queryProductsByClassifySuppliers(dbSession);
				
			} else {
				// Any other label is a classify code. The supplier filter is set whenever a fifth
				// argument exists, even when it is null.
				omP.setClassify(bindArgs[3]);	
				
				if(bindArgs.length > 4){
					omP.setSuplNO(bindArgs[4]);
				}
			    list = omP.queryProductsByClassifySuppliers(dbSession);
			    
			}

		} else if (mode.equals("v2")) {
			
			// Strips single quotes from the keyword before it reaches the query setters; a null
			// keyword is left as is.
			if (bindArgs[4] != null) {
				bindArgs[4] = bindArgs[4].replaceAll("'", "");
			}
			
			// Scope "1" searches the sell cache, scope "2" searches all products by keyword, and
			// any other scope is also used as a classify code for the keyword search.
			if (bindArgs[3].equals("1")) {
				
				// Each check is independent, so a method that matches none of the three labels
				// sets no filter.
				if (bindArgs[5].equals(kwSearch[0])) {
					omP.setItemNO(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[1])) {
					omP.setItemNM(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[2])) {
					omP.setBarCode(bindArgs[4]);
				}
				
				if(dataSource.equals("XML")){
					Log.d(logTag,"by XML");
				    items = omP.getProductsBySellCacheXML(dbSession);
				}else{ 
					Log.d(logTag,"by DB");
					items = omP.getProductsBySellCache(dbSession);
				}
				
			} else if (bindArgs[3].equals("2")) {
				if (bindArgs[5].equals(kwSearch[0])) {
					omP.setItemNO(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[1])) {
					omP.setItemNM(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[2])) {
					omP.setBarCode(bindArgs[4]);
				}

				list = omP.getProductsByKeyWord(dbSession);

			} else {
				if (bindArgs[5].equals(kwSearch[0])) {
					omP.setItemNO(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[1])) {
					omP.setItemNM(bindArgs[4]);
				}
				if (bindArgs[5].equals(kwSearch[2])) {
					omP.setBarCode(bindArgs[4]);
				}
				omP.setClassify(bindArgs[3]);
				list = omP.getProductsByKeyWord(dbSession);
				
			}
		} 

		ProductItem prodItem;
		// Converts each Products result into a ProductItem appended to items. stockLabel is
		// computed once here, so getView shows it without formatting again.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Products swl = (Products) iter.next();

			prodItem = new ProductItem();
			
			

			prodItem.setSerialId(swl.getSerialID());
			prodItem.setCompanyId(swl.getCompanyID());
			prodItem.setItemId(swl.getItemID());
			prodItem.setItemNo(swl.getItemNO());
			prodItem.setItemNm(swl.getItemNM());
			prodItem.setDimension(swl.getDimension());
			prodItem.setUnit(swl.getUnit());
			prodItem.setUnit1(swl.getUnit1());
			prodItem.setUnit2(swl.getUnit2());
			prodItem.setUnit3(swl.getUnit3());
			prodItem.setUnit4(swl.getUnit4());
			prodItem.setUnit5(swl.getUnit5());
			prodItem.setPiece(swl.getPiece());
			prodItem.setRatio1(swl.getRatio1());
			prodItem.setRatio2(swl.getRatio2());
			prodItem.setRatio3(swl.getRatio3());
			prodItem.setClassify(swl.getClassify());
			prodItem.setSuplNo(swl.getSuplNO());
			prodItem.setBarCode(swl.getBarCode());
			prodItem.setSalePrice(swl.getSalePrice());
			prodItem.setSuggestPrice(swl.getSuggestPrice());
			prodItem.setKind(swl.getKind());
			prodItem.setNewProduct(swl.getNewProduct());
			prodItem.setNoReturn(swl.getNoReturn());
			
			prodItem.setSellDays(swl.getSellDays());
			prodItem.setRealStock(swl.getRealStock());
			
			prodItem.setSellMultiple(swl.getSellMultiple());
			prodItem.setSubClassify(swl.getSubClassify());
			prodItem.setStockQty(swl.getStockQty());
			prodItem.setStockLabel(formatStock(swl));	
			
			prodItem.setCubicMeasure(swl.getCubicMeasure());
			
			items.add(prodItem);
		}
		
		// Closes the session once every result has been copied into items.
		dbSession.close();
		
	}
	
    /**
     * Reuses a row's ViewHolder through the view tag and rebuilds the row's children in
     * columnOrder on every bind. It then applies nonzero widths from columnWidths and fills the
     * text, stock display, barcode click and activated state from the item at position.
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Only a new row looks up its child views and applies the one-time visibility settings;
		// recycled rows keep the ones set when they were created.
		if (convertView == null) {
			
			convertView = activity.getLayoutInflater().inflate(R.layout.subaddproducts_row, null);
			viewHolder = new ViewHolder();

			viewHolder.textViews[0] = (TextView) convertView
					.findViewById(R.id.subaddproducts_row_textView1);
			viewHolder.textViews[1] = (TextView) convertView
					.findViewById(R.id.subaddproducts_row_textView2);
			viewHolder.textViews[2] = (TextView) convertView
					.findViewById(R.id.subaddproducts_row_textView3);
			
			if(activity instanceof MainMenuActivity){
			    if (((MainMenuActivity)activity).sysProfile.getStockInfo().equals(
				    		"R")) {
			    	viewHolder.textViews[2].setVisibility(View.VISIBLE);
			    }
			}
			
			viewHolder.textViews[3] = (TextView) convertView
					.findViewById(R.id.subaddproducts_row_textView4);
			
			viewHolder.imageViews[0] = (ImageView) convertView
					.findViewById(R.id.subaddproducts_row_imageView1);
			
			viewHolder.stockViews[0] = (TextView) convertView
					.findViewById(R.id.subaddproducts_row_stockView1);
			
			viewHolder.textViews[4] = (TextView) convertView
			        .findViewById(R.id.subaddproducts_row_textView5);
			
			// Indicator mode shows the icon and hides the coloured stock text. Remote stock also
			// hides the stock text and shows the remote quantity cell.
			if(useStockIndicator){
				viewHolder.imageViews[0].setVisibility(View.VISIBLE);
				viewHolder.stockViews[0].setVisibility(View.GONE);
			}
			
			if(remoteStockEnabled){
				viewHolder.stockViews[0].setVisibility(View.GONE);
				viewHolder.textViews[4].setVisibility(View.VISIBLE);
			}
			
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder)convertView.getTag();
		// All cells share the first text view's parent. Clearing it and re-adding the cells in
		// columnOrder lets the column order change without inflating a new layout. Column 2 adds
		// both the icon and the stock text, and their visibility decides which one appears.
		ViewGroup viewGroup = (ViewGroup) viewHolder.textViews[0].getParent();
		viewGroup.removeAllViews();
		
		for(Integer columnId : columnOrder){
			switch(columnId){
				case 0 :
					viewGroup.addView(viewHolder.textViews[columnId]);
					break;
				case 1 :
					viewGroup.addView(viewHolder.textViews[columnId]);
					break;
				case 2 :
					viewGroup.addView(viewHolder.imageViews[0]);
					viewGroup.addView(viewHolder.stockViews[0]);
					break;
				case 3 :
					viewGroup.addView(viewHolder.textViews[2]);
					break;
				case 4 :
					viewGroup.addView(viewHolder.textViews[3]);
					break;
				case 5 :
					viewGroup.addView(viewHolder.textViews[4]);
					break;
			}
		}
		
		// A width of 0 keeps the layout's own width. The casts assume every cell sits in a
		// LinearLayout.
		for(Integer columnId : columnWidths.keySet()){
			int width = columnWidths.get(columnId);
			
			if(width == 0){
				continue;
			}
			
			switch(columnId){
				case 0 :
					((LinearLayout.LayoutParams)viewHolder.textViews[columnId].getLayoutParams()).width = width;
					break;
				case 1 :
					((LinearLayout.LayoutParams)viewHolder.textViews[columnId].getLayoutParams()).width = width;
					break;
				case 2 :
					((LinearLayout.LayoutParams)viewHolder.imageViews[0].getLayoutParams()).width = width;
					((LinearLayout.LayoutParams)viewHolder.stockViews[0].getLayoutParams()).width = width;
					break;
				case 3 :
					((LinearLayout.LayoutParams)viewHolder.textViews[2].getLayoutParams()).width = width;
					break;
				case 4 :
					((LinearLayout.LayoutParams)viewHolder.textViews[3].getLayoutParams()).width = width;
					break;
				case 5 :
					((LinearLayout.LayoutParams)viewHolder.textViews[4].getLayoutParams()).width = width;
					break;
			}
		}

		viewHolder.textViews[0].setText(((ProductItem) items.get(position))
				.getItemNo());
		viewHolder.textViews[1].setText(((ProductItem) items.get(position))
				.getItemNm());
		
		if(useStockIndicator){
			// sellDays 9.0 shows the full icon; 8.9 shows the other icon.
			if(((ProductItem) items.get(position)).getSellDays() >= 9.0){
				viewHolder.imageViews[0].setImageResource(R.drawable.stock_indicator_f);
			} else {
				viewHolder.imageViews[0].setImageResource(R.drawable.stock_indicator_n);
			}
		} else {
			// Checks run in order, so anything above 2 is green-yellow. 0 and -1 get their own
			// colours, and other values, such as 1.5 or -3, fall through to yellow.
			if (((ProductItem) items.get(position)).getSellDays() > 2) {
				viewHolder.stockViews[0].setBackgroundResource(R.color.greenyellow);
			} else if (((ProductItem) items.get(position)).getSellDays() == 0) {
				viewHolder.stockViews[0].setBackgroundResource(R.color.red);
			} else if (((ProductItem) items.get(position)).getSellDays() == -1) {
				viewHolder.stockViews[0].setBackgroundResource(R.color.purple);
			} else {
				viewHolder.stockViews[0].setBackgroundResource(R.color.yellow);
			}

			viewHolder.stockViews[0].setText((((ProductItem) items.get(position))
					.getStockLabel()) + "");
		}
		
		viewHolder.textViews[2].setText(((ProductItem) items.get(position))
				.getRealStock());		
		viewHolder.textViews[3].setText(((ProductItem) items.get(position))
				.getBarCode());
		// Rows are recycled, so the empty case must clear the listener and clickability left over
		// from an earlier row that had a barcode.
		if (!DateUtils.isEmpty(((ProductItem) items.get(position))
				.getBarCode())) {
			viewHolder.textViews[3].setTextColor(activity.getResources()
					.getColor(R.color.blue));

			viewHolder.textViews[3]
					.setOnClickListener(new BarcodeClickListener(this,
							viewHolder));
		}
		else {
			viewHolder.textViews[3].setTextColor(activity.getResources().getColor(R.color.black));
			viewHolder.textViews[3].setOnClickListener(null);
			viewHolder.textViews[3].setClickable(false);
		}
		
		// Queries the stock record for this row's item on every bind. The cell is blanked first
		// and filled only when rid is 0 or more, showing the first and second unit quantities, for
		// example 12/3 with no decimals.
		if(remoteStockEnabled){
			GetStockFTN omGS = new GetStockFTN();
			omGS.setCompanyID(((ProductItem) items.get(position)).getCompanyId());
			omGS.setItemID(((ProductItem) items.get(position)).getItemId());
			omGS.findByKey(dbSession);
			viewHolder.textViews[4].setText("");
			
			if(omGS.getRid() >= 0){					
				StringBuffer texts = new StringBuffer();
				
				Log.d(logTag,"nf.format(omGS.getU1_qty()="+quantityFormat.format(omGS.getU1_qty()));
				
				texts.append(quantityFormat.format(omGS.getU1_qty()) + "/" +
						quantityFormat.format(omGS.getU2_qty()));
					
				viewHolder.textViews[4].setText(texts.toString());					
			}
		}

		// Set both ways on every bind, because a recycled row may still carry the previous item's
		// activated state. imageViews[0] is not touched.
		if (((ProductItem) items.get(position)).isActivated()) {
			Log.d(logTag,"position="+position+" isActivated!");
			
			viewHolder.textViews[0].setActivated(true);
			viewHolder.textViews[1].setActivated(true);
			viewHolder.textViews[2].setActivated(true);
			viewHolder.stockViews[0].setActivated(true);
			viewHolder.textViews[3].setActivated(true);
			viewHolder.textViews[4].setActivated(true);
		} else {
			
			viewHolder.textViews[0].setActivated(false);
			viewHolder.textViews[1].setActivated(false);
			viewHolder.textViews[2].setActivated(false);
			viewHolder.stockViews[0].setActivated(false);
			viewHolder.textViews[3].setActivated(false);
			viewHolder.textViews[4].setActivated(false);
		}

		// Stored so that BarcodeClickListener reads the item now bound to this row, not the one
		// bound when the listener was created.
		viewHolder.position = position;

		return convertView;
	}
    

 	/**
 	 * Returns null for null contents or when ZXing rejects the content for the format. Otherwise
 	 * it returns a black-on-white ARGB bitmap whose size comes from the bit matrix, not directly
 	 * from the requested width and height.
 	 */
 	private Bitmap encodeBarcode(String contents, BarcodeFormat format,
 			int img_width, int img_height) throws WriterException {

 		Bitmap bitmap = null;

 		if (contents != null) {
 			Map<EncodeHintType, String> hints = null;
 			// Only content with a character above 0xFF gets a UTF-8 hint; otherwise hints stays
 			// null and ZXing uses its default encoding.
 			String encoding = chooseCharset((CharSequence) contents);
 			if (encoding != null) {
 				hints = new EnumMap<EncodeHintType, String>(EncodeHintType.class);
 				hints.put(EncodeHintType.CHARACTER_SET, encoding);
 			}

 			MultiFormatWriter writer = new MultiFormatWriter();
 			BitMatrix matrix = null;
 			try {
 				matrix = writer.encode(contents, format, img_width, img_height, hints);
 			} catch (IllegalArgumentException iae) {
 				return null;
 			}
 			int width = matrix.getWidth();
 			int height = matrix.getHeight();
 			// Pixels are stored row by row at y * width + x, matching the stride of width passed
 			// to setPixels.
 			int[] pixels = new int[width * height];
 			for (int y = 0; y < height; y++) {
 				int offset = y * width;
 				for (int x = 0; x < width; x++) {
 					pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
 				}
 			}
 			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
 			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

 		}
 		return bitmap;
 	}

 	/**
 	 * Returns "UTF-8" as soon as any character is above 0xFF and null otherwise; for example,
 	 * "AB12" gives null.
 	 */
 	private String chooseCharset(CharSequence contents) {

 		String encoding = null;

 		for (int i = 0; i < contents.length(); i++) {
 			if (contents.charAt(i) > 0xFF) {
 				encoding = "UTF-8";
 				break;
 			}
 		}
 		return encoding;
 	}

 	/**
 	 * Converts stockQty into the smallest unit using the ratio of whichever of unit1 to unit3
 	 * equals unit5. It then splits that amount into whole unit1, whole unit2 and a unit3
 	 * remainder. Example: ratio1 24, ratio2 6, unit5 equal to unit3 with ratio3 1, and stockQty 50
 	 * give qty 50, k1 2, remainder 2, k2 0 and kk 2, printed as 2 unit1/0 unit2/2 unit3. unit5
 	 * must not be null, since equals is called on it.
 	 */
 	public String formatStock(Products omP) {

 		StringBuffer stock = new StringBuffer();

 		double qty = 0;
 		String unit = omP.getUnit5();

 		if (unit.equals(omP.getUnit1())) {
 			qty =  omP.getStockQty() * omP.getRatio1();
 		} else if (unit.equals(omP.getUnit2())) {
 			qty =  omP.getStockQty() * omP.getRatio2();
 		} else if (unit.equals(omP.getUnit3())) {
 			qty =  omP.getStockQty() * omP.getRatio3();
 		} else {
 			qty = 0;
 		}

 		// If no unit matches or the stock is zero, the label is "0" followed by unit5.
 		if (qty == 0) {
 			stock.append(String.valueOf(0) + unit);
 		} else {
 
 			int k1 = 0;
 			int k2 = 0;
 			double kk;
 
 			k1 = (int) (qty / omP.getRatio1());
 			kk = qty % omP.getRatio1();
 			
 			// When unit2 is null, k2 stays 0 and, unless unit3 is set, only the unit1 count is
 			// printed.
 			if(omP.getUnit2()!=null){
 			    k2 = (int) (kk / omP.getRatio2());
 			    kk = (kk % omP.getRatio2());
 			}



            stock.append(quantityFormat.format(k1) + omP.getUnit1());
 			
 			if(omP.getUnit3()!=null){
 			    stock.append("/" + quantityFormat.format(k2) + omP.getUnit2());
 			    stock.append("/" + quantityFormat.format(kk) + omP.getUnit3());
 			}else if(omP.getUnit2()!=null){
 			    stock.append("/" + quantityFormat.format(k2) + omP.getUnit2());
 			}
 		}

 		return stock.toString();
 	}
 	
 	/**
 	 * Builds the dialog but does not show it; the caller calls show(). The title is the raw
 	 * barcode and the image is a 500 by 300 CODE_39 render. A WriterException or a null bitmap
 	 * from rejected content leaves the image empty.
 	 */
 	protected AlertDialog showBarcodeDialog(String Barcode) {

 		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

 		builder.setTitle(Barcode);

 		ImageView myImage = (ImageView) activity.getLayoutInflater().inflate(R.layout.barcode_image,
 				null);
 		try {
 			myImage.setImageBitmap(encodeBarcode(Barcode,
 					BarcodeFormat.CODE_39, 500, 300));
 		} catch (WriterException e2) {

 			e2.printStackTrace();
 		}
 		builder.setView(myImage);
 		builder.setNeutralButton(activity.getResources().getString(R.string.Button3),
 				new NeutralClickListener(this));
 		return builder.create();

 	}
     	
    /**
     * Returns an unshown dialog with one positive button whose listener does nothing, so pressing
     * it only triggers the dialog's default dismissal.
     */
    protected AlertDialog showMessageDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);

		builder.setMessage(message);

		builder.setPositiveButton(activity.getResources().getString(R.string.Button1),
				new PositiveClickListener(this));

		AlertDialog dialog = builder.create();

		return dialog;
	}

}
