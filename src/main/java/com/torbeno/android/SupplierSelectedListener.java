/*
 * Reacts to the supplier spinner by loading the products for the selected category and supplier.
 * It then restores a saved list selection and the last entered amount. A lastSelectedSlotTwo other
 * than -1 marks the reselection made by a category restore, and the flag is only cleared. A
 * non-empty lastSelectedSearchValue suspends loading, and a saved lastSelectedSupplier moves the
 * spinner to that position first. The list restore is guarded by restoreDone.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ClassifyItem;
import com.torbeno.android.view.ProductItem;
import com.torbeno.android.view.SubaddQueryKindAdapter;
import com.torbeno.android.view.SupplierItem;
import com.torbeno.android.view.SupplierListAdapter;

import java.text.NumberFormat;

class SupplierSelectedListener implements AdapterView.OnItemSelectedListener {
    private final SupplierListAdapter supplierAdapter;
    private final SubaddQueryKindAdapter categoryAdapter;
    final SubAddFragment fragment;

    SupplierSelectedListener(SubAddFragment fragment, SupplierListAdapter supplierAdapter, SubaddQueryKindAdapter categoryAdapter) {
        this.fragment = fragment;
        this.supplierAdapter = supplierAdapter;
        this.categoryAdapter = categoryAdapter;
    }

    public void onItemSelected(AdapterView<?> parent, View view, final int index, long paramAnonymousLong) {
        Log.d("LikSys", "sp2 onItemClick index=" + index);
        Log.d(SubAddFragment.TAG, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        Log.d(SubAddFragment.TAG, "lastSelectedSearchValue = " + fragment.lastSelectedSearchValue);
        // This call follows the supplier reselection done during a category restore. Clearing the
        // flag lets the next supplier change load normally.
        if (fragment.lastSelectedSlotTwo != -1) {
            Log.d(SubAddFragment.TAG, "lastSelectedSupplierNoTrigger called");
            fragment.lastSelectedSlotTwo = -1;
        } else {
            // A pending saved search takes priority: the saved category and supplier positions are
            // discarded and nothing is loaded.
            if (fragment.lastSelectedSearchValue != null && !fragment.lastSelectedSearchValue.equals("")) {
                fragment.lastSelectedCategory = -1;
                fragment.lastSelectedSupplier = -1;
                Log.d(SubAddFragment.TAG, "sp2 skipped, lastSelectedSearchValue != null && !lastSelectedSearchValue.equals(\"\")");
                return;
            }
            Log.d(SubAddFragment.TAG, "DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
            fragment.searchEditText.setText("");

            // A saved supplier position that is not -1 or 0 and is below the spinner's count is
            // applied first. For example, with 6 suppliers a saved 3 moves the spinner to 3. The
            // reselection then calls this listener again with the saved position cleared.
            if (!(fragment.lastSelectedSupplier == -1 || fragment.lastSelectedSupplier == 0 || fragment.lastSelectedSupplier >= fragment.supplierSpinner.getCount())) {
                Log.d(SubAddFragment.TAG, "4444444444444444444444444444444444444444444444444");
                fragment.supplierSpinner.setSelection(fragment.lastSelectedSupplier);
                fragment.lastSelectedSupplier = -1;
                return;
            } else {
                SupplierItem sItem = (SupplierItem) this.supplierAdapter.getItem(index);
                // The category comes from the category spinner's current position, not from a
                // saved one.
                ClassifyItem cItem = (ClassifyItem) this.categoryAdapter.getItem(fragment.categorySpinner.getSelectedItemPosition());
                Log.d("LikSys", "You have selected item : " + cItem.getName() + "/" + sItem.getSupplierNM());
                // Under the "(快取)" category no query runs, so the adapter keeps the items it
                // already holds.
                if (!cItem.getName().equals("(快取)")) {
                    // Uses query mode "v1" with the category name. The supplier number goes in the
                    // argument where searches pass their keyword, followed by the selected item's
                    // priority, extra and score.
                    fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v1",
                            cItem.getName(), sItem.getSupplierNO(), null, String.valueOf(fragment.selectedItem.getPriority()),
                            fragment.selectedItem.getExtra(), fragment.selectedItem.getScore() == null ? null : fragment.selectedItem.getScore().toString());
                    fragment.listView.setAdapter(fragment.productAdapter);
                    fragment.productAdapter.notifyDataSetChanged();
                }
                Log.d(SubAddFragment.TAG, "xxxxxxxxxxxxx-lastSelectedLVposition" + SubAddFragment.lastSelectedPosition);
                Log.d(SubAddFragment.TAG, "xxxxxxxxxxxxx-islastSelectedLVpositionTriggered" + fragment.restoreDone);
                // The scroll is posted through ScrollToSelectionRunnable, so it runs after this
                // callback. Highlighting and showing the product happen right away.
                if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < fragment.productAdapter.getCount() && !fragment.restoreDone) {
                    fragment.listView.post(new ScrollToSelectionRunnable(this));
                    ProductItem productItem = (ProductItem) fragment.productAdapter.getItem(SubAddFragment.lastSelectedPosition);
                    productItem.setActivated(true);

                    fragment.productAdapter.notifyDataSetChanged();
                    fragment.restoreDone = true;
                    fragment.mainFragment.showSelectedProduct(fragment.mainFragment.lastInfoText5, fragment.mainFragment.lastInfoText6, productItem, null, productItem.getItemNo());
                    fragment.mainFragment.setInputLocked(false);

                    // Replays the normal row click on a freshly built row view, so the selection
                    // follows the same path as a tap.
                    fragment.listView.getOnItemClickListener().onItemClick(null, fragment.productAdapter.getView(SubAddFragment.lastSelectedPosition, null, null),
                            SubAddFragment.lastSelectedPosition, fragment.productAdapter.getItemId(SubAddFragment.lastSelectedPosition));


                }

                // With keepLastAmount, the last saved amount is put back in the barcode input,
                // formatted to at most the company's decimal places. For example, with 2 decimals
                // 1.5 becomes "1.5" and 1.234 becomes "1.23". An amount of 0 is not restored.
                if (fragment.activity.keepLastAmount) {
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(fragment.activity.company.getNsuprDecimal()); // 取得小數點位數設定
                    if (fragment.mainFragment.barCodeInput != null && SubAddFragment.lastSelectedAmount != 0) {
                        fragment.mainFragment.barCodeInput.setText(nf.format(SubAddFragment.lastSelectedAmount));
                    }
                }
                Log.d(SubAddFragment.TAG, "zzzzzzzzmmTOF.et1=" + fragment.mainFragment.barCodeInput.getText());
                // Without a selected product the order inputs stay locked; otherwise focus moves
                // to the quantity field.
                if (fragment.mainFragment.selectedProduct == null)
                    fragment.mainFragment.setInputLocked(true);
                else
                    fragment.mainFragment.qty11Input.requestFocus();

            }
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }


}
