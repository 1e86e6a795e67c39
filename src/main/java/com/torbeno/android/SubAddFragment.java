/*
 * Builds the product-adding panel that sits beside the take-order screen and keeps its filter
 * state across stops. onCreateView inflates the base layout. onActivityCreated then calls
 * restoreSelections, but only once the main frame holds a TakeOrderFragment with a built view.
 * That method reads saved positions from the activity's private preferences, inserts the left
 * filter panel, wires the spinners and buttons through setupSearchControls, and orders and sizes
 * the list header columns from the product adapter. onStop writes the same preference keys back,
 * so key names in the two methods must stay identical.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.ProductItem;
import com.torbeno.android.view.ReportRecord;
import com.torbeno.android.view.SubAddProductsAdapter;
import com.torbeno.android.view.SubaddQueryKindAdapter;
import com.torbeno.android.view.SupplierListAdapter;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class SubAddFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener{

    protected View contentView;

	protected Spinner categorySpinner;
	protected Spinner supplierSpinner;
	protected Spinner searchMethodSpinner;

	protected ListView listView;
	protected EditText searchEditText;

    protected ReportRecord selectedItem;
    /** Read by SubClassifyClickListener; nothing sets it, so the customer's pay type is kept. */
    static boolean payTypeChanged;
    /** The price SupplierSelectedListener puts back when keepLastAmount is on; 0 for none. */
    static double lastSelectedAmount;

    private int lastSelectedTofCategory = -1;
	protected static final String TAG = SubAddFragment.class.getName();

	/**
	 * Puts paramInt into the arguments bundle under "index", where it stays available after the
	 * framework recreates the fragment.
	 */
	public static BaseFragment newInstance30(int paramInt)
	{
		Log.v(TAG, "in SubAddFragment newInstance(" + paramInt + ")");

		SubAddFragment localSplitFormItemFragment = new SubAddFragment();
		Bundle localBundle = new Bundle();
		localBundle.putInt("index", paramInt);
		localSplitFormItemFragment.setArguments(localBundle);

		return localSplitFormItemFragment;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView start!");
    	Log.d(TAG, "onCreateView, lastSelectedLVposition=" + lastSelectedPosition);

        super.onCreateView(inflater, container, savedInstanceState);

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself; restoreSelections later inserts the left panel into this same rootView.
            rootView = inflater.inflate(R.layout.sub_add, container, false);

        return rootView;

    }

    View rootView;
    int lastSelectedSearch;
    String lastSelectedSearchValue;	
	int lastSelectedCategory = -1;
	int lastSelectedCategoryAlt = -1;

    int lastSelectedSupplier = -1;

    int lastSelectedSlotOne = -1;
    int lastSelectedSlotTwo = -1;

	protected TakeOrderFragment mainFragment;

	@Override
	public void onActivityCreated(Bundle paramBundle)
	{
		super.onActivityCreated(paramBundle);
		Log.d(TAG, "onActivityCreated start!");

		// Restoring needs the TakeOrderFragment in the main frame and its rootView. If the frame
		// holds another fragment, mainFragment stays null and nothing is restored here.
		Fragment activeFrag = getFragmentManager().findFragmentById(R.id.main_frameLayout1);

		if (activeFrag instanceof TakeOrderFragment) {
			mainFragment = (TakeOrderFragment) activeFrag;
			if (mainFragment.rootView != null)
				restoreSelections();
		}
	}

	@Override
    public void onStop() {
    	Log.d(TAG, "onStop start!");
		super.onStop();

    	// Writes to the activity's private preferences, the same store restoreSelections reads.
    	// Each spinner is saved only if it exists, because setupSearchControls can return before
    	// binding any of them.
    	SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
    	if (mainFragment != null && mainFragment.orderKindSpinner!=null)
    		editor.putInt("SubAddFragment.LastSelectedTofCategoryKey", mainFragment.orderKindSpinner.getSelectedItemPosition());
    	if (categorySpinner != null)
    		editor.putInt("SubAddFragment.LastSelectedCategoryKey", categorySpinner.getSelectedItemPosition());
        if(supplierSpinner != null)
		    editor.putInt("SubAddFragment.LastSelectedSupplierKey", supplierSpinner.getSelectedItemPosition());
        if (searchMethodSpinner != null)
        	editor.putInt("SubAddFragment.LastSelectedSearchKey", searchMethodSpinner.getSelectedItemPosition());
        if (searchEditText != null && searchEditText.getText()!=null && !searchEditText.getText().equals(""))
        	editor.putString("SubAddFragment.LastSelectedSearchValueKey", searchEditText.getText().toString());

        // The list position is written under two keys with the same value; -1 means no row is
        // selected.
        editor.putInt("SubAddFragment.LastSelectedLVPositionKey", lastSelectedPosition);
        editor.putInt("SubAddFragment.LastSelectedLVPositionForByPassKey", lastSelectedPosition);
        editor.putString("SubAddFragment.LastSelectedCacheOrAllKey", cacheOrAllMode);
			
		// commit writes synchronously, so the values are on disk before the fragment can be
		// restored again.
		editor.commit();

        Log.d(TAG, "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        if (searchEditText != null)
            Log.d(TAG, "LAST_SELECTED_SEARCHVALUE_KEY = " + searchEditText.getText().toString());


		// Clears the highlight on the remembered product row. The bounds check skips it when the
		// adapter now has fewer rows than the saved position.
		if (productAdapter != null && lastSelectedPosition != -1 && lastSelectedPosition < productAdapter.getCount()) {
			ProductItem temp = (ProductItem)productAdapter.getItem(lastSelectedPosition);
			temp.setActivated(false);
		}
    }



    /**
     * Filled in restoreSelections from getParameters with codes 1 and 5.
     */
    protected TreeMap productsByCategory = new TreeMap();
    protected TreeMap productsBySupplier = new TreeMap();
    protected SubAddProductsAdapter productAdapter;
	/**
	 * Persisted under LastSelectedCacheOrAllKey in onStop and read back with the same "1" default.
	 */
	protected String cacheOrAllMode = "1";

    private void restoreSelections()
	{
		Log.d(TAG, "in bypass--> isTakeOrderChecked=" + takeOrderChecked + ",lastSelectedLVposition=" + lastSelectedPosition);
        Log.d(TAG, "getTkqtyDecimal=" + activity.company.getTkqtyDecimal());

		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);

		// Every int defaults to -1 when the key is absent. For the order kind this means no saved
		// choice, and the setSelection near the end is skipped.
		lastSelectedTofCategory = prefs.getInt("SubAddFragment.LastSelectedTofCategoryKey", -1);
		lastSelectedCategory = prefs.getInt("SubAddFragment.LastSelectedCategoryKey", -1);
		// Reads the same key as lastSelectedCategory, so both fields always start equal.
		lastSelectedCategoryAlt = prefs.getInt("SubAddFragment.LastSelectedCategoryKey", -1);
		lastSelectedSupplier = prefs.getInt("SubAddFragment.LastSelectedSupplierKey", -1);
	    lastSelectedSearch = prefs.getInt("SubAddFragment.LastSelectedSearchKey", -1);
	    // Must be loaded before setupSearchControls runs, because that method puts this value back
	    // into the search box.
	    lastSelectedSearchValue = prefs.getString("SubAddFragment.LastSelectedSearchValueKey", null);
	    cacheOrAllMode = prefs.getString("SubAddFragment.LastSelectedCacheOrAllKey", "1");

		restoreDone = false;
		Log.d(TAG, "lastSelectedTofCategory=" + lastSelectedTofCategory);
		Log.d(TAG, "lastSelectedCategory=" + lastSelectedCategory);
        Log.d(TAG, "lastSelectedSupplier=" + lastSelectedSupplier);
		Log.d(TAG, "lastSelectedSearch=" + lastSelectedSearch);
		Log.d(TAG, "lastSelectedSearchValue=" + lastSelectedSearchValue);
		Log.d(TAG, "lastSelectedCacheOrAll=" + cacheOrAllMode);

		Fragment activeFrag = getFragmentManager().findFragmentById(R.id.main_frameLayout1);

		if (activeFrag instanceof TakeOrderFragment) {

			// Same lookup as the instanceof check above, so the cast cannot fail.
			mainFragment = (TakeOrderFragment) getFragmentManager().findFragmentById(R.id.main_frameLayout1);

			productsByCategory = getParameters(1);
			productsBySupplier = getParameters(5);

	        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View contentView = mInflater.inflate(R.layout.sub_add_left_all, null);  //left

	        ViewGroup parent = (ViewGroup) rootView;
	        ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
   	        // Index 0 places the left filter panel ahead of the existing children of rootView.
   	        // This requires the root of sub_add to be a ViewGroup.
   	        parent.addView(contentView, 0, mParam);

		    // Ends early when there are no not-uploaded records, leaving listView, the spinners
		    // and searchEditText null.
		    setupSearchControls(rootView);

	        productAdapter = new SubAddProductsAdapter(activity, dbHelper);
	        
			// Each header cell uses this fragment as its click and long-click handler, so onClick
			// and onLongClick get a TextView whose content description is its column index.
			TextView tView1 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView1);
			tView1.setOnLongClickListener(this);
			tView1.setOnClickListener(this);
			TextView tView2 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView2);
            tView2.setOnLongClickListener(this);
            tView2.setOnClickListener(this);
			TextView tView3 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView3);
            tView3.setOnLongClickListener(this);
            tView3.setOnClickListener(this);
			TextView tView4 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView4);
            tView4.setOnLongClickListener(this);
            tView4.setOnClickListener(this);
			TextView tView5 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView5);
            tView5.setOnLongClickListener(this);
            tView5.setOnClickListener(this);
			TextView tView6 = (TextView) rootView.findViewById(R.id.subaddproducts_header_textView6);
            tView6.setOnLongClickListener(this);
            tView6.setOnClickListener(this);

        	// Column four is forced visible only when the stock info setting is "R"; otherwise the
        	// layout's own visibility stands.
        	if (activity.sysProfile.getStockInfo().equals("R"))
        		tView4.setVisibility(View.VISIBLE);
            // With the sixth column enabled, it replaces the third column.
            if (activity.showSixthColumn == true) {
				tView3.setVisibility(View.GONE);
				tView6.setVisibility(View.VISIBLE);
			}
	        // parent is now the header row, not rootView. The width loop below casts each cell's
	        // params to LinearLayout.LayoutParams, so this row must be a LinearLayout.
	        parent = (ViewGroup)tView1.getParent();

	        // re-add the header columns in the adapter's column order
	        parent.removeAllViews();
	        // Cells appear in the order the adapter lists them. For example, an order of [2, 0, 1]
	        // gives tView3, tView1, tView2. Cells not listed, or indexes outside 0 to 5, are not
	        // re-added.
	        Iterator localIterator = productAdapter.getColumnOrder().iterator();
	        while(localIterator.hasNext()){
	        	int index = (Integer)localIterator.next();
	        	switch(index){
	        	case 0:parent.addView(tView1);break;
	        	case 1:parent.addView(tView2);break;
	        	case 2:parent.addView(tView3);break;
	        	case 3:parent.addView(tView4);break;
	        	case 4:parent.addView(tView5);break;
	        	case 5:parent.addView(tView6);break;
	        	}
	        }
	        TreeMap widthMap = productAdapter.getColumnWidths();
            Set s = widthMap.keySet();
            Iterator it = s.iterator();

            while (it.hasNext()) {
            	int i = (Integer) it.next();
            	int w = (Integer) widthMap.get(i);

            	// A stored width of 0 means keep the layout's width. For example, {0:150, 1:0}
            	// sets tView1 to 150 px and leaves tView2 unchanged.
            	if (w != 0) {
	            	switch (i) {
		        	case 0:((LinearLayout.LayoutParams) tView1.getLayoutParams()).width=w; break;
		        	case 1:((LinearLayout.LayoutParams) tView2.getLayoutParams()).width=w; break;
		        	case 2:((LinearLayout.LayoutParams) tView3.getLayoutParams()).width=w; break;
		        	case 3:((LinearLayout.LayoutParams) tView4.getLayoutParams()).width=w; break;
		        	case 4:((LinearLayout.LayoutParams) tView5.getLayoutParams()).width=w; break;
		        	case 5:((LinearLayout.LayoutParams) tView6.getLayoutParams()).width=w; break;
		        }
            	}
            }
            // listView is null when setupSearchControls returned early, so no row listeners are
            // set in that case.
            if (listView != null) {
                listView.setOnItemClickListener(new SubClassifyClickListener(this));
                listView.setOnItemLongClickListener(new ItemLongClickListener(this));
            }

			if (lastSelectedTofCategory != -1 && mainFragment != null && mainFragment.orderKindSpinner!=null)
				mainFragment.orderKindSpinner.setSelection(lastSelectedTofCategory);

		}else{
        	// When the main frame does not hold a TakeOrderFragment, it is swapped, with a fade,
        	// for the factory's fragment for mainmenu_item51.
        	BaseFragment contentFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.replace(R.id.main_frameLayout1, contentFragment);
			transaction.commit();
		}

	}

	/**
	 * Reset to false at the start of every restoreSelections call.
	 */
	boolean restoreDone = false;
    private void setupSearchControls(View mainView) {

        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Shares its key with QueryNotUploadFragment, so the record chosen there becomes
        // selectedItem here.
        int mLastSelectedPosition=prefs.getInt("QueryNotUploadFragment.LastSelectedPositionKey", 0);

        final NotUploadListAdapter adapter = new NotUploadListAdapter(activity, dbHelper);

        // Loads not-uploaded records for the current account number and company ID.
        adapter.loadData(new String[] {activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID())});

        if(adapter.getCount() == 0) return;

        // An out-of-range or -1 position falls back to the first record and resets the stored key.
        // For example, a saved 5 with 3 records selects record 0 and writes 0.
        if (mLastSelectedPosition != -1 && mLastSelectedPosition < adapter.getCount())
           	selectedItem = (ReportRecord) adapter.getItem(mLastSelectedPosition);
        else {
           	selectedItem = (ReportRecord) adapter.getItem(0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", 0);
            editor.commit();
        }

		listView = (ListView) mainView.findViewById(R.id.sub_add_listView1);
		categorySpinner = (Spinner) mainView.findViewById(R.id.sub_add_spinner1);
		categorySpinner.requestFocus();

		supplierSpinner = (Spinner) mainView.findViewById(R.id.sub_add_spinner2);
        // Changes the existing layout params in place so the supplier spinner fills its row.
        if (activity.wideSupplierSpinner) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) supplierSpinner.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

		// The category and supplier listeners receive the same two adapter instances, so state
		// changed through one listener is seen by the other.
		final SupplierListAdapter firstSupAdapter = new SupplierListAdapter(activity, dbHelper);
        final SubaddQueryKindAdapter categoryAdapter = new SubaddQueryKindAdapter(activity, dbHelper);
        categoryAdapter.loadData(String.valueOf(activity.company.getCompanyID()));

		Log.d("LikSys", "我我我我我我我我我我我");
		categorySpinner.setAdapter(categoryAdapter);
		Log.d("LikSys", "我我我我我我我我我我我");

		categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(
				this, categoryAdapter, firstSupAdapter
		));

		supplierSpinner.setOnItemSelectedListener(new SupplierSelectedListener( this, firstSupAdapter, categoryAdapter));

		// The same label array backs the method spinner and goes to all three button listeners, so
		// a spinner position maps to the same label everywhere.
		final String[] searchMethods = getResources().getStringArray(R.array.subadd_search_method);

		ArrayAdapter methodAdapter = new ArrayAdapter(
				getActivity(), R.layout.sub_add_search_method, searchMethods);

		searchMethodSpinner = (Spinner)mainView.findViewById(R.id.sub_add_spinner3);
		searchMethodSpinner.setAdapter(methodAdapter);

		searchMethodSpinner.setOnItemSelectedListener(
				new MethodSelectedListener(
						this, categoryAdapter));

		searchEditText = (EditText) mainView.findViewById(R.id.sub_add_editText1);

        // 呈現上一次搜尋字串
        Log.d(TAG, "BBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBBB");
        Log.d(TAG, "lastSelectedSearchValue = " + lastSelectedSearchValue);
		// Only a non-empty saved value is restored; otherwise the layout's text is kept.
		if (lastSelectedSearchValue != null && !lastSelectedSearchValue.equals("")) {
			searchEditText.setText(lastSelectedSearchValue);
            Log.d(TAG, "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
        }

		// Focus changes, long presses on the box and taps on the icon are each handled by a
		// listener object holding this fragment.
		searchEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        searchEditText.setOnLongClickListener(new KeyboardToggleLongClickListener(this));

		ImageView icon = (ImageView) mainView.findViewById(R.id.sub_add_imageView1);
		icon.setOnClickListener(new ShowKeyboardClickListener(this));

		// Each of the three buttons gets a listener built from this fragment and the search-method
		// labels.
		Button mButton = (Button) mainView.findViewById(R.id.sub_add_button2);
        mButton.setOnClickListener(new NormalOrderClickListener(this, searchMethods));

		Button cancelOrderButton = (Button) mainView.findViewById(R.id.sub_add_button3);
		cancelOrderButton.setOnClickListener(new SubmitOrderClickListener(this, searchMethods));

		Button queryButton = (Button) mainView.findViewById(R.id.sub_add_button4);
		queryButton.setOnClickListener(new OrderSearchClickListener(this, searchMethods));

	}

	@Override
	public void onClick(View view) {
		TextView tView = (TextView) view;
		 Log.d("LikSys", "onClick index=" + tView.getText()+tView.getContentDescription() + ",width=" + tView.getWidth());
         // Each tap widens the column by 10 px from its current on-screen width, so 120 becomes
         // 130, then 140.
         int width = tView.getWidth() + 10;

		 // The content description must hold the column index as an integer, or parseInt throws.
		 // The width is also stored in the adapter, which restoreSelections reads back through
		 // getColumnWidths.
		 productAdapter.setColumnWidth(Integer.parseInt(tView.getContentDescription().toString()), width);

		 // New params replace the old ones, keeping the current height and setting the widened
		 // width.
		 tView.setLayoutParams(new LinearLayout.LayoutParams(width,tView.getHeight()));
	}

	@Override
	public boolean onLongClick(View view) {
		TextView tView = (TextView) view;
		Log.d(TAG, "onLongClick index=" + tView.getText()+tView.getContentDescription() + ",width=" + tView.getWidth());

		// The adapter rides in the view's tag, and the header cell itself is the drag's local
		// state, so a drop handler can reach both.
		tView.setTag(productAdapter);
		tView.startDrag(null, new View.DragShadowBuilder(view), tView, 0);

		// Returning true consumes the long press.
		return true;
	}

    /**
     * Title and message are optional content; the message is set only when non-null.
     */
    final AlertDialog createSelectDialog(String title, String msg, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        if (msg != null) {
            builder.setMessage(msg);
        }

        String[] abnormal = getResources().getStringArray(R.array.subadd_select);
        // The listener receives the same label array shown as items, so it can map the tapped
        // index to its label.
        builder.setItems(abnormal, new CacheOrderDialogListener(this, abnormal));
        // A null listener on the negative button means it only closes the dialog.
        builder.setNegativeButton(getResources().getString(R.string.Button2),
                null);

        return builder.create();
    }

}
