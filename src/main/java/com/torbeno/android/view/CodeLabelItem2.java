/*
 * Same code and label pairing: getCode gives the code, toString gives the label, and the label has
 * no getter.
 */
package com.torbeno.android.view;

public class CodeLabelItem2 {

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
