/*
 * Order-entry screen for one customer's order. It hosts a five-tab TabHost whose tabs swap
 * sub-fragments into a shared content area, and it owns the input panel: a barcode field, an
 * optional discount-rate box, a three-by-three grid of quantity fields, and spinners for order
 * kind, pay kind and unit. onCreateView picks the layout from parameter group 5, onActivityCreated
 * runs initViews to resolve the customer and wire the controls, and onResume rebuilds the
 * activity-wide product cache and chooses the tab to show. Scans and selections flow through
 * handleBarCode, addOrderDetail, insertDetail and the stock inserts, which take quantities from
 * the grid, derive a price from past sales, price grades, unit tables or promotions, gate it with
 * checkLowestPrice, and write OrderDetail or OrderStock rows before refreshing the visible tab.
 * onStop and onStart hand the tab and product-info text over through the activity's preferences,
 * and the PrintRequest methods turn the order's lines into PrintItem rows.
 */
package com.torbeno.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.DailySequence;
import com.torbeno.android.om.Limit;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.view.ClassifyItem;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.HistoryRecord;
import com.torbeno.android.view.LikAutoCompleteTextView;
import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.OrderStockItem;
import com.torbeno.android.view.PhraseAdapter;
import com.torbeno.android.view.PhraseAdapter2;
import com.torbeno.android.view.ProductItem;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.core.printer.LikBasePrinter;
import com.torbeno.core.printer.PrintItem;
import com.torbeno.core.printer.PrintRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class TakeOrderFragment extends BaseFragment implements TextWatcher, OnClickListener, OnFocusChangeListener, OnTouchListener, OnTabChangeListener, PrintRequest {
	
	/**
	 * Log tag; it holds the fully qualified class name.
	 */
	protected static final String TAG = TakeOrderFragment.class.getName();
    protected View rootView;
	private TabHost tabHost;
	/**
	 * Tab tag read back from preferences in onStart and consumed by onResume, which sets it to
	 * null once the tab is chosen. While it is non-null, onTabChanged does not clear the selection
	 * when moving between "add" and "datail".
	 */
	private String lastSelectedTab;
	EditText barCodeInput;
	EditText qty11Input;
	EditText qty12Input;
	EditText qty13Input;
	EditText qty21Input;
	EditText qty22Input;
	EditText qty23Input;
	EditText qty31Input;
	EditText qty32Input;
	EditText qty33Input;
	EditText noteInput;	
	AutoCompleteTextView suggestInput;
	PhraseAdapter suggestAdapter;
	Button clearButton;
	boolean pendingRefresh;
	/**
	 * Tag of the tab now shown, set by onTabChanged. onStop saves it as the tab to restore, and
	 * resetInputFields tests it before casting currentFragment.
	 */
	protected String currentTab;
	/**
	 * Only the "add" and "datail" branches of onTabChanged update this field. After add, then
	 * History, then datail, it still reads "add", so the selection is cleared on arriving at
	 * datail.
	 */
	private String previousTab;
	int lastSelectedPageAdapterIndex = -1;	
	/**
	 * When returnedFromCalculator is true, onResume clears the flag and reopens calcReturnTab
	 * instead of making its normal tab choice.
	 */
	String calcReturnTab;
	boolean returnedFromCalculator = false;
	Button addButton;
	ImageView productInfoIcon;
	ImageView infoIcon;
	ImageView cameraIcon;
	private InputMethodManager inputMethodManager;
	ImageView btOnIcon;
    ImageView btOffIcon;
    ImageView btConnectIcon;
    ImageView calculatorIcon;
	Spinner orderKindSpinner;
	Spinner payKindSpinner;
	Spinner unitSpinner;
	CheckBox priceMarkCheck;
	ImageView priceMarkIcon;
	public ReportRecord customer;
	protected ProductItem selectedProduct;
	protected HistoryRecord selectedStock;
	protected OrderStockItem selectedOrderItem;
	/**
	 * Id of the input that last gained focus. onClick writes keypad characters into this field,
	 * and afterTextChanged takes its length limit from it. initViews starts it on the first
	 * quantity field, so the keypad has a target before any focus event.
	 */
	protected int currentFocusId;
	protected String currentItemNo;
	protected int currentItemID;
	protected BaseFragment currentFragment;
	/**
	 * Parameter group 5, keyed by strings. This class reads keys "3", "5", "6" and "8", and
	 * initViews passes a freshly loaded copy of the same group to the submit listener.
	 */
	protected TreeMap config = new TreeMap();
	/**
	 * Number of digits allowed after the decimal point in quantity fields. With the default 0,
	 * "3." passes but "3.5" is reverted by afterTextChanged.
	 */
	protected int maxDecimalDigits = 0;
	/**
	 * The order being edited. initViews loads it by the customer's record id, and each inserted
	 * line copies its tablet serial, order id and company id and then stamps its last date-time.
	 */
	protected Orders order = new Orders();
	/**
	 * Text of the quantity field before the current edit. beforeTextChanged captures it, and
	 * afterTextChanged puts it back when the new text breaks a length or decimal limit.
	 */
	String prevText;
	protected boolean initialized = true;
	public boolean discRateLayout = false;
	public boolean discRateSelected = false;
	public boolean takePromotion = false;
	public boolean priceMarkShown = false;
	/**
	 * Written by clearInputs with its argument: true after a save through saveOrderDetail or
	 * insertOrderStock, false through resetToDefault.
	 */
	boolean defaultMode = true;
    /**
     * First value of parameter group 18. checkLowestPrice parses it as an integer to choose the
     * kind of check; null leaves every line unchecked.
     */
    public String lowestPriceType = null;
	BluetoothAdapter bluetoothAdapter = null;
	ArrayAdapter<CodeName> orderKindAdapter;
	ArrayAdapter<CodeName> filteredKindAdapter;
	GestureDetector gestureDetector;
	protected String lastInfoText5;
	protected String lastInfoText6;
	/**
	 * Set in initViews from the "ID" value of parameter group 8. SHD locks the pay-kind spinner
	 * and the third quantity row and enables the duplicate-item prompts. ZFS lets addOrderDetail
	 * rescale prices to the first unit. HEB sets hebMode.
	 */
	boolean shdMode = false;
	boolean zfsMode = false;
	boolean hebMode = false;
	/**
	 * The unit, price and discount rate shown for the selected product or line (SubClassify- and
	 * OrderItemClickListener write them); checkLowestPrice compares against the price in its unit.
	 */
	static String lastUnit;
	static double lastPrice;
	static double lastDiscRate;
	/** Set by every tap on the submit button. */
	static boolean inputSubmitted;

	/**
	 * Stores idx under "index" in the arguments. A bundle carrying only the index has no
	 * "CustomerBundleKey", so initViews then takes the customer from the not-uploaded list.
	 */
	public static BaseFragment newInstance(int idx) {
		Log.v(TAG, "in TakeOrderFragment newInstance(" + idx + ")");
		TakeOrderFragment fragment = new TakeOrderFragment();
		Bundle args = new Bundle();
        args.putInt("index", idx);
        fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment; state
	 * comes through the arguments bundle.
	 */
	public TakeOrderFragment() {
		
	}

	/**
	 * Reads parameter group 5 before inflating because key "5" selects the discount-rate layout,
	 * and key "6" sets the decimal limit that afterTextChanged enforces.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView start!");	        
		super.onCreateView(inflater, container, savedInstanceState);
		
		config = getParameters(5);
		String digits = (String)config.get("6");
		if (digits != null) {
			try {
				// A non-numeric key "6" is ignored, so maxDecimalDigits stays 0 and quantities
				// accept no fraction digits.
				maxDecimalDigits = Integer.parseInt(digits);
			} catch (NumberFormatException e) {
				// Don't care...
			}			
		}
		//取得進貨單詢問設定
        if (config.get("5") != null && ((String)config.get("5")).equals("Y")) {
        	// Key "5" equal to "Y" selects the layout with the discount-rate box. initViews,
        	// clearInputs, enableInputs and checkLowestPrice touch suggestInput only while this
        	// flag is true.
        	discRateLayout = true;
        }
        
		// One device model gets its own layout. Every other device gets the discount-rate layout
		// when discRateLayout is set and the hdpi layout otherwise, and both density branches make
		// the same choice.
		if (Build.MODEL.equals("Nexus 7")) {
			rootView = inflater.inflate(R.layout.main_takeorder_nexus7, container, false);
		} else {
	        DisplayMetrics dm = getResources().getDisplayMetrics();
	        if (dm.densityDpi > 160) {
	        	if (discRateLayout) {
	            	rootView = inflater.inflate(R.layout.main_takeorder_discrate, container, false);        		
	        	} else {
	            	rootView = inflater.inflate(R.layout.main_takeorder_hdpi, container, false);        		
	        	}
	        } else {
	        	if (discRateLayout) {
	            	rootView = inflater.inflate(R.layout.main_takeorder_discrate, container, false);        		
	        	} else {
	            	rootView = inflater.inflate(R.layout.main_takeorder_hdpi, container, false);        		
	        	}
	        }
		}
        
        // The tab host must be found before setupTabs runs. The change listener is attached only
        // in onActivityCreated, so adding the first tab here does not swap in a sub-fragment.
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);             
        setupTabs();

        return rootView;
	}

	/**
	 * Runs initViews first because it resolves the customer and binds the controls. It then looks
	 * up the three Bluetooth icons in the activity layout and only after that starts listening for
	 * tab changes.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated start!");	        

    	initViews();
		// getDefaultAdapter returns null on a device without Bluetooth; onStart tests for that
		// before touching the on and off icons.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.btOnIcon = (ImageView) activity.findViewById(R.id.global_imageView4);
		this.btOffIcon = (ImageView) activity.findViewById(R.id.global_imageView5);
		this.btConnectIcon = (ImageView) activity.findViewById(R.id.global_imageView6);
    	inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	tabHost.setOnTabChangedListener(this);    	
    }

	/**
	 * Does nothing when initViews found no customer. Otherwise it refreshes the shared product
	 * cache for this customer and then picks the tab in one of three ways: a bypass position in
	 * the arguments, a return from the calculator, or the saved tab together with whether the
	 * order already has lines.
	 */
	@Override
	public void onResume() {
		super.onResume();     
        Log.d(TAG, "onResume called!");	        
        
        Bundle bundle = getArguments();
        	        
        if (customer == null) {
        	return;
        }
        //rebuild products cache
        if (activity.productIdSet == null) {
        	// The set is created before the synchronized block because that block locks on it.
        	activity.productIdSet = new TreeSet();
        }
        
		synchronized (activity.productIdSet) {
	        Log.d(TAG, "synchronized in takeOrder...");	        			

			// The cache is rebuilt when it is empty or was built for another customer id, which is
			// taken from the customer's status. With cachedCustomerId 12 and a status of 15, both
			// the list and the set are replaced and refilled.
			if (activity.productIdSet.size() == 0 || activity.cachedCustomerId != customer.getStatus()) {
		        Log.d(TAG, "gen cache...");	        			

	        	activity.cachedProducts = new ArrayList();
	        	activity.productIdSet = new TreeSet();
	        	activity.cachedCustomerId = customer.getStatus();
	        	
	        	Products omP = new Products();
	            omP.setCompanyID(activity.company.getCompanyID());
	            omP.setCustomerID(customer.getStatus());
	            //順序序號
	            omP.setDeliverOrder(customer.getScore());
	            List ltP = null;
	            // With limits on, only the products limited to this account are cached. Otherwise
	            // the sell-cache query runs against XML or the database, according to
	            // dataSourceType.
	            if (activity.limitEnabled) {
	                omP.setUserNo(activity.account.getAccountNo());
	                ltP = omP.getLimitProdList(dbHelper);
	                Log.d(TAG, "ltPLimit.size()=" + ltP.size());
	            } else {
	                if (activity.dataSourceType.equals("XML")) { 
	                	ltP = omP.getProductsBySellCacheXML(dbHelper);
	                } else {
	                	ltP = omP.getProductsBySellCache(dbHelper);
	                }
	            }
	            
	        	// Each ProductItem goes into the cached list and its serial id into the id set.
	        	Iterator iter = ltP.iterator();
	        	while (iter.hasNext()) {
	        		ProductItem product = (ProductItem) iter.next();
	        		activity.cachedProducts.add(product);
	        		activity.productIdSet.add(product.getSerialId());
	        	}
			}
		}
		// A bypass position left by SubAddFragment means the screen is returning to a saved tab.
		// ProductInfo is selected first because TabHost ignores a request for the tab that is
		// already current, so the second call always runs onTabChanged for the target tab, which
		// defaults to "add".
		int lastLVPosition = bundle.getInt("SubAddFragment.LastSelectedLVPositionForByPassKey", -1);
		if (lastLVPosition != -1) {
    		tabHost.setCurrentTabByTag("ProductInfo");
    		Log.d(TAG, "abnormal check, lastSelectedTab=" + lastSelectedTab);
    		tabHost.setCurrentTabByTag((lastSelectedTab == null)?"add":lastSelectedTab);
    		lastSelectedTab = null;
		} else if (returnedFromCalculator) {
			returnedFromCalculator = false;
			Log.d(TAG, "in isStartCalculator, lastSelectedLVposition=" + lastSelectedPosition);
			tabHost.setCurrentTabByTag(calcReturnTab);
		} else {
	        // This order's lines are loaded only to decide the default tab.
	        OrderDetail omOD = new OrderDetail();
	        omOD.setTabletSerialNO(order.getTabletSerialNO());
	        omOD.setOrderID(order.getOrderID());
	        omOD.setViewOrder(order.getViewOrder());
	        omOD.setCompanyID(order.getCompanyID());
			//取得訂貨明細 
			List ltOD = omOD.getOrderDetailByOrdersKey(dbHelper);
		   	// A saved tab other than "add" is restored directly and the saved tag is dropped.
		   	if (lastSelectedTab != null && !lastSelectedTab.equals("add")) {
	    		tabHost.setCurrentTabByTag(lastSelectedTab);
	    		lastSelectedTab = null;
		    } else {
				// With no saved tab and at least one line, the detail tab opens. Otherwise the
				// code passes through ProductInfo to "add", so onTabChanged runs even when "add"
				// is already current; a saved "add" on an order with three lines still opens
				// "add".
				if (lastSelectedTab == null && ltOD.size() > 0) {
		        	tabHost.setCurrentTabByTag("datail");					
				} else {
		        	tabHost.setCurrentTabByTag("ProductInfo");
		    		tabHost.setCurrentTabByTag("add");
				}
		    	Log.d(TAG, "lastSelectedTab in onResume=" + lastSelectedTab);
		    	Log.d(TAG, "isStopCalled=" + activity.stopCalled);	        			
		    	lastSelectedTab = null;
		    }
		}
	}
	
	/**
	 * Runs the clean-up only when the activity is not stopping. It removes whichever add, detail,
	 * history or product-info sub-fragment is in the tab content, then resets the inherited list
	 * position and the takeOrderChecked flag.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        Log.d(TAG, "onDestroyView called!");	        
		if (!activity.stopCalled) {
	        Fragment mmf = getFragmentManager().findFragmentById(android.R.id.tabcontent);
	        if (mmf != null) {
	        	if (mmf instanceof SubAddFragment ||
	        			mmf instanceof SubDetailFragment ||
	        			mmf instanceof SubQueryHistoryFragment ||
	        			mmf instanceof SubProductInfoFragment) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
	        		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	        		ft.remove(mmf);
	        		ft.commit();
	        	}
	        }
	        lastSelectedPosition = -1;
	        takeOrderChecked = false;
		}		
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        Log.d(TAG, "onPause called!");	        
	}

	/**
	 * Saves the product-info texts, the stock button's visibility, the current tab and
	 * takeOrderChecked to the activity's private preferences. initViews, onStart and
	 * showSelectedProduct read them back.
	 */
	@Override
	public void onStop() {
		super.onStop();
        Log.d(TAG, "onStop called!");	        
        
    	SharedPreferences aPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
    	SharedPreferences.Editor aEditor = aPrefs.edit();
        TextView viewTV5 = (TextView) rootView.findViewById(R.id.main_takeorder_textView5);
        TextView viewTV6 = (TextView) rootView.findViewById(R.id.main_takeorder_textView6);
        Button viewBTN2 = (Button) rootView.findViewById(R.id.main_takeorder_button2);
    	aEditor.putString("TakeOrderFragment.ProductInfoTV5Key", viewTV5.getText().toString());
    	aEditor.putString("TakeOrderFragment.ProductInfoTV6Key", viewTV6.getText().toString());
    	aEditor.putInt("TakeOrderFragment.ProductInfoBTN2Key", viewBTN2.getVisibility());
    	aEditor.putString("TakeOrderFragment.LastSelectedTabKey", currentTab);
    	aEditor.putBoolean("TakeOrderFragment.TakeOrderCheckedKey", takeOrderChecked);
	    aEditor.commit();
		// The info and calculator icons belong to the activity, so they are hidden here and shown
		// again in onStart.
		if (infoIcon != null)
			infoIcon.setVisibility(View.GONE);
		if (calculatorIcon != null)
			calculatorIcon.setVisibility(View.GONE);
		if (btOnIcon != null) {
		    if (btOnIcon.getVisibility() == View.VISIBLE)
		        btOnIcon.setVisibility(View.GONE);
		}
		if (btOffIcon != null) {
		    if (btOffIcon.getVisibility() == View.VISIBLE)
		        btOffIcon.setVisibility(View.GONE);
		}
		// The connect icon stays visible but disabled, and onStart enables it again; the on and
		// off icons are simply hidden.
		if (btConnectIcon.getVisibility() != View.GONE) {	        
			btConnectIcon.setEnabled(false);
	    }
		
		// Passes the stop on to the sub-fragment held in currentFragment.
		if (currentFragment != null) {
			currentFragment.onStop();
		}
		// Stop the scanner's bluetooth connection
		if (activity.connectTask != null) {
			activity.connectTask.disconnect();
		}	 	
	}	

	/**
	 * Shows the info and calculator icons again. When Bluetooth exists, it either re-enables a
	 * visible connect icon or shows the on or off icon that matches the adapter state. It then
	 * takes the saved tab.
	 */
	@Override
	public void onStart() {
	    super.onStart();
        Log.d(TAG, "onStart called!");	        
        
		if (infoIcon != null)
			infoIcon.setVisibility(View.VISIBLE);
		if (calculatorIcon != null)
			calculatorIcon.setVisibility(View.VISIBLE);
    	if (bluetoothAdapter == null) {
    		Log.i(TAG, "Bluetooth is not supported");
        } else {
    		if (btConnectIcon.getVisibility() == View.GONE) {	        		
                if (!bluetoothAdapter.isEnabled()) {
                	btOffIcon.setVisibility(View.VISIBLE);
                } else {
                	btOnIcon.setVisibility(View.VISIBLE);
                }
        	} else {
        		btConnectIcon.setEnabled(true);
        	}
        }
        // The saved tab is read once and its key removed, so only the stop that wrote it can
        // restore it; onResume consumes lastSelectedTab.
        SharedPreferences aPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
    	lastSelectedTab = aPrefs.getString("TakeOrderFragment.LastSelectedTabKey", null);
    	if (lastSelectedTab != null) {
    		SharedPreferences.Editor aEditor = aPrefs.edit();
    	    aEditor.remove("TakeOrderFragment.LastSelectedTabKey");
    	    aEditor.commit();    		
    	}
	}			
	
	/**
	 * Loads the remaining settings, binds every control and listener, resolves the customer and
	 * order, and fills the spinners. It returns early when no customer can be found, which leaves
	 * the controls after that point unbound.
	 */
	private void initViews() {
		//售價取法
		TreeMap settings = getParameters(10);
		// A value of "1" in parameter group 10 makes addOrderDetail use the promotion's standard
		// price for a position-0 kind.
		if (settings.get("售價取法") != null && ((String)settings.get("售價取法")).equals("1"))
			takePromotion = true;
		Log.d(TAG, "isTakePromotion=" + takePromotion);
		//售價註記
		settings = getParameters(11);
		// A value of "1" in group 11 shows the price-mark icon and check box further down.
		if (settings.get("售價註記") != null && ((String)settings.get("售價註記")).equals("1"))
			priceMarkShown = true;
		Log.d(TAG, "isPriceMarkShow=" + priceMarkShown);
        
		//取得進貨單詢問設定
        if (config.get("8") != null && ((String)config.get("8")).equals("Y"))
        	discRateSelected = true;
		// discRateSelected comes from key "8" of group 5 being "Y", and it decides below whether
		// the discount-rate box gets its suggestion adapter.
		Log.d(TAG, "isDiscRateSelected=" + discRateSelected);
        
		//取得是否最低售價檢查
		settings = getParameters(18);
        // TreeMap.firstKey returns the smallest key, so the value stored under the lowest key of
        // group 18 becomes the check type. An empty group leaves the type null.
        if (settings.size() > 0)
        	lowestPriceType = (String)settings.get(settings.firstKey());
		Log.d(TAG, "lowestPriceCheck=" + lowestPriceType);
		Log.d(TAG, "currentItemNo=" + currentItemNo);
		Log.d(TAG, "currentItemID=" + currentItemID);
		Log.d(TAG, "viewSDOD is null=" + selectedStock);
		// One gesture detector serves every input through onTouch, and its listener is given this
		// fragment.
		gestureDetector = new GestureDetector(activity, new GestureListener(this));
		
    	barCodeInput = (EditText) rootView.findViewById(R.id.main_takeorder_editText1);
    	// The barcode field has its own watcher and a long-click consumer; the quantity watcher
    	// attached further down is this fragment.
    	barCodeInput.addTextChangedListener(new AmountTextWatcher2(this));
    	barCodeInput.setOnLongClickListener(new ConsumeLongClickListener(this));
    	
    	// The discount-rate box exists only in the discount-rate layout. Its adapter is attached
    	// only when discRateSelected is set, but its click, item and text listeners are attached
    	// either way.
    	if (discRateLayout) {
    		suggestInput = (AutoCompleteTextView)rootView.findViewById(R.id.main_takeorder_editText1_1);
    		// AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear
    		// after one typed character.
    		suggestInput.setThreshold(0);
    		suggestAdapter = new PhraseAdapter(activity, dbHelper);
    		suggestAdapter.loadData(new String[0]);
    		if (discRateSelected) {
    			suggestInput.setAdapter(suggestAdapter);
    		}
    		suggestInput.setOnClickListener(new ShowDropdownClickListener(this));
    		suggestInput.setOnItemClickListener(new DiscRateItemClickListener(this));
    		suggestInput.addTextChangedListener(new DiscRateInputWatcher(this));
    	}
    	
    	qty11Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText2);
    	// Focus starts on the first quantity field so that keypad input has a target before any
    	// focus event.
    	currentFocusId = qty11Input.getId();
        qty12Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText3);
        qty13Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText4);
        qty21Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText5);
        qty22Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText6);
        qty23Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText7);
        qty31Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText8);
        qty32Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText9);
        qty33Input = (EditText) rootView.findViewById(R.id.main_takeorder_editText10);
        noteInput = (EditText) rootView.findViewById(R.id.main_takeorder_editText11);

        //恢复ProductInfo区资料
    	SharedPreferences aPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
        // currentItemNo survives when only the view is re-created, so a non-null value means a
        // product is still selected. Its info texts and stock-button visibility come back from the
        // preferences saved in onStop.
        if (currentItemNo != null) {
            TextView viewTV5 = (TextView) rootView.findViewById(R.id.main_takeorder_textView5);
            TextView viewTV6 = (TextView) rootView.findViewById(R.id.main_takeorder_textView6);
            Button viewBTN2 = (Button) rootView.findViewById(R.id.main_takeorder_button2);
        	viewTV5.setText(aPrefs.getString("TakeOrderFragment.ProductInfoTV5Key", null));
        	viewTV6.setText(aPrefs.getString("TakeOrderFragment.ProductInfoTV6Key", null));
        	viewBTN2.setVisibility(aPrefs.getInt("TakeOrderFragment.ProductInfoBTN2Key", View.GONE));
        	productInfoIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView2);
        	productInfoIcon.setVisibility(View.VISIBLE);
            cameraIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView6);
            if (activity.sysProfile.getCameraInfo().equals("Y") && activity.cameraEnabled)
            	cameraIcon.setVisibility(View.VISIBLE);
        }
				    	
        Bundle bundle = getArguments();
        
        Log.d(TAG, "in bypass--> isTakeOrderChecked=" + takeOrderChecked + ",lastSelectedLVposition=" + lastSelectedPosition);
	    // A saved-tab key in the arguments marks a return from another screen. The key is removed
	    // so it acts only once, and the saved info texts go to lastInfoText5 and lastInfoText6.
	    // The camera screen's category, supplier and search choices are copied to the add tab's
	    // keys, skipping any still at -1 or null.
	    if (bundle.getString("TakeOrderFragment.LastSelectedTabKey", null) != null) {
	    	Log.d(TAG, "enter TakeOrderFragment.LAST_SELECTED_TAB_KEY,null) != null");
			bundle.remove("TakeOrderFragment.LastSelectedTabKey");
			lastSelectedPosition = bundle.getInt("SubAddFragment.LastSelectedLVPositionForByPassKey", -1);
	    	lastInfoText5 = aPrefs.getString("TakeOrderFragment.ProductInfoTV5Key", null);
	    	lastInfoText6 = aPrefs.getString("TakeOrderFragment.ProductInfoTV6Key", null);
	    	((Button) rootView.findViewById(R.id.main_takeorder_button2)).setVisibility(aPrefs.getInt("TakeOrderFragment.ProductInfoBTN2Key", View.GONE));
    		SharedPreferences.Editor aEditor = aPrefs.edit();
    		aEditor.putInt("SubDetailFragment.LastSelectedLVPositionKey", bundle.getInt("SubDetailFragment.LastSelectedLVPositionForByPassKey", -1));
    		// A saved camera category of 3 becomes SubAddFragment.LastSelectedCategoryKey 3; a
    		// value of -1 means nothing was chosen, and the add tab's own value is kept.
    		if (aPrefs.getInt("CameraFragment.LastSelectedCategoryKey", -1) != -1)
    			aEditor.putInt("SubAddFragment.LastSelectedCategoryKey", aPrefs.getInt("CameraFragment.LastSelectedCategoryKey", -1));
		    if (aPrefs.getInt("CameraFragment.LastSelectedSupplierKey", -1) != -1)
		    	aEditor.putInt("SubAddFragment.LastSelectedSupplierKey", aPrefs.getInt("CameraFragment.LastSelectedSupplierKey", -1));
		    if (aPrefs.getInt("CameraFragment.LastSelectedSearchKey", -1) != -1)
		    	aEditor.putInt("SubAddFragment.LastSelectedSearchKey", aPrefs.getInt("CameraFragment.LastSelectedSearchKey", -1));
		    if (aPrefs.getString("CameraFragment.LastSelectedSearchValueKey", null) != null)
		    	aEditor.putString("SubAddFragment.LastSelectedSearchValueKey", aPrefs.getString("CameraFragment.LastSelectedSearchValueKey", null));
		    if (aPrefs.getString("CameraFragment.LastSelectedCacheOrAllKey", null) != null)
		    	aEditor.putString("SubAddFragment.LastSelectedCacheOrAllKey", aPrefs.getString("CameraFragment.LastSelectedCacheOrAllKey", "1"));
    		aEditor.commit();
	    }
        
	    Log.d(TAG, "in bypass--> isTakeOrderChecked=" + takeOrderChecked + ",lastSelectedLVposition=" + lastSelectedPosition);
        // The customer comes from the arguments. Without one, the not-uploaded list for this
        // account and company supplies it.
        customer = (ReportRecord)bundle.getSerializable("CustomerBundleKey");
        if (customer == null) {
        	int lastSelectedPosition = aPrefs.getInt("QueryNotUploadFragment.LastSelectedPositionKey", 0);
        	NotUploadListAdapter adapter = new NotUploadListAdapter(activity, dbHelper);
        	adapter.loadData(new String[]{activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID())});
            // An empty list shows a message and returns before any spinner or listener is set up,
            // so onResume's customer check stops there as well.
            if (adapter.getCount() == 0) {                	
                TextView view = (TextView) activity.findViewById(R.id.global_textView2);
                view.setText(getResources().getString(R.string.takeorderMessage3));
                return;
            }
            // The saved position is used when it is in range. Otherwise it is reset to 0 and the
            // first record is taken; a saved 7 with five records gives record 0.
            if (lastSelectedPosition != -1 && lastSelectedPosition < adapter.getCount()) {
                customer = (ReportRecord)adapter.getItem(lastSelectedPosition);
            } else {
            	SharedPreferences.Editor aEditor = aPrefs.edit();
                aEditor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", 0);
            	aEditor.commit();
                customer = (ReportRecord)adapter.getItem(0);
            }
        }
            
        Log.d(TAG, "viewQNU.getPromoteGroupID()=" + customer.getPriority());
        TextView viewTV4 = (TextView) rootView.findViewById(R.id.main_takeorder_textView4);         
        
        // Group 1 maps the customer's memo code to the pay-type name in the header. The "ID" value
        // of group 8 selects a customer mode.
        TreeMap payTypes = getParameters(1);
        TreeMap modes = getParameters(8);
        String mode = "";
        if (modes != null) {
        	String modeid = (String)modes.get("ID");
        	// In YOX mode, a non-zero customer ratio is appended to the header as a percentage
        	// after a full-width space.
        	if (modeid != null && modeid.equals("YOX")) {
        		if (customer.getRatio() != 0) {
        			mode = "　" + getString(R.string.takeorderMessage18) + customer.getRatio() + "%";
        		}
        	}
        	if (modeid != null && modeid.equals("HEB")) {
        		hebMode = true;
        	}
        }
        // The header shows the title; the code, or the name in whuMode; the pay type; the limit in
        // spcMode; and the level. ftnMode replaces all of this with the name and pay type only.
        viewTV4.setText(customer.getTitle() + " " + ((!activity.whuMode)?customer.getCode():customer.getName()) + " (" + (String)payTypes.get(customer.getMemo()) + (activity.spcMode?((customer.getLimit() == null)?"":(customer.getLimit().toString())+getText(R.string.takeorderMessage15a)):"") + " " + getText(R.string.takeorderMessage15) + " " + customer.getLevel() + mode + ")");
    	if (activity.ftnMode)
    		viewTV4.setText(customer.getName() + " (" + (String)payTypes.get(customer.getMemo()) + ")");
        // The order is loaded by the customer's record id, so the inserts below attach their lines
        // to it.
        order.setSerialID(customer.getRecordId());
	    order.queryBySerialID(dbHelper);
	    orderKindSpinner = (Spinner) rootView.findViewById(R.id.main_takeorder_spinner1);
	    TreeMap <String, String>aMap = getParameters(5);	    	
	    // Order kinds are phrase kind 2. With stock enabled, a second adapter without code "4" is
	    // kept in filteredKindAdapter, while the spinner starts on the full list.
	    CodeName[] cnx = loadPhrases(2);
    	if (cnx != null) {
    		if (activity.stockEnabled) {
    			List ltCNX = new ArrayList();
    			CodeName[] acnx = cnx;
	    		for (CodeName cnxx : acnx) {
	    			if (!cnxx.getCode().equals("4")) {
	    				ltCNX.add(cnxx);
	    			}
	    		}
	    		CodeName[] acnx2 = new CodeName[ltCNX.size()];
    			for (int i = 0; i < ltCNX.size(); i++) {
    				acnx2[i] = (CodeName) ltCNX.get(i);
    			}
        		filteredKindAdapter = new ArrayAdapter<CodeName>(this.getActivity(), 
        				R.layout.subaddquerykind, 
        				acnx2);
    		}	    		
    		orderKindAdapter = new ArrayAdapter<CodeName>(this.getActivity(), 
    				R.layout.subaddquerykind, 
    				cnx);
    		orderKindSpinner.setAdapter(orderKindAdapter);
    	}
	    orderKindSpinner.setOnItemSelectedListener(new PhraseSelectedListener(this));
    	payKindSpinner = (Spinner) rootView.findViewById(R.id.main_takeorder_spinner2);
    	// Pay kinds are phrase kind 1. The loop selects the entry whose code equals the customer's
    	// memo; with no match, the spinner stays on its first entry.
    	CodeName[] cn = loadPhrases(1);
    	if (cn != null) {
    		ArrayAdapter<CodeName> adapter = new ArrayAdapter<CodeName>(this.getActivity(), 
    				R.layout.subaddquerykind, 
    				cn);
    		payKindSpinner.setAdapter(adapter);
    	}
    	for (int i = 0; i < payKindSpinner.getCount(); i++) {
    		if (((CodeName)payKindSpinner.getItemAtPosition(i)).getCode().equals(customer.getMemo())) {
    		    payKindSpinner.setSelection(i);
    		    Log.i(TAG, "客戶帳別 預設");
    		    break;
    		}
    	}
    	payKindSpinner.setOnItemSelectedListener(new EmptyItemSelectedListener(this));
    	
    	unitSpinner = (Spinner) rootView.findViewById(R.id.main_takeorder_spinner3);
    	Log.d(TAG, "viewSAP is null?" + (selectedProduct == null));
    	// The unit spinner and the field hints come from the selected product's three units, or
    	// from a stock record's address, city and zip values. The second digit of each quantity
    	// field is its unit column, so unit 2 hints qty12, qty22 and qty32.
    	if (selectedProduct != null) {
    		List aList = new ArrayList();
	        if (selectedProduct.getUnit1() != null) {
	        	aList.add(selectedProduct.getUnit1());
	        	qty11Input.setHint(selectedProduct.getUnit1());
	        	qty21Input.setHint(selectedProduct.getUnit1());
	        	qty31Input.setHint(selectedProduct.getUnit1());
	        }
	        if (selectedProduct.getUnit2() != null) {
	        	aList.add(selectedProduct.getUnit2());
	        	qty12Input.setHint(selectedProduct.getUnit2());
	        	qty22Input.setHint(selectedProduct.getUnit2());
	        	qty32Input.setHint(selectedProduct.getUnit2());
	        }
	        if (selectedProduct.getUnit3() != null) {
	        	aList.add(selectedProduct.getUnit3());
	        	qty13Input.setHint(selectedProduct.getUnit3());
	        	qty23Input.setHint(selectedProduct.getUnit3());
	        	qty33Input.setHint(selectedProduct.getUnit3());
	        }

	        // Null units are skipped, so spinner positions shift: with only unit1 and unit3 set,
	        // position 1 holds unit3.
	        String[] acs = new String[aList.size()];
	        int idx = 0;
	        for (Object object : aList) {
	        	acs[idx] = (String)object;
	        	idx += 1;
			}
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), 
	        		R.layout.takeorder_unit_select, 
	        		acs);
	        unitSpinner.setAdapter(adapter);
	    } else if (selectedStock != null) {
    		List <String>aList = new ArrayList<String>();
	        if (selectedStock.getAddress() != null) {
	        	aList.add(selectedStock.getAddress());
	        	qty11Input.setHint(selectedStock.getAddress());
	        	qty21Input.setHint(selectedStock.getAddress());
	        	qty31Input.setHint(selectedStock.getAddress());
	        }
	        if (selectedStock.getCity() != null) {
	        	aList.add(selectedStock.getCity());
	        	qty12Input.setHint(selectedStock.getCity());
	        	qty22Input.setHint(selectedStock.getCity());
	        	qty32Input.setHint(selectedStock.getCity());
	        }
	        if (selectedStock.getZip() != null) {
	        	aList.add(selectedStock.getZip());
	        	qty13Input.setHint(selectedStock.getZip());
	        	qty23Input.setHint(selectedStock.getZip());
	        	qty33Input.setHint(selectedStock.getZip());
	        }

	        String[] acs = new String[aList.size()];
	        int idx = 0;
	        for (String object : aList) {
	        	acs[idx] = object;
	        	idx += 1;
			}
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(), 
	        		R.layout.takeorder_unit_select, 
	        		acs);
	        unitSpinner.setAdapter(adapter);	    	
	    }
	    unitSpinner.setOnItemSelectedListener(new UnitSpinnerSelectedListener(this));
	    addButton = (Button) rootView.findViewById(R.id.main_takeorder_button1);
	    // The submit listener receives the group-5 parameters loaded above.
	    addButton.setOnClickListener(new TakeOrderSubmitListener(this, aMap));
	    ImageView updateIncreaseIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView1);
	    updateIncreaseIcon.setOnClickListener(new AddPhraseClickListener2(this));
	    productInfoIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView2);
	    productInfoIcon.setOnClickListener(new ShowProductsClickListener(this));
        cameraIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView6);
        cameraIcon.setOnClickListener(new ShowCameraClickListener(this));
        ((Button) rootView.findViewById(R.id.main_takeorder_button2)).setOnClickListener(new StockQueryClickListener(this));
        //normal layout
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN1)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN2)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN3)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN4)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN5)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN6)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN7)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN8)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN9)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonN0)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonNDOT)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonNK)).setOnClickListener(new TakeOrderLayoutSwitchListener(this));
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonNB)).setOnClickListener(new BackspaceClickListener2(this));
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonNC)).setOnClickListener(new ClearTextClickListener2(this));
        //shd layout
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN1)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN2)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN3)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN4)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN5)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN6)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN7)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN8)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN9)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSN0)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSNDOT)).setOnClickListener(this);
        // The SHD keypad's clear key is also routed to onClick, which treats it specially for
        // quantity fields. The digit and dot keys of both keypads insert their labels at the
        // cursor.
        clearButton = (Button) rootView.findViewById(R.id.main_takeorder_buttonSNK);
        clearButton.setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSNB)).setOnClickListener(new BackspaceSecondClickListener(this));
        ((Button) rootView.findViewById(R.id.main_takeorder_buttonSNC)).setOnClickListener(new ClearTextSecondClickListener(this));
	    
	    // With neither a product nor a stock record selected, every input starts disabled.
	    if (selectedProduct == null && selectedStock == null) {
	    	disableInputs();
	    }
	    // Focus listeners keep currentFocusId current, and touches go to the gesture detector. The
	    // text watcher, which is this fragment, is attached to the nine quantity fields only.
	    barCodeInput.setOnFocusChangeListener(this);
	    if (discRateLayout)
	    	suggestInput.setOnFocusChangeListener(this);
	    qty11Input.setOnFocusChangeListener(this);
	    qty12Input.setOnFocusChangeListener(this);
	    qty13Input.setOnFocusChangeListener(this);
	    qty21Input.setOnFocusChangeListener(this);
	    qty22Input.setOnFocusChangeListener(this);
	    qty23Input.setOnFocusChangeListener(this);
	    qty31Input.setOnFocusChangeListener(this);
	    qty32Input.setOnFocusChangeListener(this);
	    qty33Input.setOnFocusChangeListener(this);
	    barCodeInput.setOnTouchListener(this);
	    if (discRateLayout)
	    	suggestInput.setOnTouchListener(this);
	    qty11Input.setOnTouchListener(this);
	    qty12Input.setOnTouchListener(this);
	    qty13Input.setOnTouchListener(this);
	    qty21Input.setOnTouchListener(this);
	    qty22Input.setOnTouchListener(this);
	    qty23Input.setOnTouchListener(this);
	    qty31Input.setOnTouchListener(this);
	    qty32Input.setOnTouchListener(this);
	    qty33Input.setOnTouchListener(this);
	    qty11Input.addTextChangedListener(this);
	    qty12Input.addTextChangedListener(this);
	    qty13Input.addTextChangedListener(this);
	    qty21Input.addTextChangedListener(this);
	    qty22Input.addTextChangedListener(this);
	    qty23Input.addTextChangedListener(this);
	    qty31Input.addTextChangedListener(this);
	    qty32Input.addTextChangedListener(this);
	    qty33Input.addTextChangedListener(this);
	    // The info and calculator icons live in the activity's layout; onStart and onStop show and
	    // hide them.
	    infoIcon = (ImageView) activity.findViewById(R.id.global_imageView3);
    	infoIcon.setOnClickListener(new ToggleLayoutClickListener(this));
    	calculatorIcon = (ImageView) activity.findViewById(R.id.global_imageView_calculator);
    	calculatorIcon.setOnClickListener(new CalculatorLaunchClickListener(this));
    	// SHD locks the pay kind and the third row, and any other mode id unlocks them. The
    	// read-only branch below can lock the third row again.
    	if (modes != null) {
    		String modeid = (String)modes.get("ID");
    		if (modeid != null && modeid.equals("SHD")) {
    			shdMode = true;
    			payKindSpinner.setEnabled(false);
    			qty31Input.setEnabled(false);
    			qty32Input.setEnabled(false);
    			qty33Input.setEnabled(false);
    		} else {
    			payKindSpinner.setEnabled(true);
    			qty31Input.setEnabled(true);
    			qty32Input.setEnabled(true);
    			qty33Input.setEnabled(true);
    		}
    		if (modeid != null && modeid.equals("ZFS")) {
    			zfsMode = true;
    		}
    	}
    	
    	// Each flag overwrites the same image, so when several are set the spcMode image wins over
    	// hebEnabled, which wins over ftnMode.
    	ImageView iv = null;
    	if (activity.ftnMode) {
    		iv = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView5);
    		iv.setImageResource(R.drawable.giveftn);
    	}
    	if (activity.hebEnabled) {
    		iv = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView5);
    		iv.setImageResource(R.drawable.giveheb);
    	} 
    	if (activity.spcMode) {
    		iv = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView5);
    		iv.setImageResource(R.drawable.spc);
    	} 
    		
    	// SHD or ZFS locks the second row. Otherwise read-only locks the barcode and the second
    	// and third rows. Otherwise a price or field lock still disables the barcode.
    	if (activity.shdEnabled || activity.zfsEnabled) {
    		qty21Input.setEnabled(false);
    		qty22Input.setEnabled(false);
    		qty23Input.setEnabled(false);
    	} else if (activity.readOnly == true) {
    		barCodeInput.setEnabled(false);
    		qty21Input.setEnabled(false);
    		qty22Input.setEnabled(false);
    		qty23Input.setEnabled(false);
    		qty31Input.setEnabled(false);
    		qty32Input.setEnabled(false);
    		qty33Input.setEnabled(false);
    	} else {
    		if (activity.priceLocked || activity.fieldLocked) {
    			barCodeInput.setEnabled(false);
    		}
    		qty21Input.setEnabled(true);
    		qty22Input.setEnabled(true);
    		qty23Input.setEnabled(true);
    	}
        
    	priceMarkIcon = (ImageView) rootView.findViewById(R.id.main_takeorder_imageView_t5);
        priceMarkCheck = (CheckBox) rootView.findViewById(R.id.main_takeorder_checkBox1);
        // The price-mark box is disabled here, and only its visibility follows priceMarkShown.
        priceMarkCheck.setEnabled(false);
    	if (priceMarkShown) {
    		priceMarkIcon.setVisibility(View.VISIBLE);
    		priceMarkCheck.setVisibility(View.VISIBLE);
    	} else {
    		priceMarkIcon.setVisibility(View.GONE);
    		priceMarkCheck.setVisibility(View.GONE);	    		
    	}
        priceMarkCheck.setOnCheckedChangeListener(new PriceMarkCheckedListener(this));
    	
        // Restores the printer view's original click and long-click listeners, which the view
        // itself holds.
        LikBasePrinter printer = (LikBasePrinter)activity.findViewById(R.id.global_imageViewPrinter);
    	printer.setOnClickListener(printer.getOrgOnClickListener());
    	printer.setOnLongClickListener(printer.getOrgOnLongClickListener());
	}	

	/**
	 * Replaces the whole main frame and adds the change to the back stack, unlike showFragment,
	 * which swaps only the tab content with no back-stack entry.
	 */
	private void replaceFragment(BaseFragment fnew) {
		Log.v(TAG, "about to run FragmentTransaction...");
	    FragmentManager fmanager = getFragmentManager();
	    FragmentTransaction fxaction = fmanager.beginTransaction();
	    fxaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    fxaction.replace(R.id.main_frameLayout1, fnew);
	    fxaction.addToBackStack(null);
	    fxaction.commit();
	}

    /**
     * The tags must match, exactly, the strings tested in onTabChanged, onResume, resetInputFields
     * and handleBarCode, including the spelling "datail". All tabs share the tab content id
     * because onTabChanged swaps a fragment into it.
     */
    private void setupTabs() {
        tabHost.setup();
        tabHost.addTab(buildTab3("add", R.string.takeorderTab1, android.R.id.tabcontent));
        tabHost.addTab(buildTab3("datail", R.string.takeorderTab2, android.R.id.tabcontent));
        tabHost.addTab(buildTab3("History", R.string.takeorderTab3, android.R.id.tabcontent));
        tabHost.addTab(buildTab3("ProductInfo", R.string.takeorderTab4, android.R.id.tabcontent));
        tabHost.addTab(buildTab3("Stock", R.string.takeorderTab5, android.R.id.tabcontent));
    }

    /**
     * Inflates the custom indicator. The stock tab is still added when stock is disabled, but its
     * indicator view is hidden.
     */
    private TabSpec buildTab3(String tag, int labelId, int tabcontentId) {
        Log.d(TAG, "buildTab(): tag=" + tag);

        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab,
                (ViewGroup) rootView.findViewById(android.R.id.tabs),
                false);
        TextView txtView = (TextView)tabView.findViewById(R.id.text);
        
        txtView.setText(labelId);
        
        if (!activity.stockEnabled && labelId == R.string.takeorderTab5)
        	tabView.setVisibility(View.GONE);

        TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(tabcontentId);
        return tabSpec;
    }
    
	/**
	 * Each tag puts its own sub-fragment into the tab content. The add tab is rebuilt when entered
	 * from another tab, the detail, history and product-info tabs only when another fragment type
	 * is showing, and the stock tab on every change. Moving between add and detail clears the
	 * selected product unless a saved tab is being restored.
	 */
	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "onTabChanged(): tabId=" + tabId);
        Fragment mmf = getFragmentManager().findFragmentById(android.R.id.tabcontent);
        Log.i(TAG, "yyyyyyy,mmf=" + ((mmf==null)?"null":mmf.getClass().getName()));
        
		if ("add".equals(tabId)) {
			if (mmf == null || !currentTab.equals(tabId)) {
				mmf = SubAddFragment.newInstance30(R.id.mainmenu_item41);
				showFragment(mmf);
			}
			if (previousTab != null)
				if (previousTab.equals("datail") && lastSelectedTab == null)
					clearSelection();
			currentTab = tabId;
			currentFragment = (BaseFragment)mmf;
			previousTab = tabId;
		} else if ("datail".equals(tabId)) {
			if (mmf == null || !(mmf instanceof SubDetailFragment)) {
				mmf = SubDetailFragment.newInstance32(R.id.mainmenu_item42);
				showFragment(mmf);
			}
			if (previousTab != null)
				if (previousTab.equals("add") && lastSelectedTab == null)
					clearSelection();
			currentTab = tabId;
			currentFragment = (BaseFragment)mmf;
			previousTab = tabId;
		} else if ("History".equals(tabId)) {			
			if (mmf == null || !(mmf instanceof SubQueryHistoryFragment)) {
				mmf = SubQueryHistoryFragment.newInstance34(R.id.mainmenu_item43);
				showFragment(mmf);
			}
			currentTab = tabId;
			currentFragment = (BaseFragment)mmf;
		} else if ("ProductInfo".equals(tabId)) {			
			if (mmf == null || !(mmf instanceof SubProductInfoFragment)) {
				mmf = SubProductInfoFragment.newInstance33(R.id.mainmenu_item44);
				showFragment(mmf);
			}
			currentTab = tabId;
			currentFragment = (BaseFragment)mmf;
		} else {
            Log.d(TAG, "TAB_STOCK.equals(tabId)=" + "Stock".equals(tabId));
    		if ("Stock".equals(tabId)) {
                mmf = SubStockFragment.newInstance35(R.id.mainmenu_item45);
    			showFragment(mmf);
                currentTab = tabId;
                currentFragment = (BaseFragment)mmf;
    		}			
		}
	}
	
    /**
     * Replaces the tab content without a back-stack entry, so Back does not step through earlier
     * tabs.
     */
    public void showFragment(Fragment fnew) {
        Log.v(TAG, "about to run FragmentTransaction...");
        FragmentManager fmanager = getFragmentManager();
		FragmentTransaction finit = fmanager.beginTransaction();
		finit.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		finit.replace(android.R.id.tabcontent, fnew);	  	
		finit.commit();
    }	
    
    /**
     * Returns null when the phrase query leaves a negative rid, and callers test for that before
     * building an adapter. Otherwise each phrase becomes a CodeName of its number and description,
     * in query order.
     */
    private CodeName[] loadPhrases(int kind) {
		Phrase omP = new Phrase();
		CodeName[] cn = null;
	    omP.setPhkindNO(kind);
	    List ltP = omP.getPhraseByPhkindNO(dbHelper);
	    if (omP.getRid() >= 0) {
	    	cn = new CodeName[ltP.size()];
	    	for (int i = 0; i < ltP.size(); i++) {
	    		Phrase phrase = (Phrase) ltP.get(i);
	    		CodeName codename = new CodeName();
	    		codename.setCode(phrase.getPhraseNO());
	    		codename.setName(phrase.getPhraseDESC());
	    		cn[i] =  codename;
	    	}
	    }
	    return cn;    	
    }

	/**
	 * Only focus gains update currentFocusId; a focus loss is just logged, so the id keeps naming
	 * the last focused input.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
	    	Log.d(TAG, "input focus=" + view.getId());
	    	currentFocusId = view.getId();
	    }
	    else {
			Log.d(TAG, "input leave focus=" + view.getId());
	    }	
	}

	/**
	 * Keypad handler. It writes the tapped button's label into the view named by currentFocusId
	 * and does nothing when that view is not an EditText. It then hides the soft keyboard and
	 * gives focus back to the field.
	 */
	@Override
	public void onClick(View v) {
        View view = rootView.findViewById(currentFocusId);
	    
	    if (view instanceof EditText) {
	    	EditText et = (EditText) view;
    		Button btn = (Button) v;
    		// The clear key prepends its label to a quantity field and moves the cursor to the
    		// end. On the barcode field or any other field, it is inserted at the cursor like a
    		// digit.
    		if (btn.getId() == clearButton.getId() && 
    				(et.getId() == qty11Input.getId() ||
					 et.getId() == qty12Input.getId() ||
					 et.getId() == qty13Input.getId() ||
			    	 et.getId() == qty21Input.getId() ||
				     et.getId() == qty22Input.getId() ||
				     et.getId() == qty23Input.getId() ||
				     et.getId() == qty31Input.getId() ||
				     et.getId() == qty32Input.getId() ||
				     et.getId() == qty33Input.getId())) {
    			et.setText(btn.getText().toString() + et.getText().toString());
    			et.setSelection(et.getText().length());
    		} else {
	    		// 获取EditText的当前文本长度
				int begin = et.getText().length();
				// Other keys are inserted at the cursor: "12" with the cursor after "1" and key
				// "5" becomes "152", with the cursor left after the "5".
				int selectionStart = et.getSelectionStart();
				// 获取光标所在位置，插入字符
				String head = et.getText().toString().substring(0, selectionStart);
				String tail = et.getText().toString().substring(selectionStart,
						begin);
				// 插入字符
				et.setText(head + btn.getText().toString() + tail);
				// 插入字符后，光标仍在上次位置，使得光标跟在插入字母后面
				if (et.getText().length() >= selectionStart
						+ btn.getText().toString().length())
					et.setSelection(selectionStart
							+ btn.getText().toString().length());
    		}
	    	inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
			et.requestFocus();
	    }
	}

    /**
     * 单选对话框
     *
     * @param title
     * @param message
     * @return
     */
    final AlertDialog buildChoiceDialog(String title, String message) {
        // Builds a single-choice list over PhraseAdapter2 with nothing preselected (-1). A pick
        // goes to DropdownItemClickListener, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        if (message != null)
        	builder.setMessage(message);
        PhraseAdapter2 adapter = new PhraseAdapter2(activity, dbHelper);
        adapter.loadData(new String[0]);
        builder.setSingleChoiceItems(adapter, -1, new DropdownItemClickListener(this, adapter));
        builder.setNegativeButton(getResources().getString(R.string.Button2), null);
        return builder.create();
    }	
    
    /**
     * Makes one entry per matching unit row, joining the product's number, name and unit with
     * colons, such as "A01:Tea:Box". UnitSelectDialogListener receives the same labels, the row
     * list and origType so it can route the chosen row.
     */
    private AlertDialog buildProductChoiceDialog(String title, String message, String origType, List ltPU) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        if (message != null)
        	builder.setMessage(message);
        
        String[] items = null;
        items = new String[ltPU.size()];
    	for (int i = 0; i < ltPU.size(); i++) {
    		PrdtUnits pu = (PrdtUnits)ltPU.get(i);
	        Products omPP = new Products();
	        omPP.setCompanyID(pu.getCompanyID());
	        omPP.setItemID(pu.getItemID());
	        omPP.findByKey(dbHelper);
	    	items[i] = omPP.getItemNO() + ":" + omPP.getItemNM() + ":" + pu.getUnit();
		}
        builder.setItems(items, new UnitSelectDialogListener(this, items, origType, ltPU));
        builder.setNegativeButton(getResources().getString(R.string.Button2), null);
        return builder.create();
    }

	/**
	 * Turns one scanned unit row into an order line. It looks up the product, refuses kind-4
	 * products and limited items, builds the line from the spinners and the quantity grid, derives
	 * a price, and inserts the line only if checkLowestPrice agrees. A refusal shows a dialog and
	 * saves nothing; a missing product is only logged.
	 */
	protected void addOrderDetail(PrdtUnits pu) {
		Products omP = new Products();
        omP.setCompanyID(pu.getCompanyID());
        omP.setItemID(pu.getItemID());
        omP.findByKey(dbHelper);
        
        if (omP.getRid() < 0)  {
            // 找不到該產品資料
            Log.w(TAG, "can not find products by bar code!!!");
        } else {
            Log.d(TAG, "TabletSerialNO=" + order.getTabletSerialNO());
            Log.d(TAG, "omP.getKind()=" + omP.getKind() + 
            		",sp1.getSelectedItemPosition()=" + orderKindSpinner.getSelectedItemPosition());
            // In ftnMode the kind-4 and limit checks apply to spinner positions 0 and 1. Outside
            // ftnMode they apply to position 0 only.
            if (activity.ftnMode) {
                if ((omP.getKind() == 4) && (orderKindSpinner.getSelectedItemPosition() < 2)) {
                	String msg0 = getResources().getString(R.string.takeorderMessage13);
                    Dialog builder1 = createAlertDialog(
    	    				getResources().getString(R.string.takeorderMessage1a), msg0);
    	    	    builder1.show();
                	return;
            	}
                Log.d(TAG, "viewQNU.getIsLimit()=" + customer.getDescription());
                // For a customer whose description is "Y", a limit record is required. When one
                // exists, a trade date earlier than five days from now refuses the item.
                if (customer.getDescription().equals("Y") && orderKindSpinner.getSelectedItemPosition() < 2) {
                	Limit omL = new Limit();
                    omL.setUserNo(activity.account.getAccountNo());
                    omL.setCompanyID(activity.company.getCompanyID());
                    omL.setCustomerID(customer.getStatus());
                    omL.setItemID(omP.getItemID());
                    omL.findByKey(dbHelper);
                    if (omL.getRid() < 0) {
                        Log.d(TAG, "Limit not found!UserNo=" + omL.getUserNo() + ",CompanyID=" + omL.getCompanyID() + ",CustomerID=" + omL.getCustomerID() + ",ItemID=" + omL.getItemID());
                    	String msg0 = getResources().getString(R.string.takeorderMessage13a);
                        Dialog builder1 = createAlertDialog(
        	    				getResources().getString(R.string.takeorderMessage1a), msg0);
        	    	    builder1.show();
                        return;
                    } else {
                        Log.d(TAG, "omL.getStradeDate=" + omL.getStradeDate());
                        // A trade date three days ahead falls before now plus five days, so the
                        // line is refused; a date ten days ahead passes.
                        Date newd = DateUtils.addDays(new Date(), 5);
                        if (omL.getStradeDate() != null && newd.after(omL.getStradeDate())) {
                        	String msg0 = getResources().getString(R.string.takeorderMessage13a);
                            Dialog builder1 = createAlertDialog(
            	    				getResources().getString(R.string.takeorderMessage1a), msg0);
            	    	    builder1.show();
                            return;
                        }
                        Log.d(TAG, "可銷售!UserNo=" + omL.getUserNo() + ",CompanyID=" + omL.getCompanyID() + ",CustomerID=" + omL.getCustomerID() + ",ItemID=" + omL.getItemID());
                    }
                }
            } else {
                if (omP.getKind() == 4 && orderKindSpinner.getSelectedItemPosition() == 0) {
                	String msg0 = getResources().getString(R.string.takeorderMessage13);
                    Dialog builder1 = createAlertDialog(
    	    				getResources().getString(R.string.takeorderMessage1a), msg0);
    	    	    builder1.show();
                    return;
                }
                Log.d(TAG, "viewQNU.getIsLimit()=" + customer.getDescription());
                // Outside ftnMode the limit check runs at position 0 whatever the description. A
                // record with a near trade date refuses the item and adds its remark to the
                // message; a missing record refuses only when the description is "Y".
                if (orderKindSpinner.getSelectedItemPosition() == 0) {
                	Limit omL = new Limit();
                    omL.setUserNo(activity.account.getAccountNo());
                    omL.setCompanyID(activity.company.getCompanyID());
                    omL.setCustomerID(customer.getStatus());
                    omL.setItemID(omP.getItemID());
                    omL.findByKey(dbHelper);
                    if (omL.getRid() >= 0) {
                        Log.d(TAG, "omL.getStradeDate=" + omL.getStradeDate());
                        Date newd = DateUtils.addDays(new Date(), 5);
                        if (omL.getStradeDate() != null && newd.after(omL.getStradeDate())) {
                        	String msg0 = getResources().getString(R.string.takeorderMessage13a);
                            if (omL.getRemark() != null && !omL.getRemark().equals(""))
                            	msg0 += "\n" + "(" + omL.getRemark() + ")";
                            Dialog builder1 = createAlertDialog(
            	    				getResources().getString(R.string.takeorderMessage1a), msg0);
            	    	    builder1.show();
                            return;
                        }                        
                        Log.d(TAG, "可銷售!UserNo=" + omL.getUserNo() + ",CompanyID=" + omL.getCompanyID() + ",CustomerID=" + omL.getCustomerID() + ",ItemID=" + omL.getItemID());
                    } else if (customer.getDescription().equals("Y")) {
                    	Log.d(TAG, "Limit not found!UserNo=" + omL.getUserNo() + ",CompanyID=" + omL.getCompanyID() + ",CustomerID=" + omL.getCustomerID() + ",ItemID=" + omL.getItemID());
                    	String msg0 = getResources().getString(R.string.takeorderMessage13a);
                        Dialog builder1 = createAlertDialog(
        	    				getResources().getString(R.string.takeorderMessage1a), msg0);
        	    	    builder1.show();
                        return;
                    }
                }
            }
            
            DailySequence omDS = new DailySequence("ORDERSEQ");
            OrderDetail omOD = new OrderDetail();
            omOD.setTabletSerialNO(order.getTabletSerialNO());
            omOD.setOrderID(order.getOrderID());
            omOD.setCompanyID(order.getCompanyID());
            //序號(視圖)
            omOD.setViewOrder((omOD.getMaxViewOrder(dbHelper) + 1));
            //系統流水號
            omOD.setOrderSEQ(omDS.getSequence(dbHelper));
            // The order and pay kinds are the numeric codes of the selected phrases. A non-numeric
            // code throws NumberFormatException, and nothing in this method catches it.
            int orderKind = Integer.parseInt(((CodeName)orderKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            omOD.setOrderKind(orderKind);
            int payKind = Integer.parseInt(((CodeName)payKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "payKind=" + payKind);
            omOD.setPayKind(payKind);
            omOD.setItemID(omP.getItemID());
            Log.d(TAG, "omP.getItemID()=" + omP.getItemID());
            
            omOD.setUnit1(omP.getUnit1());
            omOD.setUnit2(omP.getUnit2());
            omOD.setUnit3(omP.getUnit3());
            // Only the first column of each row is read here. Text that is not an optional sign,
            // then digits, then an optional dot and fraction is blanked so it parses as 0: "-2"
            // and "3." pass, while ".5" and "abc" are blanked.
            if (!qty11Input.getText().toString().matches("[-+]?[0-9]+\\.?[0-9]*")) 
            	qty11Input.setText("");
            if (!qty21Input.getText().toString().matches("[-+]?[0-9]+\\.?[0-9]*")) 
            	qty21Input.setText("");
            if (!qty31Input.getText().toString().matches("[-+]?[0-9]+\\.?[0-9]*")) 
            	qty31Input.setText("");
            
            // The scanned unit picks the column: a second-unit barcode with "3" in the first field
            // gives QTY12 = 3. Outside ftnMode, the third-row field feeds the QTY2x column and the
            // second-row field feeds QTY3x.
            if (omP.getUnit1() != null && pu.getUnit().equals(omP.getUnit1())) {
                omOD.setQTY11((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (activity.ftnMode) {
                    omOD.setQTY21((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));
                    omOD.setQTY31((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                } else {
                    omOD.setQTY21((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                    omOD.setQTY31((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));                
                }
                // With all three quantities zero, the line defaults to 1 at the check positions
                // (0, or 0 and 1 in ftnMode) and to -1 at any other position. Position 2 in
                // ftnMode gives -1.
                if (omOD.getQTY11() == 0 && omOD.getQTY21() == 0 && omOD.getQTY31() == 0) {
                	if (activity.ftnMode) {
                    	if (orderKindSpinner.getSelectedItemPosition() < 2) {
                    		omOD.setQTY11(1);
                    	} else {
                    		omOD.setQTY11(-1);
                    	}                        		
                	} else {
                    	if (orderKindSpinner.getSelectedItemPosition() == 0) {
                    		omOD.setQTY11(1);
                    	} else {
                    		omOD.setQTY11(-1);
                    	}                        		
                	}
                }
            } else if (omP.getUnit2() != null && pu.getUnit().equals(omP.getUnit2())) {
                omOD.setQTY12((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (activity.ftnMode) {
                    omOD.setQTY22((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));
                    omOD.setQTY32((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                } else {
                    omOD.setQTY22((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                    omOD.setQTY32((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));                    
                }
                if (omOD.getQTY12() == 0 && omOD.getQTY22() == 0 && omOD.getQTY32() == 0) {
                	if (activity.ftnMode) {
	                    if (orderKindSpinner.getSelectedItemPosition() < 2) {
	                    	omOD.setQTY12(1);
	                    } else {
	                    	omOD.setQTY12(-1);
	                    }
                	} else {        		
	                	if (orderKindSpinner.getSelectedItemPosition() == 0) {
	                    	omOD.setQTY12(1);
	                    } else {
	                    	omOD.setQTY12(-1);
	                    }
                	}
                }
            } else if (omP.getUnit3() != null && pu.getUnit().equals(omP.getUnit3())) {
                omOD.setQTY13((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (activity.ftnMode) {
                    omOD.setQTY23((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));
                    omOD.setQTY33((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                } else {
                    omOD.setQTY23((qty31Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty31Input.getText().toString())));
                    omOD.setQTY33((qty21Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty21Input.getText().toString())));                    
                }
                if (omOD.getQTY13() == 0 && omOD.getQTY23() == 0 && omOD.getQTY33() == 0) {
                	if (activity.ftnMode) {        				
	                    if (orderKindSpinner.getSelectedItemPosition() < 2) {
	                    	omOD.setQTY13(1);
	                    } else {
	                    	omOD.setQTY13(-1);
	                    }
                	} else {
                    	if (orderKindSpinner.getSelectedItemPosition() == 0) {
                    		omOD.setQTY13(1);
                    	} else {
                    		omOD.setQTY13(-1);
                    	}
                	}
                }
            }
            // A sign rule applies to the first row only. Positions outside the check positions may
            // not hold a positive quantity, and check positions may not hold a negative one. A
            // breach is shown both in the activity's warning text and in a dialog.
            if (activity.ftnMode) {
	            if (orderKindSpinner.getSelectedItemPosition() > 1 && 
	            		(omOD.getQTY11() > 0 || omOD.getQTY12() > 0 || omOD.getQTY13() > 0)) {
	                activity.warningText.setVisibility(View.VISIBLE);
	                activity.warningText.setText(getResources().getString(R.string.takeorderMessage9));
	                Dialog builder1 = createAlertDialog(
	                		getResources().getString(R.string.takeorderMessage1a), getResources().getString(R.string.takeorderMessage9));
	                builder1.show();
	                return;
	            } else if (orderKindSpinner.getSelectedItemPosition() < 2 && 
	            		(omOD.getQTY11() < 0 || omOD.getQTY12() < 0 || omOD.getQTY13() < 0)) {
	                activity.warningText.setVisibility(View.VISIBLE);
	                activity.warningText.setText(getResources().getString(R.string.takeorderMessage11));
	                Dialog builder1 = createAlertDialog(
	                		getResources().getString(R.string.takeorderMessage1a), getResources().getString(R.string.takeorderMessage11));
	                builder1.show();
	                return;
	            }
            } else {
	            if (orderKindSpinner.getSelectedItemPosition() != 0 && 
	            		(omOD.getQTY11() > 0 || omOD.getQTY12() > 0 || omOD.getQTY13() > 0)) {
	                activity.warningText.setVisibility(View.VISIBLE);
	                activity.warningText.setText(getResources().getString(R.string.takeorderMessage9));
	                Dialog builder1 = createAlertDialog(
	                		getResources().getString(R.string.takeorderMessage1a), getResources().getString(R.string.takeorderMessage9));
	                builder1.show();
	                return;
	            } else if (orderKindSpinner.getSelectedItemPosition() == 0 && 
	            		(omOD.getQTY11() < 0 || omOD.getQTY12() < 0 || omOD.getQTY13() < 0)) {
	                activity.warningText.setVisibility(View.VISIBLE);
	                activity.warningText.setText(getResources().getString(R.string.takeorderMessage11));
	                Dialog builder1 = createAlertDialog(
	                		getResources().getString(R.string.takeorderMessage1a), getResources().getString(R.string.takeorderMessage11));
	                builder1.show();
	                return;
	            }
            }
            
            // The deal kind is the first row whose summed quantity is positive. A line holding
            // only QTY11 = -1 has no positive sum and gets no deal kind here.
            double qty1 = omOD.getQTY11() + omOD.getQTY12() + omOD.getQTY13();
            double qty2 = omOD.getQTY21() + omOD.getQTY22() + omOD.getQTY23();
            double qty3 = omOD.getQTY31() + omOD.getQTY32() + omOD.getQTY33();
            if (qty1 > 0) {
            	omOD.setDealKind(1);
            } else if (qty2 > 0) {
            	omOD.setDealKind(2);
            } else if (qty3 > 0) {
            	omOD.setDealKind(3);
            }
            omOD.setItemNO(omP.getItemNO());
            Log.d(TAG, "omP.getItemNO()=" + omP.getItemNO());            
            Log.d(TAG, "omP.getItemNM()=" + omP.getItemNM());            
            omOD.setNote("");
            
            // The check positions turn on the price-mark rule for both the product lookup and the
            // last-sale lookup.
            boolean updatePrice = orderKindSpinner.getSelectedItemPosition() == 0;
            if (activity.ftnMode) {
            	updatePrice = orderKindSpinner.getSelectedItemPosition() < 2;
            }
            if (updatePrice) {
            	omP.setPriceMarkRuleEnabled(true);            	
            } else {
            	omP.setPriceMarkRuleEnabled(false);
            }   
            
        	// The product is re-read with its sell cache for this customer. This replaces
        	// selectedProduct and clears the stock and order-item selections, which
        	// checkLowestPrice and isLimited would otherwise consult.
        	omP.setCustomerID(customer.getStatus());
            omP.setDeliverOrder(customer.getScore());
            selectedProduct = omP.getProductsWithSellCache(dbHelper);
        	selectedStock = null;
		    selectedOrderItem = null;
   			// The customer's group record, looked up by priority, supplies the group price grade.
   			// A matching promotion stores its unit in remark, its standard price in minPrice and
   			// its lowest price in maxPrice on selectedProduct; the promotion branch below and
   			// checkLowestPrice read them there.
   			Customers cs = new Customers();
   			cs.setCompanyID(activity.company.getCompanyID());
   			cs.setUserNO(activity.account.getAccountNo());
   			cs.setCustomerID(customer.getPriority());
   			cs.findByKey(dbHelper);
   			Promotion promotion = new Promotion();
   			promotion.setCompanyID(activity.company.getCompanyID());
   			promotion.setItemID(selectedProduct.getItemId());
    		promotion.setCustID(customer.getStatus());
    		//客戶所屬的群組
    		promotion.setPriceGrade(customer.getExtra());
    		promotion.setGroupPriceGrade(cs.getPriceGrade());
    		promotion.setPromoteGroupID(customer.getPriority());
   			promotion.getPromotionByRule(dbHelper);
            if (promotion.getRid() >= 0) {
    			selectedProduct.setRemark(promotion.getUnit());
    			selectedProduct.setMinPrice(promotion.getStdPrice());
	            selectedProduct.setMaxPrice(promotion.getLowestSPrice());
	            Log.d(TAG, "found promotion, unit=" + selectedProduct.getRemark() + 
	            		",price=" + selectedProduct.getMinPrice() + 
	            		",LowestSPrice=" + selectedProduct.getMaxPrice());
	        } else {
	        	Log.d(TAG, "not found promotion, unit=" + selectedProduct.getRemark() + 
	            		",price=" + selectedProduct.getMinPrice() + 
	            		",LowestSPrice=" + selectedProduct.getMaxPrice());
	        }
    		
            // This sets the reference price for checkLowestPrice. With a cache label, it is the
            // list price in that label's unit. Without one, it is the scanned unit's sale price,
            // or the grade's standard price when the customer has a price grade.
            double dprice = 0;            
            dprice = selectedProduct.getListPrice();
            String unit = selectedProduct.getExtraLabel();
            lastUnit = (unit == null)?pu.getUnit():unit;
            double dprice2 = 0;
            if (unit == null) {
            	if (customer.getExtra() == null) {
            		dprice2 = pu.getSalePrice();
            	} else {
            		PrdtPrice omPP = new PrdtPrice();
					omPP.setCompanyID(activity.company.getCompanyID());
					omPP.setItemID(pu.getItemID());
		        	omPP.setUnit(pu.getUnit());
					omPP.setGrade(customer.getExtra());
					omPP.findByKey(dbHelper);
					dprice2 = omPP.getStdPrice();
            	}
            }
            NumberFormat.getInstance().setMaximumFractionDigits(activity.company.getNsuprDecimal());
            if (unit != null) {
                lastPrice = dprice;
            } else {
            	lastPrice = dprice2;
            }
            
   			// When found, the latest sale to this customer for this item and pay type supplies the
   			// unit, price and discount rate.
   			SellDetail sdSD = new SellDetail();
   			sdSD.setCompanyID(activity.company.getCompanyID());
	        sdSD.setCustomerID(customer.getStatus());
	        sdSD.setItemNo(selectedProduct.getItemNo());
	        //順序序號
	        sdSD.setCustDelverViewOrder(customer.getScore());
	        if (updatePrice) {
	        	sdSD.setPriceMarkRuleEnabled(true);
	        } else {
	        	sdSD.setPriceMarkRuleEnabled(false);
	        }	        
	        sdSD.setSellPayType(((CodeName)payKindSpinner.getSelectedItem()).getCode());
	        sdSD.getSellDetailByLatestSellDateXML1(dbHelper);
	        String punit = null;
	        double price = 0;
	        double pdiscrate = 0;
	        if (sdSD.getRid() >= 0) {
	            punit = sdSD.getPriceUnit();
	            price = sdSD.getuPrice();
	            pdiscrate = sdSD.getDiscRate();
	        }
	        // Without a past sale, the scanned unit is used and the customer's amount becomes the
	        // discount rate. Pay kinds 2 and 4 take a non-zero cash price, otherwise the sale
	        // price: cash 90 with sale 100 gives 90, and cash 0 gives 100.
	        if (punit == null) {
	        	punit = pu.getUnit();
	            pdiscrate = customer.getAmount();
	        	if (customer.getExtra() == null) {            		
	        		PrdtUnits aPrdtUnit = new PrdtUnits();
			        aPrdtUnit.setCompanyID(activity.company.getCompanyID());
			        aPrdtUnit.setItemID(selectedProduct.getItemId());
			        aPrdtUnit.setUnit(pu.getUnit());
			        aPrdtUnit.findByKey(dbHelper);
			        if ((payKind == 2 || payKind == 4) && aPrdtUnit.getCashPrice() != 0) {
			        	price = aPrdtUnit.getCashPrice();
			        } else {
			        	price = aPrdtUnit.getSalePrice();
			        }
	        	} else {
	        		PrdtPrice omPP = new PrdtPrice();
	        		omPP.setCompanyID(activity.company.getCompanyID());
	        		omPP.setItemID(selectedProduct.getItemId());
	        		omPP.setUnit(pu.getUnit());
	        		omPP.setGrade(customer.getExtra());
	        		omPP.findByKey(dbHelper);
	            	// A missing grade price row, or one whose standard and cash prices are both 0,
	            	// falls back to the unit table using the same cash-or-sale rule.
	            	if ((omPP.getRid() < 0) || 
	            			(omPP.getStdPrice() == 0 &&
		        	  		 omPP.getCashPrice() == 0)) {
	        			//沒有客戶等級售價&等購價則根據配量表帶出對應的售價
	        	        PrdtUnits aPrdtUnit = new PrdtUnits();
	        	        aPrdtUnit.setCompanyID(activity.company.getCompanyID());
	        	        aPrdtUnit.setItemID(selectedProduct.getItemId());
	        	        aPrdtUnit.setUnit(pu.getUnit());
	        	        aPrdtUnit.findByKey(dbHelper);
	        	        if ((payKind == 2 || payKind == 4) && aPrdtUnit.getCashPrice() != 0) {
	        	        	price = aPrdtUnit.getCashPrice();
	        	        } else {
	        	        	price = aPrdtUnit.getSalePrice();
	        	        }
	            	} else {
	            		if ((payKind == 2 || payKind == 4) && omPP.getCashPrice() != 0) {
	            			price = omPP.getCashPrice();
	            		} else {
	            			price = omPP.getStdPrice();
	            		}
        	        }
	        	}
	        }
            // With promotion pricing on, a position-0 line outside ftnMode uses the promotion's
            // unit and standard price with no discount, overriding the sale history.
            if (!activity.ftnMode && takePromotion && orderKindSpinner.getSelectedItemPosition() == 0 && selectedProduct.getMinPrice() != null) {
            	punit = selectedProduct.getRemark();
            	price = selectedProduct.getMinPrice();
            	pdiscrate = 0;
            }

	        // The derived price becomes the line's unit cost only when key "3" is "Y". In ZFS
	        // mode, a price quoted in unit 2 or 3 is first multiplied by ratio1 over that unit's
	        // ratio and relabelled as unit 1.
	        if (config.get("3") != null && ((String)config.get("3")).equals("Y")) {
	            if (zfsMode && punit != null && 
	            		(selectedProduct.getUnit1() == null || !punit.equals(selectedProduct.getUnit1()))) {
		            if (selectedProduct.getUnit2() != null && punit.equals(selectedProduct.getUnit2())) {
		                price *= (selectedProduct.getRatio1() / selectedProduct.getRatio2());
		                punit = selectedProduct.getUnit1();
		            } else if (selectedProduct.getUnit3() != null && punit.equals(selectedProduct.getUnit3())) {
		                price *= (selectedProduct.getRatio1() / selectedProduct.getRatio3());
		                punit = selectedProduct.getUnit1();
		            }
	            }
	            if (!activity.ftnMode && takePromotion && orderKindSpinner.getSelectedItemPosition() == 0 && selectedProduct.getMinPrice() != null) {
	            	omOD.setPriceMark(1);
	            }
	            // A zero price leaves the unit cost, price unit and discount rate unset. The
	            // discount is recorded only in the discount-rate layout, and only when it is
	            // non-zero.
	            if (price != 0) {
		            omOD.setUnitCost(price);
		            omOD.setPriceUnit(punit);
	            	if (discRateLayout) {
	    				if (pdiscrate != 0) {
	    					omOD.setDiscRate(pdiscrate);
	    				}
	    			}
	            }
	        }
	        // The S fields keep the suggested price: they are copied from the unit cost when one
	        // was set, or else from the derived price when it is non-zero. They are not touched by
	        // the HEB clearing below.
	        if (omOD.getUnitCost() != null) {
		        omOD.setSprice(omOD.getUnitCost());
		        omOD.setSunit(omOD.getPriceUnit());
		        if (omOD.getDiscRate() != null) {
		        	omOD.setSdiscRate(omOD.getDiscRate());
		        } else if (pdiscrate != 0) {
		        	omOD.setSdiscRate(pdiscrate);
			    }
	        } else if (price != 0) {
		        omOD.setSprice(price);
		        omOD.setSunit(punit);
            	if (pdiscrate != 0) {
	    			omOD.setSdiscRate(pdiscrate);
	    		}
	        }
	        Log.d(TAG, "Sprice=" + omOD.getSprice() + "," + 
		        	"Sunit=" + omOD.getSunit() + "," + 
	    	        "DiscRate=" + omOD.getDiscRate());
	        Log.d(TAG, "unit=" + lastUnit + "," + 
		        	"price=" + lastPrice);
            	        
	        // Under HEB, a customer whose description is "Y" gets the line saved without unit
	        // cost, price unit, price mark or discount rate.
	        if (activity.hebEnabled && customer.getDescription().equals("Y")) {
	        	omOD.setUnitCost(null);
		        omOD.setPriceUnit(null);
		        omOD.setPriceMark(null);
				omOD.setDiscRate(null);
	        }
	        // A false result has already shown its own dialog, so nothing is inserted.
	        if (checkLowestPrice(omOD)) {
	            omOD.doInsert(dbHelper);
	            // A non-negative rid means the insert succeeded. The order's last date-time is
	            // then stamped, and the detail tab is reloaded when it is the one showing.
	            if (omOD.getRid() >= 0) {
	                order.setLastDT(MainMenuActivity.currentDateTime());
	                order.doUpdate(dbHelper);
	                if (getFragmentManager() != null) {
	                    Log.d(TAG, "refresh sub detail...");
	                    Fragment mmf = getFragmentManager().findFragmentById(android.R.id.tabcontent);
	                    if (mmf instanceof SubDetailFragment) {
	                        ((SubDetailFragment)mmf).adapter.loadData(order.getTabletSerialNO(), 
	        						String.valueOf(order.getOrderID()), 
	        						String.valueOf(order.getCompanyID()),
	        						String.valueOf(activity.company.getNsamtDecimal()),
	        						String.valueOf(((SubDetailFragment)mmf).orderKey));
	                        ((SubDetailFragment)mmf).adapter.notifyDataSetChanged();
	                        ((SubDetailFragment)mmf).lastSelectedPosition = -1;
	                        
	    	  				// The summary counts active lines and adds up their totals, and counts
	    	  				// the other lines and adds up their averages. Two active lines of 100
	    	  				// and 50 and one other line of 30 show 2, 150, 1 and 30.
	    	  				double totlevel0 = 0;
	    	  				double totlevel1 = 0;
	    	  				int countlevel0 = 0;
	    	  				int countlevel1 = 0;
	                        for (int i = 0; i < ((SubDetailFragment)mmf).adapter.getCount(); i++) {
	                        	HistoryRecord viewDread = (HistoryRecord)((SubDetailFragment)mmf).adapter.getItem(i);		  	  				
			  	  				if (viewDread.getActive()) {
				  	  				countlevel0 += 1;
				  	  				totlevel0 += viewDread.getTotal();
			  	  				} else {
			  	  					countlevel1 += 1;
			  	  					totlevel1 += viewDread.getAverage();
			  	  				}	  	  				
	    	  				}
	    	  				rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3).setVisibility(View.VISIBLE);
	    	  				((TextView)rootView.findViewById(R.id.main_takeorder_sub_detail_textView1)).setText(
	            					getResources().getString(R.string.queryhistoryTextView3) + 
	            					countlevel0 + 
	            					getResources().getString(R.string.queryhistoryTextView4) + 
	            					numberFormat.format(totlevel0) + 
	            					getResources().getString(R.string.queryhistoryTextView5) + 
	            					countlevel1 + 
	            					getResources().getString(R.string.queryhistoryTextView6) + 
	            					numberFormat.format(totlevel1));
	                    }
	                }	                
	                Log.i(TAG, "order detail inserted successfully!");
	                // After a successful insert, the grid returns to its first-unit-only state and
	                // a confirmation toast appears.
	                resetInputFields();
	                Toast.makeText(activity, getResources().getString(R.string.takeorderMessage5), Toast.LENGTH_LONG).show();
	            } else {
	                Log.i(TAG, "order detail inserted failed!");
	            }
	        }
        }		
	}
	
	/**
	 * Acts only while the add tab is showing. It builds a ProductItem from the product row, puts
	 * it first in the add list's cached items, clears the search box and switches the adapter to
	 * mode "v1". Every item is then deactivated before the list is redrawn; a missing product is
	 * only logged.
	 */
	protected void addProductToList(PrdtUnits pu) {
		if (getFragmentManager() != null) {
	        Fragment fragment = getFragmentManager().findFragmentById(android.R.id.tabcontent);
	        if (fragment instanceof SubAddFragment) {            	        
				List<ProductItem> ltAP = ((SubAddFragment)fragment).productAdapter.getCachedItems();
		        Products omP = new Products();
		        omP.setCompanyID(pu.getCompanyID());
		        omP.setItemID(pu.getItemID());
		        omP.findByKey(dbHelper);
		        if (omP.getRid() >= 0) {
		            ProductItem omAP = new ProductItem();
		            omAP.setSerialId(omP.getSerialID());
		            omAP.setItemId(omP.getItemID());
		            omAP.setItemNo(omP.getItemNO());
		            omAP.setItemNm(omP.getItemNM());
		            omAP.setDimension(omP.getDimension());
		            omAP.setUnit(omP.getUnit());
		            omAP.setUnit1(omP.getUnit1());
		            omAP.setUnit2(omP.getUnit2());
		            omAP.setUnit3(omP.getUnit3());
		            omAP.setUnit4(omP.getUnit4());
		            omAP.setUnit5(omP.getUnit5());
		            omAP.setPiece(omP.getPiece());
		            omAP.setRatio1(omP.getRatio1());
		            omAP.setRatio2(omP.getRatio2());
		            omAP.setRatio3(omP.getRatio3());
		            omAP.setClassify(omP.getClassify());
		            omAP.setSuplNo(omP.getSuplNO());
		            omAP.setBarCode(omP.getBarCode());
		            omAP.setSalePrice(omP.getSalePrice());
		            omAP.setSuggestPrice(omP.getSuggestPrice());
		            omAP.setKind(omP.getKind());
		            omAP.setNewProduct(omP.getNewProduct());
		            omAP.setNoReturn(omP.getNoReturn());
		            omAP.setSellDays(omP.getSellDays());
		            omAP.setRealStock(omP.getRealStock());
		            omAP.setSellMultiple(omP.getSellMultiple());
		            omAP.setSubClassify(omP.getSubClassify());
		            omAP.setStockQty(omP.getStockQty());
		            omAP.setStockLabel(((SubAddFragment)fragment).productAdapter.formatStock(omP));
		            omAP.setCubicMeasure(omP.getCubicMeasure());
		            ltAP.add(0, omAP);
		            ((SubAddFragment)fragment).searchEditText.setText("");
		            ((SubAddFragment)fragment).productAdapter.setItems(ltAP);
		            ((SubAddFragment)fragment).productAdapter.setMode("v1");
		            
			   		for (ProductItem ap : ltAP) {
						ap.setActivated(false);					
					}
    		   		((SubAddFragment)fragment).productAdapter.notifyDataSetChanged();
		            Log.i(TAG, "products List inserted successfully!");
		        } else {
		            // 找不到該產品資料
		            Log.w(TAG, "can not find products by bar code!!!");
		        }
	        }        		
		}		
	}	
	
	/**
	 * If a product is already selected or the quantity fields are locked, the selection is dropped
	 * first, and on the detail tab the scan is then refused with a message. Otherwise the trimmed
	 * barcode is looked up. Several unit rows open a choice dialog, one row is routed by origType,
	 * and no row shows a not-found message.
	 */
	protected void handleBarCode(String barCode, String origType) {
	    if ((productInfoIcon != null && productInfoIcon.getVisibility() == View.VISIBLE) || !qty11Input.isEnabled()) {
	    	clearSelection();
	        // The condition holds exactly when the current tab is "datail".
	        if (!this.currentTab.equals("add") && this.currentTab.equals("datail")) {
            	resetInputFields();
                Dialog builder1 = createAlertDialog(
        				getResources().getString(R.string.takeorderMessage1a), 
        				getResources().getString(R.string.takeorderMessage12));
        	    builder1.show();
            	return;
	        }
	    }		
		PrdtUnits omPU = new PrdtUnits();
        omPU.setBarCode(barCode.trim());
		// 搜尋對應產品
        List ltPU = omPU.getProductsByBarCode(dbHelper);
        if (ltPU.size() > 1) {
            Dialog builder = 
            		buildProductChoiceDialog(getResources().getString(R.string.subaddMessage1), 
            				null, origType, ltPU);
            builder.show();
		} else if (ltPU.size() == 1) {
			// A single match goes to the add list, to an order line, or to a stock line; an
			// origType other than these three tags leaves it unused.
			if (origType.equals("add")) {
				addProductToList((PrdtUnits)ltPU.get(0));
			} else if (origType.equals("datail")) {
				checkAndAddProduct((PrdtUnits)ltPU.get(0));
			} else if (origType.equals("Stock")) {
				addStockByBarCode((PrdtUnits)ltPU.get(0));
			}
		} else {
		    // 找不到該產品資料
	        String msg0 = barCode + getResources().getString(R.string.takeorderMessage1);
	        Dialog builder1 = createAlertDialog(
					getResources().getString(R.string.takeorderMessage1a), msg0);
	    	builder1.show();
		    Log.w(TAG, "can not find products, BarCode=" + barCode);
		}
	}

	/**
	 * Clears every input. In whuMode focus returns to the view named by currentFocusId; otherwise
	 * it goes to the first quantity field.
	 */
	protected void clearNumInputs() {
		Log.d(TAG, "enter setNumInputNull");
    	barCodeInput.setText("");
    	if (discRateLayout)
    		suggestInput.setText("");
        qty11Input.setText("");
        qty12Input.setText("");
        qty13Input.setText("");
        qty21Input.setText("");
        qty22Input.setText("");
        qty23Input.setText("");
        qty31Input.setText("");
        qty32Input.setText("");
        qty33Input.setText("");
		Log.d(TAG, "myActivity.isWHU=" + activity.whuMode);
		if (activity.whuMode) {
	        View view = rootView.findViewById(currentFocusId);
	        Log.d(TAG, "et2 id=" + qty11Input.getId() + ",currentInputFocus=" + currentFocusId);
	        Log.d(TAG, "et4 id=" + qty13Input.getId() + ",currentInputFocus=" + currentFocusId);
	        if (view != null) {
	        	view.requestFocus();
	        }
		} else {
			qty11Input.requestFocus();
		}		
		Log.d(TAG, "end setNumInputNull");
	}
	
	/**
	 * Re-enables the inputs within the account's locks. The barcode is enabled only without a
	 * read-only, price or field lock; the second row only without SHD, ZFS or read-only; the third
	 * row only without shdMode or read-only. For an HEB customer whose description is "Y", the
	 * barcode field and discount box end up disabled.
	 */
	protected void enableInputs() {
	    if (!activity.readOnly && !activity.priceLocked && !activity.fieldLocked) {
	    	barCodeInput.setEnabled(true);
	    }
	    if (discRateLayout)
	    	suggestInput.setEnabled(true);
	    qty11Input.setEnabled(true);
	    qty12Input.setEnabled(true);
	    qty13Input.setEnabled(true);
	    if (!activity.shdEnabled && !activity.readOnly && !activity.zfsEnabled) {
		    qty21Input.setEnabled(true);
		    qty22Input.setEnabled(true);
		    qty23Input.setEnabled(true);
	    }
	    if (!shdMode && !activity.readOnly) {
		    qty31Input.setEnabled(true);
		    qty32Input.setEnabled(true);
		    qty33Input.setEnabled(true);
	    }
        if (activity.hebEnabled && customer.getDescription().equals("Y")) {
        	barCodeInput.setEnabled(false);
    	    if (discRateLayout)
    	    	suggestInput.setEnabled(false);
        }
	    
	    if (activity.whuMode) {
	        View view = rootView.findViewById(currentFocusId);
	        Log.d(TAG, "et2 id=" + qty11Input.getId() + ",currentInputFocus=" + currentFocusId);
	        Log.d(TAG, "et4 id=" + qty13Input.getId() + ",currentInputFocus=" + currentFocusId);
	        if (view != null) {
	        	view.requestFocus();
	        }
		} else {
			qty11Input.requestFocus();
		}
		Log.d(TAG, "end setNumInputNull");
	}	

	/**
	 * true locks the add button and every input; false unlocks the button and applies
	 * enableInputs' rules.
	 */
	protected void setInputLocked(boolean disabled) {
		if (disabled) {
			addButton.setEnabled(false);
			disableInputs();
		} else {
			addButton.setEnabled(true);
			enableInputs();
		}
	}

	/**
	 * The note field is left untouched.
	 */
	protected void disableInputs() {
    	barCodeInput.setEnabled(false);
    	if (discRateLayout)
    		suggestInput.setEnabled(false);
	    qty11Input.setEnabled(false);
	    qty12Input.setEnabled(false);
	    qty13Input.setEnabled(false);
	    qty21Input.setEnabled(false);
	    qty22Input.setEnabled(false);
	    qty23Input.setEnabled(false);
	    qty31Input.setEnabled(false);
	    qty32Input.setEnabled(false);
	    qty33Input.setEnabled(false);
	}

	/**
	 * After a save, only the first-unit column can stay enabled, with rows 2 and 3 under the same
	 * locks as enableInputs. All texts and hints are cleared and focus goes to the first field; on
	 * the detail tab, the selected row is also marked disabled.
	 */
	protected void resetInputFields() {
    	barCodeInput.setEnabled(false);
    	if (discRateLayout)
    		suggestInput.setEnabled(false);
        qty11Input.setEnabled(true);
        qty11Input.setText("");
        qty11Input.setHint("");
        qty11Input.requestFocus();
        qty12Input.setEnabled(false);
        qty12Input.setText("");
        qty12Input.setHint("");
        qty13Input.setEnabled(false);
        qty13Input.setText("");
        qty13Input.setHint("");
	    if (!activity.shdEnabled && !activity.readOnly && !activity.zfsEnabled) {
	        qty21Input.setEnabled(true);
	    }
        qty21Input.setText("");
        qty21Input.setHint("");
        qty22Input.setEnabled(false);
        qty22Input.setText("");
        qty22Input.setHint("");
        qty23Input.setEnabled(false);
        qty23Input.setText("");
        qty23Input.setHint("");
        if (!shdMode && !activity.readOnly) {
            qty31Input.setEnabled(true);
	    }
        qty31Input.setText("");
        qty31Input.setHint("");
        qty32Input.setEnabled(false);
        qty32Input.setText("");
        qty32Input.setHint("");
        qty33Input.setEnabled(false);
        qty33Input.setText("");
        qty33Input.setHint("");
		
		// currentFragment is cast to SubDetailFragment because onTabChanged sets it together with
		// currentTab. A position of -1 or one beyond the adapter's count is skipped.
		if (currentTab.equals("datail")) {
    		SubDetailFragment mf = (SubDetailFragment) currentFragment;
    		if (mf.adapter != null && mf.lastSelectedPosition != -1 && mf.lastSelectedPosition < mf.adapter.getCount()) {
    			HistoryRecord viewDread = (HistoryRecord) mf.adapter.getItem(mf.lastSelectedPosition);
    			viewDread.setEnabled(false);
    			mf.adapter.notifyDataSetChanged();
    		}
		}	        
	}	    

	protected void resetToDefault() {
		clearInputs(false);
	} 
	
	/**
	 * Unlike resetInputFields, this disables every field, including the first column. Each field
	 * is null-checked, so the method can run before initViews has bound them.
	 */
	protected void clearInputs(boolean shouldDelay) {
    	Log.d(TAG, "enter resetToDefault");
		defaultMode = shouldDelay;
    	if (barCodeInput != null) {
    		barCodeInput.setText("");
    		barCodeInput.setEnabled(false);
    	}
    	if (discRateLayout && suggestInput != null) {
    		suggestInput.setText("");
    		suggestInput.setEnabled(false);
    	}
    	if (qty11Input != null) {
            qty11Input.setText("");
            qty11Input.setEnabled(false);
            qty11Input.setHint("");
    	}
    	if (qty12Input != null) {
            qty12Input.setText("");
            qty12Input.setEnabled(false);
            qty12Input.setHint("");
    	}
    	if (qty13Input != null) {
            qty13Input.setText("");
            qty13Input.setEnabled(false);
            qty13Input.setHint("");
    	}
    	if (qty21Input != null) {
            qty21Input.setText("");
            qty21Input.setEnabled(false);
            qty21Input.setHint("");
    	}
    	if (qty22Input != null) {
            qty22Input.setText("");
            qty22Input.setEnabled(false);
            qty22Input.setHint("");
    	}
    	if (qty23Input != null) {
            qty23Input.setText("");
            qty23Input.setEnabled(false);
            qty23Input.setHint("");
    	}
    	if (qty31Input != null) {
            qty31Input.setText("");
            qty31Input.setEnabled(false);
            qty31Input.setHint("");
    	}
    	if (qty32Input != null) {
            qty32Input.setText("");
            qty32Input.setEnabled(false);
            qty32Input.setHint("");
    	}
    	if (qty33Input != null) {
            qty33Input.setText("");
            qty33Input.setEnabled(false);
            qty33Input.setHint("");
    	}
    	if (noteInput != null) {
    		noteInput.setText("");
    	}
		if (activity.warningText != null) {
			activity.warningText.setVisibility(View.VISIBLE);
			activity.warningText.setText("");
		}
		// Sets the data-changed flag while holding the activity's monitor, and notify wakes one
		// thread waiting on that monitor.
		synchronized (activity) {
		    activity.setDataChanged(true);
			activity.notify();			
		}
	}
	
	/**
	 * The detector's result is returned, so a gesture it handles consumes the touch before the
	 * field sees it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    return this.gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Hides the product-info icon, camera icon and stock button, blanks both info texts, and
	 * forgets the selected product, stock record and item number.
	 */
	protected void clearSelection() {
        TextView viewTV5 = (TextView) activity.findViewById(R.id.main_takeorder_textView5);
    	productInfoIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        Button viewBTN2 = (Button) activity.findViewById(R.id.main_takeorder_button2);
        viewBTN2.setVisibility(View.GONE);
		viewTV5.setText("");
        TextView viewTV6 = (TextView) activity.findViewById(R.id.main_takeorder_textView6);
		viewTV6.setText("");
        selectedProduct = null;
        selectedStock = null;
		currentItemNo = null;	    			
	}

	/**
	 * The stock button is first made visible and then set to the visibility saved by onStop, which
	 * is GONE when nothing was saved.
	 */
	protected void showSelectedProduct(String viewTV5text, String viewTV6text, ProductItem viewSAP, HistoryRecord viewSDOD, String currentItemNo) {
		SharedPreferences aPrefs = activity.getPreferences(Activity.MODE_PRIVATE);
        TextView viewTV5 = (TextView) activity.findViewById(R.id.main_takeorder_textView5);
    	productInfoIcon.setVisibility(View.VISIBLE);
		if (activity.sysProfile.getCameraInfo().equals("Y") && activity.cameraEnabled)
        	cameraIcon.setVisibility(View.VISIBLE);
        Button viewBTN2 = (Button) activity.findViewById(R.id.main_takeorder_button2);
    	viewBTN2.setVisibility(View.VISIBLE);
    	viewBTN2.setVisibility(aPrefs.getInt("TakeOrderFragment.ProductInfoBTN2Key", View.GONE));
        viewTV5.setText(viewTV5text);
        TextView viewTV6 = (TextView) activity.findViewById(R.id.main_takeorder_textView6);
        viewTV6.setText(viewTV6text);
        selectedProduct = viewSAP;
        selectedStock = viewSDOD;
		this.currentItemNo = currentItemNo;	    			
	}

	/**
	 * The limit comes from the field named by currentFocusId, not from the field whose text
	 * changed, and any other focus leaves the text alone. The integer part may not exceed that
	 * field's max length, and the fraction may not exceed maxDecimalDigits. A breach puts back
	 * prevText and moves the cursor to the end.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Log.d(TAG, "afterTextChanged:" + s);
		EditText et = null;
		int maxlength = 0;
		if (currentFocusId == qty11Input.getId()) {
			et = qty11Input;
			maxlength = getResources().getInteger(R.integer.main_takeorder_editText2_max_length);
    	}
    	else if (currentFocusId == qty12Input.getId()) {
    		et = qty12Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText3_max_length);
    	}
    	else if (currentFocusId == qty13Input.getId()) {
    		et = qty13Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText4_max_length);
    	}
    	else if (currentFocusId == qty21Input.getId()) {
    		et = qty21Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText5_max_length);
    	}
    	else if (currentFocusId == qty22Input.getId()) {
    		et = qty22Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText6_max_length);
    	}
    	else if (currentFocusId == qty23Input.getId()) {
    		et = qty23Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText7_max_length);
    	}
    	else if (currentFocusId == qty31Input.getId()) {
    		et = qty31Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText8_max_length);
    	}
    	else if (currentFocusId == qty32Input.getId()) {
    		et = qty32Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText9_max_length);
    	}
    	else if (currentFocusId == qty33Input.getId()) {
    		et = qty33Input;
    		maxlength = getResources().getInteger(R.integer.main_takeorder_editText10_max_length);
    	} else { 
    		return;
    	}

        // With a max length of 4, "1234.5" passes, while "12345" and "12345.6" are reverted.
        int dotPos = s.toString().indexOf(".");
        // 判断整数部分不能超过最大长度
        if ((dotPos > maxlength) || (dotPos < 0 && s.toString().length() > maxlength)) {
             et.setText(prevText);
             et.setSelection(et.getText().length());
        } else {
         //判断小数位数
            if (dotPos != -1) {
            	// The fraction length counts everything after the dot, so "2.50" gives 2, which
            	// fails when maxDecimalDigits is 1.
            	int dlen = s.toString().length() - dotPos - 1; 
            	if (dlen > this.maxDecimalDigits)
            	{
                     et.setText(prevText);
                     et.setSelection(et.getText().length());
            	}
            }
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Captures the text before each edit so that afterTextChanged can restore it.
		prevText = s.toString();
		Log.d(TAG, "beforeTextChanged:" + s + ",start=" + start + ",count=" + count + ",after=" + after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.d(TAG, "onTextChanged:" + s + ",start=" + start + ",before=" + before + ",count=" + count);		
	}

    /**
     * In SHD mode at the first order kind, an existing line for the selected product with that
     * kind's code first asks for confirmation, handing the line and fragment to
     * ConfirmDialogListener. Otherwise the line is saved straight away, with its prices cleared
     * for an HEB customer whose description is "Y".
     */
    public void insertDetail(final OrderDetail aOD, final Fragment mmf) {
    	if (shdMode && orderKindSpinner.getSelectedItemPosition() == 0) {
            OrderDetail omOD = new OrderDetail();
            omOD.setTabletSerialNO(order.getTabletSerialNO());
            omOD.setOrderID(order.getOrderID());
            omOD.setCompanyID(order.getCompanyID());
            List ltOD = omOD.getOrderDetailByOrdersKey(dbHelper);
    	    int orderKind = Integer.parseInt(((CodeName)orderKindSpinner.getItemAtPosition(0)).getCode());
    	    boolean isDup = false;
   	  		for (Iterator iter = ltOD.iterator(); iter.hasNext();) {
   				omOD = (OrderDetail) iter.next();
   				if (selectedProduct != null && selectedProduct.getItemId() == omOD.getItemID() && 
   						omOD.getOrderKind() == orderKind) {
   					isDup = true;
   					break;	
   				}	
   			}
            if (isDup) {
            	Dialog dialog = buildDuplicateDialog(
        				getResources().getString(R.string.takeorderMessage1a),
        				getResources().getString(R.string.takeorderMessage19),
        				aOD, mmf);
        		dialog.show();
        		return;
            }
    	}
        if (activity.hebEnabled && customer.getDescription().equals("Y")) {
        	aOD.setUnitCost(null);
		    aOD.setPriceUnit(null);
		    aOD.setPriceMark(null);
			aOD.setDiscRate(null);
    	}
        saveOrderDetail(aOD, mmf);
    }
    
    /**
     * The positive button carries the pending line and fragment to ConfirmDialogListener; the
     * negative button only closes.
     */
    private AlertDialog buildDuplicateDialog(String title, String message, final OrderDetail aOD, final Fragment mmf) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
    	String k1 = getResources().getString(R.string.Button1);
    	String k2 = getResources().getString(R.string.Button2);
    	builder.setPositiveButton(k1, new ConfirmDialogListener(this, aOD, mmf));
    	builder.setNegativeButton(k2, null);
    	return builder.create();
    }
    
    /**
     * Inserts the line and, on success, stamps the order's last date-time. When the add tab shows
     * the fourth default category in mode "v1", the used item at
     * SubAddFragment.lastSelectedPosition is removed and the selection cleared. The search box is
     * cleared and every input disabled whether or not the insert succeeded.
     */
    void saveOrderDetail(OrderDetail aOD, Fragment mmf) {
    	aOD.doInsert(dbHelper);
        if (aOD.getRid() >= 0) {
            order.setLastDT(MainMenuActivity.currentDateTime());
            order.doUpdate(dbHelper);
            
            String[] optionStrings = getResources().getStringArray(R.array.subaddDefaultClassify);
            if (mmf instanceof SubAddFragment) {
            	if (((ClassifyItem)((SubAddFragment)mmf).categorySpinner.getSelectedItem()).getName().equals(optionStrings[3])) {
            		if (((SubAddFragment)mmf).productAdapter.getMode().equals("v1")) {
            			if (SubAddFragment.lastSelectedPosition >= 0 && SubAddFragment.lastSelectedPosition < ((SubAddFragment)mmf).productAdapter.getCachedItems().size()) {
                            ((SubAddFragment)mmf).productAdapter.getCachedItems().remove(SubAddFragment.lastSelectedPosition);
                            ((SubAddFragment)mmf).productAdapter.notifyDataSetChanged();
            			}
            		}
            		TextView viewTV5 = (TextView) activity.findViewById(R.id.main_takeorder_textView5);
                	productInfoIcon.setVisibility(View.GONE);
                	cameraIcon.setVisibility(View.GONE);
                    Button viewBTN2 = (Button) activity.findViewById(R.id.main_takeorder_button2);
                    viewBTN2.setVisibility(View.GONE);
            		viewTV5.setText("");
                    TextView viewTV6 = (TextView) activity.findViewById(R.id.main_takeorder_textView6);
                    viewTV6.setText("");
                    selectedProduct = null;	            			
            	}
            }
            Log.i(TAG, "order detail inserted successfully!");
            // A 300 ms vibration confirms the saved line, along with the toast.
            vibrator.vibrate(300);
            Toast.makeText(activity, getResources().getString(R.string.takeorderMessage5), Toast.LENGTH_LONG).show();
        } else {
            Log.i(TAG, "order detail inserted failed!");
        }
        if (mmf instanceof SubAddFragment) {
            ((SubAddFragment)mmf).searchEditText.setText("");
        }
        clearInputs(true);
    }

    /**
     * Runs the same duplicate check as insertDetail but matches on the unit row's item id. A
     * duplicate asks for confirmation through UnitSelectListener; otherwise addOrderDetail runs
     * directly.
     */
    public void checkAndAddProduct(PrdtUnits pu) {
    	if (shdMode && orderKindSpinner.getSelectedItemPosition() == 0) {
            OrderDetail omOD = new OrderDetail();
            omOD.setTabletSerialNO(order.getTabletSerialNO());
            omOD.setOrderID(order.getOrderID());
            omOD.setCompanyID(order.getCompanyID());
            List ltOD = omOD.getOrderDetailByOrdersKey(dbHelper);
    	    int orderKind = Integer.parseInt(((CodeName)orderKindSpinner.getItemAtPosition(0)).getCode());
    	    boolean isDup = false;
   	  		for (Iterator iter = ltOD.iterator(); iter.hasNext();) {
   				omOD = (OrderDetail) iter.next();
   				if (pu.getItemID() == omOD.getItemID() && 
   						omOD.getOrderKind() == orderKind) {
   					isDup = true;
   					break;	
   				}	
   			}
            if (isDup) {
            	Dialog dialog = buildDuplicateUnitDialog(
        				getResources().getString(R.string.takeorderMessage1a),
        				getResources().getString(R.string.takeorderMessage19),
        				pu);
        		dialog.show();
        		return;
            }
    	}    	
    	addOrderDetail(pu);
    }
    
    private AlertDialog buildDuplicateUnitDialog(String title, String message, final PrdtUnits pu) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
    	String k1 = getResources().getString(R.string.Button1);
    	String k2 = getResources().getString(R.string.Button2);
    	builder.setPositiveButton(k1, new UnitSelectListener(this, pu));
    	builder.setNegativeButton(k2, null);
    	return builder.create();
    }
    
    /**
     * For request code 1, only a RESULT_OK is logged; no data is read back from the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode) {
        case 1:
        	if (resultCode == Activity.RESULT_OK) {
            	Log.i(TAG, "Calculator app returned successfully!");
        	}
        	break;
        default:
        	break;
        }
    }
    
    /**
     * true hides the panels as INVISIBLE, which keeps their space, and false makes them VISIBLE.
     * Each view except the two linear layouts is null-checked, and textView8a is left alone while
     * it is GONE.
     */
    protected void setPanelsVisible(boolean isVisible) {
    	if (isVisible) {
    		((LinearLayout)activity.findViewById(R.id.main_takeorder_linearLayout6)).setVisibility(View.INVISIBLE);        		
    		((LinearLayout)activity.findViewById(R.id.main_takeorder_linearLayout7)).setVisibility(View.INVISIBLE);
    		ImageView iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t2);
    		if (iv != null)
	            iv.setVisibility(View.INVISIBLE);
    		TextView tv = (TextView) activity.findViewById(R.id.main_takeorder_textView7);
    		if (tv != null)
	    		tv.setVisibility(View.INVISIBLE);
    		Spinner spinner = (Spinner) activity.findViewById(R.id.main_takeorder_spinner2);
    		if (spinner != null)
	    		spinner.setVisibility(View.INVISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t3);
    		if (iv != null)
	            iv.setVisibility(View.INVISIBLE);
    		tv = (TextView) activity.findViewById(R.id.main_takeorder_textView8);
    		if (tv != null)
	    		tv.setVisibility(View.INVISIBLE);
    		EditText et = (EditText) activity.findViewById(R.id.main_takeorder_editText1);
    		if (et != null)
	            et.setVisibility(View.INVISIBLE);
    		tv = (TextView) activity.findViewById(R.id.main_takeorder_textView8a);
    		if (tv != null && tv.getVisibility() != View.GONE)
	    		tv.setVisibility(View.INVISIBLE);
    		spinner = (Spinner) activity.findViewById(R.id.main_takeorder_spinner3);
    		if (spinner != null)
	             spinner.setVisibility(View.INVISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t4);
    		if (iv != null)
	            iv.setVisibility(View.INVISIBLE);
    		LikAutoCompleteTextView vs = (LikAutoCompleteTextView) activity.findViewById(R.id.main_takeorder_editText1_1);
    		if (vs != null)
	    		vs.setVisibility(View.INVISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t5);
    		if (iv != null)
	            iv.setVisibility(View.INVISIBLE);
    		CheckBox cb = (CheckBox) activity.findViewById(R.id.main_takeorder_checkBox1);
    		if (cb != null)
	            cb.setVisibility(View.INVISIBLE);
    	} else {
    		((LinearLayout)activity.findViewById(R.id.main_takeorder_linearLayout6)).setVisibility(View.VISIBLE);        		
    		((LinearLayout)activity.findViewById(R.id.main_takeorder_linearLayout7)).setVisibility(View.VISIBLE);
    		ImageView iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t2);
    		if (iv != null)
	            iv.setVisibility(View.VISIBLE);
    		TextView tv = (TextView) activity.findViewById(R.id.main_takeorder_textView7);
    		if (tv != null)
	    		tv.setVisibility(View.VISIBLE);
    		Spinner spinner = (Spinner) activity.findViewById(R.id.main_takeorder_spinner2);
    		if (spinner != null)
	    		spinner.setVisibility(View.VISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t3);
    		if (iv != null)
	            iv.setVisibility(View.VISIBLE);
    		tv = (TextView) activity.findViewById(R.id.main_takeorder_textView8);
    		if (tv != null)
	    		tv.setVisibility(View.VISIBLE);
    		EditText et = (EditText) activity.findViewById(R.id.main_takeorder_editText1);
    		if (et != null)
	            et.setVisibility(View.VISIBLE);
    		tv = (TextView) activity.findViewById(R.id.main_takeorder_textView8a);
    		if (tv != null && tv.getVisibility() != View.GONE)
	    		tv.setVisibility(View.VISIBLE);
    		spinner = (Spinner) activity.findViewById(R.id.main_takeorder_spinner3);
    		if (spinner != null)
	             spinner.setVisibility(View.VISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t4);
    		if (iv != null)
	            iv.setVisibility(View.VISIBLE);
    		LikAutoCompleteTextView vs = (LikAutoCompleteTextView) activity.findViewById(R.id.main_takeorder_editText1_1);
    		if (vs != null)
	    		vs.setVisibility(View.VISIBLE);
    		iv = (ImageView) activity.findViewById(R.id.main_takeorder_imageView_t5);
    		if (iv != null)
	            iv.setVisibility(View.VISIBLE);
    		CheckBox cb = (CheckBox) activity.findViewById(R.id.main_takeorder_checkBox1);
    		if (cb != null)
	            cb.setVisibility(View.VISIBLE);
    	}		
    }

	/**
	 * Adds a stock line for the selected product from the first row's three unit fields. It
	 * refuses when nothing is selected, when the product already has a stock line in an order for
	 * this customer, when all three quantities are zero, or when an ftnMode note contains a comma.
	 * After an insert it runs the same list and selection clean-up as saveOrderDetail.
	 */
	void insertOrderStock(Fragment mmf, DailySequence omDS) {
		Log.d(TAG, "doInsertOrderStock entered...");
        SubAddFragment fragment = null;
        if (mmf instanceof SubAddFragment) {
	        fragment = (SubAddFragment)mmf;
		} else {
			fragment = null;
		}
        OrderStock omOD = new OrderStock();

		if (selectedProduct == null) {
			Log.d(TAG, "not selected!");
            Dialog builder1 = createAlertDialog(
    				getResources().getString(R.string.takeorderMessage1a), 
    				getResources().getString(R.string.takeorderMessage2));
    	    builder1.show();
		} else {
            omOD.setItemID(selectedProduct.getItemId());
            // Looks up the existing stock line found by item id and then its parent order; a
            // parent order for the same customer id refuses the new line.
            omOD.queryByItemID(dbHelper);
            if (omOD.getRid() >= 0) {
                Log.d(TAG, "OrderStock exist!");
                Orders omO = new Orders();
   	    		omO.setCompanyID(omOD.getCompanyID());
   	    		omO.setViewOrder(omOD.getViewOrder());
   	    		omO.setOrderID(omOD.getOrderID());
   	    		omO.setTabletSerialNO(omOD.getTabletSerialNO());
   				omO.findByKey(dbHelper);
                if (omO.getRid() >= 0) {
                    Log.d(TAG, "Orders exist!");
                    if (omO.getCustomerID() == customer.getStatus()) {
    	                Dialog builder1 = createAlertDialog(
    	        				getResources().getString(R.string.takeorderMessage1a), 
    	        				getResources().getString(R.string.substockDialogMessage1));
    	        	    builder1.show();
                        return;
                    }
                }
            }
            omOD.setTabletSerialNO(order.getTabletSerialNO());
            omOD.setOrderID(order.getOrderID());
            omOD.setCompanyID(order.getCompanyID());
            //序號(視圖)
            omOD.setViewOrder(omOD.getMaxViewOrder(dbHelper) + 1);
            //系統流水號
            omOD.setOrderSEQ(omDS.getSequence(dbHelper));
            int orderKind = Integer.parseInt(((CodeName)orderKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            omOD.setOrderKind(orderKind);
            omOD.setItemID(selectedProduct.getItemId());
            omOD.setUnit1(selectedProduct.getUnit1());
            omOD.setUnit2(selectedProduct.getUnit2());
            omOD.setUnit3(selectedProduct.getUnit3());
            omOD.setQTY11((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
            omOD.setQTY12((qty12Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty12Input.getText().toString())));
            omOD.setQTY13((qty13Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty13Input.getText().toString())));
            if (omOD.getQTY11() == 0 && omOD.getQTY12() == 0 && omOD.getQTY13() == 0) {
            	Log.d(TAG, "quantity not set!");
                Dialog builder1 = createAlertDialog(
        				getResources().getString(R.string.takeorderMessage1a), 
        				getResources().getString(R.string.takeorderMessage4));
        	    builder1.show();
            } else {
                omOD.setNote(noteInput.getText().toString());
	            if (omOD.getNote() != null) {
	            	// Each occurrence of the separator marker in the note is rewritten before the
	            	// line is saved.
	            	if (omOD.getNote().contains("---~~~seperate_line~~~---")) {
	            		Log.w(TAG, "replace keyward..." + omOD.getNote());
	            		omOD.setNote(omOD.getNote().replaceAll("---~~~seperate_line~~~---", "---~~~xseperate_linex~~~---"));
	            	}
	            }
	            //FTN模式下備註不可含逗點
                if (activity.ftnMode && noteInput.getText().toString().contains(",")) {
                	// In ftnMode a comma in the note refuses the line with a dialog, and nothing
                	// is inserted.
                	String msg0 = getResources().getString(R.string.subaddnoteMessage2);
                    Dialog builder1 = createAlertDialog(
	        				getResources().getString(R.string.querynotuploadDialogMessage5), msg0);
	        	    builder1.show();
                	return;
            	}
                omOD.setItemNO(selectedProduct.getItemNo());
                omOD.setOrdersSerialID(order.getSerialID());
                omOD.doInsert(dbHelper);
                if (omOD.getRid() >= 0) {
                    order.setLastDT(MainMenuActivity.currentDateTime());
                    order.doUpdate(dbHelper);
					String[] optionStrings = getResources().getStringArray(R.array.subaddDefaultClassify);
					if (fragment != null) {
		            	if (((ClassifyItem)fragment.categorySpinner.getSelectedItem()).getName().equals(optionStrings[3])) {
		            		if (fragment.productAdapter.getMode().equals("v1")) {
		            			if (SubAddFragment.lastSelectedPosition >= 0 && SubAddFragment.lastSelectedPosition < fragment.productAdapter.getCachedItems().size()) {
                                fragment.productAdapter.getCachedItems().remove(SubAddFragment.lastSelectedPosition);
                                fragment.productAdapter.notifyDataSetChanged();
		            			}
		            		}		            		
		            		TextView viewTV5 = (TextView) activity.findViewById(R.id.main_takeorder_textView5);
		                	productInfoIcon.setVisibility(View.GONE);
		    				cameraIcon.setVisibility(View.GONE);
		                    Button viewBTN2 = (Button) activity.findViewById(R.id.main_takeorder_button2);
		                    viewBTN2.setVisibility(View.GONE);
		            		viewTV5.setText("");
		                    TextView viewTV6 = (TextView) activity.findViewById(R.id.main_takeorder_textView6);
		                    viewTV6.setText("");
		                    selectedProduct = null;	            			
		            	}
					}
                    Log.i(TAG, "order stock inserted successfully!");
                    vibrator.vibrate(300);
                    Toast.makeText(activity, getResources().getString(R.string.takeorderMessage5), Toast.LENGTH_LONG).show();
                } else {
                    Log.i(TAG, "order stock inserted failed!");
                }
                if (fragment != null) {
		            fragment.searchEditText.setText("");
		        }
		        // clearInputs runs whatever the outcome of the insert.
		        clearInputs(true);
            }
		}
	}	
	
	/**
	 * Adds a stock line for a scanned unit row to this order, refusing when the item already has a
	 * stock line in an order for this customer. The first quantity field feeds the scanned unit's
	 * column, and the stock tab is reloaded if it is showing.
	 */
	protected void addStockByBarCode(PrdtUnits pu) {
		Log.d(TAG, "doAddOrderStockByBarCode entered...");
		Products omP = new Products();
        omP.setCompanyID(pu.getCompanyID());
        omP.setItemID(pu.getItemID());
        omP.findByKey(dbHelper);
        
        if (omP.getRid() < 0)  {
            // 找不到該產品資料
            Log.w(TAG, "can not find products by bar code!!!");
        } else {
            Log.d(TAG, "TabletSerialNO=" + order.getTabletSerialNO());
            OrderStock omOD = new OrderStock();
            omOD.setItemID(omP.getItemID());
            omOD.queryByItemID(dbHelper);
            if (omOD.getRid() >= 0) {
                Log.d(TAG, "OrderStock exist!");
                Orders omO = new Orders();
   	    		omO.setCompanyID(omOD.getCompanyID());
   	    		omO.setViewOrder(omOD.getViewOrder());
   	    		omO.setOrderID(omOD.getOrderID());
   	    		omO.setTabletSerialNO(omOD.getTabletSerialNO());
   				omO.findByKey(dbHelper);
                if (omO.getRid() >= 0) {
                    Log.d(TAG, "Orders exist!");
                    if (omO.getCustomerID() == customer.getStatus()) {
    	                Dialog builder1 = createAlertDialog(
    	        				getResources().getString(R.string.takeorderMessage1a), 
    	        				getResources().getString(R.string.substockDialogMessage1));
    	        	    builder1.show();
                        return;
                    }
                }
            }

            DailySequence omDS = new DailySequence("ORDERSEQ");
            omOD.setTabletSerialNO(order.getTabletSerialNO());
            omOD.setOrderID(order.getOrderID());
            omOD.setCompanyID(order.getCompanyID());
            //序號(視圖)
            omOD.setViewOrder((omOD.getMaxViewOrder(dbHelper) + 1));
            //系統流水號
            omOD.setOrderSEQ(omDS.getSequence(dbHelper));
            int orderKind = Integer.parseInt(((CodeName)orderKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            omOD.setOrderKind(orderKind);
            omOD.setItemID(omP.getItemID());
            Log.d(TAG, "omP.getItemID()=" + omP.getItemID());
            omOD.setUnit1(omP.getUnit1());
            omOD.setUnit2(omP.getUnit2());
            omOD.setUnit3(omP.getUnit3());
            // An empty first-unit quantity becomes 1. For units 2 and 3 that default applies only
            // in ftnMode, so elsewhere an empty field saves 0.
            if (omP.getUnit1() != null && pu.getUnit().equals(omP.getUnit1())) {
                omOD.setQTY11((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (omOD.getQTY11() == 0)
                	omOD.setQTY11(1);
            } else if (omP.getUnit2() != null && pu.getUnit().equals(omP.getUnit2())) {
                omOD.setQTY12((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (activity.ftnMode && omOD.getQTY12() == 0)
                	omOD.setQTY12(1);
            } else if (omP.getUnit3() != null && pu.getUnit().equals(omP.getUnit3())) {
                omOD.setQTY13((qty11Input.getText().toString().equals("") ? 0 : Double.parseDouble(qty11Input.getText().toString())));
                if (activity.ftnMode && omOD.getQTY13() == 0)
                	omOD.setQTY13(1);
            }
            omOD.setItemNO(omP.getItemNO());
            Log.d(TAG, "omP.getItemNO()=" + omP.getItemNO());
            
            Log.d(TAG, "omP.getItemNM()=" + omP.getItemNM());

            omOD.setNote("");
            
            omOD.doInsert(dbHelper);
            if (omOD.getRid() >= 0) {
                order.setLastDT(MainMenuActivity.currentDateTime());
                order.doUpdate(dbHelper);
                if (getFragmentManager() != null) {
                    Log.d(TAG, "refresh sub stock...");
                    Fragment fragment = getFragmentManager().findFragmentById(android.R.id.tabcontent);
                    if (fragment instanceof SubStockFragment) {
    					((SubStockFragment)fragment).adapter.loadData(new String[]{order.getTabletSerialNO(), 
    						String.valueOf(order.getOrderID()), 
    						String.valueOf(order.getCompanyID())});
        				((SubStockFragment)fragment).adapter.notifyDataSetChanged();
        				((SubStockFragment)fragment).lastSelectedPosition = -1;
    				}
    			}
                Log.i(TAG, "order stock inserted successfully!");
                resetInputFields();
                Toast.makeText(activity, getResources().getString(R.string.takeorderMessage5), Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG, "order stock inserted failed!");
            }
        }
	}
    
    /**
     * Returns true when the selected item is blocked: its limit record has a trade date earlier
     * than five days from now, or there is no record and the customer's description is "Y". No
     * customer or no selection gives false, and for a stock record its position is used as the
     * item id.
     */
    protected boolean isLimited() {
    	if (customer == null)
    		return false;
    	Limit aLimit = new Limit();
        aLimit.setUserNo(activity.account.getAccountNo());
        aLimit.setCompanyID(activity.company.getCompanyID());
        aLimit.setCustomerID(customer.getStatus());
        if (selectedProduct != null) {
            aLimit.setItemID(selectedProduct.getItemId());
        } else if (selectedStock != null) {
            aLimit.setItemID(selectedStock.getPosition());
		} else {
			return false;
		}
        aLimit.findByKey(dbHelper);
        if (aLimit.getRid() >= 0) {
            Log.d(TAG, "omL.getStradeDate=" + aLimit.getStradeDate());
            Date newd = DateUtils.addDays(new Date(), 5);
            if (aLimit.getStradeDate() == null || !newd.after(aLimit.getStradeDate()))
                return false;
        } else if (!customer.getDescription().equals("Y")) {
            return false;
        }
        return true;
	}
    
    /**
     * Returns false to block the save and true to allow it. It checks only lines of order-kind
     * code 1 that have a unit cost, a configured type and a selection. Types 1, 3, 5 and 7 block;
     * types 2, 4 and 6 only warn. Unknown types pass, and a non-numeric type is logged and passes.
     */
    boolean checkLowestPrice(OrderDetail aOD) {
    	boolean result = true;
    	if (aOD.getOrderKind() == 1 && lowestPriceType != null) {
			Double dprice = aOD.getUnitCost();
    		if (dprice != null) {
        		Log.d(TAG, "dprice=" + dprice);
        		if (selectedProduct != null || selectedStock != null) {		            
		        	try {
						int chkPType = Integer.parseInt(lowestPriceType);
						CodeName ccc = (CodeName) payKindSpinner.getSelectedItem();
						String sType = ccc.getCode();
						double lprice = lastPrice;
						String lunit = lastUnit;
						double discrate = 0;
						// The discount rate is read from the box; an empty or unparsable value
						// becomes 0.
						if (discRateLayout) {
							if (suggestInput.getText().toString().equals(""))
								discrate = 0;
							else {
								try {
									discrate = Double.parseDouble(suggestInput.getText().toString());
								} catch (NumberFormatException e) {
									discrate = 0;
								}
							}
						}
		    			PrdtUnits aPU = new PrdtUnits();
				        aPU.setCompanyID(activity.company.getCompanyID());
				        aPU.setItemID(aOD.getItemID());
				        aPU.setUnit(aOD.getPriceUnit());
				        aPU.findByKey(dbHelper);
		        		// The reference price is rescaled from lastUnit to the line's price unit:
		        		// a lastPrice of 120 for a unit of ratio 12 becomes 10 for a unit of ratio
		        		// 1. If lastUnit has no unit row, the price is left unscaled.
		        		if (!aOD.getPriceUnit().equals(lunit)) {
		    		        PrdtUnits aPU2 = new PrdtUnits();
		    		        aPU2.setCompanyID(activity.company.getCompanyID());
		    		        aPU2.setItemID(aOD.getItemID());
		    		        aPU2.setUnit(lunit);
		    		        aPU2.findByKey(dbHelper);
		    		        if (aPU2.getRid() >= 0)
		    					lprice = (lprice / aPU2.getRatio()) * aPU.getRatio();
		            	}
		        		
		    	        switch (chkPType) {
				        case 1:
		    			case 2:
		    			case 5:
		    			case 6:
		    			case 7:
		    	        	PrdtPrice aPrice2 = new PrdtPrice();
		    	        	aPrice2.setCompanyID(activity.company.getCompanyID());
		    	        	aPrice2.setItemID(aOD.getItemID());
		    	        	aPrice2.setUnit(aOD.getPriceUnit());
		    	        	aPrice2.setGrade(customer.getExtra());
		    	        	aPrice2.findByKey(dbHelper);		    	        	
		        			// Types 1, 2, 5, 6 and 7 replace the reference with the promotion's
		        			// lowest price rescaled from the promotion unit, or else the grade's
		        			// lowest price, or else the unit table's lowest price. The cash figure
		        			// is used for pay codes 2 and 4, and null counts as 0.
		        			if (selectedProduct != null ? (selectedProduct.getMaxPrice() != null) : (selectedStock.getRatio() != null)) {
		        				lprice = (selectedProduct != null ? selectedProduct.getMaxPrice() : selectedStock.getRatio());		            		

		        				String unit = selectedProduct != null ? selectedProduct.getRemark() : selectedStock.getUrl();
				    			PrdtUnits aPU2 = new PrdtUnits();
						        aPU2.setCompanyID(activity.company.getCompanyID());
						        aPU2.setItemID(aOD.getItemID());
						        aPU2.setUnit(unit);
						        aPU2.findByKey(dbHelper);
				        		if (aPU2.getRid() >= 0)
			        				lprice = (lprice / aPU2.getRatio()) * aPU.getRatio();
			
				        		Log.d(TAG, "promotion...lprice=" + lprice);
		        			}else if (aPrice2.getRid() >= 0) {
		        				if (sType.equals("2") || sType.equals("4"))
			        				lprice = (aPrice2.getLowestCPrice() == null ) ? 0 : aPrice2.getLowestCPrice();
		        				else
			        				lprice = (aPrice2.getLowestSPrice() == null ) ? 0 : aPrice2.getLowestSPrice();
		        				Log.d(TAG, "grade...lprice=" + lprice + ",sType=" + sType);
		        			} else if (aPU.getRid() >= 0) {
		        				if (sType.equals("2") || sType.equals("4"))
			        				lprice = (aPU.getLowestCPrice() == null ) ? 0 : aPU.getLowestCPrice();
		        				else
			        				lprice = (aPU.getLowestSPrice() == null ) ? 0 : aPU.getLowestSPrice();
		        				Log.d(TAG, "prdtunit...lprice=" + lprice + ",sType=" + sType);
		        			}
				             
		        			// Type 1 refuses a price strictly below the reference, and type 5 also
		        			// refuses a price equal to it; types 2 and 6 show the same comparisons
		        			// as warnings.
		        			if (chkPType == 1) {
		        				if (dprice < lprice) {
		        		            String msg = getResources().getString(R.string.takeorderMessage25a);
		        		            Dialog builder1 = createAlertDialog(
			        		    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        					result = false;
		        				}
		        			} else if (chkPType == 5) {
		        				if (dprice <= lprice) {
		        		            String msg = getResources().getString(R.string.takeorderMessage25a);
		        		            Dialog builder1 = createAlertDialog(
			        		    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        					result = false;
		        				}
		        			} else if (chkPType == 2) {
		        				if (dprice < lprice) {
		        		            String msg = getResources().getString(R.string.takeorderMessage25b);
		        		            Dialog builder1 = createAlertDialog(
			        		    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        					result = true;
		        				}
		        			} else if (chkPType == 6) {
		        				if (dprice <= lprice) {
		        		            String msg = getResources().getString(R.string.takeorderMessage25b);
		        		            Dialog builder1 = createAlertDialog(
			        		    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        					result = true;
		        				}		        				
		        			} else if (chkPType == 7) {		        				
		        				// Type 7 compares the discounted price: a unit cost of 100 at rate
		        				// 85 gives 85, which is refused against a reference of 90. A zero
		        				// rate skips the check.
		        				if (discrate != 0 && dprice * (discrate / 100) < lprice) {
		        		            String msg = getResources().getString(R.string.takeorderMessage27a);
		        		            Dialog builder1 = createAlertDialog(
			        		    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        					result = false;
		        				}		        				
		        			}
		        			break;
		                // Types 3 and 4 compare against the rescaled last price; type 3 refuses
		                // and type 4 only warns.
		                case 3:
		            	    if (dprice < lprice) {
		        	            String msg = getResources().getString(R.string.takeorderMessage26a);
		        	            Dialog builder1 = createAlertDialog(
		        	            		getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        	            result = false;
		            	    }
							Log.d(TAG, "3...lprice=" + lprice);
		                	break;
		                case 4:
		            	    if (dprice < lprice) {
		        	            String msg = getResources().getString(R.string.takeorderMessage26b);
		        	            Dialog builder1 = createAlertDialog(
			        	    			getResources().getString(R.string.takeorderMessage1a), msg);
					        		builder1.show();
		        	            result = true;
		            	    }
							Log.d(TAG, "3...lprice=" + lprice);
		                	break;
		                default:
		                	result = true;
		                	break;
		                }  
				     } catch (NumberFormatException e) {
				        Log.w(TAG, "最低售價檢查未設!");
				     }
        		}
		    }
    	}
    	return result;
    }

	@Override
	public int getPrintType() {
		// Print type 1 is this request's fixed form type.
		return 1;
	}

	@Override
	public String getHeaderTitle() {
		return activity.company.getCompanyNM();
	}

	@Override
	public String getHeaderSubtitle() {
		return getResources().getString(R.string.printer_form2_word0) + activity.company.getAddress();
	}

	/**
	 * The left and right header columns are the customer's title and code.
	 */
	@Override
	public String getColumnLeft() {
		return customer.getTitle();
	}

	@Override
	public String getColumnRight() {
		return customer.getCode();
	}
	
	@Override
	public String getOperator() {
		return activity.account.getAccountName();
	}	

	/**
	 * Builds one PrintItem per order line, sorted by key 3 in note mode and key 0 otherwise, and
	 * returns the list under "LikBasePrinter.TabKey1". The fields are filled as follows: unit 5
	 * goes into quantity, row 1's base quantity into price, row 2 or the note into total, and row
	 * 3 into remark.
	 */
	@Override
	public Map getParams() {
        Map params = new TreeMap();
        OrderDetail omOD = new OrderDetail();
        omOD.setTabletSerialNO(order.getTabletSerialNO());
        omOD.setOrderID(order.getOrderID());
        omOD.setCompanyID(order.getCompanyID());
        int sortkey = 0;
		if (activity.printNoteMode)
			sortkey = 3;
        List ltOD = omOD.getOrderDetailByOrdersKey(dbHelper, sortkey);        
	    List items = new ArrayList<PrintItem>();

	    // No fraction digits are printed, and grouping commas are removed afterwards, so 1,234
	    // prints as "1234". Rounding is half-even, so 2.5 prints as "2".
	    NumberFormat nf = NumberFormat.getInstance();
	    nf.setMinimumFractionDigits(0);
	    nf.setMaximumFractionDigits(0);
        for (Iterator iter = ltOD.iterator(); iter.hasNext();) {
			omOD = (OrderDetail) iter.next();
        	Products omP = new Products();
        	omP.setCompanyID(omOD.getCompanyID());
            omP.setItemID(omOD.getItemID());
            omP.findByKey(dbHelper);
            
    	    PrintItem item = new PrintItem();
    	    item.setProductName(omP.getItemNM());
    	    item.setQuantity(omP.getUnit5());
    	    double qty1 = 0;
    	    // Each row sums quantity times ratio over the units the line has. QTY11 = 2 with
    	    // ratio1 12, plus QTY12 = 3 with ratio2 1, gives 27; a zero sum prints as an empty
    	    // string.
    	    if (omOD.getUnit1() != null)
    	        qty1 += omOD.getQTY11() * omP.getRatio1();
    	    if (omOD.getUnit2() != null)
    	        qty1 += omOD.getQTY12() * omP.getRatio2();
    	    if (omOD.getUnit3() != null)
    	        qty1 += omOD.getQTY13() * omP.getRatio3();
    	    String s1 = "";
    	    if (qty1 != 0)
    	        s1 = nf.format(qty1).replaceAll(",", "");
    	    item.setPrice(s1);
    	    double qty2 = 0;
    	    if (omOD.getUnit1() != null)
    	        qty2 += omOD.getQTY21() * omP.getRatio1();
    	    if (omOD.getUnit2() != null)
    	        qty2 += omOD.getQTY22() * omP.getRatio2();
    	    if (omOD.getUnit3() != null)
    	        qty2 += omOD.getQTY23() * omP.getRatio3();
    	    String s2 = "";
    	    if (qty2 != 0)
    	        s2 = nf.format(qty2).replaceAll(",", "");
    	    // In note mode the total column carries the line's note and the remark column is left
    	    // unset.
    	    if (activity.printNoteMode) {
				String snote = "";
				if (omOD.getNote() != null && !"".equals(omOD.getNote()))
					snote = omOD.getNote();
    	        item.setTotal(snote);
    	    } else {
    	        item.setTotal(s2);
    	    }
    	    double qty3 = 0;
    	    if (omOD.getUnit1() != null)
    	        qty3 += omOD.getQTY31() * omP.getRatio1();
    	    if (omOD.getUnit2() != null)
    	        qty3 += omOD.getQTY32() * omP.getRatio2();
    	    if (omOD.getUnit3() != null)
    	        qty3 += omOD.getQTY33() * omP.getRatio3();
    	    String s3 = "";
    	    if (qty3 != 0)
    	        s3 = nf.format(qty3).replaceAll(",", "");
    	    if (!activity.printNoteMode)
    	        item.setRemark(s3);
    	    items.add(item);
		}
        params.put("LikBasePrinter.TabKey1", items);
		return params;
	}
}
