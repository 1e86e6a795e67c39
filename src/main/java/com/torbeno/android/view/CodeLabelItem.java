/*
 * Code and label pair; toString returns the label for display, and getCode gives the stored code.
 */
package com.torbeno.android.view;

public class CodeLabelItem {
	
	private String code;
	private String label;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
}
