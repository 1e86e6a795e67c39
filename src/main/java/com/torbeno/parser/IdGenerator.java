package com.torbeno.parser;

import android.view.View;

/** Gives ids to views made in code, ids that no layout resource uses. */
public class IdGenerator {
	private static final IdGenerator instance = new IdGenerator();

	public static IdGenerator getInstance() {
		return instance;
	}

	public int nextId() {
		return View.generateViewId();
	}
}
