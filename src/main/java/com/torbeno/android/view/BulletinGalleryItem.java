package com.torbeno.android.view;

import java.util.Date;

/**
 * One bulletin of the board (a LoadPHTF row): its title and the days it is on.
 */
public class BulletinGalleryItem {

	private final String title;
	private final Date startDate;
	private final Date endDate;

	public BulletinGalleryItem(String title, Date startDate, Date endDate) {
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/** What a list of bulletins shows. */
	@Override
	public String toString() {
		return title;
	}
}
