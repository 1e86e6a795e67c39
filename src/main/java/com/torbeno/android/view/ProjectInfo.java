/*
 * One row of the project list: fields copied from a stored photo project and its progress record,
 * plus flags that ProjectListAdapter sets after looking for photos on storage.
 */
package com.torbeno.android.view;

import java.io.Serializable;
import java.util.Date;

public class ProjectInfo implements Serializable {
	private String name; // 專案名稱
	private String yearMonth; //年月
	private String remark; //備註
	/**
	 * Current month number as text, for example "3" in March, set only when photos were found.
	 */
	private String month;
	/**
	 * Directory where matching photos were found; unset otherwise.
	 */
	private String photoPath;
	/**
	 * Makes the row text blue and places the project after those without photos in
	 * ProjectComparator.
	 */
	private boolean hasFiles;
	/**
	 * Read by getView to mark the row's text activated.
	 */
	private boolean selected;
	private int takePhotoId;// 專案編號
	private int takePhotoSeq; //流水號
	/**
	 * Copied from the progress record only when its getRid() is non-negative; when null, the row
	 * shows no date.
	 */
	private Date finalDate;
	private int salesId;
	private String noWaterMark;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isHasFiles() {
		return hasFiles;
	}

	public void setHasFiles(boolean hasFiles) {
		this.hasFiles = hasFiles;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getTakePhotoId() {
		return takePhotoId;
	}

	public void setTakePhotoId(int takePhotoId) {
		this.takePhotoId = takePhotoId;
	}

	public int getTakePhotoSeq() {
		return takePhotoSeq;
	}

	public void setTakePhotoSeq(int takePhotoSeq) {
		this.takePhotoSeq = takePhotoSeq;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public int getSalesId() {
		return salesId;
	}

	public void setSalesId(int salesId) {
		this.salesId = salesId;
	}

	public String getNoWaterMark() {
		return noWaterMark;
	}

	public void setNoWaterMark(String noWaterMark) {
		this.noWaterMark = noWaterMark;
	}
	
	
}
