/*
 * Sorts the activity's cached product list off the UI thread and hands the result to the
 * fragment's product adapter. doInBackground forwards to sortCache. sortCache fills a TreeSet
 * ordered by ItemNoComparator or SellDateComparator and copies it into a new list that replaces
 * activity.cachedProducts. While copying, it records the activated item's new index in the static
 * SubAddFragment.lastSelectedPosition. onPostExecute then clears the status text and pushes the
 * list into the adapter on the UI thread.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.android.om.SellDetail;
import com.torbeno.android.view.ProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Re-sorts activity.cachedProducts in the background and then shows the result. The single Integer
 * argument selects the order: 0 by item number, 1 by sell date.
 */
class CacheOrderTask extends AsyncTask<Object, Object, Object> {
    final SubAddFragment fragment;

    CacheOrderTask(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns true even when cachedProducts is null, in which case nothing is sorted.
     */
    protected Boolean sortCache(final Integer... cacheOption) {
        // index counts positions in the sorted order, so lastSelectedPosition ends up at the
        // activated item's new place. If several items are activated, the last one in sorted order
        // wins.
        int index = 0;
        Log.d(SubAddFragment.TAG, "CacheOrderTask execute..." + cacheOption[0]);
        if (this.fragment.activity.cachedProducts != null) {
            List<ProductItem> result = new ArrayList();
            Set<ProductItem> finalSet;
            // An option other than 0 or 1 leaves the cache untouched and still returns true.
            switch (cacheOption[0]) {
                case 0:
                    // The TreeSet keeps one item per distinct comparator key. Two cached items
                    // with the same item number collapse into the first one added, so the new list
                    // can be shorter than the old one.
                    finalSet = new TreeSet(new ItemNoComparator(this));
                    for (ProductItem item : this.fragment.activity.cachedProducts) {
                        finalSet.add(item);
                    }
                    for (ProductItem item : finalSet) {
                        if (item.isActivated()) {
                            SubAddFragment.lastSelectedPosition = index;
                        }
                        result.add(item);
                        index++;
                    }
                    // The list is swapped in on the background thread. The adapter only receives
                    // it later, in onCacheLoaded.
                    fragment.activity.cachedProducts = result;
                    break;
                case 1:
                    finalSet = new TreeSet(new SellDateComparator(this));
                    for (ProductItem item : this.fragment.activity.cachedProducts) {
                        // An item with no date gets the latest sell date looked up for its company
                        // and item number before it is added, so the comparator has a date to
                        // format. setDate writes onto the cached item itself, so the date stays on
                        // it for later sorts.
                        if (item.getDate() == null) {
                            Log.d(SubAddFragment.TAG, "om.getSellDate()==null");
                            SellDetail detail = new SellDetail();
                            detail.setCompanyID(item.getCompanyId());
                            detail.setCustomerID(fragment.mainFragment.customer.getStatus());
                            detail.setItemNo(item.getItemNo());
                            detail.setCustDelverViewOrder(fragment.mainFragment.customer.getScore());
                            // A dataSourceType of "XML" selects the XML lookup and any other value
                            // selects the other one. Both read through SubAddFragment.dbHelper.
                            if (this.fragment.activity.dataSourceType.equals("XML")) {
                                detail.getSellDetailByLatestSellDateXML(SubAddFragment.dbHelper);
                            } else {
                                detail.getSellDetailByLatestSellDate(SubAddFragment.dbHelper);
                            }
                            item.setDate(detail.getSellDate());
                        }
                        finalSet.add(item);
                    }
                    for (ProductItem item : finalSet) {
                        if (item.isActivated()) {
                            SubAddFragment.lastSelectedPosition = index;
                        }
                        result.add(item);
                        index++;
                    }
                    fragment.activity.cachedProducts = result;
                    break;
            }
        }
        return Boolean.valueOf(true);
    }

    protected void updateProgress(Integer... progress) {
    }

    /**
     * Runs on the UI thread. The status text that CacheOrderDialogListener set is cleared here
     * before the status is checked.
     */
    protected void onCacheLoaded(Boolean status) {
        this.fragment.activity.statusText.setText("");
        if (status.booleanValue()) {
            this.fragment.productAdapter.setItems(this.fragment.activity.cachedProducts);
            this.fragment.productAdapter.notifyDataSetChanged();
            Log.i(SubAddFragment.TAG, "CacheOrderTask finished!");
            return;
        }
        Log.i(SubAddFragment.TAG, "CacheOrderTask failed!");
    }

    protected Object doInBackground(Object... params) {
        // Passing new Integer[]{...} to the Object... parameter, as CacheOrderDialogListener does,
        // makes that array itself the params array. Its runtime type is therefore Integer[], and
        // this cast succeeds.
        return sortCache((Integer[]) params);
    }

    protected void onPostExecute(Object result) {
        onCacheLoaded((Boolean) result);
    }

    protected void onProgressUpdate(Object... values) {
        updateProgress((Integer[]) values);
    }
}
