/*
 * Filename filter that accepts only names ending in ".id": "x.id" passes, "x.id.bak" does not.
 */
package com.torbeno.android;

import java.io.File;
import java.io.FilenameFilter;

class IdFileFilter2 implements FilenameFilter {
	final MainMenuActivity activity;

	IdFileFilter2(MainMenuActivity pMainMenuAct) {
		this.activity = pMainMenuAct;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".id");
	}
}
