/*
 * Starts a real-time stock query for the current item. It looks up the site's parent and that
 * parent's "U" address entry in the local database, builds a query URL, and runs a background task
 * with the URL, company ID and item ID. A cloud profile uses the profile's protocol URL and
 * StockUpdateTask. Otherwise the URL uses the entry's IP and web port, and StockUpdateTask2 runs.
 * Both tasks use AsyncTask's thread pool, so the click returns at once.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.torbeno.android.om.SiteIPList;
import com.torbeno.android.om.SiteInfo;

import java.util.List;

class StockQueryClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	StockQueryClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View arg0) {

		// SiteInfo is loaded twice: first by the fragment's siteName to learn its parent, then by
		// that parent's name, so si ends up describing the parent site.
		SiteInfo si = new SiteInfo();
		si.setSiteName(TakeOrderFragment.siteName);
		si.getSiteInfoBySiteName(TakeOrderFragment.dbHelper);
		Log.d(TakeOrderFragment.TAG, si.getSiteName());
		si.setSiteName(si.getParent());
		si.getSiteInfoBySiteName(TakeOrderFragment.dbHelper);
		Log.d(TakeOrderFragment.TAG, "parent:" + si.getSiteName());

		SiteIPList siList = new SiteIPList();
		siList.setSiteName(si.getSiteName());
		siList.setType("U");
		List<SiteIPList> al = siList
				.getSiteIPListBySiteNameAndType(TakeOrderFragment.dbHelper);

		// Only the first matching entry is used; an empty result makes get(0) throw.
		siList = al.get(0);

		// A selected product takes precedence; otherwise the stock row's getPosition is sent, and
		// with neither selected, 0 is sent.
		int itemID = 0;
		if (activity.selectedProduct != null) {
			itemID = activity.selectedProduct.getItemId();
		}else if (activity.selectedStock!=null) {
			itemID = activity.selectedStock.getPosition();
		}

		if (activity.activity.sysProfile.isCloud()) {
			String url = activity.activity.sysProfile.getProtocolURL()+activity.getResources()
					.getString(R.string.RealStockURICloud);
			// Parameters are joined with "&"; only the cloud URL also carries registerNo, taken
			// from getCompanyNo.
			url += "?companyID=" + activity.activity.company.getCompanyID() + "&";

			url += "itemID=" + itemID + "&";
			url += "siteName=" + TakeOrderFragment.siteName;
			url += "&systemNo="
					+ activity.getResources().getText(R.string.app_code)
							.toString();
			url += "&registerNo=" + activity.activity.sysProfile.getCompanyNo();
			Log.i(TakeOrderFragment.TAG, "connecting..." + url);

			// The task receives the URL, the company ID and the item ID, in that order.
			new StockUpdateTask(activity)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {
									url,
									String.valueOf(activity.activity.company.getCompanyID()),
									String.valueOf(itemID) });
		} else {

			// The local server is reached over plain http at the entry's IP and web port, followed
			// by the RealStockURI path.
			String url = "http://" + siList.getIp() + ":" + siList.getWebPort();
			url += activity.getResources().getString(R.string.RealStockURI);
			url += "?companyID=" + activity.activity.company.getCompanyID() + "&";

			url += "itemID=" + itemID + "&";
			url += "siteName=" + TakeOrderFragment.siteName;
			url += "&systemNo="
					+ activity.getResources().getText(R.string.app_code)
							.toString();

			Log.i(TakeOrderFragment.TAG, "connecting..." + url);

			new StockUpdateTask2(activity)
					.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {
									url,
									String.valueOf(activity.activity.company.getCompanyID()),
									String.valueOf(itemID) });
		}
	}
}
