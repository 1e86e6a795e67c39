package com.torbeno.android.view;

import java.io.File;
import java.util.Comparator;

/**
 * Orders photo files by file name, so a folder lists the same way each time.
 */
class PhotoFileComparator implements Comparator<File> {
	final BaseListAdapter owner;

	PhotoFileComparator(BaseListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public int compare(File a, File b) {
		return a.getName().compareTo(b.getName());
	}
}
