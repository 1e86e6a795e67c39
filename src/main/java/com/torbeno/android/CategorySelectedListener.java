/*
 * Reacts to a category spinner selection by reloading the supplier spinner and the product list
 * for that category. Fragment fields act as one-shot flags. A lastSelectedSlotOne other than -1
 * turns the call into a restore: it reloads suppliers and reselects the supplier position saved in
 * preferences. A saved lastSelectedCategory moves the spinner to that position. A non-empty
 * lastSelectedSearchValue makes this listener skip loading; MethodSelectedListener is the one that
 * consumes that value.
 */
package com.torbeno.android;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ClassifyItem;
import com.torbeno.android.view.SubaddQueryKindAdapter;
import com.torbeno.android.view.SupplierListAdapter;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    private final SubaddQueryKindAdapter categoryAdapter;
    private final SupplierListAdapter supplierAdapter;
    final SubAddFragment fragment;

    CategorySelectedListener(SubAddFragment fragment, SubaddQueryKindAdapter categoryAdapter, SupplierListAdapter supplierAdapter) {
        this.fragment = fragment;
        this.categoryAdapter = categoryAdapter;
        this.supplierAdapter = supplierAdapter;
    }

    public void onItemSelected(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
        // The adapter position maps directly to a ClassifyItem, whose name is compared against the
        // fixed labels below.
        ClassifyItem item = (ClassifyItem) this.categoryAdapter.getItem(paramAnonymousInt);
        Log.d("LikSys", "sp1 onItemClick index=" + paramAnonymousInt + ",name=" + item.getName());
        // Restore path. The flag is cleared first, so only this one selection is handled as a
        // restore.
        if (fragment.lastSelectedSlotOne != -1) {
            Log.d(SubAddFragment.TAG, "lastSelectedCategoryNoTrigger called");
            fragment.lastSelectedSlotOne = -1;
            // The "(全部)" entry loads suppliers with a null category, while any other entry passes
            // its own name.
            if (item.getName().equals("(全部)")) {
                this.supplierAdapter.loadData(new String[]{String.valueOf(fragment.activity.company.getCompanyID()), null});
            } else {
                this.supplierAdapter.loadData(new String[]{String.valueOf(fragment.activity.company.getCompanyID()), item.getName()});
            }
            fragment.supplierSpinner.setAdapter(this.supplierAdapter);
            // getPreferences(0) opens the activity's private preferences. The saved supplier
            // position defaults to -1, which skips reselection.
            SharedPreferences preferences = fragment.activity.getPreferences(0);
            fragment.lastSelectedSlotTwo = preferences.getInt("SubAddFragment.LastSelectedSupplierKey", -1);
            if (fragment.lastSelectedSlotTwo != -1) {
                Log.d(SubAddFragment.TAG, "3333333333333333333333333333333333333333333333333333333333333");
                // lastSelectedSlotTwo stays other than -1 here. SupplierSelectedListener therefore
                // treats its next call as this restore: it only resets the flag and loads nothing.
                fragment.supplierSpinner.setSelection(fragment.lastSelectedSlotTwo);
            }
        } else {
            if (fragment.activity.cachedProducts != null) {
                // Removes the highlight from the previously activated cached item. The check skips
                // a position of -1 or one past the end of the cache.
                if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < fragment.activity.cachedProducts.size()) {
                    fragment.activity.cachedProducts.get(SubAddFragment.lastSelectedPosition).setActivated(false);
                }
            }
            if (fragment.lastSelectedSearchValue != null && !fragment.lastSelectedSearchValue.equals("")) {
                // Both saved positions are dropped so later spinner events do not redirect. No
                // list is loaded while a saved search is pending.
                fragment.lastSelectedCategory = -1;
                fragment.lastSelectedSupplier = -1;
                Log.d(SubAddFragment.TAG, "sp1 skipped, lastSelectedSearchValue != null && !lastSelectedSearchValue.equals(\"\")");
            } else {
                // Browsing by category starts from an empty search box.
                fragment.searchEditText.setText("");
                // A position of -1 or 0, or one at or past the spinner's item count, means there
                // is no saved category to return to, so this selection is loaded. Otherwise the
                // spinner is moved to the saved position. When that position differs from the
                // current one, this listener runs again with lastSelectedCategory already reset to
                // -1.
                if (fragment.lastSelectedCategory == -1 || fragment.lastSelectedCategory == 0 || fragment.lastSelectedCategory >= fragment.categorySpinner.getCount()) {
                    if (item.getName().equals("(全部)")) {
                        this.supplierAdapter.loadData(new String[]{String.valueOf(fragment.activity.company.getCompanyID()), null});
                    } else {
                        this.supplierAdapter.loadData(new String[]{String.valueOf(fragment.activity.company.getCompanyID()), item.getName()});
                    }
                    Log.d(SubAddFragment.TAG, "999999999999999999999999999999999999999999");
                    fragment.supplierSpinner.setAdapter(this.supplierAdapter);
                    // "(快取)" shows the in-memory cachedProducts instead of querying, but only when a
                    // cache exists. With a null cache it is queried like any category.
                    if (!item.getName().equals("(快取)") || fragment.activity.cachedProducts == null) {
                        // Uses query mode "v1" with the category name, a null keyword and a null
                        // method, plus the selected item's priority, extra and score. A null score
                        // stays null rather than becoming the string "null".
                        fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v1",
                                item.getName(), null, null, String.valueOf(fragment.selectedItem.getPriority()),
                                fragment.selectedItem.getExtra(), fragment.selectedItem.getScore() == null ? null : fragment.selectedItem.getScore().toString());
                        fragment.listView.setAdapter(fragment.productAdapter);
                        fragment.productAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(SubAddFragment.TAG, " cache...");
                        fragment.productAdapter.setItems(fragment.activity.cachedProducts);
                        fragment.listView.setAdapter(fragment.productAdapter);
                        fragment.productAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.d(SubAddFragment.TAG, "111111111111111111111111111111111111111111111111111");
                    fragment.categorySpinner.setSelection(fragment.lastSelectedCategory);
                    fragment.lastSelectedCategory = -1;
                }
            }
        }
    }

    public void onNothingSelected(AdapterView<?> argg0) {
    }
}
