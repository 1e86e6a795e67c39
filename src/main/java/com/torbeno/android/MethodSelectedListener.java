/*
 * Reacts to the search method spinner and replays a saved search. A saved method position other
 * than -1 or 0 is applied first, which leads to another call of this listener. After that, a
 * non-empty lastSelectedSearchValue is consumed once to reload the product list with the current
 * keyword and method. A saved list position is then restored by highlighting the item, showing it
 * in the main fragment and replaying the item click. Without a saved search value, a method change
 * loads nothing.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ClassifyItem;
import com.torbeno.android.view.ProductItem;
import com.torbeno.android.view.SubaddQueryKindAdapter;

class MethodSelectedListener implements AdapterView.OnItemSelectedListener {
    final SubAddFragment fragment;
    private final SubaddQueryKindAdapter categoryAdapter;

    MethodSelectedListener(SubAddFragment fragment, SubaddQueryKindAdapter categoryAdapter) {
        this.fragment = fragment;
        this.categoryAdapter = categoryAdapter;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int index, long paramAnonymousLong) {
        Log.d(SubAddFragment.TAG, "sp3 called");
        // Redirect step. The saved position is reset to -1 after setSelection, so the next call
        // falls through to the search branch.
        if (fragment.lastSelectedSearch != -1 && !(fragment.lastSelectedSearch == 0)) {
            Log.d(SubAddFragment.TAG, "55555555555555555555555555555555555555555555555555555");
            fragment.searchMethodSpinner.setSelection(fragment.lastSelectedSearch);
            fragment.lastSelectedSearch = -1;
        } else {
            if (fragment.lastSelectedSearchValue != null && !fragment.lastSelectedSearchValue.equals("")) {
                Log.d(SubAddFragment.TAG, "YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY");
                // Cleared before loading so this replay runs only once. It also stops the category
                // and supplier listeners from skipping their loads.
                fragment.lastSelectedSearchValue = null;
                String method = (String) fragment.searchMethodSpinner.getSelectedItem();
                String searchValue = fragment.searchEditText.getText().toString();
                Log.d(SubAddFragment.TAG, "lastSelectedCacheOrAll = " + fragment.cacheOrAllMode);
                Log.d(SubAddFragment.TAG, "keyword = " + searchValue);
                Log.d(SubAddFragment.TAG, "method = " + method);
                Log.d(SubAddFragment.TAG, "lastSelectedCategory = " + fragment.lastSelectedCategory);
                // Mode "3", set by OrderSearchClickListener, searches within the category at
                // lastSelectedCategoryAlt. Any other mode string is passed as the category
                // argument itself, such as "1" from NormalOrderClickListener.
                if (fragment.cacheOrAllMode.equals("3")) {
                    ClassifyItem cItem = (ClassifyItem) this.categoryAdapter.getItem(fragment.lastSelectedCategoryAlt);
                    fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v2", cItem.getName(),
                            searchValue, method, null, null, fragment.selectedItem.getScore() == null ? null : fragment.selectedItem.getScore().toString());
                } else {
                    fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v2", fragment.cacheOrAllMode,
                            searchValue, method, null, null, fragment.selectedItem.getScore() == null ? null : fragment.selectedItem.getScore().toString());
                }

                Log.d(SubAddFragment.TAG, "adapter.getCount() = " + fragment.productAdapter.getCount());
                fragment.listView.setAdapter(fragment.productAdapter);
                fragment.productAdapter.getCount();
                fragment.productAdapter.notifyDataSetChanged();
                // The restore runs only while restoreDone is false, and only when the saved
                // position fits the freshly loaded list. For example, with 5 rows a saved position
                // of 5 is skipped.
                if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < fragment.productAdapter.getCount() && !fragment.restoreDone) {
                    fragment.listView.setSelection(SubAddFragment.lastSelectedPosition);
                    Log.d(SubAddFragment.TAG, "8888888888888888888888888888888888888888888");
                    ProductItem item = (ProductItem) fragment.productAdapter.getItem(SubAddFragment.lastSelectedPosition);
                    item.setActivated(true);
                    fragment.productAdapter.notifyDataSetChanged();
                    fragment.restoreDone = true;
                    fragment.mainFragment.showSelectedProduct(fragment.mainFragment.lastInfoText5, fragment.mainFragment.lastInfoText6, item, null, item.getItemNo());
                    // The row view is built by getView with no recycled view and no parent. It is
                    // then fed to the list's item click listener so the usual selection path runs.
                    fragment.listView.getOnItemClickListener().onItemClick(null, fragment.productAdapter.getView(SubAddFragment.lastSelectedPosition, null, null),
                            SubAddFragment.lastSelectedPosition, fragment.productAdapter.getItemId(SubAddFragment.lastSelectedPosition));

                    // Order inputs are unlocked once a product has been restored.
                    fragment.mainFragment.setInputLocked(false);
                }

                return;
            }
        }

    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
