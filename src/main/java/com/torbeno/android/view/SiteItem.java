package com.torbeno.android.view;

import java.util.Date;

/**
 * One date folder of the photo storage: its date (the folder's yyyyMMdd name) and its path.
 */
public class SiteItem {
	private Date date;
	private String path;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
