package com.torbeno.android.view;

/**
 * toString returns the label, so widgets that render items by toString display the label and not
 * the code.
 */
public class LabelItem {
	
	private String code;
	private String label;
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	@Override
	public String toString(){
		return this.label;
	}
	
}
