/*
 * Orders product items for the date sort in CacheOrderTask. Items with equal keys collapse into
 * one entry in that task's TreeSet.
 */
package com.torbeno.android;

import com.torbeno.android.view.ProductItem;
import com.torbeno.DateUtils;

import java.util.Comparator;

class SellDateComparator implements Comparator {
    final CacheOrderTask task;

    SellDateComparator(CacheOrderTask task) {
        this.task = task;
    }

    public int compare(Object lhs, Object rhs) {
        return compareBySellDate((ProductItem) lhs, (ProductItem) rhs);
    }

    // newest sell date first, then by item number
    public int compareBySellDate(ProductItem item1, ProductItem item2) {
        String string1 = DateUtils.DateFileFormat.format(item1.getDate()) + item1.getItemNo();
        String string2 = DateUtils.DateFileFormat.format(item2.getDate()) + item2.getItemNo();
        // Because the whole key is compared in reverse, items on the same date fall back to item
        // numbers in descending string order. For example, "A10" comes before "A09".
        return string2.compareTo(string1);
    }
}
