package com.torbeno.android.net;

/**
 * The sell-history files of one customer that hold lines of one item: the file names without
 * ".xml" (the sell dates, yyyyMMdd), comma-separated, newest first.
 */
public class SellDetailIndexEntry {

	private final StringBuilder fileNames = new StringBuilder();

	void addFileName(String fileName) {
		if (fileNames.length() > 0) {
			fileNames.append(',');
		}
		fileNames.append(fileName);
	}

	public String getFileNames() {
		return fileNames.toString();
	}
}
