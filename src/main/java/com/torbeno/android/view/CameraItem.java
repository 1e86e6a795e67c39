package com.torbeno.android.view;

import java.io.Serializable;
import java.util.Date;

/**
 * One directory a photo can be filed under: a bulletin (LoadPHTF row) that is on today. Its title
 * is the directory name sent with the photo (dirName1; the bulletin gives no second or third
 * name) and the memo shown with it. The FTN camera lists these per customer; hasGallery tells
 * whether the customer has photos filed under it in photoPath.
 */
public class CameraItem implements Serializable {
	private int itemId;
	private String memo;
	private Date startDate;
	private Date endDate;
	private String dirName1;
	private String dirName2;
	private String dirName3;
	private boolean selected;
	private boolean gallery;
	private String photoPath;

	/** The bulletin's SerialID. */
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getDirName1() {
		return dirName1;
	}

	public void setDirName1(String dirName1) {
		this.dirName1 = dirName1;
	}

	/** Null: a bulletin names one directory only. */
	public String getDirName2() {
		return dirName2;
	}

	/** Null: a bulletin names one directory only. */
	public String getDirName3() {
		return dirName3;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean hasGallery() {
		return gallery;
	}

	public void setGallery(boolean gallery) {
		this.gallery = gallery;
	}

	/** The folder of the day's photos, set only when hasGallery. */
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
