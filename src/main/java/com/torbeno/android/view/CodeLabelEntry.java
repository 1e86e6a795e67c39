/*
 * Pairs a code with a display label; toString returns the label, so list widgets show the label
 * while callers read the code.
 */
package com.torbeno.android.view;

public class CodeLabelEntry{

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
