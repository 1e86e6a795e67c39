/*
 * Wraps one phrase text; toString returns it, so list and spinner widgets display the text
 * directly.
 */
package com.torbeno.android.view;

public class PhraseItem {

	// ＜文字＞
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
