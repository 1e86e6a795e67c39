/*
 * Mutable code and name pair whose toString returns the name, so anything rendering it by toString
 * shows the name.
 */
package com.torbeno.android.view;

public class CodeName {
	private String code;
	private String name;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String toString(){
		return name;
	}
}
