/*
 * Shows a fixed developer-info screen: a factory builds the fragment with its list index in the
 * arguments, and onCreateView inflates a static layout with no data bound to it.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShowDevelopInfoFragment extends BaseFragment {

	protected static final String tag = ShowDevelopInfoFragment.class.getName();

	/**
	 * The index goes into the arguments Bundle, which the framework keeps when it re-creates the
	 * fragment through its no-argument constructor.
	 */
	public static BaseFragment newInstance27(int index) {
		Log.v(tag, "in ShowDevelopInfoFragment newInstance(" + index + ")");
		ShowDevelopInfoFragment f = new ShowDevelopInfoFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView start!");
		// The view returned by the superclass is discarded; only the layout inflated by createView
		// is used.
		super.onCreateView(inflater, container, savedInstanceState);
		
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(tag, "onActivityCreated start!");
	}
	
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View rootView =  inflater.inflate(
				R.layout.main_show_develop_info, container, false);
		return rootView;
		
	}
	
}
