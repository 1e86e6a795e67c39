/*
 * Describes one jpg found by UploadImageAdapter.loadData: its absolute path, bare file name, the
 * year and folder taken from its parent directories, and up to five pieces of the name split on
 * '-'.
 */
package com.torbeno.android.view;

public class ImageInfo {
	
	/**
	 * Stays 0 when the directory two levels above the file is not a number.
	 */
	private int year;
	/**
	 * part1 to part5 stay null for pieces the name lacks. For example, 'A-B.jpg' sets part1 to 'A'
	 * and part2 to 'B.jpg'.
	 */
	private String part1;
	private String part2;
	private String part3;
	private String part4;
	private String part5;
	private String folder;
	private String path;
	private String fileName;		//只有檔名
	
	public void setYear(int year) {
		this.year = year;
	}
	
	public String getPart1() {
		return part1;
	}

	public void setPart1(String part1) {
		this.part1 = part1;
	}

	public String getPart2() {
		return part2;
	}

	public void setPart2(String part2) {
		this.part2 = part2;
	}

	public String getPart3() {
		return part3;
	}

	public void setPart3(String part3) {
		this.part3 = part3;
	}

	public void setPart4(String part4) {
		this.part4 = part4;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setPart5(String part5) {
		this.part5 = part5;
	}
	
}
