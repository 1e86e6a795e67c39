/*
 * Displays the tablet serial in a single text view. A factory stores the list index in the
 * arguments, and view creation inflates the layout and copies the inherited siteName into its text
 * view. Once the activity is created, the fragment only logs.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ShowTabletSerialNoFragment extends BaseFragment {
	protected static final String tag = ShowTabletSerialNoFragment.class.getName();
	
	/**
	 * The index is kept in the arguments Bundle so it survives the framework re-creating the
	 * fragment.
	 */
	public static BaseFragment newInstance28(int index){
		Log.v(tag, "in ShowTabletSerialNoFragment newInstance(" + index + ")");
		ShowTabletSerialNoFragment f = new ShowTabletSerialNoFragment();
		Bundle args = new Bundle();
	    args.putInt("index", index);
	    f.setArguments(args);
		return f;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView start!");
		// The superclass result is ignored; the view built by createView is the one returned.
		super.onCreateView(inflater, container, savedInstanceState);
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(tag, "onActivityCreated start!");
	}
	
	
	private View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView =  inflater.inflate(R.layout.main_show_tablet_serail_no, container, false);
		// The cast requires this id to name a TextView in the inflated layout; if the id is
		// missing, findViewById returns null and setText below throws.
		TextView textView1 = (TextView) rootView.findViewById(R.id.main_show_tablet_serail_no_textView1);
		// siteName (the serial) is inherited from BaseFragment and is shown as it stands at view
		// creation; later changes are not reflected.
		textView1.setText(siteName);
		return rootView;	
	}

}
