/*
 * Scrolls the product list to SubAddFragment.lastSelectedPosition, reading the value when the
 * runnable runs. SupplierSelectedListener posts it to the list view, so it runs later on the UI
 * thread.
 */
package com.torbeno.android;

class ScrollToSelectionRunnable implements Runnable {
    final SupplierSelectedListener listener;

    ScrollToSelectionRunnable(SupplierSelectedListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.listView.setSelection(SubAddFragment.lastSelectedPosition);
    }
}
