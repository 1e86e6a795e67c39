/*
 * Holds a classification name and its space-padded display form; SubaddQueryKindAdapter.loadData
 * fills both, and its getView shows the padded one.
 */
package com.torbeno.android.view;

public class ClassifyItem {
	private String name;
	private String paddedName;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaddedName() {
		return paddedName;
	}

	public void setPaddedName(String paddedName) {
		this.paddedName = paddedName;
	}
	
}
