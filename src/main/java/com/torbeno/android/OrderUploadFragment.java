/*
 * Lists orders whose upload flag is "N" and that have at least one detail line. Each appears as a
 * row in a multi-choice list that starts with every row checked, and four buttons are wired to
 * upload, enable-controls, select-all and deselect-all listeners. Before inflating, onCreateView
 * resolves siteIPList by looking up the current site, moving to its parent site, and taking the
 * first "U" entry of the parent's list. The views are bound later, in onActivityCreated.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;
import com.torbeno.android.view.UploadItem;

import java.util.ArrayList;
import java.util.List;

public class OrderUploadFragment extends BaseFragment {

	protected static final String TAG = OrderUploadFragment.class.getName();
	
	View rootView;
	boolean initialized = false;
	ListAdapter adapter;
	ListView listView;
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	Button fourthButton;
	ProgressBar progressBar;
	SiteIPList siteIPList;
	TextView statusView;
	/**
	 * The array backing the list adapter, so a list position is also an index into it.
	 */
	UploadItem[] items;
	/** Set while an upload started here runs, until UploadReceiver gets its result. */
	boolean isUploading;
		
	public static BaseFragment newInstance13(int index) {
    	Log.v(TAG, "in OrderUploadFragment newInstance("+index+")");
    	OrderUploadFragment f =new OrderUploadFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }
	
	/**
	 * One SiteInfo object is reused. It is filled by siteName, then its name is replaced with its
	 * parent's and it is looked up again, so the "U" query uses the parent site's name. get(0)
	 * throws IndexOutOfBoundsException when the parent has no "U" entries.
	 */
	private void loadSiteInfo() {
		SiteInfo siteInfo = new SiteInfo();
		siteInfo.setSiteName(siteName);
		siteInfo.getSiteInfoBySiteName(dbHelper);
		Log.d(TAG, siteInfo.getSiteName());
		siteInfo.setSiteName(siteInfo.getParent());
		siteInfo.getSiteInfoBySiteName(dbHelper);
		Log.d(TAG, "parent:" + siteInfo.getSiteName());
		siteIPList = new SiteIPList();
		siteIPList.setSiteName(siteInfo.getSiteName());
		siteIPList.setType("U");
		List<SiteIPList> siteipLists = siteIPList.getSiteIPListBySiteNameAndType(dbHelper);
		siteIPList = siteipLists.get(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		// Runs before inflation, so a failure in the site lookup stops the view from being
		// created.
		loadSiteInfo();
				
		rootView = inflater.inflate(R.layout.main_upload, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "onActivityCreated start!");
		setUpViews();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clears the activity's shared status line when the fragment leaves the screen.
		activity.statusText.setText("");
	}

	private void setUpViews() {
		
		listView	= (ListView) rootView.findViewById(R.id.main_upload_listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.main_upload_progressBar1);
		statusView	= (TextView) rootView.findViewById(R.id.main_upload_textView2);
		items		= loadOrders(activity.account.getAccountNo(), activity.company.getCompanyID());
		adapter = new ArrayAdapter<UploadItem>(activity, 
												android.R.layout.select_dialog_multichoice,
												items);				
		Log.d(TAG, "list count="+adapter.getCount());
		listView.setOnItemClickListener(new UploadItemClickListener(this));
		listView.setAdapter(adapter);
		// Every row starts checked.
		for (int i=0; i<listView.getCount(); i++)
			listView.setItemChecked(i, true);
		
		firstButton = (Button) rootView.findViewById(R.id.main_upload_button1); 
		firstButton.setOnClickListener(new OrderUploadClickListener(this));

		secondButton= (Button) rootView.findViewById(R.id.main_upload_button2); 
		secondButton.setOnClickListener(new EnableControlsClickListener(this));

		thirdButton= (Button) rootView.findViewById(R.id.main_upload_button3); 
		thirdButton.setOnClickListener(new SelectAllClickListener4(this));

		fourthButton= (Button) rootView.findViewById(R.id.main_upload_button4); 
		fourthButton.setOnClickListener(new DeselectAllClickListener4(this));
				
	}

	/**
	 * Works in two passes. The first keeps only orders that have detail rows matching the order's
	 * tablet serial number, order ID, view order and company. The second builds one UploadItem per
	 * kept order, with its serial ID and customer ID. For example, three unuploaded orders, one of
	 * them without details, yield an array of two items.
	 */
	protected UploadItem[] loadOrders(String userNO, int companyID) {
    	Orders orders = new Orders();
    	orders.setUserNO(userNO);
    	orders.setCompanyID(companyID);
    	orders.setUploadFlag("N");
    	List<Orders> orderList = orders.getOrdersByUserNO(dbHelper);
    	List<Orders> orderList2 = new ArrayList<Orders>();
    	
    	for (Orders order: orderList) {
    		OrderDetail orderDetail = new OrderDetail();
    		orderDetail.setTabletSerialNO(order.getTabletSerialNO());
    		orderDetail.setOrderID(order.getOrderID());
    		orderDetail.setViewOrder(order.getViewOrder());
    		orderDetail.setCompanyID(order.getCompanyID());
    		List<OrderDetail> orderDetails2 = orderDetail.getOrderDetailByOrdersKey(dbHelper);
    		if (orderDetails2.size()>0) {
    			orderList2.add(order);
    		}
    	}

    	UploadItem[] list = new UploadItem[orderList2.size()];

    	for (int i=0; i<orderList2.size(); i++) {
    		Orders order = orderList2.get(i);
    		list[i] = new UploadItem();
    		list[i].setSerialID(order.getSerialID());
    		list[i].setCustomerID(order.getCustomerID());
    		Customers customer = new Customers();
    		customer.setCompanyID(order.getCompanyID());
    		// The customer lookup is keyed on the passed userNO rather than a value read from the
    		// order.
    		customer.setUserNO(userNO);
    		customer.setCustomerID(order.getCustomerID());
    		customer.findByKey(dbHelper);
    		// A negative rid after findByKey means no customer row was found, and the short name
    		// is then left unset.
    		if (customer.getRid()>=0) {
    			list[i].setShortName(customer.getShortName());
    		}
    	}
    	
    	return list;
    }
}
