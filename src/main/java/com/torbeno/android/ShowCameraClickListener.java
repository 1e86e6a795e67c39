/*
 * Opens a camera screen from the order screen, choosing between two camera fragments by the
 * activity's useCameraFtn flag. It packs into that fragment's arguments what the order screen
 * needs when it returns: the current item and customer, the selected row and filters of whichever
 * sub-fragment fills the tab content, and a supplier number taken from whichever selection is set.
 * The bundle is filled completely before showFragment is called, so every key is in place when the
 * camera fragment starts.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class ShowCameraClickListener implements View.OnClickListener {

	final TakeOrderFragment fragment;

	ShowCameraClickListener(TakeOrderFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		Log.d(TakeOrderFragment.TAG, "show camera onClick");

		BaseFragment f;
		Bundle args;
		// Only the CameraFtnFragment branch also receives the whole customer object; both branches
		// get the item number and customer title below.
		if (fragment.activity.useCameraFtn) {
			f = CameraFtnFragment.newInstance(R.id.mainmenu_item5f);
			args = f.getArguments();
			args.putSerializable("CustomerBundleKey", fragment.customer);
		} else {
			f = CameraFragment.newInstance(R.layout.camera_gallery_body);
			args = f.getArguments();
		}
		args.putString("CameraFragment.ItemNOBundleKey", fragment.currentItemNo);
		args.putString("CameraFragment.CustomerNOBundleKey",
				fragment.customer.getTitle());

		// Looks up which sub-fragment currently fills the tab content, since each keeps its own
		// last selected row and the matching key must be saved.
		Fragment sf = fragment.getFragmentManager()
				.findFragmentById(android.R.id.tabcontent);

		if (sf instanceof SubAddFragment) {
			SubAddFragment myTmpFragment = (SubAddFragment) sf;
			if (myTmpFragment.categorySpinner != null) {
				args.putInt(
						"SubAddFragment.LastSelectedCategoryKey",
						myTmpFragment.categorySpinner.getSelectedItemPosition());
			}
			if (myTmpFragment.supplierSpinner != null) {
				args.putInt(
						"SubAddFragment.LastSelectedSupplierKey",
						myTmpFragment.supplierSpinner.getSelectedItemPosition());
			}
			if (myTmpFragment.searchMethodSpinner != null) {
				args.putInt(
						"SubAddFragment.LastSelectedSearchKey",
						myTmpFragment.searchMethodSpinner
								.getSelectedItemPosition());
			}
			args.putString("SubAddFragment.LastSelectedCacheOrAllKey",
					myTmpFragment.cacheOrAllMode);
			// backup the state of last selected row
			args.putInt(
					"SubAddFragment.LastSelectedLVPositionKey",
					SubAddFragment.lastSelectedPosition);
			Log.d(TakeOrderFragment.TAG, "subadd.lastSelectedLVposition="
					+ SubAddFragment.lastSelectedPosition);
			// Saves the search text only when the search field exists and returns non-null text.
			if (myTmpFragment.searchEditText != null
					&& myTmpFragment.searchEditText.getText() != null
					&& !myTmpFragment.searchEditText.getText().equals("")) {
				args.putString("SubAddFragment.LastSelectedSearchValueKey", myTmpFragment.searchEditText.getText().toString());
			}

		} else if (sf instanceof SubDetailFragment) {
			SubDetailFragment subDetailFragment = (SubDetailFragment) sf;
			args.putInt("SubDetailFragment.LastSelectedLVPositionKey",
					subDetailFragment.lastSelectedPosition);
			Log.d(TakeOrderFragment.TAG, "subdetail.lastSelectedLVposition="
					+ subDetailFragment.lastSelectedPosition);

		} else if (sf instanceof SubStockFragment) {
			SubStockFragment subStockFragment = (SubStockFragment) sf;
			args.putInt("SubStockFragment.LastSelectedLVPositionKey",
					subStockFragment.lastSelectedPosition);
			Log.d(TakeOrderFragment.TAG, "substock.lastSelectedLVposition="
					+ subStockFragment.lastSelectedPosition);
		}

		// The supplier number comes from the first non-null selection, checked in the order
		// product, stock, order item; if none is set, the key is left out of the bundle.
		if (fragment.selectedProduct != null) {
			args.putString("CameraFragment.SuplNOBundleKey",
					fragment.selectedProduct.getSuplNo());
		} else if (fragment.selectedStock != null) {
			args.putString("CameraFragment.SuplNOBundleKey",
					fragment.selectedStock.getDivision());
		} else if (fragment.selectedOrderItem != null) {
			args.putString("CameraFragment.SuplNOBundleKey",
					fragment.selectedOrderItem.getSupplierNo());
		}
		fragment.showFragment(f);
	}
}
