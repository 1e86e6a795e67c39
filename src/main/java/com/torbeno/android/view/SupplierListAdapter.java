/*
 * Lists the suppliers of one company and classification by name. loadData rebuilds items from the
 * database, optionally with a blank first entry, and getView shows each item's name in a recycled
 * single-text row.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Suppliers;

import java.util.ArrayList;
import java.util.List;

/**
 * A class represents supplier list adapter.
 *
 */
public class SupplierListAdapter extends BaseListAdapter {

	protected static final String TAG = SupplierListAdapter.class.getName();
	
	public SupplierListAdapter(MainMenuActivity context, DbSession session) {
		super(context, session);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();
			v = vi.inflate(R.layout.subaddquerysuppliers, null);
			SupplierViewHolder holder = new SupplierViewHolder();
			holder.textViews[0] =  (TextView) v.findViewById(R.id.subaddquerysuppliers_textView1);
			v.setTag(holder);
		}
		// Only the name is displayed; the supplier number stays in the item and is not shown.
		SupplierViewHolder holder = (SupplierViewHolder) v.getTag();
		holder.textViews[0].setText(((SupplierItem)items.get(position)).getSupplierNM());
		return v;
	}

	@Override
	public void loadData(String... params) {
		// The previous list is replaced on each call. params[0] must be a numeric company id.
		items = new ArrayList<SupplierItem>();
		SupplierItem si;
		// When a classification is given in params[1], a blank-named entry with no supplier number
		// goes first, so position 0 is then not a supplier.
		if (params[1] != null) {
			si = new SupplierItem();
			si.setSupplierNM(" ");
			items.add(si);
		}
		Suppliers query = new Suppliers();
		query.setCompanyID(Integer.parseInt(params[0]));
		query.setClassify(params[1]);
		List<Suppliers> ltS = query.queryByCompanyIDClassify(dbSession);
		Log.d(TAG,"ltS size="+ltS.size());
		for (Suppliers mdl : ltS) {
			si = new SupplierItem();
			si.setSupplierNO(mdl.getSupplierNO());
			si.setSupplierNM(mdl.getSupplierNM());						
			items.add(si);			
		}
	}
}
