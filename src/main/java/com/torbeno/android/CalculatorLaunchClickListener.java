/*
 * Looks for an installed app whose package name contains "calcul", ignoring case, and launches the
 * first match for a result. Before launching, it records on the fragment that it left for the
 * calculator and which tab was open.
 */
package com.torbeno.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CalculatorLaunchClickListener implements OnClickListener {

	final TakeOrderFragment activity;

	CalculatorLaunchClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onClick(View arg0) {

		// One map per match, holding its label and package name; only the first entry's package
		// name is used below.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		PackageManager pm = activity.activity.getPackageManager();
		// Flags 0 requests only basic package info.
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		for (PackageInfo packageInfo : packages) {

			if (packageInfo.packageName.toString().toLowerCase()
					.contains("calcul")) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("appName", packageInfo.applicationInfo.loadLabel(pm));
				map.put("packageName", packageInfo.packageName);
				list.add(map);
			}
		}

		// With no match, the click does nothing at all.
		if (list.size() >= 1) {

			Intent in = pm.getLaunchIntentForPackage((String) list.get(0).get(
					"packageName"));

			if (in != null) {
				// These flags are set before starting so that the return can be recognised and
				// calcReturnTab restored; the request code is 1.
				activity.returnedFromCalculator = true;
				activity.calcReturnTab = activity.currentTab;
				activity.startActivityForResult(in, 1);
			} else {
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity.
				Log.w(TakeOrderFragment.TAG, "Calculator app not found");
			}
		}

	}

}
