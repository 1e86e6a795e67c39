/*
 * Orders product items by the natural compareTo order of their item numbers, for the TreeSet in
 * CacheOrderTask. Equal item numbers compare as 0, which that set treats as the same item.
 */
package com.torbeno.android;

import com.torbeno.android.view.ProductItem;

import java.util.Comparator;

class ItemNoComparator implements Comparator {
    final CacheOrderTask task;

    ItemNoComparator(CacheOrderTask task) {
        this.task = task;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByItemNo((ProductItem) lhs, (ProductItem) rhs);
    }

    public int compareByItemNo(ProductItem item1, ProductItem item2) {
        return item1.getItemNo().compareTo(item2.getItemNo());
    }
}
