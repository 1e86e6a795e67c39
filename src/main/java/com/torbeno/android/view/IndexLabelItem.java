/*
 * Int index and label pair; toString returns the label for display, and getIndex gives the index.
 */
package com.torbeno.android.view;

public class IndexLabelItem {
	
	private int index;
	private String label;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
}
