/*
 * Orders SortableRow objects with a single string comparison: higher level first, then sort key
 * padded with zeros to equal length, then ID.
 */
package com.torbeno.android.view;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
	
	SortKeyComparator(ParentView owner) {
		this.owner = owner;
	}

	public int compare(Object a, Object b) {
		return compareKeys((SortableRow) a, (SortableRow) b);
	}

	/**
	 * 行排序比较函数。
	 * 
	 * @param a
	 *            行i
	 * @param b
	 *            行j
	 * @return 行a < 行b时,返回负数,a == b时,返回 0,a > b时,返回正数
	 */
	public int compareKeys(SortableRow a, SortableRow b) {
		String aIndex = "1", bIndex = "1";

		// Levels 2 and 1 give prefixes 0 and 1, so the level-2 row sorts first; equal levels give
		// 0 for both.
		if (a.getLevel() >= b.getLevel()) {
			aIndex = "0";
		}
		if (a.getLevel() <= b.getLevel()) {
			bIndex = "0";
		}

		String aKey = a.getSortKey();
		String bKey = b.getSortKey();
		// Padding makes keys 1 and 12 compare as 10 and 12.
		if (aKey.length() > bKey.length()) {
			for (int i = 0; i < (aKey.length() - bKey.length()); i++) {
				bKey += "0";
			}
		} else if (aKey.length() < bKey.length()) {
			for (int i = 0; i < (bKey.length() - aKey.length()); i++) {
				aKey += "0";
			}
		}
		// A null ID adds nothing to the key.
		aKey = aIndex + aKey + (a.getId() == null ? "" : a.getId());
		bKey = bIndex + bKey + (b.getId() == null ? "" : b.getId());

		return aKey.compareTo(bKey);
	}

	final ParentView owner;
}
